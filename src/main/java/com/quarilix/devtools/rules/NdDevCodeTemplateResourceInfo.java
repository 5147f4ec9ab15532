/*
 * Registers code templates with the resource framework: the label for creating one,
 * NdDevCodeTemplateResource as the resource class, and a maximum count of 21.
 */
package com.quarilix.devtools.rules;

public class NdDevCodeTemplateResourceInfo extends NdDevResourceInfo{

    public String getNewLabel(){
        return NdStrings.get("NewCodeTemplate");
    }

    public Class getResourceClass(){
        return NdDevCodeTemplateResource.class;
    }

    public int getMaxCount(){
        return 21;
    }

}
