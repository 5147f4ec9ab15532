package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.rules.NdDevResourceInfo;

/**
 *
 * Resource info for a group of decision graph actions.
 *
 *
 */

public class NdDevActionNodeGroupResourceInfo extends NdDevResourceInfo {

    /**
     * The icon base name matches the "TreeAction" image that the resource class uses.
     */
    public String getNewLabel() { return NdStrings.lookup("NewGraphAction"); }

    protected String getNewIconBaseName() { return "TreeAction"; }

    public Class getResourceClass() { return NdDevActionNodeGroupResource.class; }
}
