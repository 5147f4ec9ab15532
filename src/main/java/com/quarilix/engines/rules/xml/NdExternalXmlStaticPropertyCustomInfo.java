package com.quarilix.engines.rules.xml;

public class NdExternalXmlStaticPropertyCustomInfo {
    public NdExternalXmlStaticPropertyCustomInfo() {
    }

    public NdExternalXmlStaticPropertyCustomInfo(com.quarilix.engines.rules.xml.NdAdvisorExternalXmlProperty a0) {
    }
}
