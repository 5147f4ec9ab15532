/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
/*
 * The computed orderings (window, optimal, partial and HMC heuristics) are analytics that would
 * outgrow their callers: here they are named orderings without keys, and a graph asked for under
 * one of them keeps the workspace's own levels (see WorkspaceBackedDecisionGraph).
 */
package com.fairisaac.strategy.api.graph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** The order in which the levels of a graph test their keys. */
public class DecisionKeyOrdering
{
    public static final DecisionKeyOrdering WINDOW_HEURISTIC_ORDERING =
        new DecisionKeyOrdering(new DecisionKey[0], OrderingType.WINDOW_HEURISTIC_ORDERING);
    public static final DecisionKeyOrdering OPTIMAL_ORDERING =
        new DecisionKeyOrdering(new DecisionKey[0], OrderingType.OPTIMAL_ORDERING);
    public static final DecisionKeyOrdering PARTIAL_HEURISTIC_ORDERING =
        new DecisionKeyOrdering(new DecisionKey[0], OrderingType.PARTIAL_HEURISTIC_ORDERING);
    public static final DecisionKeyOrdering PARTIAL_OPTIMAL_ORDERING =
        new DecisionKeyOrdering(new DecisionKey[0], OrderingType.PARTIAL_OPTIMAL_ORDERING);
    public static final DecisionKeyOrdering HMC_HEURISTIC_ORDERING =
        new DecisionKeyOrdering(new DecisionKey[0], OrderingType.HMC_HEURISTIC_ORDERING);

    private final List<DecisionKey> keys;
    private final OrderingType orderingType;

    public DecisionKeyOrdering(DecisionKey[] keys, OrderingType orderingType)
    {
        this.keys = Collections.unmodifiableList(new ArrayList<DecisionKey>(Arrays.asList(keys)));
        this.orderingType = orderingType;
    }

    public OrderingType getOrderingType()
    {
        return orderingType;
    }

    public int getNumberOfVariables()
    {
        return keys.size();
    }

    public DecisionKey getDecisionKey(int index)
    {
        return keys.get(index);
    }

    public DecisionKey[] toArray()
    {
        return keys.toArray(new DecisionKey[keys.size()]);
    }

    /** The first bound keys of this ordering, under the given type. */
    public DecisionKeyOrdering partialOrdering(int bound, OrderingType type)
    {
        List<DecisionKey> first = keys.subList(0, Math.min(Math.max(bound, 0), keys.size()));
        return new DecisionKeyOrdering(first.toArray(new DecisionKey[first.size()]), type);
    }

    /** This ordering without the given keys, under the given type. */
    public DecisionKeyOrdering newOrdering(Set<?> leftOut, OrderingType type)
    {
        List<DecisionKey> kept = new ArrayList<DecisionKey>();
        for (DecisionKey key : keys)
        {
            if (!leftOut.contains(key))
            {
                kept.add(key);
            }
        }
        return new DecisionKeyOrdering(kept.toArray(new DecisionKey[kept.size()]), type);
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof DecisionKeyOrdering
            && orderingType == ((DecisionKeyOrdering)obj).orderingType
            && keys.equals(((DecisionKeyOrdering)obj).keys);
    }

    @Override
    public int hashCode()
    {
        return orderingType.hashCode() * 31 + keys.hashCode();
    }

    @Override
    public String toString()
    {
        List<String> names = new ArrayList<String>();
        for (DecisionKey key : keys)
        {
            names.add(key.getName());
        }
        return orderingType + names.toString();
    }
}
