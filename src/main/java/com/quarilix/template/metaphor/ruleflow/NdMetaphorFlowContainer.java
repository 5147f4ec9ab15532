package com.quarilix.template.metaphor.ruleflow;

public interface NdMetaphorFlowContainer extends NdMetaphorFlowElement {


    NdMetaphorFlow getFlow();
}
