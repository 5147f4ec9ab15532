/*
 * Describes question resources to the builder's New Item machinery: the localized label and icon
 * base name used when creating one, and the resource class to instantiate.
 */
package com.quarilix.devtools.aai;

import com.quarilix.devtools.rules.NdDevResourceInfo;

/**
 * The question resource info.
 */
public class NdDevAAIQuestionResourceInfo extends NdDevResourceInfo {

    public String getNewLabel()
    {
        return NdStrings.getText("NewQuestion");
    }

    protected String getNewIconBaseName()
    {
        return "Question";
    }

    public Class getResourceClass()
    {
        return NdDevAAIQuestionResource.class;
    }
}
