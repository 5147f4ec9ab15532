package com.quarilix.template.metaphor.ruleflow;

public interface NdMetaphorFlowElement {
}
