package com.quarilix.devtools.ui;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

/**
    A cell editor interface that supports handling of keyboard bindings and mouse event handling.
*/
public interface MouseKeyCellEditor extends TableCellEditor
{
    /**
        An indicator to a cell editor that it has a key command
        that only the editor can handle.
        <br>
        @param ks the key stroke parsed from the event
        @param e the event that the key stroke matched
        @param condition - one of JComponent.WHEN_FOCUSED,
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, or
            JComponent.WHEN_IN_FOCUSED_WINDOW.
        @param pressed should be true if the key is pressed, false otherwise
    */
    public boolean handleKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed);
    
    /**
        When an edit event is activated for this editor
        <br>
        @param e the event to process
    */
    public void handleEditEvent(EventObject e);
    
    /**
        When a mouse event is activated for this editor
        <br>
        @param e the event to process
    */
    public void handleMouseEvent(MouseEvent e);
}
