package com.quarilix.template.metaphor.ruleflow;

/**
 * A ruleflow: its name and its main flow.
 */
public interface NdMetaphorRuleflow extends NdMetaphorFlowContainer {


    String getName();

}
