/*
 * Defines the score-model condition group as a decision group resource. Its entity type is fixed,
 * its icon depends on whether the group is dynamic, and naming it also fills in its content when
 * no content exists yet.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdTextContent;

public class NdDevConditionScoreModelGroupResource extends NdDevDecisionGroupResource {
    public NdDevConditionScoreModelGroupResource(NdDevResourceManager resourceManager) {
        super(resourceManager);
    }
    
    public NdDevConditionScoreModelGroupResource(NdDevResourceManager resourceManager, boolean child, String text) {
        super(resourceManager, child, text);
    }
    
    @Override
    public String getEntityType() {
        return "ScoreModelConditionGroup";
    }
    
    @Override
    public String getLocalizedEntityType() {
        return NdStrings.getString("ScoreModelConditionGroup");
    }

    @Override
    public String getImageBaseName() {
         if (isDynamic()) {
            return "DynamicScorecardGroup";
         }
         return "AddCharacteristic";
    }

    @Override
    public void setName(NdTextContent text) {
        super.setName(text);
        // Content is copied from the name only when it is null or empty, so content that was set
        // earlier survives later renames.
        if (getContent() == null || getContent().isEmpty()) {
            // Also set the content if it wasn't defined yet
            setContent(text);
        }
    }
}
