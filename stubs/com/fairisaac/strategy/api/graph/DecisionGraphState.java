/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

/** The representation, key ordering and settings a graph is asked for under. */
public class DecisionGraphState
{
    private final Representation representation;
    private final DecisionKeyOrdering ordering;
    private final DecisionGraphProperties properties;

    public DecisionGraphState(Representation representation, DecisionKeyOrdering ordering,
                              DecisionGraphProperties properties)
    {
        this.representation = representation;
        this.ordering = ordering;
        this.properties = properties;
    }

    public Representation getRepresentation()
    {
        return representation;
    }

    public DecisionKeyOrdering getOrdering()
    {
        return ordering;
    }

    public DecisionGraphProperties getDecisionGraphProperties()
    {
        return properties;
    }

    public boolean hasSameRepresentation(Representation other)
    {
        return representation == other;
    }

    @Override
    public String toString()
    {
        return representation + " " + ordering;
    }
}
