package com.quarilix.devtools.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * StripedCellRenderer paints unselected odd rows with the row background of an
 * <code>ExpandableTable</code> (or the table background for other tables), and
 * unselected even rows with the table background.
 */

public class StripedCellRenderer extends DefaultTableCellRenderer {


    /**
     * Configures the renderer component to the value of the specified arguments
     * and returns it.
     *
     * @param table The JTable that is querying the renderer. 
     * @param value
     *              An object of any kind
     * @param isSelected
     *              true if the cell is to be rendered with the
     *              selection highlighted; otherwise false
     * @param hasFocus
     *              true if the cell has the focus
     * @param row
     *              The row index.
     * @param col
     *              The column index.
     */

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int col) {
    	
        // The superclass applies selection colors. Only unselected cells are recolored below.
        Component component = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, col );
        Color rowBackground = table.getBackground();
        if ( table instanceof ExpandableTable ) {
            rowBackground = ((ExpandableTable)table).getRowBackground();
        }

        // odd rows get the row background
        if ( !isSelected && (row | 1) == row ) {	
            component.setBackground( rowBackground );
        } else if ( !isSelected ) {
            // One component is reused for every cell, so even rows must be reset or they keep the
            // last odd row's color.
            component.setBackground( table.getBackground() );
        }
        return component;
    }
}
