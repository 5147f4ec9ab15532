package com.quarilix.template.repository.objects.flow;

/** A branch of a decision, or a placeholder for one. */
public interface NdPromFlowGenericDecisionBranchContent {
}
