/*
 * Keeps one FilterComboBox per filtered column, or per row when byRow is false, and keeps each
 * combo's TableFilterComboModel in step with the table it listens to. Each add, move and remove
 * ends in reindex, which sets every model's columnIndex to the combo's position; removals also
 * refresh each model. tableChanged turns each table event into a single refreshModel, a range
 * removal or a full reindex with refresh. Elements must be FilterComboBox instances whose model is
 * a TableFilterComboModel, since the methods cast to both.
 */
package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.devtools.ui.CellChangeEvent;
import com.quarilix.devtools.ui.FilteringTableModel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class TableFilterList extends ArrayList implements TableModelListener
{
    private FilteringTableModel table = null;
    private boolean byRow = true;

    public TableFilterList(FilteringTableModel table)
    {
        super();
        this.table = table;
        // Registering at construction needs a non-null table; filtering defaults to rows.
        this.table.addTableModelListener(this);
    }

    /**
     * sets up a filter handler for the table model that is filtering by row
     * @param table table with filters 
     * @param byRow true if the filters filter by row, false if they filter by columns
     */
    public TableFilterList(FilteringTableModel table, boolean byRow)
    {
        super();
        this.byRow = byRow;
        this.table = table;
        this.table.addTableModelListener(this);
    }

    public void add(int index, Object o)
    {
        super.add(index, o);
        reindex(false);
    }

    public boolean add(Object o)
    {
        boolean addOk = super.add(o);
        reindex(false);
        return addOk;
    }

    /**
     * index must be at least 1; the combo swaps places with the one above and models are
     * renumbered without a refresh.
     */
    public void moveUp(int index)
    {
        FilterComboBox toMove = (FilterComboBox) super.remove(index);

        super.add((index - 1), toMove);
        reindex(false);
    }

    /**
     * index must be at most size() - 2, since after removal the combo goes in at index + 1 of the
     * shorter list.
     */
    public void moveDown(int index)
    {
        FilterComboBox toMove = (FilterComboBox) super.remove(index);

        super.add((index + 1), toMove);
        reindex(false);
    }

    public Object remove(int index)
    {
        FilterComboBox removedModel = (FilterComboBox) super.remove(index);

        reindex(true);
        return removedModel;
    }

    /**
     * Removes the existing entries in fromIndex up to fromIndex + numToRemove, always at fromIndex
     * because later entries shift down. Example: five filters with fromIndex 1 and numToRemove 9
     * remove the four at positions 1 to 4.
     */
    public void removeFilterRange(int fromIndex, int numToRemove)
    {
        int numElements = this.size();

        for (int i = 0; i < numElements; i++)
        {
            if (i >= fromIndex && i < (fromIndex + numToRemove))
                super.remove(fromIndex);
        }

        reindex(true);
    }

    public boolean remove(Object o)
    {
        boolean removedModel = super.remove(o);

        reindex(true);
        return removedModel;
    }

    /**
     * Unlike add and remove, set does not reindex, so the new combo's model keeps its own
     * columnIndex.
     */
    public Object set(int index, Object element)
    {
        return super.set(index, element);
    }

    public void setColumnWidth(int columnIndex, int newWidth)
    {
        // Indexes past the end are ignored; only the preferred width changes and the height is
        // kept.
        if (columnIndex < this.size())
        {
            FilterComboBox box = (FilterComboBox) this.get(columnIndex);
            JComboBox comboBox = box;
            Dimension comboBoxDim = comboBox.getPreferredSize();
    
            comboBoxDim.setSize(newWidth, comboBoxDim.height);
            comboBox.setPreferredSize(comboBoxDim);
        }
    }

    public void refreshAll()
    {
        reindex(true);
    }

    public void refreshModel(int forColumn)
    {
        FilterComboBox box = (FilterComboBox) this.get(forColumn);

        TableFilterComboModel comboModel = (TableFilterComboModel) box
            .getModel();

        // The index is reset before refreshing so the model reads the column at the combo's
        // current position.
        comboModel.setColumnIndex(forColumn);
        comboModel.refresh();
    }

    public void tableChanged(TableModelEvent e)
    {
        // Event types 12 and 14 refresh every combo except one whose model has an active selection
        // and whose index equals the event's column, or its first row when filtering by column.
        if (e.getType() == 12 || e.getType() == 14)
        {
            // Refresh every filter except an active one on the column (or
            // row) of the event
            Iterator filterColumns = this.iterator();
            while (filterColumns.hasNext())
            {
                FilterComboBox curFilter = (FilterComboBox) filterColumns
                    .next();
                TableFilterComboModel model = (TableFilterComboModel) curFilter
                    .getModel();
                Object obj = model.getSelectedItem();
                int columnIndex = model.getColumnIndex();
                int selCol = byRow ? e.getColumn() : e.getFirstRow();

                if (obj != null && !obj.equals("") //$NON-NLS-1$
                    && !FilterOption.SHOW_ALL.equals(obj)
                    && selCol == columnIndex)
                    continue;

                model.refresh();
            }
        } else if (e.getType() == 9)
        {
            // Type 9 events must be CellChangeEvent instances; by row, each column from source to
            // target inclusive is refreshed.
            if (byRow == true)
            {
                int firstColumnUpdated = ((CellChangeEvent) e)
                    .getSourceColumn();
                int lastColumnUpdated = ((CellChangeEvent) e).getTargetColumn();

                for (int i = firstColumnUpdated; i <= lastColumnUpdated; i++)
                    refreshModel(i);

            } else
                reindex(true);
        } else if (e.getType() == 10)
        {
            if (byRow == true)
            {
                int firstColumnDeleted = ((CellChangeEvent) e)
                    .getSourceColumn();
                int lastColumnDeleted = ((CellChangeEvent) e).getTargetColumn();
                // Example: source 2 and target 4 remove three filters starting at index 2, after
                // which the rest are renumbered and refreshed.
                int numToDelete = (lastColumnDeleted - firstColumnDeleted) + 1;

                this.removeFilterRange(firstColumnDeleted, numToDelete);
            } else
                reindex(true);
        } else if (e.getType() == TableModelEvent.UPDATE)
        {
            // An UPDATE naming one column refreshes just that combo, using the first row instead
            // when filtering by column, and nothing is refreshed if that index is negative;
            // ALL_COLUMNS or -8 renumbers and refreshes all.
            if (e.getColumn() != TableModelEvent.ALL_COLUMNS && e.getColumn() != -8)
            {
                if (byRow == true && e.getColumn() > -1)
                    refreshModel(e.getColumn());
                else if (byRow == false && e.getFirstRow() > -1)
                    refreshModel(e.getFirstRow());
            } else
                reindex(true);
        } else if (e.getType() == TableModelEvent.INSERT
            || e.getType() == TableModelEvent.DELETE)
        {
            reindex(true);
        }

    }

    /**
     * Sets each model's columnIndex to its position in the list; with forceRefresh each model then
     * rebuilds its items.
     */
    private void reindex(boolean forceRefresh)
    {
        Iterator iter = this.iterator();
        int nextIndex = 0;

        while (iter.hasNext())
        {
            FilterComboBox nextBox = (FilterComboBox) iter.next();
            TableFilterComboModel nextModel = (TableFilterComboModel) nextBox
                .getModel();

            nextModel.setColumnIndex(nextIndex++);

            if (forceRefresh)
                nextModel.refresh();
        }
    }

}
