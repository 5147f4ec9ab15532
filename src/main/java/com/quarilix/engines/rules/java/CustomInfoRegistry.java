package com.quarilix.engines.rules.java;

public class CustomInfoRegistry {
    public void addCustomInfo(com.quarilix.engines.rules.java.NdExternalJavaStaticPropertyCustomInfo a0) {
    }

    public com.quarilix.engines.rules.java.NdExternalJavaStaticPropertyCustomInfo getStaticPropertyCustomInfo(com.quarilix.engines.rules.java.FieldProperty a0) {
        return null;
    }
}
