/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The faults a validator found, per graph and per node that heads a faulty subgraph. */
public class ValidationResult
{
    private final Map<Object,Map<DecisionNode,List<ValidationError>>> errors =
        new LinkedHashMap<Object,Map<DecisionNode,List<ValidationError>>>();

    public void addError(Object stateNamePair, DecisionNode subRoot, ValidationError error)
    {
        Map<DecisionNode,List<ValidationError>> byNode = errors.get(stateNamePair);
        if (byNode == null)
        {
            byNode = new LinkedHashMap<DecisionNode,List<ValidationError>>();
            errors.put(stateNamePair, byNode);
        }
        List<ValidationError> list = byNode.get(subRoot);
        if (list == null)
        {
            list = new ArrayList<ValidationError>();
            byNode.put(subRoot, list);
        }
        list.add(error);
    }

    public boolean hasErrors(Object stateNamePair)
    {
        return errors.containsKey(stateNamePair);
    }

    public List<DecisionNode> getErroneousSubgraphsRoot(Object stateNamePair)
    {
        Map<DecisionNode,List<ValidationError>> byNode = errors.get(stateNamePair);
        return byNode == null ? Collections.<DecisionNode>emptyList()
            : new ArrayList<DecisionNode>(byNode.keySet());
    }

    public List<ValidationError> getAllValidationError(Object stateNamePair, DecisionNode subRoot)
    {
        Map<DecisionNode,List<ValidationError>> byNode = errors.get(stateNamePair);
        List<ValidationError> list = byNode == null ? null : byNode.get(subRoot);
        return list == null ? Collections.<ValidationError>emptyList() : list;
    }
}
