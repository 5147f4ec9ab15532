/*
 * Supplies the new-item label, the resource class and a maximum count of 56 for filter template
 * resources.
 */
package com.quarilix.devtools.rules;

public class NdDevFilterTemplateResourceInfo extends NdDevResourceInfo {
    public String getNewLabel() {
        return NdStrings.get("NewFilterTemplate");
    }

    public Class getResourceClass() {
        return NdDevFilterTemplateResource.class;
    }

    public int getMaxCount() {
        return 56;
    }
}
