package com.quarilix.engines.rules.xml;

public class NdAdvisorExternalXmlProperty implements com.quarilix.objects.base.NdExternalProperty {
    private boolean enabled;

    private boolean mapped;

    private String name;

    public com.quarilix.objects.base.NdExternalClass getDeclaringClass() {
        return null;
    }

    public java.lang.String getImplementationPropertyName() {
        return null;
    }

    public java.lang.String getName() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalTypeDescriptor getPropertyType() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalMethod getReadMethod() {
        return null;
    }

    public java.lang.String getShortDescription() {
        return null;
    }

    public java.lang.String getWarningMessage() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalMethod getWriteMethod() {
        return null;
    }

    public boolean isBound() {
        return false;
    }

    public boolean isCacheable() {
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isExpert() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isMapped() {
        return mapped;
    }

    public boolean isSetOperationProperty() {
        return false;
    }

    public boolean isStatic() {
        return false;
    }

    public void setEnabled(boolean a0) {
        this.enabled = a0;
    }

    public void setMapped(boolean a0) {
        this.mapped = a0;
    }

    public void setName(String a0) {
        this.name = a0;
    }
}
