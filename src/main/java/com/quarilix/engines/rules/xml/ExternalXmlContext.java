package com.quarilix.engines.rules.xml;

public class ExternalXmlContext {
    public ExternalXmlContext() {
    }

    public ExternalXmlContext(com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClass a0, String a1) {
    }

    public ExternalXmlContext(com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClass a0) {
    }

    private String customName;

    public void addPropertyCustomInfo(com.quarilix.engines.rules.xml.NdExternalXmlPropertyCustomInfo a0) {
    }

    public void addPropertyCustomInfo(com.quarilix.engines.rules.xml.NdExternalXmlStaticPropertyCustomInfo a0) {
    }

    public com.quarilix.engines.rules.xml.NdExternalXmlPropertyCustomInfo getPropertyCustomInfo(com.quarilix.engines.rules.xml.NdAdvisorExternalXmlProperty a0) {
        return null;
    }

    public void setCustomName(String a0) {
        this.customName = a0;
    }
}
