package com.quarilix.devtools.ui;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

// JTable that supports variable row heights
public
class RowHeightTable extends JTable
{
    /**
     * Null models let JTable create its default data, column and selection models.
     */
    public
    RowHeightTable()
    {
        this(null, null, null);
    }

    public
    RowHeightTable(
        TableModel      dataModel
    )
    {
        this(dataModel, null, null);
    }

    public
    RowHeightTable(
        TableModel          dataModel,
        TableColumnModel    columnModel
    )
    {
        this(dataModel, columnModel, null);
    }

    public
    RowHeightTable(
        TableModel              dataModel,
        TableColumnModel        columnModel,
        ListSelectionModel      selectionModel
    )
    {
        super(dataModel, columnModel, selectionModel);
    }

    public
    RowHeightTable(
        int     rowCount,
        int     colCount
    )
    {
        this(new DefaultTableModel(rowCount, colCount));
    }

    /**
     * The model reads and writes the given vectors directly, so rowData must hold one Vector per
     * row, each indexed by column. Every cell is editable, and an edit writes into that row's
     * vector.
     */
    public
    RowHeightTable(
        final Vector        rowData,
        final Vector        columnNames
    )
    {
        this(
            new AbstractTableModel()
            {
                public  String  getColumnName(int column)       { return columnNames.elementAt(column).toString(); }
                public  int     getRowCount()                   { return rowData.size(); }
                public  int     getColumnCount()                { return columnNames.size(); }
                public  Object  getValueAt(int row, int column) { return ((Vector) (rowData.elementAt(row))).elementAt(column); }
                public  boolean isCellEditable(int row, int column)                 { return true; }
                public  void    setValueAt(Object value, int row, int column)
                {
                    ((Vector) rowData.elementAt(row)).setElementAt(value, column);
                    fireTableCellUpdated(row, column);
                }
            }
        );
    }

    /**
     * The model reads and writes the given arrays directly. Every cell is editable, and an edit
     * stores into rowData.
     */
    public
    RowHeightTable(
        final Object[][]    rowData,
        final Object[]      columnNames
    )
    {
        this(
            new AbstractTableModel()
            {
                public  String  getColumnName(int column)       { return columnNames[column].toString(); }
                public  int     getRowCount()                   { return rowData.length; }
                public  int     getColumnCount()                { return columnNames.length; }
                public  Object  getValueAt(int row, int column) { return rowData[row][column]; }
                public  boolean isCellEditable(int row, int column)                 { return true; }
                public  void    setValueAt(Object aValue, int row, int column)
                {
                    rowData[row][column] = aValue;
                    fireTableCellUpdated(row, column);
                }
            }
        );
    }

    // Row heights

    public void
    setRowHeight(
        int     row_height
    )
    {
        // Heights must be at least 1. A zero uniform height would make rowAtPoint divide by zero.
        if (row_height <= 0)
            throw new IllegalArgumentException("New row height less than 1");

        int old = this.rowHeight;
        this.rowHeight = row_height;
        // Setting a uniform height discards all per-row heights, so every row takes the new value.
        rowHeights = null;
        resizeAndRepaint();

        firePropertyChange("rowHeight", old, row_height);
    }

    /**
     * Built lazily from the current row count and uniform height the first time a single row gets
     * its own height.
     */
    private IntPrefixSumArray
    getRowHeights()
    {
        if (rowHeights == null)
        {
            rowHeights = new IntPrefixSumArray(getRowCount(), getRowHeight());
        }
        return rowHeights;
    }

    public void
    setRowHeight(
        int     row,
        int     row_height
    )
    {
        if (row_height <= 0)
            throw new IllegalArgumentException("New row height less than 1");

        // From here on rowHeights stays non-null until setRowHeight(int) resets it.
        getRowHeights().setValue(row, row_height);
        resizeAndRepaint();
    }

    public int
    getRowHeight(
        int     row
    )
    {
        // Until some row gets its own height, every row reports the uniform height.
        return (rowHeights == null) ? getRowHeight() : rowHeights.getValue(row);
    }

    public int
    rowAtPoint(
        Point   point
    )
    {
        int y = point.y;
        // In the uniform case the row is y divided by the height. For example, a height of 16 and
        // y = 40 give row 2.
        int r = (y < 0) ? -1 : (rowHeights == null) ? y / getRowHeight() : rowHeights.findIndex(y);

        // The check for r being bigger than the row count also covers empty tables.

        if (r < 0)              return -1;
        if (r >= getRowCount()) return -1;

        return r;
    }

