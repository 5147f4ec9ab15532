/*
 * Table cell editor that flips a boolean cell with one edit. When editing starts, the stored value
 * becomes the opposite of the cell's value, a label is styled to match the row, and a stop-editing
 * call is queued. The table therefore commits the toggled value straight away. The label is only a
 * brief placeholder while that happens.
 */
package com.quarilix.devtools.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class ToggleCellEditor extends ListenableCellEditor implements TableCellEditor {
    final JLabel label;
    private Object value;

    private int clickCount = 1;

    public ToggleCellEditor() {
        // Replaces the field's default of 1 with the table-wide default click count.
        setClickCount(ExpandableTable.getDefaultClickCount());
        this.label = new JLabel();
        this.label.setOpaque(true);
    }

    public Component getLabel() {
        return this.label;
    }

    public void setClickCount(int clickCount2) {
        this.clickCount = clickCount2;
    }

    public int getClickCount() {
        return this.clickCount;
    }

    public void setEditorValue(Object value2) {
        this.value = value2;
    }

    public Object getCellEditorValue() {
        return this.value;
    }

    public Component getTableCellEditorComponent(JTable table, Object value2, boolean isSelected, int row, int column) {
        // The cell's value is inverted: only Boolean.TRUE becomes FALSE, and anything else,
        // including null or a non-Boolean, becomes TRUE.
        if (!(value2 instanceof Boolean) || !((Boolean) value2).booleanValue()) {
            setEditorValue(Boolean.TRUE);
        } else {
            setEditorValue(Boolean.FALSE);
        }
        if (isSelected) {
            this.label.setForeground(table.getSelectionForeground());
            this.label.setBackground(table.getSelectionBackground());
        } else {
            this.label.setForeground(table.getForeground());
            this.label.setBackground(table.getBackground());
        }
        this.label.setFont(table.getFont());
        Color rowBackground = table.getBackground();
        if (table instanceof ExpandableTable) {
            rowBackground = ((ExpandableTable) table).getRowBackground();
        }
        // odd rows use the row background colour
        if (!isSelected && (row | 1) == row) {
            this.label.setBackground(rowBackground);
        } else if (!isSelected) {
            this.label.setBackground(table.getBackground());
        }
        final Runnable stopEditing = new Runnable() {
            public void run() {
                ToggleCellEditor.this.stopCellEditing();
            }
        };
        // Stopping is queued on the event thread rather than done here, so the table can finish
        // installing the editor first; the queued call then commits the toggled value without
        // further input.
        SwingUtilities.invokeLater(stopEditing);
        this.label.invalidate();
        return (Component) this.label;
    }

    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            // A mouse event starts editing only after the required number of clicks; any other
            // event, such as a key press, always does.
            return ((MouseEvent) anEvent).getClickCount() >= this.clickCount;
        }
        return true;
    }
}
