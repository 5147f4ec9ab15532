/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

/** The action a result node ends in: a category of the action key. */
public interface DecisionResult
{
    String getName();
}
