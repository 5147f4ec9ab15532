package com.quarilix.engines.rules.xml;

public class NdExternalXmlPropertyCustomInfo extends com.quarilix.engines.rules.xml.NdExternalXmlStaticPropertyCustomInfo {
    public NdExternalXmlPropertyCustomInfo() {
    }

    public NdExternalXmlPropertyCustomInfo(com.quarilix.engines.rules.xml.NdAdvisorExternalXmlProperty a0) {
    }
}
