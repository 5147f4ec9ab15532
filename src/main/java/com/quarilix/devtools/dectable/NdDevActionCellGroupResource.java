/*
 * Describes an action cell group as a resource. Its entity type is "Action", with a localized
 * display name, and its image depends on whether the group is dynamic.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.rules.NdDevResourceManager;

/**
 * This class is a specialized resource for action cell groups.
 */
public class NdDevActionCellGroupResource extends NdDevDecisionGroupResource
{
	public NdDevActionCellGroupResource(NdDevResourceManager resourceManager)
	{
		super(resourceManager);
	}

    public NdDevActionCellGroupResource(NdDevResourceManager resourceManager, boolean dynamic, String name, int position)
    {
        super(resourceManager, dynamic, name, position);
    }

	public String getEntityType()
	{
		return "Action";
	}

	public String getLocalizedEntityType()
	{
		return NdStrings.get("Action");
	}

	public String getImageBaseName()
	{
		// Dynamic groups use their own image, while static ones share the "Action" image named by
		// the entity type.
		return isDynamic()?"DynamicActionCellGroup":"Action";
	}
}
