package com.quarilix.template.metaphor.ruleflow;

public interface NdMetaphorFlowLoop extends NdMetaphorFlowEntity, NdMetaphorFlowContainer {



}
