/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.utils;

import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.api.graph.DecisionGraphTraversal;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.graph.DecisionKeyOrdering;
import com.fairisaac.strategy.api.graph.DecisionNode;
import com.fairisaac.strategy.api.graph.OrderingType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers over decision graphs. A key used on more than one level gets duplicates named after it
 * with "#" and the use's number, as "Income#2".
 */
public final class DecisionGraphUtil
{
    private static final char DUPLICATE_MARK = '#';

    private DecisionGraphUtil()
    {
    }

    public static String duplicateName(String originalName, int n)
    {
        return originalName + DUPLICATE_MARK + n;
    }

    /** True for a name made by duplicateName. */
    public static boolean isDuplicate(String name)
    {
        return duplicateNumber(name) > 0;
    }

    /** The number of a duplicate's name, or 0 for a name that isn't a duplicate's. */
    public static int duplicateNumber(String name)
    {
        int at = name.lastIndexOf(DUPLICATE_MARK);
        if (at <= 0 || at == name.length() - 1)
        {
            return 0;
        }
        for (int ii = at + 1; ii < name.length(); ii++)
        {
            if (!Character.isDigit(name.charAt(ii)))
            {
                return 0;
            }
        }
        return Integer.parseInt(name.substring(at + 1));
    }

    /** The name of the key a duplicate stands for; other names come back unchanged. */
    public static String getOriginalName(String name)
    {
        return isDuplicate(name) ? name.substring(0, name.lastIndexOf(DUPLICATE_MARK)) : name;
    }

    /** The keys of the graph's condition nodes in breadth-first order, each once. */
    public static DecisionKeyOrdering findGraphOrdering(DecisionGraph graph)
    {
        List<DecisionKey> keys = new ArrayList<DecisionKey>();
        DecisionGraphTraversal traversal = graph.getDecisionGraphTraversor();
        for (Iterator<DecisionNode> it = traversal.bft(false); it.hasNext();)
        {
            DecisionNode node = it.next();
            DecisionKey key = node.getDecisionKey();
            if (key != null && node.getDecisionResult() == null && !keys.contains(key))
            {
                keys.add(key);
            }
        }
        return new DecisionKeyOrdering(keys.toArray(new DecisionKey[keys.size()]), OrderingType.GENERAL_ORDERING);
    }

    /** The name the graph was asked for by: an action's name, or the complete graph's. */
    public static String getActionName(DecisionGraph graph)
    {
        return graph.getName();
    }
}
