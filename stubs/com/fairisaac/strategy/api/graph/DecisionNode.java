/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

/** A node of a decision graph: a condition on a key, or a result of the action key. */
public interface DecisionNode
{
    DecisionKey getDecisionKey();

    DecisionCondition getDecisionCondition();

    /** The result of a result node; null for a condition node. */
    DecisionResult getDecisionResult();

    /** Where the node sits in the graph's structure, or null when it isn't in the graph. */
    Object getMapping(DecisionGraph graph);
}
