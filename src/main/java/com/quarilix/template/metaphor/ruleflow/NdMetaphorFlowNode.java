package com.quarilix.template.metaphor.ruleflow;

/**
 * A node of a flow: it stands in a flow.
 */
public interface NdMetaphorFlowNode extends NdMetaphorFlowElement {


    NdMetaphorFlow getParentFlow();
}
