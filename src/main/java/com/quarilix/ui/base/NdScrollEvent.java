package com.quarilix.ui.base;

/**
 * A javacomponent.
 * <p> Event generated when contents are scrolled.
 */
public class NdScrollEvent 
		extends NdAWTEvent 
{
	/** Version ID  */	
	static public final String VERSION_ID = "$Revision$";

	/** This defines a range of scroll constants. */
	public static final int SCROLL_FIRST 			= 2006;
	
	/**
	 * SCROLL_FIRST..SCROLL_LAST, inclusive, covers exactly the five ids 2006 to 2010; a new id
	 * outside them needs the range widened.
	 */
	public static final int SCROLL_LAST 			= 2010;
	
	/** Set the scroll position absolutely */
	public static final int SCROLL_ABSOLUTE 		= 2006;

	/** Page scroll upwards */
	public static final int SCROLL_PAGE_UP 			= 2007;

	/** Page scroll downward */
	public static final int SCROLL_PAGE_DOWN 		= 2008;

	/** Line scroll upwards */
	public static final int SCROLL_LINE_UP 			= 2009;

	/** Line scroll downwards */
	public static final int SCROLL_LINE_DOWN 		= 2010;

	/**
	 * Creates a new NdScrollEvent object using the given source and event type.
	 * 
	 * @param xSource
	 *            Source object that generated the event.
	 * @param xType
	 *            Type of event that was raised.
	 */
	public NdScrollEvent(Object xSource, int xType) {
		super(xSource, xType);
	}

	/**
	 * Returns human-readable string name for debugging purposes.
	 * 
	 * @return Name of this event.
	 */
	private String getIdName() {
		// Any id other than the five named ones reports as INVALID, including ids inside a widened
		// range without a case here.
		String r = "INVALID";

		switch (getID()) {
			case SCROLL_ABSOLUTE:
				r = "SCROLL_ABSOLUTE";
				break;
			case SCROLL_PAGE_UP:
				r = "SCROLL_PAGE_UP";
				break;
			case SCROLL_PAGE_DOWN:
				r = "SCROLL_PAGE_DOWN";
				break;
			case SCROLL_LINE_UP:
				r = "SCROLL_LINE_UP";
				break;
			case SCROLL_LINE_DOWN:
				r = "SCROLL_LINE_DOWN";
				break;
		}

		return (r);
	}

	/**
	 * Override. Returns a string representation of this object.
	 * 
	 * @return String that contains this events data.
	 */
	@Override
	public String paramString() {
		return (getClass().getName() + "[source=" + getSource() + ",id="
				+ getIdName() + "]");
	}
}
