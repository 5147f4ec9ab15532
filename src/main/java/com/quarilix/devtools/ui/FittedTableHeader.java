package com.quarilix.devtools.ui;

import java.awt.Dimension;

import javax.swing.table.TableColumnModel;

/**
 * Selection header whose height can be fixed, whatever its renderers ask for.
 */
public class FittedTableHeader extends SelectionTableHeader {
    private int headerHeight = -1;

    public FittedTableHeader(SelectionHeaderTable table, TableColumnModel model) {
        super(table, model);
    }

    /** Fixes the header height; a negative height goes back to the renderers' height. */
    public void setHeaderHeight(int height) {
        headerHeight = height;
        resizeAndRepaint();
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (headerHeight >= 0) {
            size = new Dimension(size.width, headerHeight);
        }
        return size;
    }
}
