/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The condition of a node: the categories (for a categorical key) or the ranges (for a numerical
 * key) for which the branch into the node is taken.
 */
public class DecisionCondition
{
    private final List<Object> values;

    public DecisionCondition(List<?> values)
    {
        this.values = Collections.unmodifiableList(new ArrayList<Object>(values));
    }

    public List<Object> getValues()
    {
        return values;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof DecisionCondition && values.equals(((DecisionCondition)obj).values);
    }

    @Override
    public int hashCode()
    {
        return values.hashCode();
    }

    @Override
    public String toString()
    {
        return values.toString();
    }
}
