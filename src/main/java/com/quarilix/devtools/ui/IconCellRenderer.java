package com.quarilix.devtools.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.border.Border;

/**
    Renders an icon cell for a table.
*/
public class IconCellRenderer extends SelectionCellRenderer
{
    CellHost host;
    /**
     * Built on the first getMinimumSize call and kept; later changes to the host's minimum cell
     * size are not seen.
     */
    Dimension cachedMinSize;
    
    /**
        Constructor
        <br>
        @param inHost the cell host for the renderer
    */
    public IconCellRenderer(CellHost inHost)
    {
        super();
        
        host = inHost;
        cachedMinSize = null;
        
        // Starts without an icon; only cells in the host's range get one.
        setIcon(null);
        setHorizontalAlignment(CENTER);
        setVerticalAlignment(CENTER);
    }
    
    protected Icon getCellIcon()
    {
        return host.getIconForCell();
    }
    
    protected Color getCellBackground(
	JTable table,
        Object value,
        boolean selected,
        boolean hasFocus,
        int row,
        int modelColumn,
        boolean isLeadCell
    )
    {
        // fill in the available highlight when selected
	return selected ? host.getSelectionColor() : host.getBackgroundColor();
    }
    
    protected Border getCellBorder(
	JTable table,
        Object value,
        boolean selected,
        boolean hasFocus,
        int row,
        int modelColumn,
        boolean isLeadCell
    )
    {
        // One-pixel border in the host's colour on all four sides.
        return createColoredBorder(host.getBorderColor(), 1,1,1,1);
    }
    
    /**
        Returns the minimum size for this component.
    */
    public Dimension getMinimumSize()
    {
        if (cachedMinSize == null) {
            int minimum = host.getMinimumCellSize();
            cachedMinSize = new Dimension(minimum, minimum);
        }
        return cachedMinSize;
    }
    
    /**
        Returns the preferred size for this component.
    */
    public Dimension getPreferredSize()
    {
        Dimension result = super.getPreferredSize();
        
        // NONE uses the minimum height, FIRST the minimum width, and SECOND both. THIRD, FOURTH
        // and unknown modes keep the preferred size.
        switch (host.getFitMode()) {
            case CellHost.MODE_NONE:
                // keep the preferred width, use the minimum height
                result.height = getMinimumSize().height;
                break;
            case CellHost.MODE_FIRST:
                // keep the preferred height, use the minimum width
                result.width = getMinimumSize().width;
                break;
            case CellHost.MODE_SECOND:
                // use the minimum size
                result = getMinimumSize();
                break;
            case CellHost.MODE_THIRD:
            case CellHost.MODE_FOURTH:
            default:
                break;
        }
        return result;
    }
    
    /**
        Returns this renderer, set up to paint the icon cell.
        Cells within the host's range are shown selected with the icon.
        <br>
        @param table the <code>JTable</code>
        @param value the value to assign to the cell at
        <code>[row, column]</code>
        @param isSelected true if cell is selected
        @param row the row of the cell to render
        @param column the column of the cell to render
        @return this renderer
    */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
    {
        int rangeStart;
        int rangeEnd;
        
        // adjust the index
        int index = (host.getFitMode() == CellHost.MODE_FIRST ? row : col);
        
        rangeStart = host.getRangeStart();
        rangeEnd = host.getRangeEnd();
        
        // The table's own selection is replaced by the host's inclusive range. Start 2 and end 4
        // select indexes 2, 3 and 4, and a start of -1 selects none.
        isSelected = (rangeStart > -1 && (index >= rangeStart && index <= rangeEnd));
        
        // setup the details
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        
        // The icon is set after the superclass setup, only on cells in range.
        if (isSelected) {
            setIcon(getCellIcon());
        } else {
            setIcon(null);
        }
        
        return this;
    }
}
