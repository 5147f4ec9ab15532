package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.dectable.RangeTableView;
import com.quarilix.devtools.ui.ExpandableTable;
import com.quarilix.devtools.ui.RowHeightTable;
import com.quarilix.template.metaphor.NdRangeTableModel;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * <code>NdScoreModelRangeCellEditor</code> controls the ranges viewer to be used in the
 * bin list table as the composite that holds an editor controller for this cell and a nested ranges table view.
 *
 */
public class NdScoreModelRangeCellEditor implements TableCellEditor, TableCellRenderer
{
        /**
     * Specifies how many mouse clicks it takes to start editing a cell.
     */
    private int clickCountToStart     = 1;

    /**
     * The registered cell editor listeners
     */
    private EventListenerList cellEditorListeners = new EventListenerList();

    /**
     * ranges controller
     */
    private RangeTableView rangeController;

    /**
     * Initial row height for the bin list table
     */
    private int defaultRowHeight;

    /**
     * How much the row height is reduced per row of the nested ranges table.
     */
    private int rowHeightStep = 3;

    /**
     * Nested ranges table that is returned as the renderer and editor component
     */
    private JTable editorTable;

    /**
     *
     * @param rc  ranges controller
     * @param parent  nested ranges table used as the cell component
     * @param defaultRowHeight
     */
    public NdScoreModelRangeCellEditor(RangeTableView rc, JTable parent, int defaultRowHeight)
    {
        // The same editorTable instance is returned for every row as both renderer and editor. Its
        // model and colors are therefore reset on each call.
        this.defaultRowHeight = defaultRowHeight;
        rangeController = rc;
        editorTable = parent;
    }

    /**
     * Adjusts row height of the bin list table according to the row count of the ranges table within the bin table
     * @param owner
     * @param row
     * @param rows
     */
    public void adjustRowHeight(JTable owner, int row, int rows)
    {
        // adjust the row heigh of the parent table if necessary
        int rowHeight = (rows < 2) ? defaultRowHeight : (defaultRowHeight - rowHeightStep) * rows;
        // This only grows the row: a row already taller than the computed height keeps its height.
        // Example: with defaultRowHeight 20, rows 4 gives (20-3)*4 = 68, while 0 or 1 rows give
        // 20.
        if (rowHeight > ((RowHeightTable) owner).getRowHeight(row))
        {
            ((RowHeightTable) owner).setRowHeight(row, rowHeight);
        }
    }

    /**
     * Returns the composite that is the cell for displaing the ranges values starting from the parents model value
     * @param table
     * @param value
     * @param isSelected
     * @param hasFocus
     * @param row
     * @param column
     * @return Returns the cell to be shown
     */
    @Override
    public java.awt.Component getTableCellRendererComponent(
                                                            JTable table,
                                                            Object value,
                                                            boolean isSelected,
                                                            boolean hasFocus,
                                                            int row,
                                                            int column)
    {
        // determine row in bin list table pointing to this cell
        ExpandableTable binListOwner = ExpandableTable.findTable(table);
        // The cell table is nested inside the bin list table. The outer display row is found from
        // the component hierarchy and converted to a model row, so sorting does not mix up bins.
        int displayRow = ExpandableTable.findRowIndex(table);
        int modelRow = binListOwner.toModelRow(displayRow);

        // we're setting the ranges table model for this range renderer here
        NdScoreModelBinModel snbm = (NdScoreModelBinModel)table.getModel();
        NdScoreModelModel snbd = snbm.getModel();
        // The ranges are looked up by the outer model row and the row within the bin data.
        NdRangeTableModel ranges = snbd.getBinRangeTableModel(modelRow, row);
        // uses our ranges controller
        setRangeModel(ranges);
        // now adjust row height if necessary
        int rowCount = ranges.getRowCount();
        // Unlike adjustRowHeight, this sets the height whenever it differs, so a row can also
        // shrink. Example: defaultRowHeight 20 with 3 ranges gives (20-3)*3 = 51.
        int rowHeight = (rowCount < 2) ? defaultRowHeight : (defaultRowHeight - rowHeightStep) * rowCount;
        if (rowHeight != ((RowHeightTable)table).getRowHeight(row))
            ((RowHeightTable)table).setRowHeight(row, rowHeight);

        Color foreColor;
        Color backColor;

        // Selected rows use the table's selection colors so the shared nested table matches the
        // row highlight.
        if (isSelected)
        {
            foreColor = table.getSelectionForeground();
            backColor = table.getSelectionBackground();
        }
        else
        {
            foreColor = table.getForeground();
            backColor = table.getBackground();
        }

        // Colors are set on every call because editorTable is shared and would otherwise keep the
        // previous row's colors.
        editorTable.setForeground(foreColor);
        editorTable.setBackground(backColor);

        return editorTable;
    }

