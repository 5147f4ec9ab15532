/*
 * Describes one imported method by wrapping an NdExternalMethod. The name is copied from it at
 * construction, and the hidden flag, static flag, return type and parameter types are read from it
 * each time they are needed. The declaration text is built from the name in ClassMember and the
 * type text from this class.
 */
package com.quarilix.engines.rules.java;

/** A public method of an imported Java class. */
public class ExternalJavaMethod extends com.quarilix.engines.rules.java.ClassMember {
    private final com.quarilix.objects.base.NdExternalMethod method;

    /**
     * With no wrapped method, the method is neither hidden nor static, and its declaration text
     * falls back to the name alone.
     */
    public ExternalJavaMethod() {
        this(null);
    }

    public ExternalJavaMethod(com.quarilix.objects.base.NdExternalMethod method) {
        this.method = method;
        // The name is copied once; a later setName overrides it.
        if (method != null)
            setName(method.getName());
    }

    public boolean isHidden() {
        return method != null && method.isHidden();
    }

    public boolean isStatic() {
        return method != null && method.isStatic();
    }

    /** The method as Java declares it, as "static int max(int, int)". */
    public String getDeclarationText() {
        // Without a return type, the text is the name plus parameters, with no "static" prefix.
        if (method == null || method.getReturnType() == null)
            return super.getDeclarationText();
        // super.getDeclarationText calls this class's getTypeText. So static int max(int a, int b)
        // gives "static int max(int, int)".
        return (isStatic() ? "static " : "") + method.getReturnType().getName() + " " + super.getDeclarationText();
    }

    /** The parameter types, as "(int, java.lang.String)". */
    public String getTypeText() {
        if (method == null)
            return null;
        StringBuilder b = new StringBuilder("(");
        com.quarilix.objects.base.NdExternalParameter[] params = method.getParameters();
        for (int i = 0; i < params.length; i++) {
            if (i > 0)
                b.append(", ");
            // A parameter with no type shows as "?", as in "(int, ?)". A method with no parameters
            // gives "()".
            b.append(params[i].getType() == null ? "?" : params[i].getType().getName());
        }
        return b.append(')').toString();
    }
}
