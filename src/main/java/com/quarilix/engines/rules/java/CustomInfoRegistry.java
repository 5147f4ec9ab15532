/*
 * Takes custom info for static properties and looks it up by the FieldProperty it describes.
 */
package com.quarilix.engines.rules.java;

public class CustomInfoRegistry {
    public void addCustomInfo(com.quarilix.engines.rules.java.NdExternalJavaStaticPropertyCustomInfo info) {
    }

    public com.quarilix.engines.rules.java.NdExternalJavaStaticPropertyCustomInfo getStaticPropertyCustomInfo(com.quarilix.engines.rules.java.FieldProperty property) {
        return null;
    }
}
