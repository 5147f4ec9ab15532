/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

/** The form a decision graph is shown in: a tree, an ordered graph, or a graph with an exception. */
public enum Representation
{
    TREE,
    OODG,
    EDAG;

    /** The representation named so, ignoring case ("Tree", "OODG", "EDAG"). */
    public static Representation getRepresentation(String name)
    {
        return valueOf(name.trim().toUpperCase());
    }
}
