/*
 * Abstract table model whose RowComponentSource methods report every row as disabled and hand back
 * placeholder labels, leaving subclasses to supply only the table data.
 */
package com.quarilix.devtools.ui;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

public abstract class EmptyTreeViewModel extends AbstractTableModel implements RowComponentSource {


    @Override
    public boolean isItemEnabled(int row) {
        return false;
    }

    @Override
    public JComponent getNameComponent(int row) {
        // A new 40 by 40 label is built on each call and the row index is ignored; the detail
        // component below works the same way.
        JLabel label = new JLabel("Empty Treeview component....");
        label.setPreferredSize(new Dimension(40, 40));
        return label;
    }

    @Override
    public JComponent getDetailComponent(int row) {
        JLabel label = new JLabel("Empty Row component....");
        label.setPreferredSize(new Dimension(40, 40));
        return label;
    }

}
