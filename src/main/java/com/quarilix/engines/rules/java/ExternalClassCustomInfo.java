package com.quarilix.engines.rules.java;

public class ExternalClassCustomInfo extends com.quarilix.engines.rules.java.ExternalJavaClassCustomInfo {
    public ExternalClassCustomInfo() {
    }

    public ExternalClassCustomInfo(com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass a0) {
    }

    public ExternalClassCustomInfo(Object a0, String a1) {
    }

    private String alternativeName;

    private int mappingOption;

    public void addConstructorInfo(com.quarilix.engines.rules.java.NdExternalJavaConstructorCustomInfo a0) {
    }

    public void addMethodInfo(com.quarilix.engines.rules.java.NdExternalJavaMethodCustomInfo a0) {
    }

    public void addPropertyInfo(com.quarilix.engines.rules.java.NdExternalJavaPropertyCustomInfo a0) {
    }

    public void addStaticPropertyInfo(com.quarilix.engines.rules.java.NdExternalJavaStaticPropertyCustomInfo a0) {
    }

    public com.quarilix.engines.rules.java.NdExternalJavaConstructorCustomInfo getConstructorInfo(com.quarilix.engines.rules.java.JavaMemberElement a0) {
        return null;
    }

    public int getMappingOption() {
        return mappingOption;
    }

    public com.quarilix.engines.rules.java.NdExternalJavaMethodCustomInfo getMethodInfo(com.quarilix.engines.rules.java.ExternalJavaMethod a0) {
        return null;
    }

    public com.quarilix.engines.rules.java.NdExternalJavaPropertyCustomInfo getPropertyInfo(com.quarilix.engines.rules.java.JavaProperty a0) {
        return null;
    }

    public com.quarilix.engines.rules.java.NdExternalJavaStaticPropertyCustomInfo getStaticPropertyInfo(com.quarilix.engines.rules.java.FieldProperty a0) {
        return null;
    }

    public void setAlternativeName(String a0) {
        this.alternativeName = a0;
    }

    public void setMappingOption(int a0) {
        this.mappingOption = a0;
    }
}
