/*
 * An event holding one condition text and an ordered list of assignments. The factory sets
 * neither, so the condition is null until setFlowConditionContent runs. Setters and list edits
 * pair release of the outgoing part with adopt of the incoming one.
 */
package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromNamedContent;

/** An event of a ruleflow or event set: its condition and the assignments made when it occurs. */
public class NdPromFlowEventContent extends NdPromEntityContent implements NdPromNamedContent, NdPromFlowEvent {
    private NdPromFlowConditionTextContent flowConditionContent;
    private java.util.List<NdPromFlowAssignmentContent> flowAssignmentContents = new java.util.ArrayList<>();

    public void setFlowConditionContent(NdPromFlowConditionTextContent value) {
        release(this.flowConditionContent);
        this.flowConditionContent = value;
        adopt(value);
    }

    public NdPromFlowConditionTextContent getFlowConditionContent() {
        return flowConditionContent;
    }

    public NdPromFlowAssignmentContent[] getFlowAssignmentContents() {
        return flowAssignmentContents.toArray(new NdPromFlowAssignmentContent[0]);
    }

    public void insertFlowAssignmentContentAt(NdPromFlowAssignmentContent element, int index) {
        // Clamped index: -5 inserts at the front, and an index past the end appends; the same
        // assignment may be inserted twice.
        flowAssignmentContents.add(Math.min(Math.max(index, 0), flowAssignmentContents.size()), element);
        adopt(element);
    }

    public void removeFlowAssignmentContent(NdPromFlowAssignmentContent element) {
        // Only the first equal entry is removed and released.
        if (flowAssignmentContents.remove(element)) {
            release(element);
        }
    }
}
