/*
 * Plain stand-in for the maker's decision-graph visualisation application (a host program
 * with its renderer); it can't be had. It lets the project's decision-graph editor run on
 * the stand-in display. Written from the callers.
 */
package com.fairisaac.ruleviz.utils;

/** Progress of a long graph computation; the stand-in computes nothing long, so there is nothing to report. */
public final class ProgressState
{
    private static final ProgressState INSTANCE = new ProgressState();

    private ProgressState()
    {
    }

    public static ProgressState getInstance()
    {
        return INSTANCE;
    }
}
