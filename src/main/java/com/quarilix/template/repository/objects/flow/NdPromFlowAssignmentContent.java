/*
 * Pairs an assignee text with an expression text to make one assignment, which events, loop
 * initializations and loop modifications each hold in ordered lists. Both parts start null, and
 * the factory sets neither. Each setter passes the part it replaces to release before storing the
 * new one and passing it to adopt.
 */
package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTextContent;

/** An assignment of a flow event or loop: the variable assigned and the expression assigned to it. */
public class NdPromFlowAssignmentContent extends NdPromEntityContent implements NdPromFlowAssignment {
    private NdPromTextContent assigneeContent;
    private NdPromFlowAssignmentBodyTextContent flowAssignmentBodyContent;

    public void setAssigneeContent(NdPromTextContent value) {
        // The old value is still null on the first call, so release sees null then.
        release(this.assigneeContent);
        this.assigneeContent = value;
        adopt(value);
    }

    public NdPromTextContent getAssigneeContent() {
        return assigneeContent;
    }

    public void setFlowAssignmentBodyContent(NdPromFlowAssignmentBodyTextContent value) {
        release(this.flowAssignmentBodyContent);
        this.flowAssignmentBodyContent = value;
        adopt(value);
    }

    public NdPromFlowAssignmentBodyTextContent getFlowAssignmentBodyContent() {
        return flowAssignmentBodyContent;
    }
}
