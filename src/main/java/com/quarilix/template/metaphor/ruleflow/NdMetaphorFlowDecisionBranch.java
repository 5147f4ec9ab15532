package com.quarilix.template.metaphor.ruleflow;

public interface NdMetaphorFlowDecisionBranch extends NdMetaphorFlowContainer {


    String getTest();


    NdMetaphorFlowDecision getContainingFlowDecision();
}
