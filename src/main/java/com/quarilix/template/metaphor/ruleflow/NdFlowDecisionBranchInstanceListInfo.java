package com.quarilix.template.metaphor.ruleflow;

public class NdFlowDecisionBranchInstanceListInfo extends NdInstanceInfo implements NdMetaphorFlowGenericDecisionBranch {

    private NdFlowDecisionBranchInstanceInfo[] flowDecisionBranches;
    private int maximum;
    private int count;
    private int minimum;
    private NdTemplateDescriptor[] allowedTemplateDescriptors;
    private String path;

    public NdFlowDecisionBranchInstanceInfo[] getFlowDecisionBranches() {
        return flowDecisionBranches;
    }

    public int getMaximum() {
        return maximum;
    }

    public int getCount() {
        return count;
    }

    public int getMinimum() {
        return minimum;
    }

    public NdTemplateDescriptor[] getAllowedTemplateDescriptors() {
        return allowedTemplateDescriptors;
    }

    public String getPath() {
        return path;
    }

    @Override
    public NdMetaphorFlow getParentFlow() {
        // TODO implement getParentFlow
        return null;
    }

    @Override
    public NdMetaphorFlow getFlow() {
        // TODO implement getFlow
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
