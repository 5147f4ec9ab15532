package com.quarilix.template.metaphor.ruleflow;

/**
 * A branch of a ruleflow decision, or a place for such branches.
 */
public interface NdMetaphorFlowGenericDecisionBranch extends NdMetaphorFlowDecisionBranch {
}
