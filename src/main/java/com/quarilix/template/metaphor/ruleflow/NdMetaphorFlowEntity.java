package com.quarilix.template.metaphor.ruleflow;

public interface NdMetaphorFlowEntity extends NdMetaphorFlowNode {


    String getName();

}
