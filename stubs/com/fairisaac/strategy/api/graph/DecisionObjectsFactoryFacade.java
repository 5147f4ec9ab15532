/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

import com.fairisaac.strategy.api.exception.UnknownKeyException;

/** Makes result nodes and key orderings. */
public interface DecisionObjectsFactoryFacade
{
    /** A result node ending in the given category of the action key. */
    DecisionNode createActionNode(CategoricalDecisionKey actionKey, String action) throws UnknownKeyException;

    /**
     * An ordering of the given keys; a key given a second time is replaced by a duplicate of it,
     * so that each level has a key of its own.
     */
    DecisionKeyOrdering createDecisionKeyOrdering(DecisionKey[] keys, OrderingType type);
}
