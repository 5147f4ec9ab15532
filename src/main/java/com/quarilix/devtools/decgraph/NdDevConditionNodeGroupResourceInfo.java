package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.rules.NdDevResourceInfo;

/**
 *
 * Resource info for a group of decision graph conditions.
 *
 *
 */

public class NdDevConditionNodeGroupResourceInfo extends NdDevResourceInfo {

    /**
     * The icon base name matches the "TreeCondition" image that the resource class uses.
     */
    public String getNewLabel() { return NdStrings.lookup("NewGraphCondition"); }

    protected String getNewIconBaseName() { return "TreeCondition"; }

    public Class getResourceClass() { return NdDevConditionNodeGroupResource.class; }

}
