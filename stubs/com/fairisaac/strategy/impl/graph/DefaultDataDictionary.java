/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl.graph;

import com.fairisaac.strategy.api.exception.DictionaryModificationException;
import com.fairisaac.strategy.api.graph.CategoricalDecisionKey;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.graph.DecisionResult;
import com.fairisaac.strategy.api.graph.EditableDataDictionary;

import java.util.ArrayList;
import java.util.List;

/** The keys of a workspace in the order they were added; names are unique. */
public class DefaultDataDictionary implements EditableDataDictionary
{
    private final List<DecisionKey> keys = new ArrayList<DecisionKey>();

    public void addDecisionKey(DecisionKey key) throws DictionaryModificationException
    {
        if (getDecisionKey(key.getName()) != null)
        {
            throw new DictionaryModificationException("The dictionary already holds a key named " + key.getName());
        }
        if (key.isResultKey() && getResultKey() != null && !key.isDuplicate())
        {
            throw new DictionaryModificationException("The dictionary already holds an action key");
        }
        keys.add(key);
    }

    public void removeDecisionKey(DecisionKey key)
    {
        keys.remove(key);
    }

    public List<DecisionKey> getDecisionKeys()
    {
        return new ArrayList<DecisionKey>(keys);
    }

    public DecisionKey getDecisionKeyAt(int index)
    {
        return keys.get(index);
    }

    public DecisionKey getDecisionKey(String name)
    {
        for (DecisionKey key : keys)
        {
            if (key.getName().equals(name))
            {
                return key;
            }
        }
        return null;
    }

    public CategoricalDecisionKey getResultKey()
    {
        for (DecisionKey key : keys)
        {
            if (key.isResultKey() && !key.isDuplicate())
            {
                return (CategoricalDecisionKey)key;
            }
        }
        return null;
    }

    public List<DecisionResult> getAllResults()
    {
        List<DecisionResult> results = new ArrayList<DecisionResult>();
        CategoricalDecisionKey resultKey = getResultKey();
        if (resultKey != null)
        {
            for (String category : resultKey.getAllUniqueCategoryNames())
            {
                results.add(new DefaultDecisionResult(category));
            }
        }
        return results;
    }
}
