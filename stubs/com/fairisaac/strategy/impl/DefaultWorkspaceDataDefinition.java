/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl;

import com.fairisaac.strategy.api.exception.DictionaryModificationException;
import com.fairisaac.strategy.api.exception.UnknownKeyException;
import com.fairisaac.strategy.api.graph.CategoricalDecisionKey;
import com.fairisaac.strategy.api.graph.DataDictionary;
import com.fairisaac.strategy.api.graph.DecisionCondition;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.graph.DecisionKeyOrdering;
import com.fairisaac.strategy.api.graph.DecisionNode;
import com.fairisaac.strategy.api.graph.DecisionResult;
import com.fairisaac.strategy.api.graph.OrderingType;
import com.fairisaac.strategy.api.graph.WorkspaceDataDefinition;
import com.fairisaac.strategy.impl.graph.DefaultDataDictionary;
import com.fairisaac.strategy.impl.graph.DefaultDecisionNode;
import com.fairisaac.strategy.impl.graph.DefaultDecisionResult;
import com.fairisaac.strategy.impl.graph.DefaultEditableCategoricalKey;
import com.fairisaac.strategy.impl.graph.DefaultEditableNumericalKey;
import com.fairisaac.strategy.impl.graph.DefaultEditableTriadKey;
import com.fairisaac.strategy.impl.utils.event.StrategyEventType;
import com.fairisaac.strategy.utils.TriadVariableRange;
import com.fairisaac.strategy.utils.VariableRange;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The keys of a workspace and the condition nodes made from them. */
public class DefaultWorkspaceDataDefinition implements WorkspaceDataDefinition
{
    private final DefaultEditableWorkspace workspace;
    private final DefaultDataDictionary dictionary;

    public DefaultWorkspaceDataDefinition(DefaultEditableWorkspace workspace, DefaultDataDictionary dictionary)
    {
        this.workspace = workspace;
        this.dictionary = dictionary;
    }

    public DataDictionary getDataDictionary()
    {
        return dictionary;
    }

    public CategoricalDecisionKey getActionKey()
    {
        return dictionary.getResultKey();
    }

    public List<DecisionResult> getUsedActions() throws UnknownKeyException
    {
        CategoricalDecisionKey actionKey = getActionKey();
        if (actionKey == null)
        {
            throw new UnknownKeyException("The workspace has no action key");
        }
        Set<String> used = new LinkedHashSet<String>();
        for (DecisionNode node : workspace.getDAG().breadthFirst())
        {
            if (node.getDecisionResult() != null)
            {
                used.add(node.getDecisionResult().getName());
            }
        }
        List<DecisionResult> results = new ArrayList<DecisionResult>();
        for (String category : actionKey.getAllUniqueCategoryNames())
        {
            if (used.contains(category))
            {
                results.add(new DefaultDecisionResult(category));
            }
        }
        return results;
    }

    public DecisionKey addNumericalKey(String name, String description, VariableRange boundingRange)
        throws DictionaryModificationException
    {
        return add(new DefaultEditableNumericalKey(name, description, boundingRange));
    }

    public DecisionKey addTriadNumericalKey(String name, String description, TriadVariableRange boundingRange)
        throws DictionaryModificationException
    {
        return add(new DefaultEditableTriadKey(name, description, boundingRange));
    }

    public DecisionKey addCategoricalKey(String name, String description, List<String> categories)
        throws DictionaryModificationException
    {
        return add(new DefaultEditableCategoricalKey(name, description, categories, false));
    }

    public DecisionKey addActionKey(String name, String description, List<String> categories,
                                    Map<String,String> categoryNames)
        throws DictionaryModificationException
    {
        DefaultEditableCategoricalKey key = new DefaultEditableCategoricalKey(name, description, categories, true);
        if (categoryNames != null)
        {
            for (Map.Entry<String,String> entry : categoryNames.entrySet())
            {
                key.getAttributeMap(entry.getKey()).setAttributeValue("Name", entry.getValue());
            }
        }
        return add(key);
    }

    private DecisionKey add(DecisionKey key) throws DictionaryModificationException
    {
        dictionary.addDecisionKey(key);
        workspace.fire(StrategyEventType.DICTIONARY_CHANGE_ADD_KEY, key);
        return key;
    }

    public DecisionNode createCategoricalConditionNode(String keyName, List<?> categories)
        throws UnknownKeyException
    {
        DecisionKey key = lookup(keyName);
        if (!key.isVariableCategorical())
        {
            throw new UnknownKeyException(keyName + " is not a categorical key");
        }
        return conditionNode(key, categories, String.class);
    }

    public DecisionNode createNumericalConditionNode(String keyName, List<?> ranges)
        throws UnknownKeyException
    {
        DecisionKey key = lookup(keyName);
        if (key.isVariableCategorical() || key.isTriadVariable())
        {
            throw new UnknownKeyException(keyName + " is not a numerical key");
        }
        return conditionNode(key, ranges, VariableRange.class);
    }

    public DecisionNode createTriadConditionNode(String keyName, List<?> ranges)
        throws UnknownKeyException
    {
        DecisionKey key = lookup(keyName);
        if (!key.isTriadVariable())
        {
            throw new UnknownKeyException(keyName + " is not a coded key");
        }
        return conditionNode(key, ranges, TriadVariableRange.class);
    }

    public DecisionKeyOrdering createOrdering(String[] keyNames) throws UnknownKeyException
    {
        DecisionKey[] keys = new DecisionKey[keyNames.length];
        for (int ii = 0; ii < keyNames.length; ii++)
        {
            keys[ii] = lookup(keyNames[ii]);
        }
        return new DecisionKeyOrdering(keys, OrderingType.GENERAL_ORDERING);
    }

    private DecisionKey lookup(String keyName) throws UnknownKeyException
    {
        DecisionKey key = dictionary.getDecisionKey(keyName);
        if (key == null)
        {
            throw new UnknownKeyException("No decision key is named " + keyName);
        }
        return key;
    }

    private static DecisionNode conditionNode(DecisionKey key, List<?> values, Class<?> valueType)
    {
        if (values.isEmpty())
        {
            throw new IllegalArgumentException("A condition on " + key.getName() + " needs at least one value");
        }
        for (Object value : values)
        {
            if (!valueType.isInstance(value))
            {
                throw new IllegalArgumentException("A condition on " + key.getName() + " can't hold " + value);
            }
        }
        return new DefaultDecisionNode(key, new DecisionCondition(values), null);
    }
}
