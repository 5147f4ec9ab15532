/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl.graph;

import com.fairisaac.strategy.api.graph.DecisionCondition;
import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.graph.DecisionNode;
import com.fairisaac.strategy.api.graph.DecisionResult;
import com.fairisaac.strategy.impl.WorkspaceBackedDecisionGraph;

/**
 * A node of a decision graph: the root (no key), a condition on a key, or a result of the action
 * key. Nodes are equal only to themselves, so two branches with the same condition stay apart.
 */
public class DefaultDecisionNode implements DecisionNode
{
    private final DecisionKey key;
    private final DecisionCondition condition;
    private final DecisionResult result;

    public DefaultDecisionNode(DecisionKey key, DecisionCondition condition, DecisionResult result)
    {
        this.key = key;
        this.condition = condition;
        this.result = result;
    }

    public DecisionKey getDecisionKey()
    {
        return key;
    }

    public DecisionCondition getDecisionCondition()
    {
        return condition;
    }

    public DecisionResult getDecisionResult()
    {
        return result;
    }

    public Object getMapping(DecisionGraph graph)
    {
        return ((WorkspaceBackedDecisionGraph)graph).getDAG().getEntry(this);
    }

    @Override
    public String toString()
    {
        if (key == null)
        {
            return "root";
        }
        return key.getName() + (result != null ? " = " + result.getName() : " " + condition);
    }
}
