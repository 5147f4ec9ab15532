/*
 * An ordered sequence of flow items, real or placeholder; the ruleflow, each loop and each
 * decision branch own one of these. Items enter through the clamped insert and leave through the
 * equals-based remove, which call adopt and release. getChildren gives the same items typed as
 * entity nodes.
 */
package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromEntityNode;

/** A flow: the items that run one after the other. */
public class NdPromFlowFlowContent extends NdPromEntityContent implements NdPromFlowFlow {
    private java.util.List<NdPromFlowGenericFlowItemContent> flowGenericFlowItemContents = new java.util.ArrayList<>();

    public NdPromFlowGenericFlowItemContent[] getFlowGenericFlowItemContents() {
        return flowGenericFlowItemContents.toArray(new NdPromFlowGenericFlowItemContent[0]);
    }

    public void insertFlowGenericFlowItemContentAt(NdPromFlowGenericFlowItemContent element, int index) {
        // With an empty list any index lands at 0; with four items, 10 appends as the fifth.
        flowGenericFlowItemContents.add(Math.min(Math.max(index, 0), flowGenericFlowItemContents.size()), element);
        adopt(element);
    }

    public void removeFlowGenericFlowItemContent(NdPromFlowGenericFlowItemContent element) {
        if (flowGenericFlowItemContents.remove(element)) {
            release(element);
        }
    }

    /** The items of the flow, in the order they run. */
    public NdPromEntityNode[] getChildren() {
        java.util.List<NdPromEntityNode> children = new java.util.ArrayList<>();
        for (NdPromFlowGenericFlowItemContent item : flowGenericFlowItemContents) {
            // Placeholders pass this check too, since their class is a flow entity node; only an
            // item that is not an NdPromEntityNode is dropped, unlike the branch filter of a
            // decision.
            if (item instanceof NdPromEntityNode) {
                children.add((NdPromEntityNode) item);
            }
        }
        return children.toArray(new NdPromEntityNode[0]);
    }
}
