package com.quarilix.template.metaphor.ruleflow;

public interface NdMetaphorFlowNode extends NdMetaphorFlowElement {


    NdMetaphorFlow getParentFlow();
}
