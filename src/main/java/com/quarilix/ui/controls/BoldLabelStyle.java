/*
 * Holds the state of a bold label. The constructor sets NdUtil's default bold font, an empty
 * caption, a gap of 2, no underline and no images.
 */
package com.quarilix.ui.controls;

import com.quarilix.ui.base.NdGfxConstants;
import com.quarilix.ui.util.NdUtil;

import java.awt.Image;

class BoldLabelStyle extends ComponentStyle implements NdGfxConstants
{
    int align;
    int gap;
    String caption;

    Image icon;

    Image normalImage;
    Image hoverImage;
    boolean underlined;

    BoldLabelStyle()
    {
        align = 0;
        font = NdUtil.getDefaultBoldFont();
        caption = "";
        gap = 2;
        underlined = false;
        normalImage = null;
        hoverImage = null;
    }
}
