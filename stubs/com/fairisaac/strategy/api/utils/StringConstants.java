/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.utils;

/** The library's shared display strings. */
public final class StringConstants
{
    private StringConstants()
    {
    }

    /** Sets up the shared strings before the library is used; the stand-in shows its names as they are. */
    public static void initiateLists()
    {
    }
}
