package com.quarilix.engines.rules.java;

public class CustomInfoStore {
    public void addCustomInfo(com.quarilix.engines.rules.java.NdExternalJavaConstructorCustomInfo a0) {
    }

    public com.quarilix.engines.rules.java.NdExternalJavaConstructorCustomInfo getCustomInfo(com.quarilix.engines.rules.java.JavaMemberElement a0) {
        return null;
    }
}