    public Rectangle
    getCellRect(
        int         row,
        int         column,
        boolean     include_spacing
    )
    {
        // A row outside the table gives zero height. A row past the end sits at the table's
        // height, so the rectangle starts just below the last row.
        Rectangle r = new Rectangle();
        boolean same_row = true;

        if (row < 0)
            same_row = false;
        else
        if (row >= getRowCount())
        {
            r.y = getHeight();
            same_row = false;
        }
        else
        {
            r.height = getRowHeight(row);
            // For example, with a uniform height of 16, row 3 starts at y = 48.
            r.y = (rowHeights == null) ? row * r.height : rowHeights.prefixSum(row);
        }

        boolean same_column = true;
        if (column < 0)
            same_column = false;
        else
        if (column >= getColumnCount())
        {
            r.x = getWidth();
            same_column = false;
        }
        else
        {
            TableColumnModel cm = getColumnModel();
            // x is the sum of the widths of the columns to the left, so column is a view index,
            // not a model index.
            for (int i = 0; i < column; i++)
                r.x += cm.getColumn(i).getWidth();
            r.width = cm.getColumn(column).getWidth();
        }

        // Margins are removed only for a real cell, half on each side. For example, a row margin
        // of 2 moves y down 1 and cuts the height by 2.
        if (same_row && same_column && !include_spacing)
        {
            int row_ms = getRowMargin();
            int column_ms = getColumnModel().getColumnMargin();

            r.setBounds(r.x + column_ms / 2,
                        r.y + row_ms / 2,
                        r.width - column_ms,
                        r.height - row_ms);
        }

        return r;
    }

    // Event handling

    public void
    tableChanged(
        TableModelEvent     e
    )
    {
        // Perform standard behavior if there is no event or the header row changed.

        if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW)
        {
            rowHeights = null;
            clearSelection();
            if (getAutoCreateColumnsFromModel())
                createDefaultColumnsFromModel();
            else
                resizeAndRepaint();
            return;
        }

        // With individual row heights, repaint the whole table.

        if (rowHeights != null)
            repaint();

        // The rectangles below assume a uniform height. With per-row heights, the whole-table
        // repaint above already covers them.
        if (e.getType() == TableModelEvent.INSERT)
        {
            onRowsInserted(e);
            return;
        }

        if (e.getType() == TableModelEvent.DELETE)
        {
            onRowsDeleted(e);
            return;
        }

        int column = e.getColumn();
        int row1 = e.getFirstRow();
        int row2 = e.getLastRow();

        // Repaint the rectangle from upper left corner of (row1, column) cell
        // to lower right corner of (row2, column) cell.

        Rectangle dirtyRegion;
        if (column == TableModelEvent.ALL_COLUMNS)
        {
            // Set the width to cover from 0 to total width of all columns.

            dirtyRegion = new Rectangle(0, row1 * getRowHeight(), getColumnModel().getTotalColumnWidth(), 0);
        }
        else
        {
            dirtyRegion = getCellRect(row1, convertColumnIndexToView(column), false);
        }

        // Then, extend Y-direction (vertical) to cover the entire range of changed rows.
        // A last row of Integer.MAX_VALUE means all rows changed; then
        // clear the selection and repaint.

