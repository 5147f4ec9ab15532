package com.quarilix.engines.rules.java;

public class ExternalJavaClassCustomInfo extends com.quarilix.engines.rules.java.JavaClassInfo implements com.quarilix.engines.rules.java.CustomInfoHolder {
    public ExternalJavaClassCustomInfo() {
    }

    public ExternalJavaClassCustomInfo(com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass a0) {
    }

    private String advisorName;

    public void addCustomInfo(com.quarilix.engines.rules.java.NdExternalJavaPropertyCustomInfo a0) {
    }

    public void addMethodCustomInfo(com.quarilix.engines.rules.java.NdExternalJavaMethodCustomInfo a0) {
    }

    public com.quarilix.engines.rules.java.NdExternalJavaPropertyCustomInfo findCustomInfo(com.quarilix.engines.rules.java.JavaProperty a0) {
        return null;
    }

    public com.quarilix.engines.rules.java.NdExternalJavaMethodCustomInfo getMethodCustomInfo(com.quarilix.engines.rules.java.ExternalJavaMethod a0) {
        return null;
    }

    public void setAdvisorName(String a0) {
        this.advisorName = a0;
    }
}
