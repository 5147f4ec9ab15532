/*
 * Describes how a new parameter resource is offered for creation: its tooltip, localized short
 * label, icon base name and resource class NdDevInnovatorParameterResource.
 */
package com.quarilix.devtools.rules;

public class NdDevInnovatorParameterResourceInfo extends NdDevResourceInfo {

    /** Constructor */
    public NdDevInnovatorParameterResourceInfo() {
        setNewTooltip("iParameter");
    }

    @Override
    public String getNewLabel() {
        return NdStrings.get("NewIParameter"); // Short label
    }

    @Override
    protected String getNewIconBaseName() {
        return "SingleInstanceValueHolder";
    }

    @Override
    public Class getResourceClass() {
        return NdDevInnovatorParameterResource.class;
    }
}
