package com.quarilix.template.metaphor.ruleflow;

import java.util.ArrayList;
import java.util.List;

/**
 * A place in a ruleflow decision that the instance fills with branches: between minimum and
 * maximum of them (a negative maximum means no limit), each made from an allowed template.
 */
public class NdFlowDecisionBranchInstanceListInfo extends NdInstanceInfo implements NdMetaphorFlowGenericDecisionBranch {

    private int minimum;
    private int maximum = -1;
    private NdTemplateDescriptor[] allowedTemplateDescriptors = new NdTemplateDescriptor[0];
    private final List<NdFlowDecisionBranchInstanceInfo> branches = new ArrayList<NdFlowDecisionBranchInstanceInfo>();
    private NdMetaphorFlowDecision containingFlowDecision;

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    void setBounds(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public int getCount() {
        return branches.size();
    }

    public NdTemplateDescriptor[] getAllowedTemplateDescriptors() {
        return allowedTemplateDescriptors.clone();
    }

    void setAllowedTemplateDescriptors(NdTemplateDescriptor[] descriptors) {
        this.allowedTemplateDescriptors = descriptors.clone();
    }

    public NdFlowDecisionBranchInstanceInfo[] getFlowDecisionBranches() {
        return branches.toArray(new NdFlowDecisionBranchInstanceInfo[branches.size()]);
    }

    void addBranch(NdFlowDecisionBranchInstanceInfo branch) {
        branches.add(branch);
        branch.setContainingInstanceListInfo(this);
    }

    /** A list has no flow of its own; each of its branches has one. */
    public NdMetaphorFlow getFlow() {
        return null;
    }

    /** A list tests nothing itself; each of its branches has a test. */
    public String getTest() {
        return null;
    }

    public NdMetaphorFlowDecision getContainingFlowDecision() {
        return containingFlowDecision;
    }

    void setContainingFlowDecision(NdMetaphorFlowDecision decision) {
        this.containingFlowDecision = decision;
    }

    @Override
    public NdMetaphorFlow getParentFlow() {
        return containingFlowDecision == null ? super.getParentFlow() : containingFlowDecision.getParentFlow();
    }
}
