package com.quarilix.template.metaphor.ruleflow;

/**
 * A subprocess of a ruleflow: the ruleflow it runs.
 */
public interface NdMetaphorFlowSubprocess extends NdMetaphorFlowEntity {


    String getRuleflowName();

}
