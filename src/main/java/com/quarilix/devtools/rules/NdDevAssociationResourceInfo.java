package com.quarilix.devtools.rules;

/**
 * Describes how new associations are offered: menu label, icon base name and the resource class
 * that gets created.
 */
public class NdDevAssociationResourceInfo extends NdDevResourceInfo {

    /**
     * Returns the label of the create menu item.
     *
     * @return a String denoting the label
     */
    public String getNewLabel() {
        return NdStrings.get("NewAssociation");
    }

    /* (non-Javadoc)
     * @see com.quarilix.devtools.rules.NdDevResourceInfo#getNewIconBaseName()
     */
    protected String getNewIconBaseName() {

        return "Association";
    }

    /**
     * @see com.quarilix.devtools.rules.NdDevResourceInfo#getResourceClass()
     */
    public Class getResourceClass() {
        return NdDevAssociationResource.class;
    }
}
