package com.quarilix.devtools.ui;

import java.awt.Component;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
    This is a simple enhancement on a <code>DefaultCellEditor</code>, mainly
    to take advantage of the <code>ExpandableTable.getDefaultClickCount()</code>.
*/
public class ComboBoxCellEditor extends DefaultCellEditor
{
    /**
        Constructor
    */
    public ComboBoxCellEditor()
    {
        super(new JComboBox());
        // Takes the click count from ExpandableTable, so this editor starts on the same number of
        // clicks as the other table editors.
        setClickCountToStart(ExpandableTable.getDefaultClickCount());
    }
    
    /**
        Constructor
        @param model the combo box model to set the contructed combo box to
    */
    public ComboBoxCellEditor(ComboBoxModel model)
    {
        super(new JComboBox(model));
        setClickCountToStart(ExpandableTable.getDefaultClickCount());
    }
    
    /**
        Constructor
        @param items the object list to become the combo box's model
    */
    public ComboBoxCellEditor(Object[] items)
    {
        super(new JComboBox(items));
        setClickCountToStart(ExpandableTable.getDefaultClickCount());
    }
    
    /**
        Constructor
        @param items the vector list to become the combo box's model
    */
    public ComboBoxCellEditor(Vector items)
    {
        super(new JComboBox(items));
        setClickCountToStart(ExpandableTable.getDefaultClickCount());
    }
    
    /**
        Constructor
        @param box the combo box to install into the editor
    */
    public ComboBoxCellEditor(JComboBox box)
    {
        super(box);
        setClickCountToStart(ExpandableTable.getDefaultClickCount());
    }
    
    
    /**
        Returns the component that should be added to the client's
        <code>Component</code> hierarchy, and requests focus for it
        later on the event queue.
        <br>
        @param table the <code>JTable</code> that is asking the
            editor to edit; can be <code>null</code>
        @param value the value of the cell to be edited
        @param isSelected true if the cell is to be rendered with
            highlighting
        @param row the row<code>int</code> of the cell being edited
        @param column the column <code>int</code> of the cell being edited
        @return the component for editing
    */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, final int row, final int column)
    {
        // For a combo box editor, the returned component is the combo box itself.
        final Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        
        // defer the focus request to the event queue
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // This runs after the table has added the returned component, so the focus request
                // reaches a component already in the hierarchy.
                component.requestFocus();
            }
        });
        
        return component;
    }
}
