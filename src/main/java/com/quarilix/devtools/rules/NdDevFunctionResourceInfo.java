/*
 * Tells the resource framework how to create function resources: the label for a new one, the icon
 * base name, the resource class, and a fixed maximum count of 12.
 */
package com.quarilix.devtools.rules;

public class NdDevFunctionResourceInfo extends NdDevResourceInfo {
    public String getNewLabel() {
        return NdStrings.get("NewFunction");
    }

    protected String getNewIconBaseName() {
        return "Function";
    }

    public Class getResourceClass() {
        return NdDevFunctionResource.class;
    }

    @Override
    public int getMaxCount() {
        return 12;
    }
}
