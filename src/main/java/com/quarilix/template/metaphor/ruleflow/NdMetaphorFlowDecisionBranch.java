package com.quarilix.template.metaphor.ruleflow;

/**
 * A branch of a ruleflow decision: its test and the flow it leads to.
 */
public interface NdMetaphorFlowDecisionBranch extends NdMetaphorFlowContainer {


    String getTest();


    NdMetaphorFlowDecision getContainingFlowDecision();
}
