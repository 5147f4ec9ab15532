package com.quarilix.template.metaphor.ruleflow;

/**
 * A decision of a ruleflow: its branches.
 */
public interface NdMetaphorFlowDecision extends NdMetaphorFlowEntity {


    NdMetaphorFlowGenericDecisionBranch[] getDecisionBranches();

}
