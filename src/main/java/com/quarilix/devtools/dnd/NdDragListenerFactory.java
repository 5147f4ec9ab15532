package com.quarilix.devtools.dnd;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.java2.Java2Environment;

import java.awt.Component;

/**
 * Responsible for returning an appropriate DND listening mechnism for the
 * component
 * 
 */
public class NdDragListenerFactory
{
	/* Instance of NdDragNDropSupport initialized on demand */
	private static NdDragNDropSupportBase dragSupport = null;
	
	/**
	 * static factory methods to return appropriate NdDragListener
	 * <p>
	 * <pre>
	 * Current behaviour
	 * =================
	 * 1. detects Java 2 JVM and uses an Object of 
	 * 	  com.quarilix.devtools.dnd.java.NdJavaDragNDropSupport
	 * 
	 * 2. if .NET support is enabled instead, throws
	 *    NdDragImplementationNotFoundException
	 *
	 * 3. Throws NdDragImplementationNotFoundException if the Java
	 *    implementation cannot be loaded
	 * </pre>
	 * <p>
	 * @params component java.awt.Component
	 * @returns NdDragListener
	 * @exception NdDragImplementationNotFoundException
	 */
	public static NdDragListener createDragListenerFor( Component component )
	                       throws NdDragImplementationNotFoundException
	{
		// The support object is made on the first call and then shared by every later component.
		if( dragSupport == null ) 
		{
			if(Java2Environment.isAvailable()) 
			{
				try
				{
					// The class is loaded by name, so this package has no compile-time link to the
					// Java implementation.
					Class cls = Class.forName("com.quarilix.devtools.dnd.java.NdJavaDragNDropSupport");
					dragSupport = (NdDragNDropSupportBase)cls.newInstance();
				}
				catch( Exception e ) 
				{
					// Any load, instantiation or cast failure is wrapped; dragSupport stays null,
					// so the next call tries again.
					throw new NdDragImplementationNotFoundException( e );
				}
			}
			else if( NdDotNETLib.isDotNETSupportEnabled() ) 
			{
				// This check is reached only when no Java 2 environment is available.
				throw new NdDragImplementationNotFoundException( "DOT NET" );
			}
			else
			{
				throw new NdDragImplementationNotFoundException( "Java 2 environment not available" );
			}
		}
		return dragSupport.initializeDragListener( component );
	}

	/**
	 * Remove the passed in listener from the drag support, if it has
	 * been initialized. Will be invoked when the listener's are to be/need 
	 * to disabled for a component
	 */
	public static void removeDragListener( NdDragListener listener )
	{
		// Does nothing if no listener has been created yet.
		if( dragSupport != null ) 
			dragSupport.removeDragListener( listener );
	}
}
