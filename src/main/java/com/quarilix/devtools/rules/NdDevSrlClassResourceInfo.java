/*
 * Describes SRL class resources for creation: the localized new-item label, the Class icon base
 * name, the resource type created and a fixed maximum count.
 */
package com.quarilix.devtools.rules;

public class NdDevSrlClassResourceInfo extends NdDevResourceInfo {
    @Override
    public String getNewLabel() {
        return NdStrings.get("NewClass");
    }

    @Override
    protected String getNewIconBaseName() {
        return "Class";
    }

    @Override
    public Class getResourceClass() {
        return NdDevSrlClassResource.class;
    }

    @Override
    public int getMaxCount() {
        return 18;
    }
}