        if (row2 == Integer.MAX_VALUE)
        {
            rowHeights = null;
            clearSelection();
            resizeAndRepaint();
        }
        else
        {
            // For example, rows 2 to 4 at height 16 give a dirty height of 48.
            dirtyRegion.height = (row2 - row1 + 1) * getRowHeight();
            repaint(dirtyRegion.x, dirtyRegion.y, dirtyRegion.width, dirtyRegion.height);
        }
    }

    /**
     * A negative first row means 0, and a negative last row means the last row. The selection
     * shifts before the heights, so both stay aligned by index. New rows take the uniform height.
     */
    private void
    onRowsInserted(
        TableModelEvent     e
    )
    {
        int first = e.getFirstRow();
        int last = e.getLastRow();
        if (first < 0) first = 0;
        if (last < 0) last = getRowCount() - 1;
        // For example, first 3 and last 5 give a span of 3.
        int span = last - first + 1;

        selectionModel.insertIndexInterval(first, span, true);

        if (rowHeights != null)
        {
            rowHeights.insertValues(first, span, getRowHeight());
        }

        // Repaint from the first inserted row to the end of the table.

        int h = getRowHeight();
        int w = getColumnModel().getTotalColumnWidth();
        Rectangle part = new Rectangle(0, first * h, w, (getRowCount() - first) * h);

        revalidate();
        repaint(part);
    }

    private void
    onRowsDeleted(
        TableModelEvent     e
    )
    {
        int first = e.getFirstRow();
        int last = e.getLastRow();
        if (first < 0) first = 0;
        if (last < 0) last = getRowCount() - 1;
        int span = last - first + 1;
        // The model has already shrunk, so the span is added back. For example, 10 rows left after
        // deleting 2 gives 12.
        int get_row_count = getRowCount() + span;   // get row count before delete

        // removeIndexInterval takes an inclusive last index, while insertIndexInterval takes a
        // count.
        selectionModel.removeIndexInterval(first, last);

        if (rowHeights != null)
        {
            rowHeights.removeValues(first, span);
        }

        // Same as onRowsInserted above
        int h = getRowHeight();
        int w = getColumnModel().getTotalColumnWidth();
        Rectangle part = new Rectangle(0, first * h, w, (get_row_count - first) * h);

        revalidate();
        repaint(part);
    }

    // Selection

    private void
    applySelection(
        ListSelectionModel      sm,
        int                     index,
        boolean                 add,
        boolean                 follow
    )
    {
        // Extend with toggle moves the anchor, and extend alone moves the lead. Toggle alone flips
        // one index, and neither flag selects only this index.
        if (follow)
        {
            // Extending: move the anchor when toggling, otherwise the lead.

            if (add)
                sm.setAnchorSelectionIndex(index);
            else
                sm.setLeadSelectionIndex(index);
        }
        else
        {
            if (add)
            {
                if (sm.isSelectedIndex(index))
                    sm.removeSelectionInterval(index, index);
                else
                    sm.addSelectionInterval(index, index);
            }
            else
                sm.setSelectionInterval(index, index);
        }
    }

    /**
     * Updates the column and row selection for the given cell,
     * scrolling it into view first when autoscrolling is on.
     *
     * @param    rowIndex            row of the cell
     * @param    columnIndex         column of the cell
     */
    public void
    changeSelection(
        int         rowIndex,
        int         columnIndex,
        boolean     toggle,
        boolean     extend
    )
    {
        // Scrolling runs before the selection changes.
        if (getAutoscrolls())
        {
            Rectangle cellRect = getCellRect(rowIndex, columnIndex, false);
            if (cellRect != null)
            {
                scrollRectToVisible(cellRect);
            }
        }

        ListSelectionModel rsm = getSelectionModel();
        ListSelectionModel csm = getColumnModel().getSelectionModel();

        // The column selection is updated before the row selection.

        applySelection(csm, columnIndex, toggle, extend);
        applySelection(rsm, rowIndex, toggle, extend);
    }

    // Misc

    protected void
    createDefaultRenderers()
    {
        super.createDefaultRenderers();
        // With the Number entry removed, numbers fall back to the renderer registered for a
        // superclass, such as Object.
        try {
            // Remove the default renderer for numbers.
            Class tempClass = Class.forName("java.lang.Number");
            setDefaultRenderer(tempClass, null);
        } catch (Exception e) {
        }
    } // end createDefaultRenderers

    public void
    updateUI()
    {
        // Every look-and-feel change installs RowHeightTableUI instead of the look-and-feel's
        // table UI.
        setUI(new RowHeightTableUI());
    }

    public void
    sizeColumnsToFit(
        int     resizeColumn
    )
    {
        // When isUsingSwing111() is false, the standard JTable sizing applies.
        if (!com.quarilix.util.NdSystemProperties.isUsingSwing111())
        {
            super.sizeColumnsToFit(resizeColumn);
        }
        else
        {
            if (resizeColumn == -1)
            {
                // -1 fits all columns to the table's current width.
                fitColumnsToWidth(false);
            }
            else
            {
                if (autoResizeMode == AUTO_RESIZE_OFF)
                {
                    TableColumn column = getColumnModel().getColumn(resizeColumn);
                    // With auto-resize off, the column's current width becomes its preferred
                    // width.
                    column.setPreferredWidth(column.getWidth());
                }
                else
                {
                    super.sizeColumnsToFit(resizeColumn);
                }
            }
        }
    }

    private void
    fitColumnsToWidth(
        boolean     set_preferred
    )
    {
        // With set_preferred false, the target is the table width, the starting widths are the
        // preferred widths, and the results are set as widths. With set_preferred true, the target
        // is the preferred size, the starting widths are the current widths, and the results are
        // set as preferred widths.
        int width = getWidth();
        int prefWidth = getPreferredSize().width;

        final TableColumnModel columnModel = this.columnModel;
        com.quarilix.util.NdBaseObject.use(columnModel); // Make usage explicit for inner class
        resizeColumnsWithin(
            (set_preferred == false) ? width : prefWidth,
            new ResizableColumnRange()
            {
                public int size()                           // # of columns in this range
                { return columnModel.getColumnCount(); }
                public int minWidth(int indx)
                { return columnModel.getColumn(indx).getMinWidth(); }
                public int maxWidth(int indx)
                { return columnModel.getColumn(indx).getMaxWidth(); }
                public int currentWidth(int indx)           // Current width
                {
                    if (set_preferred == false)
                        return columnModel.getColumn(indx).getPreferredWidth();
                    else
                        return columnModel.getColumn(indx).getWidth();
                }
                public void setWidth(int newWidth, int indx)
                {
                    if (set_preferred == false)
                    columnModel.getColumn(indx).setWidth(newWidth );
                    else
                        columnModel.getColumn(indx).setPreferredWidth(newWidth );
                }
            },
            set_preferred);
    }

    /**
     * Fits the columns toward the given width. Depending on how the
     * target compares to the current total width, each column is sized
     * between its minimum and current width or between its current and
     * maximum width.
     */
    private void
    resizeColumnsWithin(
        final long              target_width,
        final ResizableColumnRange     range,
        final boolean           set_preferred
    )
    {
        int rangeSize = range.size();
        long currentWidth = 0;
        for (int i = 0; i < rangeSize; i++)
            currentWidth += range.currentWidth(i);

        ColumnWidthRange preferredRange;
        // With set_preferred false, shrinking sizes columns between minimum and current width, and
        // growing sizes them between current and maximum. With set_preferred true, the two cases
        // swap.
        if ((target_width < currentWidth) == (set_preferred == false))
        {
            // Columns range from minimum to current width
            preferredRange = new ColumnWidthRange()
            {
                public int size() { return range.size(); };
                public int minWidth(int indx) { return range.minWidth(indx);  }
                public int maxWidth(int indx) { return range.currentWidth(indx);    }
                public void setWidth(int newWidth, int indx) { range.setWidth(newWidth, indx); }
            };
        }
        else
        {
            // Columns range from current to maximum width
            preferredRange = new ColumnWidthRange()
            {
                public int size() { return range.size(); };
                public int minWidth(int indx) { return range.currentWidth(indx);  }
                public int maxWidth(int indx) { return range.maxWidth(indx);      }
                public void setWidth(int newWidth, int indx) { range.setWidth(newWidth, indx); }
            };
        }
        // The target is clamped to the summed bounds only when set_preferred is false.
        distributeExtraWidth(target_width, preferredRange, set_preferred == false);
    }

    /**
     * Represents a range of columns which can be resized.
     */
    private
    interface ColumnWidthRange
    {
        public int size();

        public int minWidth(int indx);
        public int maxWidth(int indx);

        public void setWidth(int newWidth, int indx);
    }

    /**
     * Represents a range of columns which can be resized. It provides
     * the current width of each column within the range.
     */
    private
    interface ResizableColumnRange
        extends ColumnWidthRange
    {
        public int currentWidth(int indx);
    }

    /**
     * Distributes the target width across the given range of columns,
     * from left to right, giving each column a width between its
     * minimum and maximum. If restrainToMinMax is set, the target is
     * first clamped between the summed minimum and maximum widths.
     */
    private void
    distributeExtraWidth(
        long                target_width,
        ColumnWidthRange    range,
        boolean             restrainToMinMax
    )
    {
        // Each column is placed at the same fraction of its own minimum-to-maximum span. For
        // example, two columns with min 10, max 30 and a target of 50 give (50-20)/(60-20) = 0.75,
        // so each gets 10 + 0.75*20 = 25. Subtracting each allocation from the running target
        // makes later columns absorb rounding.
        long totalWidth = 0;
        long totalMaxWidth = 0;

        // Sum the minimum and maximum widths of the range.
        for (int i = 0; i < range.size(); i++)
        {
            totalWidth += range.minWidth(i);
            totalMaxWidth += range.maxWidth(i);
        }

        // Apply the minimum/maximum constraints to the original target
        if (restrainToMinMax == true)
            target_width = Math.min(Math.max(totalWidth, target_width), totalMaxWidth);

        // target_width is the running width that we are distributing,
        // totalWidth the sum of minimum widths of the remaining columns,
        // totalMaxWidth the sum of their maximum widths.

        for (int i = 0; i < range.size(); i++)
        {
            int eachMin = range.minWidth(i);
            int eachMax = range.maxWidth(i);

            int alloc;
            // When the remaining minimum and maximum sums are equal, each column gets its minimum.
            if (totalWidth == totalMaxWidth)
            {
                // Avoid dividing by zero
                alloc = eachMin;    // Take the minimum
            }
            else
            {
                // How good is the fill given the width?
                double multiplier = (double)(target_width - totalWidth) / (double)(totalMaxWidth - totalWidth);

                // Place the column at the same fraction between its minimum and maximum
                alloc = (int)Math.round((double)eachMin + multiplier * ((double)(eachMax - eachMin)));
            }

            wf_setWidth:
            range.setWidth(alloc, i);

            // Subtract this column from the running totals
            target_width -= alloc;
            totalWidth -= eachMin;
            totalMaxWidth -= eachMax;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    //// Data members

    private IntPrefixSumArray   rowHeights;
}
