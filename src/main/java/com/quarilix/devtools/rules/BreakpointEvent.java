package com.quarilix.devtools.rules;

/** Event generated when a breakpoint is added, removed or modified.

*/
public class BreakpointEvent extends DevIdEvent
{
	private BreakpointBase breakpoint;
	private boolean persistent;

    /**
     * Indicates that a breakpoint was added.
     */
    public static final int ADDED    = 0;
    
    /**
     * Indicates that a breakpoint was removed.
     */
    public static final int REMOVED  = 1;
    
    /**
     * Indicates that a breakpoint was modified.
     */
    public static final int MODIFIED = 2;

	/**
	 * Events built without the flag are persistent.
	 */
	public BreakpointEvent (Object source, int id, BreakpointBase breakpoint)
	{
		this (source, id, breakpoint, true);
	}
	public BreakpointEvent (Object source, int id, BreakpointBase breakpoint, boolean persistent)
	{
		super (source, id);
		this.breakpoint = breakpoint;
		this.persistent = persistent;
	}
	public BreakpointBase getBreakpoint ()
	{
		return this.breakpoint;
	}
	public boolean isPersistent ()
	{
		return this.persistent;
	}

	/**
	 * Returns null for any id other than ADDED, REMOVED or MODIFIED, so toString then shows
	 * id=null.
	 */
	private String getTypeName ()
	{
		switch (getId ())
		{
			case ADDED:
				return "ADDED";
			case REMOVED:
				return "REMOVED";
			case MODIFIED:
				return "MODIFIED";
			default:
				return null;
		}
	}
	@Override
	public String toString ()
	{ 
		return "NdDevBreakpointEvent[breakpoint=" + this.breakpoint + ", id=" + getTypeName () + "]"; 
	}

}
