/*
 * Plain stand-in for the maker's graph visualisation library (a renderer); it can't be
 * had. It shows the graph's nodes as an indented list so the decision-graph editor runs.
 * Written from the callers.
 */
package com.fairisaac.visualization.graph;

/** How much of a condition a node's label shows. */
public enum ConditionStyle
{
    REGULAR,
    BRIEF,
    RANGES,
    FULL
}
