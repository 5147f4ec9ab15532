/*
 * Describes the score model template resource type to the builder: the label and icon used for
 * creating one, its resource class, and count bounds reported as 13 minimum and 16 maximum.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevScoreModelTemplateResourceInfo extends NdDevResourceInfo {

    @Override
    public String getNewLabel() {
        return NdStrings.getString("NewScoreModelTemplate");
    }

    @Override
    protected String getNewIconBaseName() {
        return "ScoreModelTemplate";
    }

    @Override
    public Class getResourceClass() {
        return NdDevScoreModelTemplateResource.class;
    }

    @Override
    public int getMaxCount() {
        return 16;
    }

    @Override
    public int getMinCount() {
        return 13;
    }
}
