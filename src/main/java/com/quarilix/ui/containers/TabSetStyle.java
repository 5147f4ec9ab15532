package com.quarilix.ui.containers;

import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.base.NdGfxConstants;
import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.io.Serializable;

/**
 * A style used for a specific tab in a tab-set.
 */
class TabSetStyle implements NdTabConstants, NdGfxConstants, Serializable 
{

    public static final String VERSION_ID = "$Revision$";

    /**
     * True if the tab is hidden.
     */
    public boolean hidden;

    /**
     * True if the control is disabled.
     */
    public boolean disabled;

    /**
     * True if the control is focusable.
     */
    public boolean focusable;

    /**
     * Justification for items in the control.
     */
    public int alignment;

    /**
     * Padding around the border.
     */
    public Insets padding;

    /**
     * Gap between the cell and the contents.
     */
    public int gap;

    /**
     * The stretch style of the tabs.
     */
    public int stretch;

    /**
     * The tab orientation.
     */
    public int orientation;

    /**
     * The font used to draw the tab labels.
     */
    public Font font;

    /**
     * The unselected tab color.
     */
    public Color background;

    /**
     * The foreground drawing/text color.
     */
    public Color foreground;

    /**
     * The selected tab color.
     */
    public Color selectedBackground;

    /**
     * The component for the tab.
     */
    public NdComponent component;

    /**
     * Resets to factory defaults.
     */
    public void reset()
    {
        // reset does not touch disabled or orientation. They keep their current values.
        stretch = 0;
        // A new Insets is created on each reset, so styles never share one mutable instance.
        padding = new Insets(5, 5, 5, 5);
        font = NdUtil.getDefaultFont();
        background = SystemColor.control;
        foreground = SystemColor.controlText;
        selectedBackground = SystemColor.control;
        hidden = false;
        focusable = false;
        alignment = 0;
        gap = 3;
        component = null;
    }

    /**
     * Constructs a tab-set style with the default values.
     */
    public TabSetStyle() 
    {
        // A new style is identical to one that has just been reset.
        reset();
    }
}
