/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

import java.util.List;

/** The decision keys of a workspace. */
public interface DataDictionary
{
    List<DecisionKey> getDecisionKeys();

    DecisionKey getDecisionKeyAt(int index);

    /** The key named so, or null. */
    DecisionKey getDecisionKey(String name);

    /** The action key, or null when the dictionary has none. */
    CategoricalDecisionKey getResultKey();

    /** One result for every category of the action key. */
    List<DecisionResult> getAllResults();
}
