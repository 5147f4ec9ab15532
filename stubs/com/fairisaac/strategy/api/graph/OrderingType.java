/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

/** How the keys of a decision key ordering were chosen. */
public enum OrderingType
{
    NO_ORDERING,
    GENERAL_ORDERING,
    WINDOW_HEURISTIC_ORDERING,
    OPTIMAL_ORDERING,
    PARTIAL_HEURISTIC_ORDERING,
    PARTIAL_OPTIMAL_ORDERING,
    HMC_HEURISTIC_ORDERING
}
