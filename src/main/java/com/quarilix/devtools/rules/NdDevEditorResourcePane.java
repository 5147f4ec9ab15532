/*
 * Declares the contract for a pane that edits one resource: it gets and sets that resource and
 * toggles its expandable, expanded, editing and read-only states.
 */
package com.quarilix.devtools.rules;

import java.awt.Component;
import java.beans.PropertyChangeListener;

/**
 *  The <code>NdDevEditorResourcePane</code> interface is implemented by panes which edit a resource.
 */

public interface NdDevEditorResourcePane
{

	public NdDevResource getResource();
	public void setResource( NdDevResource res );

	public boolean isExpandable();
	public void setExpandable( boolean expandable );

	public boolean isExpanded();
	public void setExpanded( boolean expand );

	public boolean isEditing();
	public void setEditing( boolean enable );

	public boolean isReadOnly();
	public void setReadOnly( boolean isReadOnly );

	// GUI methods
	public Component getPaneComponent( int index );
	/**
	 * Returns every component of the pane at once, while getPaneComponent fetches a single one by
	 * its int index.
	 */
	public Component[] getPaneComponents();

	public void addPropertyChangeListener( PropertyChangeListener listener );
	public void removePropertyChangeListener( PropertyChangeListener listener );

}
