package com.quarilix.engines.rules.xml;

public class NdAdvisorExternalXmlProperty extends com.quarilix.objects.base.NdExternalProperty {
    public Object getDeclaringClass() {
        return null;
    }

    public String getImplementationPropertyName() {
        return null;
    }

    public java.lang.String getName() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalTypeDescriptor getPropertyType() {
        return null;
    }

    public String getShortDescription() {
        return null;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isMapped() {
        return false;
    }

    public void setEnabled(boolean a0) {
    }

    public void setMapped(boolean a0) {
    }

    public void setName(String a0) {
    }
}
