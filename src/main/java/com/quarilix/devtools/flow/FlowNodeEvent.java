package com.quarilix.devtools.flow;

import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;

import java.util.EventObject;

/**
 * Tells a FlowNodeListener which flow element was added (0), removed (1), moved (2) or
 * resized (3); see FlowEventDispatcher. The element is also the event's source.
 */
public class FlowNodeEvent extends EventObject {

    private final int type;

    public FlowNodeEvent(NdMetaphorFlowElement element, int type) {
        super(element);
        this.type = type;
    }

    public NdMetaphorFlowElement getElement() {
        return (NdMetaphorFlowElement) getSource();
    }

    public NdMetaphorFlowElement getNode() {
        return getElement();
    }

    public int getType() {
        return type;
    }
}
