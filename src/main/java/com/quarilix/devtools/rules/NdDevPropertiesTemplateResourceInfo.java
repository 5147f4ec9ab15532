/*
 * Describes how the IDE offers new properties templates: the creation label and icon,
 * NdDevPropertiesTemplateResource as the class created, and a maximum count of 25.
 */
package com.quarilix.devtools.rules;

/**
 * Contains all of the information about a properties template entity.
 *
 */

public class NdDevPropertiesTemplateResourceInfo extends NdDevResourceInfo {
    @Override
    public String getNewLabel() {
        return (NdStrings.get("NewPropertiesTemplate"));
    }

    @Override
    protected String getNewIconBaseName() {
        return ("PropertiesTemplate");
    }

    @Override
    public Class getResourceClass() {
        return (NdDevPropertiesTemplateResource.class);
    }

    @Override
    public int getMaxCount() {
        return (25);
    }
}
