package com.quarilix.engines.rules;

public class NdAdvisorExternalClassProvider {
    public static Object getClassLoadingContext(com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClassProvider a0) {
        return null;
    }
}
