/*
 * Custom info for a JavaProperty, handed to PropertyCustomInfo, with its own bound flag.
 */
package com.quarilix.engines.rules.java;

public class NdExternalJavaPropertyCustomInfo extends com.quarilix.engines.rules.java.PropertyCustomInfo {
    public NdExternalJavaPropertyCustomInfo() {
    }

    public NdExternalJavaPropertyCustomInfo(com.quarilix.engines.rules.java.JavaProperty property) {
        super(property);
    }

    /**
     * Starts false; setBound is the only method here that changes it.
     */
    private boolean bound;

    public void setBound(boolean bound) {
        this.bound = bound;
    }
}
