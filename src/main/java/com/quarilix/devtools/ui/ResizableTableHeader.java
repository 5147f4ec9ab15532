package com.quarilix.devtools.ui;

import javax.swing.table.TableColumnModel;

/**
 * The column header of a SelectionHeaderTable: a selection header whose columns the user can
 * resize (unless setResizingAllowed(false) is called).
 */
public class ResizableTableHeader extends FittedTableHeader {

    public ResizableTableHeader(SelectionHeaderTable table, TableColumnModel model) {
        super(table, model);
        setResizingAllowed(true);
    }
}
