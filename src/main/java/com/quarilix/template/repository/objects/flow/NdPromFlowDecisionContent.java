package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
public class NdPromFlowDecisionContent extends NdPromEntityContent implements NdPromFlowGenericFlowItemContent, NdPromFlowFlowItemContent {
    private java.util.List<NdPromFlowGenericDecisionBranchContent> flowGenericDecisionBranchContents = new java.util.ArrayList<>();

    public NdPromFlowGenericDecisionBranchContent[] getFlowGenericDecisionBranchContents() {
        return flowGenericDecisionBranchContents.toArray(new NdPromFlowGenericDecisionBranchContent[0]);
    }

    public void insertFlowGenericDecisionBranchContentAt(NdPromFlowGenericDecisionBranchContent element, int index) {
        flowGenericDecisionBranchContents.add(Math.min(Math.max(index, 0), flowGenericDecisionBranchContents.size()), element);
    }

    public void removeFlowGenericDecisionBranchContent(NdPromFlowGenericDecisionBranchContent element) {
        flowGenericDecisionBranchContents.remove(element);
    }
}
