package com.quarilix.devtools.rules;

public class NdDevCPCConstructorArgResourceInfo extends NdDevConstructorArgResourceInfo {

    /**
     * Return the class for this resource.
     */
    @Override
    public Class getResourceClass() {

        // Ties this info to the constructor argument resource class it describes.
        return NdDevCPCConstructorArgResource.class;
    }

}
