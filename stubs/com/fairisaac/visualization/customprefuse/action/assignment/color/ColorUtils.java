/*
 * Plain stand-in for the maker's graph visualisation library (a renderer); it can't be
 * had. It shows the graph's nodes as an indented list so the decision-graph editor runs.
 * Written from the callers.
 */
package com.fairisaac.visualization.customprefuse.action.assignment.color;

import java.awt.Color;

/** The fill colours the display gives actions, by number. */
public final class ColorUtils
{
    private static final Color[] PALETTE = {
        new Color(0xFFCC66), new Color(0x99CCFF), new Color(0xCCFF99), new Color(0xFF9999),
        new Color(0xCC99FF), new Color(0x99FFCC), new Color(0xFFFF99), new Color(0xFFCCE5),
    };

    private ColorUtils()
    {
    }

    /** The palette's colour for the number, the palette repeating; negative numbers count from its end. */
    public static Color getFillColor(int index)
    {
        return PALETTE[Math.floorMod(index, PALETTE.length)];
    }
}
