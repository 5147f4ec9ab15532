/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

/** A numerical key whose range ends are codes (numbers or alphanumeric text). */
public interface TriadNumericalDecisionKey extends NumericalDecisionKey
{
}
