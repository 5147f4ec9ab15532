package com.quarilix.devtools.rules;

/**
 * TEA resource info for SRL property resources.
 */
public class NdDevSrlPropertyResourceInfo extends NdDevResourceInfo {

    /**
     * Return the new entity label
     */
    @Override
    public String getNewLabel() {
        return NdStrings.get("NewProperty");
    }

    /**
     * Return the base name for a new image.
     */
    @Override
    protected String getNewIconBaseName() {
        return "Property";
    }

    /**
     * Return the resource class that corresponds to this info
     */
    @Override
    public Class getResourceClass() {
        // Ties this info to the property resource class; the label and icon base name above
        // describe entities of that class.
        return NdDevSrlPropertyResource.class;
    }

}
