/*
 * Holds a decision's branches in one ordered list that mixes real branches and placeholders.
 * Getters return new arrays, so the list changes only through insert and remove, which call adopt
 * and release.
 */
package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;

/** A decision of a flow (item type 43): the branches among which one runs. */
public class NdPromFlowDecisionContent extends NdPromEntityContent implements NdPromFlowGenericFlowItemContent, NdPromFlowFlowItemContent, NdPromFlowDecision {
    private java.util.List<NdPromFlowGenericDecisionBranchContent> flowGenericDecisionBranchContents = new java.util.ArrayList<>();

    public NdPromFlowGenericDecisionBranchContent[] getFlowGenericDecisionBranchContents() {
        return flowGenericDecisionBranchContents.toArray(new NdPromFlowGenericDecisionBranchContent[0]);
    }

    public void insertFlowGenericDecisionBranchContentAt(NdPromFlowGenericDecisionBranchContent element, int index) {
        // The index is clamped into 0..size: with two branches, -1 inserts first and 9 appends as
        // the third. Duplicates are not checked.
        flowGenericDecisionBranchContents.add(Math.min(Math.max(index, 0), flowGenericDecisionBranchContents.size()), element);
        adopt(element);
    }

    public void removeFlowGenericDecisionBranchContent(NdPromFlowGenericDecisionBranchContent element) {
        // List.remove matches by equals and drops only the first match; release runs only when
        // something was removed.
        if (flowGenericDecisionBranchContents.remove(element)) {
            release(element);
        }
    }

    /** The real branches of the decision, placeholders left out. */
    public NdPromFlowDecisionBranch[] getFlowDecisionBranches() {
        java.util.List<NdPromFlowDecisionBranch> branches = new java.util.ArrayList<>();
        for (NdPromFlowGenericDecisionBranchContent branch : flowGenericDecisionBranchContents) {
            // The placeholder class does not implement NdPromFlowDecisionBranch and fails this
            // check; order is kept, so [A, placeholder, B] gives [A, B].
            if (branch instanceof NdPromFlowDecisionBranch) {
                branches.add((NdPromFlowDecisionBranch) branch);
            }
        }
        return branches.toArray(new NdPromFlowDecisionBranch[0]);
    }
}
