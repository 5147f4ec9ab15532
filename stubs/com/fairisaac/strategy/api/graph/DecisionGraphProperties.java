/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
/*
 * The merging, exception-metric and partial-ordering settings steer analytics that would outgrow
 * their callers; the stand-in keeps them with the graph's state and doesn't act on them.
 */
package com.fairisaac.strategy.api.graph;

import java.util.Objects;

/** Settings of a graph state. */
public class DecisionGraphProperties
{
    public static final DecisionGraphProperties DEFAULT = new DecisionGraphProperties();

    private boolean orNodeMerging;
    private boolean keepUnimportantVariables;
    private boolean keepUnimportantVariableNodes;
    private boolean doNotMerge;
    private DecisionResult exceptionNode;
    private DecisionAnalysisMetric metric;
    private DecisionKeyOrdering partialOrdering;

    public DecisionGraphProperties copy()
    {
        DecisionGraphProperties copy = new DecisionGraphProperties();
        copy.orNodeMerging = orNodeMerging;
        copy.keepUnimportantVariables = keepUnimportantVariables;
        copy.keepUnimportantVariableNodes = keepUnimportantVariableNodes;
        copy.doNotMerge = doNotMerge;
        copy.exceptionNode = exceptionNode;
        copy.metric = metric;
        copy.partialOrdering = partialOrdering;
        return copy;
    }

    public boolean isOrNodeMerging()
    {
        return orNodeMerging;
    }

    public void setOrNodeMerging(boolean orNodeMerging)
    {
        this.orNodeMerging = orNodeMerging;
    }

    public void setKeepUnimportantVariables(boolean keep)
    {
        keepUnimportantVariables = keep;
    }

    public void setKeepUnimportantVariableNodes(boolean keep)
    {
        keepUnimportantVariableNodes = keep;
    }

    public void setDoNotMerge(boolean doNotMerge)
    {
        this.doNotMerge = doNotMerge;
    }

    public DecisionResult getExceptionNode()
    {
        return exceptionNode;
    }

    public void setExceptionNode(DecisionResult exceptionNode)
    {
        this.exceptionNode = exceptionNode;
    }

    public void setMetric(DecisionAnalysisMetric metric)
    {
        this.metric = metric;
    }

    public void setPartialOrdering(DecisionKeyOrdering partialOrdering)
    {
        this.partialOrdering = partialOrdering;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof DecisionGraphProperties))
        {
            return false;
        }
        DecisionGraphProperties other = (DecisionGraphProperties)obj;
        return orNodeMerging == other.orNodeMerging && keepUnimportantVariables == other.keepUnimportantVariables
            && keepUnimportantVariableNodes == other.keepUnimportantVariableNodes && doNotMerge == other.doNotMerge
            && Objects.equals(exceptionNode, other.exceptionNode) && metric == other.metric
            && Objects.equals(partialOrdering, other.partialOrdering);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(orNodeMerging, doNotMerge, exceptionNode, metric);
    }
}
