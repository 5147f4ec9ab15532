/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

import com.fairisaac.strategy.api.exception.DictionaryModificationException;
import com.fairisaac.strategy.api.exception.UnknownKeyException;
import com.fairisaac.strategy.utils.TriadVariableRange;
import com.fairisaac.strategy.utils.VariableRange;

import java.util.List;
import java.util.Map;

/** The keys of a workspace and the nodes made from them. */
public interface WorkspaceDataDefinition
{
    DataDictionary getDataDictionary();

    CategoricalDecisionKey getActionKey();

    /** One result for each action some result node of the workspace ends in, in key order. */
    List<DecisionResult> getUsedActions() throws UnknownKeyException;

    DecisionKey addNumericalKey(String name, String description, VariableRange boundingRange)
        throws DictionaryModificationException;

    DecisionKey addTriadNumericalKey(String name, String description, TriadVariableRange boundingRange)
        throws DictionaryModificationException;

    DecisionKey addCategoricalKey(String name, String description, List<String> categories)
        throws DictionaryModificationException;

    /** Adds the action key; categoryNames maps a category to its "Name" attribute and may be null. */
    DecisionKey addActionKey(String name, String description, List<String> categories,
                             Map<String,String> categoryNames)
        throws DictionaryModificationException;

    /** A condition node on the named categorical key holding the given categories. */
    DecisionNode createCategoricalConditionNode(String keyName, List<?> categories) throws UnknownKeyException;

    /** A condition node on the named numerical key holding the given ranges. */
    DecisionNode createNumericalConditionNode(String keyName, List<?> ranges) throws UnknownKeyException;

    /** A condition node on the named coded key holding the given coded ranges. */
    DecisionNode createTriadConditionNode(String keyName, List<?> ranges) throws UnknownKeyException;

    /** An ordering of the named keys. */
    DecisionKeyOrdering createOrdering(String[] keyNames) throws UnknownKeyException;
}
