package com.quarilix.template.metaphor.ruleflow;

public interface NdMetaphorFlowDecision extends NdMetaphorFlowEntity {


    NdMetaphorFlowGenericDecisionBranch[] getDecisionBranches();

}
