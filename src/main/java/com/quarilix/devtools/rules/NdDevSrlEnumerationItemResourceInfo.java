/*
 * Describes SRL enumeration item resources for creation: the localized new-item label, the
 * EnumerationItem icon base name and the resource type created.
 */
package com.quarilix.devtools.rules;

public class NdDevSrlEnumerationItemResourceInfo extends NdDevResourceInfo {
    @Override
    public String getNewLabel() {
        return NdStrings.get("NewEnumerationItem");
    }

    @Override
    protected String getNewIconBaseName() {
        return "EnumerationItem";
    }

    @Override
    public Class getResourceClass() {
        return NdDevSrlEnumerationItemResource.class;
    }
}
