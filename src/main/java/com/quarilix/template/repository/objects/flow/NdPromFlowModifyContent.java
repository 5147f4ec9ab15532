/*
 * A loop's set of per-pass assignments, kept in insertion order; a loop from the factory has none
 * until setFlowModifyContent is called.
 */
package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;

/** The assignments that a loop makes after each pass. */
public class NdPromFlowModifyContent extends NdPromEntityContent implements NdPromFlowEntityNode {
    private java.util.List<NdPromFlowAssignmentContent> flowAssignmentContents = new java.util.ArrayList<>();

    public NdPromFlowAssignmentContent[] getFlowAssignmentContents() {
        return flowAssignmentContents.toArray(new NdPromFlowAssignmentContent[0]);
    }

    public void insertFlowAssignmentContentAt(NdPromFlowAssignmentContent element, int index) {
        // The index is clamped into 0..size; with one entry, 3 appends as the second.
        flowAssignmentContents.add(Math.min(Math.max(index, 0), flowAssignmentContents.size()), element);
        adopt(element);
    }

    public void removeFlowAssignmentContent(NdPromFlowAssignmentContent element) {
        if (flowAssignmentContents.remove(element)) {
            release(element);
        }
    }
}
