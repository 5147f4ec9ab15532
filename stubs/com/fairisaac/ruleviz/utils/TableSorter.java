/*
 * Stand-in for the maker's table-sorting helper of its visualisation application; it can't be
 * had. Written from the callers.
 */
package com.fairisaac.ruleviz.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model that shows another model's rows sorted. Each column has a status: 1 ascending,
 * -1 descending, 0 not sorted; the columns given a status first sort first. A click on a header
 * cycles its column through ascending, descending and not sorted. Values that are Comparable of
 * one class compare so, others by their text; empty cells come first.
 */
public class TableSorter extends AbstractTableModel
{
    public static final int DESCENDING = -1;
    public static final int NOT_SORTED = 0;
    public static final int ASCENDING = 1;

    private final TableModel model;
    private final Map<Integer,Integer> statuses = new LinkedHashMap<Integer,Integer>();
    private Integer[] viewToModel;
    private int[] modelToView;
    private JTableHeader header;
    private final MouseAdapter headerListener = new MouseAdapter()
    {
        @Override
        public void mouseClicked(MouseEvent e)
        {
            int column = header.getColumnModel().getColumnIndexAtX(e.getX());
            if (column >= 0)
            {
                int modelColumn = header.getColumnModel().getColumn(column).getModelIndex();
                int status = getSortingStatus(modelColumn);
                setSortingStatus(modelColumn, status == NOT_SORTED ? ASCENDING : status == ASCENDING ? DESCENDING : NOT_SORTED);
            }
        }
    };

    public TableSorter(TableModel model)
    {
        this.model = model;
        model.addTableModelListener(e -> {
            clearOrder();
            fireTableChanged(new TableModelEvent(this));
        });
    }

    public TableSorter(TableModel model, JTableHeader header)
    {
        this(model);
        setTableHeader(header);
    }

    public void setTableHeader(JTableHeader header)
    {
        if (this.header != null)
        {
            this.header.removeMouseListener(headerListener);
        }
        this.header = header;
        if (header != null)
        {
            header.addMouseListener(headerListener);
        }
    }

    public int getSortingStatus(int column)
    {
        Integer status = statuses.get(column);
        return status == null ? NOT_SORTED : status;
    }

    public void setSortingStatus(int column, int status)
    {
        statuses.remove(column);
        if (status != NOT_SORTED)
        {
            statuses.put(column, status);
        }
        clearOrder();
        fireTableDataChanged();
    }

    /** The model row shown at the view row. */
    public int modelIndex(int viewIndex)
    {
        return order()[viewIndex];
    }

    /** The view row that shows the model row. */
    public int viewIndex(int modelIndex)
    {
        if (modelToView == null)
        {
            Integer[] order = order();
            modelToView = new int[order.length];
            for (int ii = 0; ii < order.length; ii++)
            {
                modelToView[order[ii]] = ii;
            }
        }
        return modelToView[modelIndex];
    }

    private void clearOrder()
    {
        viewToModel = null;
        modelToView = null;
    }

    private Integer[] order()
    {
        if (viewToModel == null)
        {
            Integer[] rows = new Integer[model.getRowCount()];
            for (int ii = 0; ii < rows.length; ii++)
            {
                rows[ii] = ii;
            }
            List<Map.Entry<Integer,Integer>> keys = new ArrayList<Map.Entry<Integer,Integer>>(statuses.entrySet());
            Comparator<Integer> byKeys = (a, b) -> {
                for (Map.Entry<Integer,Integer> key : keys)
                {
                    int c = compare(model.getValueAt(a, key.getKey()), model.getValueAt(b, key.getKey()));
                    if (c != 0)
                    {
                        return c * key.getValue();
                    }
                }
                return a.compareTo(b);
            };
            Arrays.sort(rows, byKeys);
            viewToModel = rows;
        }
        return viewToModel;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b)
    {
        if (a == null || b == null)
        {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Comparable && a.getClass() == b.getClass())
        {
            return ((Comparable)a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    public int getRowCount()
    {
        return model.getRowCount();
    }

    public int getColumnCount()
    {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int column)
    {
        return model.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        return model.getColumnClass(column);
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return model.isCellEditable(modelIndex(row), column);
    }

    public Object getValueAt(int row, int column)
    {
        return model.getValueAt(modelIndex(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        model.setValueAt(value, modelIndex(row), column);
    }
}
