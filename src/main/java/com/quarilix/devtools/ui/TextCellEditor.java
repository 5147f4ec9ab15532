package com.quarilix.devtools.ui;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
    This is a simple enhancement on a <code>DefaultCellEditor</code>, mainly
    to take advantage of the
    <code>ExpandableTable.getDefaultClickCount()</code>.
*/
public class TextCellEditor extends DefaultCellEditor
{
    /**
        Constructor
    */
    public TextCellEditor()
    {
        super(new JTextField());
        // Uses the same click count as the other editors, taken from ExpandableTable.
        setClickCountToStart(ExpandableTable.getDefaultClickCount());
    }
    
    /**
        Constructor
        @param s the JTextField to use in the cell being edited
    */
    public TextCellEditor(JTextField s)
    {
        super(s);
        setClickCountToStart(ExpandableTable.getDefaultClickCount());
    }
}
