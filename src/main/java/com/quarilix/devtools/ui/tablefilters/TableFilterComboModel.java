/*
 * Supplies the items of one filter combo: fixed entries added through addItem plus each distinct
 * display value found in the filtered table at one column, or at one row when byRow is false.
 * refresh rebuilds a sorted set from the fixed entries and the indexes computeMatches returns, and
 * getSize and getElementAt read that set, so the list is empty until the first refresh.
 * TableFilterList keeps columnIndex equal to the combo's position and calls refresh when the table
 * changes.
 */
package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.devtools.ui.FilteringTableModel;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.util.NdEncodeDecodeUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.table.TableModel;

public class TableFilterComboModel extends AbstractListModel implements
    ComboBoxModel
{
    // Items currently offered by the combo, sorted with ItemComparator
    TreeSet sortedItems = null;
    FilteringTableModel table = null;
    private int columnIndex;
    /**
     * When true, columnIndex selects a column of the source model and matched indexes are rows;
     * when false the two roles swap.
     */
    boolean byRow = true;

    Object selectedItem = "";

    /**
     * Entries added with addItem; they outlive each refresh because the sorted set is rebuilt from
     * them every time.
     */
    ArrayList allItems = null;

    /**
     * @return Returns the extra.
     */
    public Object getExtra()
    {
        return this.extra;
    }

    /**
     * @param extra
     *            The extra to set.
     */
    public void setExtra(Object extra)
    {
        this.extra = extra;
    }

    private Object extra = null;

    public int getColumnIndex()
    {
        return this.columnIndex;
    }

    public void setColumnIndex(int columnIndex)
    {
        this.columnIndex = columnIndex;
    }

    public TableFilterComboModel(FilteringTableModel table, int columnIndex,
        boolean byRow)
    {
        super();
        this.byRow = byRow;
        this.table = table;
        allItems = new ArrayList();
        this.columnIndex = columnIndex;
    }

    public void refresh()
    {
        // With no active choice (null, empty or SHOW_ALL) the values come from rows matching all
        // current filters.
        if (selectedItem == null || selectedItem.equals("") //$NON-NLS-1$
            || FilterOption.SHOW_ALL.equals(selectedItem))
        {
            populate();
        } else
        {
            // With an active choice, this column's filter is replaced by a new TextTableFilter in
            // a clone of the filter list, so the values come from the matches computed with this
            // column's own filter swapped out.
            List origFilters = (List) this.table.getFilters().clone();
            TextTableFilter newFilter = new TextTableFilter();
            origFilters.set(columnIndex, newFilter);
            ArrayList selectedRowList = this.table.computeMatches(origFilters);
            sortedItems = new TreeSet(new ItemComparator());

            Iterator iter = allItems.iterator();
            while (iter.hasNext())
                sortedItems.add(iter.next());

            addRowValues(selectedRowList);
        }

        // The range -1, -1 tells listeners the whole list may have changed.
        fireContentsChanged(this, -1, -1);
    }

    public void addItem(Object item)
    {
        allItems.add(item);
        // Before the first refresh the item is only kept in allItems and appears once the sorted
        // set is built.
        if (sortedItems != null)
        {
            sortedItems.add(item);
            fireContentsChanged(this, -1, -1);
        }
    }

    public Object getSelectedItem()
    {
        return selectedItem;
    }

    public void setSelectedItem(Object anItem)
    {
        // True when the items differ by equals, checked from both sides so that a change to or
        // from null counts; null to null is no change.
        boolean selectionChanged = (selectedItem != null && !selectedItem
            .equals(anItem))
            || (anItem != null && !anItem.equals(selectedItem));

        selectedItem = anItem;

        // With .NET support on, a non-empty string equal to the label of a FilterOption in
        // allItems is replaced by that option.
        if (NdDotNETLib.isDotNETSupportEnabled() && selectionChanged)
        {
            if (selectedItem instanceof String)
            {
                String str = (String) selectedItem;

                if (str.length() > 0)
                {
                    // look for the value in the all item list if we have dot
                    // NET data
                    Iterator iter = this.allItems.iterator();
                    while (iter.hasNext())
                    {
                        Object nextItem = iter.next();
                        if (nextItem instanceof FilterOption)
                        {
                            FilterOption nextOption = (FilterOption) nextItem;
                            if (str.equals(nextOption.getLabel()))
                            {
                                selectedItem = nextOption;
                                break;
                            }
                        }
                    }
                }
            }

        }

        if (selectionChanged)
        {
            fireContentsChanged(this, -1, -1);
        }
    }

    public Object getElementAt(int index)
    {
        int i = 0;
        Iterator iter = sortedItems.iterator();
        // Walks the set from its start, so a lookup takes index steps; an index at or past getSize
        // makes the iterator throw, and a call before the first refresh fails on the null set.
        while (i++ < index)
            iter.next();
        return iter.next();
    }

    public int getSize()
    {
        return sortedItems == null ? 0 : sortedItems.size();
    }

    private void populate()
    {
        sortedItems = new TreeSet(new ItemComparator());

        Iterator iter = allItems.iterator();
        while (iter.hasNext())
            sortedItems.add(iter.next());

        addRowValues(table.computeMatches(table.getFilters()));
    }

    private void addRowValues(List selectedRowList)
    {
        // Each entry is an Integer read as a row when byRow is true and as a column otherwise.
        // Null cells are skipped, an empty cell becomes BLANKS unless allItems already holds it,
        // and the rest are added through toDisplayValue, so repeated values collapse in the set.
        String vValue = null;

        TableModel model = table.getSourceModel();

        Iterator selected = selectedRowList.iterator();

        while (selected.hasNext())
        {
            Object valueObj = null;

            Integer curRow = (Integer) selected.next();

            if (byRow == true)
                valueObj = model.getValueAt(curRow.intValue(), columnIndex);
            else
                valueObj = model.getValueAt(columnIndex, curRow.intValue());

            if (valueObj != null)
            {
                vValue = valueObj.toString();

                if (vValue.equals("") && allItems.contains(FilterOption.BLANKS) == false) //$NON-NLS-1$
                    sortedItems.add(FilterOption.BLANKS);
                else
                {
                    vValue = NdEncodeDecodeUtil.toDisplayValue(vValue);
                    sortedItems.add(vValue);
                }
            }
        }
    }

    class ItemComparator implements Comparator
    {

        /**
         * FilterOption entries sort before all other items, options by ascending getType and the
         * rest by toString; two options of the same type compare as equal, so the TreeSet keeps
         * only the first one added.
         */
        public int compare(Object item1, Object item2)
        {
            if (item1 instanceof FilterOption)
            {
                if (item2 instanceof FilterOption)
                {
                    return ((FilterOption) item1).getType()
                        - ((FilterOption) item2).getType();
                }
                return -1;
            }
            if (item2 instanceof FilterOption)
                return 1;

            return (item1.toString()).compareTo(item2.toString());
        }

    }
}
