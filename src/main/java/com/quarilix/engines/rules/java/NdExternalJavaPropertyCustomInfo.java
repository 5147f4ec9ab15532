package com.quarilix.engines.rules.java;

public class NdExternalJavaPropertyCustomInfo extends com.quarilix.engines.rules.java.PropertyCustomInfo {
    public NdExternalJavaPropertyCustomInfo() {
    }

    public NdExternalJavaPropertyCustomInfo(com.quarilix.engines.rules.java.JavaProperty a0) {
        super(a0);
    }

    private boolean bound;

    public void setBound(boolean a0) {
        this.bound = a0;
    }
}
