/*
 * Supplies creation metadata for condition score-model groups: the localized "new" label, the
 * AddCharacteristic icon and NdDevConditionScoreModelGroupResource as the class to create.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevConditionScoreModelGroupResourceInfo extends NdDevResourceInfo {

    @Override
    public String getNewLabel() {
        return NdStrings.getString("NewScoreModelCharacteristic");
    }

    @Override
    protected String getNewIconBaseName() {
        return "AddCharacteristic";
    }
    
    @Override
    public Class getResourceClass() {
        return NdDevConditionScoreModelGroupResource.class;
    }
}
