/*
 * Describes SRL enumeration resources for creation: the localized new-item label, the Enumeration
 * icon base name, the resource type created and a fixed maximum count.
 */
package com.quarilix.devtools.rules;

public class NdDevSrlEnumerationResourceInfo extends NdDevResourceInfo {
    @Override
    public String getNewLabel() {
        return NdStrings.get("NewEnumeration");
    }

    @Override
    protected String getNewIconBaseName() {
        return "Enumeration";
    }

    @Override
    public Class getResourceClass() {
        return NdDevSrlEnumerationResource.class;
    }

    @Override
    public int getMaxCount() {
        return 19;
    }
}
