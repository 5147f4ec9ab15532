package com.quarilix.devtools.ui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * JTable that paints merged cells: with a SpanTableModel it uses GridTableUI, which draws a cell
 * spanning several rows or columns once.
 */
public class BaseTable extends JTable {

    public BaseTable() {
        super();
    }

    public void setModel(TableModel model) {
        super.setModel(model);
        if (model instanceof SpanTableModel && !(getUI() instanceof GridTableUI)) {
            setUI(new GridTableUI());
        }
    }

    public void updateUI() {
        if (getModel() instanceof SpanTableModel) {
            setUI(new GridTableUI());
        } else {
            super.updateUI();
        }
    }
}
