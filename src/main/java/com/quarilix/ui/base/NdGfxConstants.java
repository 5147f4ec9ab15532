/*
 * Defines shared integer codes for text and image alignment, image placement, drawing styles, line
 * styles and border styles, plus the ellipsis string. Alignment and image-position codes form
 * contiguous ranges with FIRST and LAST bounds. Draw styles are single bits meant to be combined,
 * while line and border styles are plain sequential values.
 */
package com.quarilix.ui.base;

/**
 *  Constants for alignment, image position, draw style, line and border style.
 */
public interface NdGfxConstants
{
    /**
     * ALIGN_FIRST and ALIGN_LAST bound the nine alignment codes, so a value can be range-checked
     * as ALIGN_FIRST <= v <= ALIGN_LAST; ALIGN_BOTTOM_RIGHT is 1 + 8 = 9, which equals ALIGN_LAST.
     */
    public static final int ALIGN_FIRST = 1;

    public static final int ALIGN_LEFT = ALIGN_FIRST;
    public static final int ALIGN_CENTER = ALIGN_FIRST + 1;
    public static final int ALIGN_RIGHT = ALIGN_FIRST + 2;

    public static final int ALIGN_TOP_LEFT = ALIGN_FIRST + 3;
    public static final int ALIGN_TOP = ALIGN_FIRST + 4;
    public static final int ALIGN_TOP_RIGHT = ALIGN_FIRST + 5;
    public static final int ALIGN_BOTTOM_LEFT = ALIGN_FIRST + 6;
    public static final int ALIGN_BOTTOM = ALIGN_FIRST + 7;
    public static final int ALIGN_BOTTOM_RIGHT = ALIGN_FIRST + 8;

    /**
     * A new alignment code appended after ALIGN_BOTTOM_RIGHT needs this bound raised with it.
     */
    public static final int ALIGN_LAST = ALIGN_FIRST + 8;

    public static final int IMAGE_ON_FIRST = 1;

    public static final int IMAGE_ON_TOP = IMAGE_ON_FIRST;
    public static final int IMAGE_ON_BOTTOM = IMAGE_ON_FIRST + 1;
    public static final int IMAGE_ON_LEFT = IMAGE_ON_FIRST + 2;
    public static final int IMAGE_ON_RIGHT = IMAGE_ON_FIRST + 3;

    public static final int IMAGE_ON_LAST = IMAGE_ON_FIRST + 3;

    /**
     * Each style other than plain is a distinct bit, so styles combine with OR; WRAPLINES |
     * DISABLED gives 0x5.
     */
    public static final int DRAW_STYLE_PLAIN = 0x0;

    public static final int DRAW_STYLE_WRAPLINES = 0x1;

    public static final int DRAW_STYLE_EMBOSS = 0x2;

    public static final int DRAW_STYLE_DISABLED = 0x4;

    public static final int LINE_PLAIN = 0;

    public static final int LINE_RAISED = 1;

    /**
     * Border styles are sequential codes from 0 to 8, not bits, so only one applies at a time.
     */
    public static final int BORDER_FLAT = 0;
    public static final int BORDER_RAISED = 1;
    public static final int BORDER_LOWERED = 2;
    public static final int BORDER_STEP_UP = 3;
    public static final int BORDER_STEP_DOWN = 4;
    public static final int BORDER_STEP_UP2 = 5;
    public static final int BORDER_STEP_DOWN2 = 6;
    public static final int BORDER_ETCHED_IN = 7;
    public static final int BORDER_ETCHED_OUT = 8;

    public static final String ELLIPSIS = "...";
}
