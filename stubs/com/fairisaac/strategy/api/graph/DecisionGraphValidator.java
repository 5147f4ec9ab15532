/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

/** Checks a decision graph and reports the nodes that are in error. */
public interface DecisionGraphValidator
{
    ValidationResult mark();
}
