package com.quarilix.devtools.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A header cell drawn above a group of columns (and of nested items) in a FixedOrderTableHeader.
 * It is as wide as the columns it spans, margins included.
 */
public class HeaderItem {
    private final Object value;
    private final Vector children = new Vector();
    private TableCellRenderer renderer;
    private int margin;

    public HeaderItem(Object value) {
        this.value = value;
    }

    /** Adds a column, or a nested HeaderItem, under this item. */
    public void addColumn(TableColumn column) {
        children.addElement(column);
    }

    public void addItem(HeaderItem item) {
        children.addElement(item);
    }

    public Object getValue() {
        return value;
    }

    public TableCellRenderer getRenderer() {
        if (renderer == null) {
            renderer = createDefaultRenderer();
        }
        return renderer;
    }

    public void setRenderer(TableCellRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Appends this item and the nested items down to the column to the path and returns it, or
     * returns null when the column is not under this item.
     */
    public Vector collectItems(TableColumn column, Vector path) {
        path.addElement(this);
        if (children.contains(column)) {
            return path;
        }
        Enumeration e = children.elements();
        while (e.hasMoreElements()) {
            Object child = e.nextElement();
            if (child instanceof HeaderItem) {
                Vector found = ((HeaderItem) child).collectItems(column, path);
                if (found != null) {
                    return found;
                }
            }
        }
        path.removeElement(this);
        return null;
    }

    public void applyMargin(int margin) {
        this.margin = margin;
        Enumeration e = children.elements();
        while (e.hasMoreElements()) {
            Object child = e.nextElement();
            if (child instanceof HeaderItem) {
                ((HeaderItem) child).applyMargin(margin);
            }
        }
    }

    /** The width of all spanned columns with their margins, and the renderer's height. */
    public Dimension getItemSize(JTable table) {
        Component comp = getRenderer().getTableCellRendererComponent(table, value, false, false, -1, -1);
        int width = 0;
        Enumeration e = children.elements();
        while (e.hasMoreElements()) {
            Object child = e.nextElement();
            if (child instanceof TableColumn) {
                width += ((TableColumn) child).getWidth() + margin;
            } else {
                width += ((HeaderItem) child).getItemSize(table).width;
            }
        }
        return new Dimension(width, comp.getPreferredSize().height);
    }

    /** A centered label with the table header's font, colours and cell border. */
    public static TableCellRenderer createDefaultRenderer() {
        DefaultTableCellRenderer label = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                JTableHeader header = (table == null) ? null : table.getTableHeader();
                if (header != null) {
                    setForeground(header.getForeground());
                    setBackground(header.getBackground());
                    setFont(header.getFont());
                }
                setText(value == null ? "" : value.toString());
                return this;
            }
        };
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return label;
    }
}
