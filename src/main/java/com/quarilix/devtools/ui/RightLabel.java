package com.quarilix.devtools.ui;

import javax.swing.SwingConstants;

/**
 * Cell renderer that right-justifies its text within the cell.
 */
public class  RightLabel extends StripedCellRenderer
{
    /**
     * The alignment is set once here and applies to every cell this renderer draws.
     */
    public RightLabel()
    {
        this.setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
