/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

import com.fairisaac.strategy.api.exception.GraphEditingException;

/** Edits the structure of a decision graph. */
public interface DecisionGraphBuilder
{
    /** Adds a node that has no links yet. */
    void addZombieNode(DecisionNode node) throws GraphEditingException;

    /** Adds a node that has no links yet; with notify false no change event is sent. */
    void addZombieNode(DecisionNode node, boolean notify) throws GraphEditingException;

    /** Links the daughter below the parent, adding the daughter when it isn't in the graph. */
    void addNode(DecisionNode daughter, DecisionNode parent, boolean notify) throws GraphEditingException;

    /**
     * Puts the named key on a level of the graph's ordering; levels are numbered from 1. A key named
     * a second time stands on the new level through its duplicate.
     */
    void addNewLevel(String keyName, int levelIndex) throws GraphEditingException;
}
