/*
 * Holds menu properties with defaults. detached and shadowEnabled get their values in their
 * declarations, which run before the constructor body. Other defaults are set in the constructor,
 * and unset fields keep Java's zero, false or null.
 */
package com.quarilix.ui.controls;

import com.quarilix.ui.base.OptionCodes;

import java.awt.Color;
import java.awt.Image;

class MenuStyle extends ComponentStyle implements OptionCodes
{
    Color backgroundColor;
    int padding;
    int indent;
    Color separatorColor;

    int itemHeight;

    int checkSize;
    Color selectionColor2;
    int arrowWidth;
    int arrowHeight;
    int cornerRadius;
    Color borderColor3;

    int borderWidth4;

    String shortcutText;

    int columnGap;

    Image checkImage;

    int gutterWidth;

    boolean hasIcons;
    boolean hasSeparators;

    int animationSteps;
    int submenuDelay;

    boolean detached = false;

    boolean mnemonicsEnabled;

    boolean shadowEnabled = true;
    boolean tearOff;
    boolean roundedCorners;
    int scrollOffset;

    MenuStyle()
    {
        gutterWidth = 1;
        hasIcons = false;
        hasSeparators = false;
        animationSteps = 3;
        roundedCorners = true;
        scrollOffset = 0;
    }
}
