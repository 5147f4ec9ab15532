/*
 * Plain stand-in for the maker's decision-graph visualisation application (a host program
 * with its renderer); it can't be had. It lets the project's decision-graph editor run on
 * the stand-in display. Written from the callers.
 */
package com.fairisaac.ruleviz.utils;

/** A user's answer to a save prompt. */
public enum ReturnType
{
    YES,
    NO,
    CANCEL
}
