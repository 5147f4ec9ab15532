/*
 * Event whose source is the BOM resource that gained or lost external classes; it carries the
 * affected classes and an integer change type. getBomResource casts the source back, which always
 * works for events built here because the constructor takes only an NdDevBomResource. toString
 * uses the label from getChangeTypeName.
 */
package com.quarilix.devtools.rules;

import java.util.EventObject;

/** Event generated when external classes are added to or removed from a BOM.
*/
public class ExternalClassEvent extends EventObject
{
	//
	// Members
	//
	private transient NdDevSrlResource[] classes;
	private int changeType;
	
	//
	// Constants
	//
	public static final int TYPE_ADDED                  = 0;
	/**
	 * Has the same value as TYPE_ADDED, so the two cannot be told apart later and both report
	 * EXTERNAL_CLASS_ADDED; any value outside 0 to 2 reports unknown type.
	 */
	public static final int TYPE_ADDED_DEFAULT      = 0;
		
	public static final int TYPE_REMOVED                = 1;
	public static final int TYPE_REMOVE_ALL             = 2;
	
	public static final int TYPE_REMOVE_ALL_DEFAULT = TYPE_REMOVE_ALL;
				
				
	//
	// Constructors
	//
	public ExternalClassEvent (NdDevBomResource source, int changeType, NdDevSrlResource[] classes)
	{
		// EventObject rejects a null source with IllegalArgumentException.
		super (source);
		this.changeType = changeType;
		this.classes = classes;
	}
	//
	// Methods
	//
	public int getChangeType ()
	{
		return this.changeType;
	}
	public String getChangeTypeName ()
	{
		switch (this.changeType)
		{
			case TYPE_ADDED:
				return "EXTERNAL_CLASS_ADDED";
			case TYPE_REMOVED:
				return "EXTERNAL_CLASS_REMOVED";
			case TYPE_REMOVE_ALL:
				return "EXTERNAL_CLASS_REMOVE_ALL";
			default:
				return "unknown type";
		}
	}
	@Override
	public String toString ()
	{
		return getClass ().getName () + "[" + getChangeTypeName () + "] on " + getSource ();
	}
	public NdDevSrlResource[] getClasses ()
	{
		return this.classes;
	}
	public NdDevBomResource getBomResource ()
	{
		return (NdDevBomResource) getSource ();
	}
}
