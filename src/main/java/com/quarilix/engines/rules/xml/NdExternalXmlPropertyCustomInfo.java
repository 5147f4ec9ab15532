package com.quarilix.engines.rules.xml;

/**
 * What the user changed about an instance property of an imported XML class.
 */
public class NdExternalXmlPropertyCustomInfo extends NdExternalXmlStaticPropertyCustomInfo {

    public NdExternalXmlPropertyCustomInfo(NdAdvisorExternalXmlProperty property) {
        super(property);
    }
}
