package com.quarilix.engines.rules.java;

public class JavaProperty implements com.quarilix.objects.base.NdExternalMember {
    private boolean bound;

    private String name;

    public static String describeJavaType(com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass a0, com.quarilix.engines.rules.java.JavaProperty a1) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalClass getDeclaringClass() {
        return null;
    }

    public String getImplementationPropertyName() {
        return null;
    }

    public Object getJavaTypeSuffix() {
        return null;
    }

    public String getName() {
        return name;
    }

    public com.quarilix.objects.base.NdExternalTypeDescriptor getPropertyType() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalMethod getReadMethod() {
        return null;
    }

    public String getShortDescription() {
        return null;
    }

    public Object getTypeSuffix() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalMethod getWriteMethod() {
        return null;
    }

    public boolean isBindable() {
        return false;
    }

    public boolean isBound() {
        return bound;
    }

    public boolean isCustomized() {
        return false;
    }

    public boolean isExpert() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isImported() {
        return false;
    }

    public boolean isStatic() {
        return false;
    }

    public void rename(String a0) {
    }

    public void setBound(boolean a0) {
        this.bound = a0;
    }

    public void setName(String a0) {
        this.name = a0;
    }
}
