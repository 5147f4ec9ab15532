package com.quarilix.template.metaphor.ruleflow;

/**
 * A loop of a ruleflow: the flow it repeats.
 */
public interface NdMetaphorFlowLoop extends NdMetaphorFlowEntity, NdMetaphorFlowContainer {



}
