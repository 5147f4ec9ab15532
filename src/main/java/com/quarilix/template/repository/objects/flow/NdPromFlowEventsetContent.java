/*
 * An event set item keeping its events in an ordered list, which the factory leaves empty.
 * getFlowEventContents returns a new array each call, so changing that array leaves the list
 * untouched.
 */
package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;

/** A set of events of a flow (item type 45). */
public class NdPromFlowEventsetContent extends NdPromEntityContent implements NdPromFlowGenericFlowItemContent, NdPromFlowFlowItemContent, NdPromFlowEntityNode {
    private java.util.List<NdPromFlowEventContent> flowEventContents = new java.util.ArrayList<>();

    public NdPromFlowEventContent[] getFlowEventContents() {
        return flowEventContents.toArray(new NdPromFlowEventContent[0]);
    }

    public void insertFlowEventContentAt(NdPromFlowEventContent element, int index) {
        // Out-of-range indexes are clamped: with three events, index 7 appends as the fourth.
        flowEventContents.add(Math.min(Math.max(index, 0), flowEventContents.size()), element);
        adopt(element);
    }

    public void removeFlowEventContent(NdPromFlowEventContent element) {
        if (flowEventContents.remove(element)) {
            release(element);
        }
    }
}
