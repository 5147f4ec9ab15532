/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

/** The measure an exception graph chooses its exception result by. */
public enum DecisionAnalysisMetric
{
    LOWEST_GAINES_METRIC
}
