/*
 * Plain stand-in for the maker's decision-graph visualisation application (a host program
 * with its renderer); it can't be had. It lets the project's decision-graph editor run on
 * the stand-in display. Written from the callers.
 */
package com.fairisaac.ruleviz.demo.customprefuse;

/** Draws the headers of a graph's levels. */
public final class LevelHeaderRenderer
{
    /** What a level header shows of its key. */
    public enum TriadLevelHeaderOptions
    {
        SHORT_NAME,
        LONG_NAME
    }

    private LevelHeaderRenderer()
    {
    }
}
