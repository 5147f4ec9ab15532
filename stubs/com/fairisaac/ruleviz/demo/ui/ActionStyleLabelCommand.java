/*
 * Plain stand-in for the maker's decision-graph visualisation application (a host program
 * with its renderer); it can't be had. It lets the project's decision-graph editor run on
 * the stand-in display. Written from the callers.
 */
package com.fairisaac.ruleviz.demo.ui;

/** Chooses how action nodes are labelled. */
public final class ActionStyleLabelCommand
{
    /** What an action node's label shows. */
    public enum TriadActionOptions
    {
        NAME,
        ID,
        NAME_AND_ID
    }

    private ActionStyleLabelCommand()
    {
    }
}
