package com.quarilix.devtools.ui;

import java.io.Serializable;
import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * Every cell is editable and selectable, and stopping always succeeds. Subclasses still supply
 * getCellEditorValue.
 */
public abstract class BaseCellEditor implements CellEditor, Serializable {
  protected EventListenerList listenerList = new EventListenerList();
  /**
   * One event object is shared by all notifications. Being transient, it is rebuilt lazily after
   * deserialization.
   */
  transient protected ChangeEvent changeEvent = null;

  @Override
  public boolean isCellEditable( EventObject anEvent ) {
    return true;
  }

  @Override
  public boolean shouldSelectCell( EventObject anEvent ) {
    return true;
  }

  @Override
  public boolean stopCellEditing() {
    // Listeners are notified before true is returned, and stopping is never refused.
    this.fireEditingStopped();
    return true;
  }

  @Override
  public void cancelCellEditing() {
    this.fireEditingCanceled();
  }

  @Override
  public void addCellEditorListener( CellEditorListener l ) {
    listenerList.add( CellEditorListener.class, l );
  }

  @Override
  public void removeCellEditorListener( CellEditorListener l ) {
    listenerList.remove( CellEditorListener.class, l );
  }

  protected void fireEditingStopped() {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for( int i = listeners.length - 2; i >= 0; i -= 2 ) {
      if( listeners[i] == CellEditorListener.class ) {
        // Lazily create the event:
        if( changeEvent == null )
          changeEvent = new ChangeEvent( this );
        ( (CellEditorListener) listeners[i + 1] ).editingStopped( changeEvent );
      }
    }
  }

  protected void fireEditingCanceled() {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for( int i = listeners.length - 2; i >= 0; i -= 2 ) {
      if( listeners[i] == CellEditorListener.class ) {
        // Lazily create the event:
        if( changeEvent == null )
          changeEvent = new ChangeEvent( this );
        ( (CellEditorListener) listeners[i + 1] ).editingCanceled( changeEvent );
      }
    }
  }

}
