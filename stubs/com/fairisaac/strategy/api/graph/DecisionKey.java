/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

import java.util.HashMap;

/** A decision variable of the data dictionary. */
public interface DecisionKey
{
    String getName();

    String getDescription();

    /** The "Id" attribute, or null when none is set. */
    Integer getID();

    /** The "DATA_TYPE" attribute. */
    String getDataType();

    boolean isResultKey();

    boolean isVariableCategorical();

    boolean isTriadVariable();

    /** True for a second use of a key in one ordering; it stands for its original key. */
    boolean isDuplicate();

    /** The key a duplicate stands for; a key that isn't a duplicate returns itself. */
    DecisionKey getOriginalKey();

    AttributeMap getAttributeMap();

    /** The condition-group name the builder recorded for the key. */
    String getBlazeAdvisorConditionName();

    HashMap getAnnotationMap();

    void setAnnotationMap(HashMap annotationMap);
}
