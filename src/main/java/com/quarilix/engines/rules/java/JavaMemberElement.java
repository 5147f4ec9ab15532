/*
 * Describes one constructor of an imported class by wrapping a reflective Constructor. Its name is
 * the declaring class's simple name, and its type text lists the parameter classes.
 */
package com.quarilix.engines.rules.java;

/** A public constructor of an imported Java class. */
public class JavaMemberElement extends com.quarilix.engines.rules.java.ClassMember {
    private final java.lang.reflect.Constructor constructor;

    public JavaMemberElement() {
        this(null);
    }

    public JavaMemberElement(java.lang.reflect.Constructor constructor) {
        this.constructor = constructor;
        // For a nested class, getSimpleName gives just the inner name, such as "Entry".
        if (constructor != null)
            setName(constructor.getDeclaringClass().getSimpleName());
    }

    public boolean isHidden() {
        return false;
    }

    /** The parameter types, as "(int, java.lang.String)". */
    public String getTypeText() {
        if (constructor == null)
            return null;
        StringBuilder b = new StringBuilder("(");
        Class[] types = constructor.getParameterTypes();
        // A constructor with no parameters gives "()". Point(int x, int y) gives the declaration
        // "Point(int, int)".
        for (int i = 0; i < types.length; i++) {
            if (i > 0)
                b.append(", ");
            // Class.getName gives binary names, so an int[] parameter shows as "[I" and a String
            // as "java.lang.String".
            b.append(types[i].getName());
        }
        return b.append(')').toString();
    }
}
