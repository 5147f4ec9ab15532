/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.graph;

/** One fault found in a graph. */
public interface ValidationError
{
    /** 1: the branches don't cover the key's values; 2: branches overlap; 3: a path ends without a result. */
    int getErrorID();

    String getErrorDescription();
}
