/*
 * Resource for a group of condition nodes in a decision tree. Its entity type doubles as the
 * localization key, while its image base name is the shorter "TreeCondition", the same name its
 * resource info uses for the new icon. Copy, delete and paste behavior is inherited.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.rules.NdDevResourceManager;

public class NdDevConditionNodeGroupResource extends NdDevDecisionGroupResource
{
    public NdDevConditionNodeGroupResource(NdDevResourceManager manager, boolean register, String name)
    {
        super(manager, register, name);
    }
    
    public NdDevConditionNodeGroupResource(NdDevResourceManager manager)
    {
        super(manager);
    }

    @Override
    public String getEntityType()
    {
        return "TreeConditionNodeGroup";
    }

    @Override
    public String getLocalizedEntityType()
    {
        return NdStrings.getString("TreeConditionNodeGroup");
    }

    @Override
    public String getImageBaseName()
    {
        return "TreeCondition";
    }
}
