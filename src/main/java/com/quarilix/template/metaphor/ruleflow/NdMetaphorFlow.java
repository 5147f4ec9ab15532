package com.quarilix.template.metaphor.ruleflow;

/**
 * A flow: the nodes that run one after the other, and the element that holds it.
 */
public interface NdMetaphorFlow extends NdMetaphorFlowElement {


    NdMetaphorFlowNode[] getFlowNodes();

    NdMetaphorFlowContainer getFlowContainer();
}
