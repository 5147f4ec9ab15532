/*
 * Describes question groups to the builder's New Item machinery: the label and icon base name used
 * when creating one, the resource class to instantiate, and a fixed maximum count.
 */
package com.quarilix.devtools.aai;

import com.quarilix.devtools.rules.NdDevResourceInfo;

/**
 * The question group resource info.
 */
public class NdDevAAIQuestionGroupResourceInfo extends NdDevResourceInfo
{

    public String getNewLabel()
    {
        return NdStrings.getText("NewQuestionGroup");
    }

    protected String getNewIconBaseName()
    {
        return "QuestionsGroup";
    }

    public Class getResourceClass()
    {
        return NdDevAAIQuestionGroupResource.class;
    }

    public int getMaxCount()
    {
        return 33;
    }

}
