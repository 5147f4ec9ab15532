package com.quarilix.engines.rules.xml;

public class NdAdvisorExternalXmlClassProvider implements com.quarilix.objects.base.NdExternalClassImplementationMapper {
    public void addCustomClassInfo(com.quarilix.engines.rules.xml.ExternalXmlContext a0) {
    }

    public com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClassProvider addXmlClass(com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClass a0) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalClass findExternalClassForImplementation(com.quarilix.objects.base.NdExternalTypeDescriptor a0) {
        return null;
    }

    public com.quarilix.engines.rules.xml.ExternalXmlContext getCustomClassInfo(com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClass a0) {
        return null;
    }

    public java.util.Enumeration getExternalClassList() {
        return null;
    }

    public java.util.Enumeration getExternalClasses() {
        return null;
    }

    public java.lang.String getXMLTypeNameForXmlProperty(com.quarilix.engines.rules.xml.NdAdvisorExternalXmlProperty a0) {
        return null;
    }

    public boolean isMapped(com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClass a0) {
        return false;
    }

    public com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClassProvider mapAllClasses() {
        return null;
    }

    public com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClassProvider removeXmlClass(com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClass a0) {
        return null;
    }

    public com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClassProvider unmapAllClasses() {
        return null;
    }
}
