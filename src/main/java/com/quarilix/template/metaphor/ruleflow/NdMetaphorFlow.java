package com.quarilix.template.metaphor.ruleflow;

public interface NdMetaphorFlow extends NdMetaphorFlowElement {


    NdMetaphorFlowNode[] getFlowNodes();

    NdMetaphorFlowContainer getFlowContainer();
}
