package com.quarilix.template.metaphor.ruleflow;

/**
 * An element that holds a flow: a ruleflow, a loop or a decision branch.
 */
public interface NdMetaphorFlowContainer extends NdMetaphorFlowElement {


    NdMetaphorFlow getFlow();
}
