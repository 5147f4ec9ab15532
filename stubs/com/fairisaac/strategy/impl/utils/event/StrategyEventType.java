/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl.utils.event;

import com.fairisaac.utils.event.EventType;

/** The changes a workspace reports to its listeners. */
public enum StrategyEventType implements EventType
{
    GRAPH_CONTENT_MODIFIED,
    DICTIONARY_CHANGE_ADD_KEY,
    DICTIONARY_CHANGE_MODIFY_KEY,
    DICTIONARY_CHANGE_REMOVE_KEY,
    UPDATED_BOUNDARY_VALUE
}
