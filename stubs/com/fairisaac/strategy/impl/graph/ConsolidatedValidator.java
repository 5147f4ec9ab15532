/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl.graph;

import com.fairisaac.strategy.api.graph.CategoricalDecisionKey;
import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.api.graph.DecisionGraphTraversal;
import com.fairisaac.strategy.api.graph.DecisionGraphValidator;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.graph.DecisionNode;
import com.fairisaac.strategy.api.graph.NumericalDecisionKey;
import com.fairisaac.strategy.api.graph.ValidationError;
import com.fairisaac.strategy.api.graph.ValidationResult;
import com.fairisaac.strategy.utils.TriadVariableRange;
import com.fairisaac.strategy.utils.VariableRange;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Validates a workspace's graphs. The built-in check always runs: below each node, the branches on
 * one key must cover all of the key's values (error 1) without overlapping (error 2), and a path
 * must not end before a result (error 3). Further checks can be added and removed.
 */
public class ConsolidatedValidator implements DecisionGraphValidator
{
    public static final int INCOMPLETE_BRANCHES = 1;
    public static final int OVERLAPPING_BRANCHES = 2;
    public static final int NO_RESULT = 3;

    /** A further check run after the built-in one. */
    public interface Check
    {
        void check(DecisionGraph graph, ValidationResult result);
    }

    private final List<Check> checks = new ArrayList<Check>();
    private final DecisionGraph defaultGraph;

    /** A validator whose mark() checks the given graph. */
    public ConsolidatedValidator(DecisionGraph defaultGraph)
    {
        this.defaultGraph = defaultGraph;
    }

    public void addValidator(Check check)
    {
        checks.add(check);
    }

    public void removeAllValidators()
    {
        checks.clear();
    }

    public ValidationResult mark()
    {
        return mark(defaultGraph);
    }

    public ValidationResult mark(DecisionGraph graph)
    {
        ValidationResult result = new ValidationResult();
        Object pair = graph.getStateNamePair();
        DecisionGraphTraversal traversal = graph.getDecisionGraphTraversor();
        for (Iterator<DecisionNode> it = traversal.bft(true); it.hasNext();)
        {
            DecisionNode node = it.next();
            List<DecisionNode> children = new ArrayList<DecisionNode>();
            for (Iterator<DecisionNode> c = traversal.getChildren(node); c.hasNext();)
            {
                children.add(c.next());
            }
            if (children.isEmpty())
            {
                if (node.getDecisionResult() == null)
                {
                    result.addError(pair, node, new Error(NO_RESULT, "The path ends without a result"));
                }
                continue;
            }
            Map<DecisionKey,List<DecisionNode>> byKey = new LinkedHashMap<DecisionKey,List<DecisionNode>>();
            for (DecisionNode child : children)
            {
                if (child.getDecisionResult() == null)
                {
                    DecisionKey key = child.getDecisionKey().getOriginalKey();
                    if (!byKey.containsKey(key))
                    {
                        byKey.put(key, new ArrayList<DecisionNode>());
                    }
                    byKey.get(key).add(child);
                }
            }
            for (Map.Entry<DecisionKey,List<DecisionNode>> entry : byKey.entrySet())
            {
                if (entry.getKey().isVariableCategorical())
                {
                    checkCategories(pair, node, (CategoricalDecisionKey)entry.getKey(), entry.getValue(), result);
                }
                else
                {
                    checkRanges(pair, node, (NumericalDecisionKey)entry.getKey(), entry.getValue(), result);
                }
            }
        }
        for (Check check : checks)
        {
            check.check(graph, result);
        }
        return result;
    }

    private void checkCategories(Object pair, DecisionNode node, CategoricalDecisionKey key,
                                 List<DecisionNode> branches, ValidationResult result)
    {
        Set<String> covered = new LinkedHashSet<String>();
        for (DecisionNode branch : branches)
        {
            for (String category : key.getUniqueCategories(branch.getDecisionCondition()))
            {
                if (!covered.add(category))
                {
                    result.addError(pair, node, new Error(OVERLAPPING_BRANCHES,
                        "More than one branch on " + key.getName() + " takes " + category));
                }
            }
        }
        List<String> missing = key.getAllUniqueCategoryNames();
        missing.removeAll(covered);
        if (!missing.isEmpty())
        {
            result.addError(pair, node, new Error(INCOMPLETE_BRANCHES,
                "The branches on " + key.getName() + " don't cover " + missing));
        }
    }

    private void checkRanges(Object pair, DecisionNode node, NumericalDecisionKey key,
                             List<DecisionNode> branches, ValidationResult result)
    {
        List<VariableRange> ranges = new ArrayList<VariableRange>();
        for (DecisionNode branch : branches)
        {
            ranges.addAll(key.getVariableRanges(branch.getDecisionCondition()));
        }
        for (int i = 0; i < ranges.size(); i++)
        {
            for (int j = i + 1; j < ranges.size(); j++)
            {
                if (ranges.get(i).overlaps(ranges.get(j)))
                {
                    result.addError(pair, node, new Error(OVERLAPPING_BRANCHES,
                        "The branches " + ranges.get(i) + " and " + ranges.get(j) + " on " + key.getName() + " overlap"));
                }
            }
        }
        // Codes that aren't numbers have no order to sweep; only their overlaps are checked.
        for (VariableRange range : ranges)
        {
            if (range instanceof TriadVariableRange
                && (Double.isNaN(range.getMinValue()) || !isNumeric((TriadVariableRange)range)))
            {
                return;
            }
        }
        ranges.sort(Comparator.comparingDouble(VariableRange::getMinValue)
            .thenComparing(r -> !r.isMinInclusive()));
        VariableRange bounds = key.getBoundingRange();
        double end = bounds.getMinValue();
        boolean needEnd = bounds.isMinInclusive() && !Double.isInfinite(end);
        boolean gap = false;
        for (VariableRange range : ranges)
        {
            if (range.getMinValue() > end || (range.getMinValue() == end && needEnd && !range.isMinInclusive()))
            {
                gap = true;
            }
            if (range.getMaxValue() > end || (range.getMaxValue() == end && range.isMaxInclusive()))
            {
                end = range.getMaxValue();
                needEnd = !range.isMaxInclusive() && !Double.isInfinite(end);
            }
        }
        if (end < bounds.getMaxValue() || (end == bounds.getMaxValue() && needEnd && bounds.isMaxInclusive()))
        {
            gap = true;
        }
        if (gap)
        {
            result.addError(pair, node, new Error(INCOMPLETE_BRANCHES,
                "The branches on " + key.getName() + " don't cover " + bounds));
        }
    }

    private static boolean isNumeric(TriadVariableRange range)
    {
        return isNumber(range.getMinTriadValue()) && isNumber(range.getMaxTriadValue());
    }

    private static boolean isNumber(String text)
    {
        try
        {
            Double.parseDouble(text);
            return true;
        }
        catch (RuntimeException ex)
        {
            return false;
        }
    }

    private static class Error implements ValidationError
    {
        private final int id;
        private final String description;

        Error(int id, String description)
        {
            this.id = id;
            this.description = description;
        }

        public int getErrorID()
        {
            return id;
        }

        public String getErrorDescription()
        {
            return description;
        }

        @Override
        public String toString()
        {
            return id + ": " + description;
        }
    }
}
