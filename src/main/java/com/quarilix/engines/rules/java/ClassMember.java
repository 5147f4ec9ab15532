package com.quarilix.engines.rules.java;

/**
 * A constructor or method of an imported Java class, under the name the user gives it. It is
 * imported when its class holds it among the imported members.
 */
public class ClassMember {
    private String name;

    private NdAdvisorExternalJavaClass declaringClass;

    /** The member as Java declares it: its name and parameter types. */
    public String getDeclarationText() {
        String types = getTypeText();
        return types == null ? String.valueOf(getName()) : getName() + types;
    }

    public Object getDeclaringClass() {
        return declaringClass;
    }

    void setDeclaringClass(NdAdvisorExternalJavaClass declaringClass) {
        this.declaringClass = declaringClass;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return null;
    }

    public String getTypeText() {
        return null;
    }

    public boolean isImported() {
        return declaringClass != null && declaringClass.isImported(this);
    }

    public void setName(String name) {
        this.name = name;
    }
}
