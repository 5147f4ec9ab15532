/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

import java.util.List;

/** A decision key whose values are named categories. */
public interface CategoricalDecisionKey extends DecisionKey
{
    List<String> getAllUniqueCategoryNames();

    /** The categories the condition holds, in the key's order. */
    List<String> getUniqueCategories(DecisionCondition condition);

    /** A condition that holds every category of the key. */
    DecisionCondition getTrueCondition();

    /** The attributes of one category. */
    AttributeMap getAttributeMap(String category);

    /** The "Name" attribute of the category, or the category itself. */
    String getCategoryName(String category);

    /** The "Id" attribute of the category, or its position counted from 1. */
    int getCategoryID(String category);
}
