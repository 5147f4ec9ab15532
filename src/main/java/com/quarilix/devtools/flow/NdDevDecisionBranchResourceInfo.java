/*
 * Describes new decision branches for creation: their label text, icon base name and the
 * NdDevDecisionBranchResource class they map to.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevDecisionBranchResourceInfo extends NdDevResourceInfo
{

    public String getNewLabel()
    {
        return NdStrings.lookup("NewBranch");
    }

    protected String getNewIconBaseName()
    {
        return "Branch";
    }

    public Class getResourceClass()
    {
        return NdDevDecisionBranchResource.class;
    }

}
