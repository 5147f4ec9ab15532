/*
 * Registers the provider argument resource class and gives its new-item icon the name "Argument".
 */
package com.quarilix.devtools.rules;

public class NdDevProviderArgumentResourceInfo extends NdDevResourceInfo {
    protected String getNewIconBaseName() {
        return ("Argument");
    }

    public Class getResourceClass() {
        return (NdDevProviderArgumentResource.class);
    }
}
