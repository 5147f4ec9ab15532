/*
 * Supplies the "NewValue" label, the "SingleInstance" icon base name and
 * NdDevStructuredInstanceResource as the class used when new structured instance resources are
 * offered.
 */
package com.quarilix.devtools.rules;

/**
 * Infos about the resource.
 */
public class NdDevStructuredInstanceResourceInfo extends NdDevResourceInfo {

    /**
     * @see NdDevResourceInfo#getNewLabel()
     */
    @Override
    public String getNewLabel() {
        return NdStrings.get("NewValue");
    }

    /**
     * @see NdDevResourceInfo#getNewIconBaseName()
     */
    @Override
    protected String getNewIconBaseName() {
        return "SingleInstance";
    }

    /**
     * @see NdDevResourceInfo#getResourceClass()
     */
    @Override
    public Class getResourceClass() {
        return NdDevStructuredInstanceResource.class;
    }
}
