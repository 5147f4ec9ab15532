/*
 * Keeps a name-to-value table and a list of callbacks. Each setProperty stores its value and then
 * runs every registered callback, which can read the table back through getProperty or getValues.
 */
package com.quarilix.devtools.wizards;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ObservableProperties
{
	public void setProperty( String name, Object value )
	{
		// Hashtable throws NullPointerException for a null name or value, and nothing is notified
		// in that case.
		properties.put( name, value );
		notifyListeners( null );
	}

	public Enumeration getValues()
	{
		return properties.elements();
	}

	public Object getProperty( String name )
	{
		return properties.get( name );
	}

	public void addListener( Callback listener )
	{
		listeners.addElement( listener );
	}

	public void notifyListeners( Callback except )
	{
		Vector copy;

		int i;
		synchronized( this )
		{
			// Listeners added while this pass runs are not called until the next notification.
			copy = (Vector)listeners.clone();
		}

		for( i = 0; i < copy.size(); i++ )
		{
			Callback listener = (Callback)copy.elementAt( i );
			// The match is by identity; the null passed from setProperty excludes no listener.
			if( listener != except ) listener.execute();
		}
	}

	private Hashtable properties;
	private Vector listeners;

	public ObservableProperties()
	{
		properties = new Hashtable();
		listeners = new Vector();
	}
}
