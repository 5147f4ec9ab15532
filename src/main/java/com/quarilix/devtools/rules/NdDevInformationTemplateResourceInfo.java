package com.quarilix.devtools.rules;

/**
 * This class provides metadata for Information Templates.
 * 
 */
public class NdDevInformationTemplateResourceInfo extends NdDevResourceInfo {

    /**
     * 
     * @return a label that should be used in a NEW menu item to create a resource of this
     *         type.
     */

    public String getNewLabel() {
        return NdStrings.get("NewInformationTemplate"); //$NON-NLS-1$
    }

    /**
     * 
     * @return a class derived from NdDevResource that is used to create new resources of
     *         this type
     */
    public Class getResourceClass() {
        return NdDevInformationTemplateResource.class;
    }

    /**
     * Returns the same literal 52 that the resource passes as its template type.
     */
    public int getMaxCount() {
        return 52;
    }
}
