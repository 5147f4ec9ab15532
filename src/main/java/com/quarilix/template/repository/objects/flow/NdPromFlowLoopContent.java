/*
 * A loop item with a test, a repeated flow, its own variable list, and optional initialize and
 * modify parts. The factory fills only the flow, so test, initialize and modify are null on a new
 * loop and readers must allow for that. getFlowFlow and getFlowFlowContent return the same object,
 * the first typed as the interface.
 */
package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;

/** A loop of a flow (item type 42): its variables, initialization, test, modification and repeated flow. */
public class NdPromFlowLoopContent extends NdPromEntityContent implements NdPromFlowGenericFlowItemContent, NdPromFlowFlowItemContent, NdPromFlowLoop {
    private NdPromFlowTestTextContent flowTestContent;
    private NdPromFlowFlowContent flowFlowContent;
    /**
     * Unlike the ruleflow's variable list, this one is typed for real variables only, not the
     * generic variable interface.
     */
    private java.util.List<NdPromFlowVariableContent> flowVariableContents = new java.util.ArrayList<>();
    private NdPromFlowInitializeContent flowInitializeContent;
    private NdPromFlowModifyContent flowModifyContent;

    public NdPromFlowTestTextContent getFlowTestContent() {
        return flowTestContent;
    }

    public void setFlowTestContent(NdPromFlowTestTextContent value) {
        release(this.flowTestContent);
        this.flowTestContent = value;
        adopt(value);
    }

    public NdPromFlowVariableContent[] getFlowVariableContents() {
        return flowVariableContents.toArray(new NdPromFlowVariableContent[0]);
    }

    public NdPromFlowInitializeContent getFlowInitializeContent() {
        return flowInitializeContent;
    }

    public NdPromFlowModifyContent getFlowModifyContent() {
        return flowModifyContent;
    }

    public NdPromFlowFlowContent getFlowFlowContent() {
        return flowFlowContent;
    }

    /**
     * Replacing the flow swaps out the whole loop body at once; the old flow goes to release.
     */
    public void setFlowFlowContent(NdPromFlowFlowContent value) {
        release(this.flowFlowContent);
        this.flowFlowContent = value;
        adopt(value);
    }

    public NdPromFlowFlow getFlowFlow() {
        return flowFlowContent;
    }

    public void insertFlowVariableContentAt(NdPromFlowVariableContent element, int index) {
        // The index is clamped as in the other lists; removal below releases a variable only when
        // it was found.
        flowVariableContents.add(Math.min(Math.max(index, 0), flowVariableContents.size()), element);
        adopt(element);
    }

    public void setFlowInitializeContent(NdPromFlowInitializeContent value) {
        release(this.flowInitializeContent);
        this.flowInitializeContent = value;
        adopt(value);
    }

    public void setFlowModifyContent(NdPromFlowModifyContent value) {
        release(this.flowModifyContent);
        this.flowModifyContent = value;
        adopt(value);
    }

    public void removeFlowVariableContent(NdPromFlowVariableContent element) {
        if (flowVariableContents.remove(element)) {
            release(element);
        }
    }
}
