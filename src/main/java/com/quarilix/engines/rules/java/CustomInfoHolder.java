package com.quarilix.engines.rules.java;

public interface CustomInfoHolder {
    void addCustomInfo(com.quarilix.engines.rules.java.NdExternalJavaPropertyCustomInfo a0);

    com.quarilix.engines.rules.java.NdExternalJavaPropertyCustomInfo findCustomInfo(com.quarilix.engines.rules.java.JavaProperty a0);
}
