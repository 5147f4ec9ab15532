/*
 * Describes decision branch templates for creation: the label, icon base name and resource class,
 * plus a fixed maximum count.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevFlowDecisionBranchTemplateResourceInfo extends NdDevResourceInfo {
    public String getNewLabel() {
        return NdStrings.lookup("NewFlowBranchTemplate");
    }

    protected String getNewIconBaseName() {
        return "FlowDecisionBranchTemplate";
    }

    public Class getResourceClass() {
        return NdDevFlowDecisionBranchTemplateResource.class;
    }

    public int getMaxCount() {
        return 46;
    }
}
