package com.quarilix.engines.rules.java;

public class NdExternalJavaPropertyCustomInfo extends com.quarilix.engines.rules.java.PropertyCustomInfo {
    public NdExternalJavaPropertyCustomInfo() {
    }

    public NdExternalJavaPropertyCustomInfo(com.quarilix.engines.rules.java.JavaProperty a0) {
    }

    public void setBound(boolean a0) {
    }
}
