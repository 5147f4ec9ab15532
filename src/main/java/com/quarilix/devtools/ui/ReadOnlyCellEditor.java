package com.quarilix.devtools.ui;

import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * This class is a DefaultCellEditor that does not allow user input.
 */
public class ReadOnlyCellEditor extends DefaultCellEditor {

    /**
     * Constructor.
     */

    public ReadOnlyCellEditor() {
        super(new JTextField());
    }



    /**
     * Does not allow input.  Always returns false.
     *
     * @return boolean false always, since this is a read-only editor.
     */

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // JTable asks this before editing, so cells using this editor never enter edit mode, by
        // mouse, key or direct call.
        return false;
    }
}
