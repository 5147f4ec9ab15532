/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.exception;

public class GraphEditingException extends Exception
{
    public GraphEditingException(String message)
    {
        super(message);
    }
}
