/*
 * Describes the offer of new static object resources: the "NewObject" label and command id, the
 * "Object" icon base name, NdDevStaticObjectResource as the resource class, and 13 as the maximum
 * count.
 */
package com.quarilix.devtools.rules;

/**
 * Contains the NdDevStaticObjectResource specific information.
 */
public class NdDevStaticObjectResourceInfo extends NdDevResourceInfo {

    @Override
    public String getNewLabel() {
        return NdStrings.get("NewObject");
    }

    @Override
    protected String getNewIconBaseName() {
        return "Object";
    }

    @Override
    public Class getResourceClass() {
        return NdDevStaticObjectResource.class;
    }

    @Override
    public int getMaxCount() {
        return 13;
    }

    @Override
    public NdDevNewResourceCommand createNewCommand(NdDevResourceManager resourceManager) {
        NdDevNewResourceCommand command = super.createNewCommand(resourceManager);
        // The id is set after the inherited command is built, so it replaces whatever id the
        // superclass assigned.
        command.setId("NewObject");
        return command;
    }
}
