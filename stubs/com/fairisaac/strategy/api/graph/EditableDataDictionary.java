/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

import com.fairisaac.strategy.api.exception.DictionaryModificationException;

/** A data dictionary that keys can be added to. */
public interface EditableDataDictionary extends DataDictionary
{
    void addDecisionKey(DecisionKey key) throws DictionaryModificationException;
}
