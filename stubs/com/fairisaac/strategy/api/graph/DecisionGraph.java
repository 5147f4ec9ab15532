/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

/** A decision graph of a workspace, seen under one state. */
public interface DecisionGraph
{
    String getName();

    DecisionGraphState getState();

    /** True when the graph holds no node besides its root. */
    boolean isEmpty();

    DecisionGraphTraversal getDecisionGraphTraversor();

    /** The ordering of the graph's levels. */
    DecisionKeyOrdering getDecisionOrdering();

    DataDictionary getDataDictionary();

    DecisionGraphValidator getGraphValidator();

    /** The name and state that identify the graph in a validation result. */
    Object getStateNamePair();
}
