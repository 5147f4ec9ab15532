package com.quarilix.template.metaphor.ruleflow;

import java.util.ArrayList;
import java.util.List;

/**
 * A decision of a ruleflow instance: its branch lists, each holding the branches of one kind.
 */
public class NdFlowDecisionInstanceInfo extends NdFlowEntityInstanceInfo implements NdMetaphorFlowDecision {

    private final List<NdFlowDecisionBranchInstanceListInfo> branchLists = new ArrayList<NdFlowDecisionBranchInstanceListInfo>();

    public NdMetaphorFlowGenericDecisionBranch[] getDecisionBranches() {
        return branchLists.toArray(new NdMetaphorFlowGenericDecisionBranch[branchLists.size()]);
    }

    void addBranchList(NdFlowDecisionBranchInstanceListInfo list) {
        branchLists.add(list);
        list.setContainingFlowDecision(this);
    }
}