    public Component getEditorComponent()
    {
        return editorTable;
    }
    @Override
    public java.awt.Component getTableCellEditorComponent(JTable table,
                                                          Object value,
                                                          boolean isSelected,
                                                          int row,
                                                          int column)
    {
        // determine row in bin list table pointing to this cell
        ExpandableTable binListOwner = ExpandableTable.findTable(table);
        // The bin list row is resolved the same way as in the renderer.
        int displayRow = ExpandableTable.findRowIndex(table);
        int modelRow = binListOwner.toModelRow(displayRow);

        // we're setting the ranges table model for this range renderer here
        NdScoreModelBinModel snbm = (NdScoreModelBinModel)table.getModel();
        NdScoreModelModel snbd = snbm.getModel();
        NdRangeTableModel ranges = snbd.getBinRangeTableModel(modelRow, row);
        setRangeModel(ranges);
        int rowCount = ranges.getRowCount();
        Color foreColor;
        Color backColor;

        // The editor always uses the unselected colors, whatever isSelected says.
        foreColor = table.getForeground();
        backColor = table.getBackground();

        editorTable.setForeground(foreColor);
        editorTable.setBackground(backColor);

        // The height is computed after setRangeModel, so rowCount reflects the ranges now shown.
        int rowHeight = (rowCount < 2) ? defaultRowHeight : (defaultRowHeight - rowHeightStep) * rowCount;
        if (rowHeight != ((RowHeightTable)table).getRowHeight(row))
        ((RowHeightTable)table).setRowHeight(row, rowHeight);
        // Focus moves to the nested table so keystrokes reach its cells rather than the bin list
        // table.
        editorTable.grabFocus();
        return editorTable;
    }

    /**
     * Returns null since this "editor"'s value is simply that of its
     * parents model.
     */
    @Override
    public Object getCellEditorValue()
    {
        return null;
    }

    /**
     * Specifies the number of clicks needed to start editing.
     * @param count an int specifying the number of clicks needed to start editing
     * @see #getClickCountToStart
     */
    public void setClickCountToStart(int count)
    {
        // A count of 0 or less lets any mouse event start editing.
        clickCountToStart = count;
    }

    /**
     * Returns the number of clicks needed to start editing.
     * @return the number of clicks needed to start editing
     */
    public int getClickCountToStart()
    {
        return clickCountToStart;
    }

    /**
     * Sets the ranges model the ranges controller is operating on
     * @param ranges
     */
    public void setRangeModel(NdRangeTableModel ranges)
    {
        rangeController.setRangeModel(ranges);
    }

    /**
     * Gets the ranges model the ranges controller is operating on
     * @return
     */
    public NdRangeTableModel getRangeModel()
    {
        return rangeController.getRangeModel();
    }

    /**
     * No preparation needed, alway true
     * @param anEvent
     * @return
     */
    @Override
    public boolean shouldSelectCell(EventObject anEvent)
    {
        return true;
    }

    /**
     * Returns true if <code>anEvent</code> is <b>not</b> a MouseEvent.  Otherwise,
     * it returns true if the necessary number of clicks have occurred, and
     * returns false otherwise.
     *
     * @param anEvent the event
     * @return  true  if cell is ready for editing, false otherwise
     * @see #setClickCountToStart
     * @see #shouldSelectCell
     */
    @Override
    public boolean isCellEditable(EventObject   anEvent)
    {
        if (anEvent instanceof MouseEvent)
        {
            // Below clickCountToStart (default 1) a mouse event does not start editing. Keyboard
            // and programmatic events always do.
            return ((MouseEvent)anEvent).getClickCount() >= clickCountToStart;
        }
        return true;
    }

    /**
     * Cancels editing in the nested ranges table and removes the editor from the enclosing table
     */
    @Override
    public void cancelCellEditing()
    {
        // The bin list editor is removed only when the nested table is editing a cell. The
        // selection is cleared in every case.
        TableCellEditor editor = editorTable.getCellEditor();
        if (editor != null)
        {
            editor.cancelCellEditing();
            JTable binListTable = findEnclosingTable();
            if (binListTable != null) { binListTable.removeEditor(); }
        }
        // make sure no editor remains in remembered selection
        editorTable.getSelectionModel().clearSelection();
        editorTable.repaint();
    }

    /**
     * Stops editing in the nested ranges table and removes the editor from the enclosing table
     * @return True if editing can be stopped, false if editing must continue
     */
    @Override
    public boolean stopCellEditing()
    {
        // When the nested table is not editing, stopping always succeeds.
        boolean okToStop = true;
        TableCellEditor editor = editorTable.getCellEditor();
        if (editor != null)
        {
            // If the nested editor rejects its value, editing continues: the bin list editor stays
            // and the selection is kept.
            okToStop = editor.stopCellEditing();
        }
        // make sure editor component is removed
        if (okToStop)
        {
            JTable binListTable = findEnclosingTable();
            if (binListTable != null) { binListTable.removeEditor(); }
        }
        // save remembered selection and dispose of editor component
        if (okToStop)
        {
            editorTable.getSelectionModel().clearSelection();
            editorTable.repaint();
        }

        return okToStop;
    }

    private JTable findEnclosingTable()
    {
        // The search starts at editorTable's parent, so editorTable itself, though a JTable, is
        // never returned. The result is null when no JTable ancestor exists.
        Container ancestor = null;
        while (!(ancestor instanceof JTable))
        {
            // walk up the parent chain starting at the nested ranges table
            ancestor = (ancestor == null) ? editorTable.getParent() : ancestor.getParent();
            if (ancestor == null) { break; }
        }
        if (ancestor instanceof JTable) { return (JTable)ancestor; }
        return null;
    }

    /**
     * Registers a cell editor listener
     * @param l
     */
    @Override
    public void addCellEditorListener(CellEditorListener l)
    {
        cellEditorListeners.add(CellEditorListener.class, l);
    }

    /**
     * Unregisters a cell editor listener
     * @param l
     */
    @Override
    public void removeCellEditorListener(CellEditorListener l)
    {
        cellEditorListeners.remove(CellEditorListener.class, l);
    }

}
