/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

import java.util.Iterator;

/** Walks a decision graph. */
public interface DecisionGraphTraversal
{
    DecisionNode getRootNode();

    /** Breadth-first order from the root; with includeRoot false the root is left out. */
    Iterator<DecisionNode> bft(boolean includeRoot);

    /** The parents of a node; with distinct true each parent comes once. */
    Iterator<DecisionNode> getParents(DecisionNode node, boolean distinct);

    /** The children of a node in the order they were linked. */
    Iterator<DecisionNode> getChildren(DecisionNode node);
}
