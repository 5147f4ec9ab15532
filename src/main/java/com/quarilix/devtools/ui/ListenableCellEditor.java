package com.quarilix.devtools.ui;

import java.io.Serializable;
import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * Base cell editor that treats every cell as editable and selectable and never refuses to stop
 * editing; subclasses supply the value.
 */
public abstract class ListenableCellEditor
	implements CellEditor, Serializable
{
	/**
	 * Stores entries as pairs: listener class, then listener.
	 */
	protected EventListenerList listenerList = new EventListenerList();
	/**
	 * Transient, so it is not serialized; it is recreated on the first notification after that.
	 */
	protected transient ChangeEvent changeEvent = null;


	/**
	 * Returns true.
	 * @param anEvent			the event
	 * @return					true
	 */
	@Override
	public boolean isCellEditable( EventObject anEvent ) { return true; }

	/**
	 * Returns true.
	 * @param anEvent			the event
	 * @return					true
	 */
	@Override
	public boolean shouldSelectCell(EventObject anEvent) { return true; }

	/**
	 * Notifies listeners that editing stopped and returns true.
	 *
	 * @return	true
	 */
	@Override
	public boolean stopCellEditing()
	{
 		// Listeners are told editing stopped before true is returned.
 		fireEditingStopped();
 		return true;
 	}

	/**
	 * Cancels editing.
	 */
	@Override
	public void cancelCellEditing() { fireEditingCanceled(); }

	/**
	 * Adds a CellEditor listener.
	 * @param l				the listener
	 */
	@Override
	public void addCellEditorListener(CellEditorListener l)
	{
		listenerList.add( CellEditorListener.class, l );
	}


	/**
	 * Removes a CellEditor listener.
	 * @param l				the listener
	 */
	@Override
	public void removeCellEditorListener(CellEditorListener l)
	{
		listenerList.remove( CellEditorListener.class, l );
	}

	/**
	 * Notifies all listeners that have registered interest for
	 * notification on this event type.
	 */
	protected void fireEditingStopped()
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for( int i = listeners.length - 2; i >= 0; i -= 2 )
		{
			// Entries come in class/listener pairs, so stepping by 2 from length - 2 lands on each
			// class slot and i + 1 holds the listener. With three listeners the length is 6 and i
			// runs 4, 2, 0.
			if( listeners[ i ] == CellEditorListener.class )
			{
				// One event with this editor as source is created on first use and reused for
				// every later notification.
				if( changeEvent == null )
				{
					changeEvent = new ChangeEvent( this );
				}
				((CellEditorListener) listeners[ i + 1 ]).editingStopped( changeEvent );
			}
		}
	}

	/**
	 * Notifies all listeners that have registered interest for
	 * notification on this event type.
	 */
	protected void fireEditingCanceled()
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for( int i = listeners.length - 2; i >= 0; i -= 2 )
		{
			// Same pair walk and shared event as fireEditingStopped.
			if( listeners[ i ] == CellEditorListener.class )
			{
				if( changeEvent == null )
				{
					changeEvent = new ChangeEvent( this );
				}
				((CellEditorListener) listeners[ i + 1 ]).editingCanceled(changeEvent);
			}
		}
	}
}
