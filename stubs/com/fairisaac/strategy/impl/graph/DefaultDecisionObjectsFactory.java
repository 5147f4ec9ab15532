/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl.graph;

import com.fairisaac.strategy.api.exception.UnknownKeyException;
import com.fairisaac.strategy.api.graph.CategoricalDecisionKey;
import com.fairisaac.strategy.api.graph.DecisionCondition;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.graph.DecisionKeyOrdering;
import com.fairisaac.strategy.api.graph.DecisionNode;
import com.fairisaac.strategy.api.graph.DecisionObjectsFactoryFacade;
import com.fairisaac.strategy.api.graph.OrderingType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Makes result nodes and orderings for a workspace. */
public class DefaultDecisionObjectsFactory implements DecisionObjectsFactoryFacade
{
    public DecisionNode createActionNode(CategoricalDecisionKey actionKey, String action)
        throws UnknownKeyException
    {
        if (actionKey == null || !actionKey.isResultKey())
        {
            throw new UnknownKeyException("A result node needs the action key, not " + actionKey);
        }
        // An action the key doesn't list yet becomes one of its categories.
        ((DefaultEditableCategoricalKey)actionKey.getOriginalKey())
            .addUniqueCategories(Collections.singletonList(action));
        return new DefaultDecisionNode(actionKey,
            new DecisionCondition(Collections.singletonList(action)), new DefaultDecisionResult(action));
    }

    public DecisionKeyOrdering createDecisionKeyOrdering(DecisionKey[] keys, OrderingType type)
    {
        DecisionKey[] ordered = new DecisionKey[keys.length];
        Map<DecisionKey,Integer> uses = new HashMap<DecisionKey,Integer>();
        for (int ii = 0; ii < keys.length; ii++)
        {
            DecisionKey original = keys[ii].getOriginalKey();
            Integer count = uses.get(original);
            count = count == null ? 1 : count + 1;
            uses.put(original, count);
            ordered[ii] = count == 1 ? keys[ii] : ((AbstractDecisionKey)original).duplicate(count);
        }
        return new DecisionKeyOrdering(ordered, type);
    }
}
