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

    /** States are equal when representation, ordering and settings are. */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof DecisionGraphState))
        {
            return false;
        }
        DecisionGraphState other = (DecisionGraphState)obj;
        return representation == other.representation && java.util.Objects.equals(ordering, other.ordering)
            && java.util.Objects.equals(properties, other.properties);
    }

    @Override
    public int hashCode()
    {
        return java.util.Objects.hash(representation, ordering, properties);
    }

    @Override
    public String toString()
    {
        return representation + " " + ordering;
    }
}
