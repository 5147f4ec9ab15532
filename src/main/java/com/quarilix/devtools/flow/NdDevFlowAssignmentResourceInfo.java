/*
 * Describes the assignment type for creation, giving the label and icon offered for a new
 * assignment and the resource class to instantiate.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevFlowAssignmentResourceInfo extends NdDevResourceInfo {

    public String getNewLabel() {
        return NdStrings.lookup("NewAssignment");
    }

    protected String getNewIconBaseName() {
        return "FlowAssignment";
    }

    public Class getResourceClass() {
        return NdDevFlowAssignmentResource.class;
    }
}
