/*
 * Custom info for a static field: one form hands the FieldProperty to PropertyCustomInfo, the
 * other passes nothing.
 */
package com.quarilix.engines.rules.java;

public class NdExternalJavaStaticPropertyCustomInfo extends com.quarilix.engines.rules.java.PropertyCustomInfo {
    public NdExternalJavaStaticPropertyCustomInfo() {
    }

    public NdExternalJavaStaticPropertyCustomInfo(com.quarilix.engines.rules.java.FieldProperty property) {
        super(property);
    }
}
