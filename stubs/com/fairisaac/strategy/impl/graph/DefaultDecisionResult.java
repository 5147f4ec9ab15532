/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl.graph;

import com.fairisaac.strategy.api.graph.DecisionResult;

/** A result named by a category of the action key; two results of one name are equal. */
public class DefaultDecisionResult implements DecisionResult
{
    private final String name;

    public DefaultDecisionResult(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof DecisionResult && name.equals(((DecisionResult)obj).getName());
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public String toString()
    {
        return name;
    }
}
