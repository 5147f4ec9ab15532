package com.quarilix.template.metaphor.ruleflow;

public interface NdMetaphorFlowGenericDecisionBranch extends NdMetaphorFlowDecisionBranch {
}
