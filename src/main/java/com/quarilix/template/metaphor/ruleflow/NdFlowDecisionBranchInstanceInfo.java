package com.quarilix.template.metaphor.ruleflow;

public class NdFlowDecisionBranchInstanceInfo extends NdInstanceInfo implements NdMetaphorFlowGenericDecisionBranch {

    private NdMetaphorFlow flow;
    private String path;
    private NdTemplateDescriptor templateDescriptor;
    private NdFlowDecisionBranchInstanceListInfo containingInstanceListInfo;

    public NdMetaphorFlow getFlow() {
        return flow;
    }

    public String getPath() {
        return path;
    }

    public NdTemplateDescriptor getTemplateDescriptor() {
        return templateDescriptor;
    }

    public NdFlowDecisionBranchInstanceListInfo getContainingInstanceListInfo() {
        return containingInstanceListInfo;
    }

    @Override
    public NdMetaphorFlow getParentFlow() {
        // TODO implement getParentFlow
        return null;
    }

    @Override
    public String getTest() {
        // TODO implement getTest
        return null;
    }

    @Override
    public NdMetaphorFlowDecision getContainingFlowDecision() {
        // TODO implement getContainingFlowDecision
        return null;
    }
}
