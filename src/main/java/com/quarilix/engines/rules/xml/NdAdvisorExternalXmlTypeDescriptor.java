package com.quarilix.engines.rules.xml;

public class NdAdvisorExternalXmlTypeDescriptor {
    public NdAdvisorExternalXmlTypeDescriptor() {
    }

    public NdAdvisorExternalXmlTypeDescriptor(String a0) {
    }
}
