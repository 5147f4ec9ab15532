/*
 * Class-level info that is also a CustomInfoHolder. It takes property and method custom info and
 * answers lookups by JavaProperty or ExternalJavaMethod, and it also records the advisor name it
 * is given.
 */
package com.quarilix.engines.rules.java;

public class ExternalJavaClassCustomInfo extends com.quarilix.engines.rules.java.JavaClassInfo implements com.quarilix.engines.rules.java.CustomInfoHolder {
    public ExternalJavaClassCustomInfo() {
    }

    public ExternalJavaClassCustomInfo(com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass externalClass) {
    }

    private String advisorName;

    public void addCustomInfo(com.quarilix.engines.rules.java.NdExternalJavaPropertyCustomInfo info) {
    }

    public void addMethodCustomInfo(com.quarilix.engines.rules.java.NdExternalJavaMethodCustomInfo info) {
    }

    public com.quarilix.engines.rules.java.NdExternalJavaPropertyCustomInfo findCustomInfo(com.quarilix.engines.rules.java.JavaProperty property) {
        return null;
    }

    public com.quarilix.engines.rules.java.NdExternalJavaMethodCustomInfo getMethodCustomInfo(com.quarilix.engines.rules.java.ExternalJavaMethod method) {
        return null;
    }

    /**
     * Stores the name as given; null is accepted.
     */
    public void setAdvisorName(String advisorName) {
        this.advisorName = advisorName;
    }
}
