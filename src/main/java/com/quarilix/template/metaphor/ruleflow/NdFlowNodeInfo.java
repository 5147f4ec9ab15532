package com.quarilix.template.metaphor.ruleflow;

public abstract class NdFlowNodeInfo implements NdMetaphorFlowNode {
}
