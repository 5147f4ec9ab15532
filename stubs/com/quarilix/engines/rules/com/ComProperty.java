// Stand-in for the rule engine's ComProperty (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class ComProperty implements com.quarilix.objects.base.NdExternalMember {
    private boolean bound;

    private String name;

    public String getComName() {
        return null;
    }

    public Object getComSuffix() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalClass getDeclaringClass() {
        return null;
    }

    public String getImplementationPropertyName() {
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

    public boolean isBound() {
        return bound;
    }

    public boolean isBoundable() {
        return false;
    }

    public boolean isChecked() {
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

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void setName(String name) {
        this.name = name;
    }
}
