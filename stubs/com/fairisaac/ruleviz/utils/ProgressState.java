/*
 * Plain stand-in for the maker's decision-graph visualisation application (a host program
 * with its renderer); it can't be had. It lets the project's decision-graph editor run on
 * the stand-in display. Written from the callers.
 */
package com.fairisaac.ruleviz.utils;

/** Progress of a long graph computation; the stand-in has none to report, so it is never cancelled. */
public final class ProgressState
{
    private static final ProgressState INSTANCE = new ProgressState();

    private volatile boolean cancelled;

    private ProgressState()
    {
    }

    public static ProgressState getInstance()
    {
        return INSTANCE;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }
}
