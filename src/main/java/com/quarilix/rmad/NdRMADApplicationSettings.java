/*
 * Reads the application title, a text setting kept under the key applicationTitle.
 */
package com.quarilix.rmad;

public class NdRMADApplicationSettings extends NdRMAConfigDefinition {
    public String getApplicationTitle() {
        return getString("applicationTitle");
    }
}
