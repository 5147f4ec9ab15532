/*
 * Runs a resource wizard whose working object must be an NdDefClassProviderResource, or the window
 * handlers throw ClassCastException. When the window opens, and again on its first activation, an
 * uninitialized resource goes to one of two hooks that are empty here. The dialog also keeps a
 * property table, type and exception lists, and size bounds that enforceMinimumSize applies on
 * resize. doFinish clears the document manager's modified flag before the inherited finish runs.
 */
package com.quarilix.devtools.wizards;

import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.engines.rules.NdDefClassProviderResource;

import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;

public class ResourceWizardDialog extends ReplaceableWizard
{
	public static int WIZARD_TYPE_CREATE = 1;
	public static int WIZARD_TYPE_IMPORT = 2;

	private static final int DEFAULT_WIDTH = 686;
	private static final int MINIMUM_WIDTH = 400;
	private static final int DEFAULT_HEIGHT = 580;
	private static final int DEFAULT_MINIMUM_HEIGHT = 580;

	protected Vector typeList;
	protected Vector exceptionList;

	private Hashtable properties;
	/**
	 * Once set, it is never reset here, so the second hook runs on the first activation only.
	 */
	private boolean closeHandled = false;
	private int minimumHeight;
	private int width;

	protected void onWindowOpened( WindowEvent e )
	{
		NdDefClassProviderResource resource = (NdDefClassProviderResource) getWorkingObject();
		if( !resource.isInitialized()) processUninitializedClassProviderResource( resource );
	}

	protected void onWindowActivated( WindowEvent e )
	{
		if( closeHandled ) return;
		closeHandled = true;
		NdDefClassProviderResource resource = (NdDefClassProviderResource) getWorkingObject();
		if( !resource.isInitialized()) processUninitializedClassProviderResource2( resource );
	}

	public void doFinish()
	{
		// Set Modified flag to false.
		getBuilderContext().getDocumentManager().setModified( false );
		
		super.doFinish();
	}

	/**
	 * Empty hooks: a subclass overrides them to handle a resource that is not yet initialized.
	 */
	protected void processUninitializedClassProviderResource( NdDefClassProviderResource resource )
	{
	}

	protected void processUninitializedClassProviderResource2( NdDefClassProviderResource resource )
	{
	}

	/**
	 * Returns the shared vector itself, not a copy; neither list is assigned in this class, so
	 * each stays null unless a subclass sets it.
	 */
	public synchronized Vector getTypeList()
	{
		return typeList;
	}

	public synchronized Vector getExceptionList()
	{
		return exceptionList;
	}

	public void setProperty( String name, Object data )
	{
		// A null name or value makes the Hashtable throw NullPointerException.
		properties.put( name, data );
	}

	public Object getProperty( String name )
	{
		return properties.get( name );
	}

	/**
	 * The component must be a JDialog. Only dimensions below the limits grow: with width 686 and
	 * minimum height 580, a 300x400 resize becomes 686x580. Both limits are 0 until their setters
	 * run, so nothing grows before then.
	 */
	public void enforceMinimumSize( ComponentEvent e )
	{
		JDialog d = (JDialog) e.getComponent();
		d.setSize( Math.max( d.getSize().width, getWidth()), Math.max( d.getSize().height, getMinimumHeight()));
	}

	public ResourceWizardDialog()
	{
		properties = new Hashtable();
	}

	public void setWidth( int width )
	{
		// The width is clamped from below. With a button width of 350 the minimum is 400, so
		// setWidth(300) stores 400, while setWidth(686) stores 686.
		this.width = Math.max( getMinimumWidth(), width );
	}

	public int getMinimumWidth()
	{
		return Math.max( computeButtonWidth(), MINIMUM_WIDTH );
	}

	public int getWidth()
	{
		return width;
	}

	public void setMinimumHeight( int value )
	{
		// Stored without clamping; getDefaultMinimumHeight offers 580 for callers to pass here.
		minimumHeight = value;
	}

	public int getDefaultMinimumHeight()
	{
		return DEFAULT_MINIMUM_HEIGHT;
	}

	public int getMinimumHeight()
	{
		return minimumHeight;
	}

	public int getDefaultHeight()
	{
		return DEFAULT_HEIGHT;
	}

	public int getDefaultWidth()
	{
		return DEFAULT_WIDTH;
	}
}
