/*
 * Holds an icon label's caption, icons, alignment, gap and selection; the constructor sets an
 * empty caption and a gap of 2.
 */
package com.quarilix.ui.controls;

import com.quarilix.ui.base.OptionCodes;

import java.awt.Image;

class IconLabelStyle extends ComponentStyle implements OptionCodes
{
    int alignment;
    int gap;
    String caption;

    Image icon;
    Image hoverIcon;

    boolean selected;
    int graphic;

    IconLabelStyle()
    {
        alignment = 0;
        caption = "";
        gap = 2;
        selected = false;
        hoverIcon = null;
    }
}
