/*
 * Pixel rectangle of one grid area, together with the first row and column it covers and the
 * number of rows and columns. clipRect trims a caller's rectangle, in place, to this area.
 */
package com.quarilix.ui.grids;

import com.quarilix.ui.util.NdUtil;

import java.awt.Rectangle;
import java.io.Serializable;

public class NdGridRegion implements Serializable {

    public static final String VERSION_ID = "$Revision$";
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;
    public int row = 0;
    public int col = 0;
    public int nrow = 0;
    public int ncol = 0;

    /**
     * A region with zero width or height leaves clipCode at 0, so any rect passed in is emptied.
     */
    protected void clipRect(Rectangle rect) {
        int clipCode = 0;
        if (width != 0 && height != 0) {
            Rectangle crect = new Rectangle();
            crect.x = x;
            crect.y = y;
            crect.width = width;
            crect.height = height;

            clipCode = NdUtil.rectIntersectType(rect, crect);
        }

        if (clipCode == 1) // completely contained
        {
            return; // no clipping needed
        }

        // Codes 1 and 0 come from NdUtil.rectIntersectType; any other code falls through to the
        // partial trimming below.
        if (clipCode == 0) {
            rect.width = 0;
            rect.height = 0;
            return;
        }

        // Bottom and right are cut by size alone: with region x=10 and width=20, a rect at x=25
        // with width 10 gets width 10+20-25=5.
        if (rect.y + rect.height - 1 >= y + height) // bottom
        {
            rect.height = y + height - rect.y;
        }

        if (rect.x + rect.width - 1 >= x + width) // right
        {
            rect.width = x + width - rect.x;
        }

        // Top and left move the origin into the region and shrink the size by the amount cut, so
        // rect.y=5 against y=10 loses 5 from its height.
        if (rect.y < y) // top
        {
            rect.height = rect.height - (y - rect.y);
            rect.y = y;
        }

        if (rect.x < x) // left
        {
            rect.width = rect.width - (x - rect.x);
            rect.x = x;
        }
    }
}
