package com.quarilix.devtools.ui;

/**
 * <code>ValueAccessor</code> is a helper interface to allow an object to properly 
 * expose itself to a particular editor component so that the selected value 
 * can be properly returned and displayed.
 */
public interface ValueAccessor {

	/**
	 * Obtains the objects actual value to be potentially displayed
	 * by the editor component.
	 */
	public String getValue (Object anObject);

	/**
	 * Retrieves the objects description for display and selection
	 * by the user.
	 */
	public String getDescription (Object anObject);

	/**
	 * Returns the given value to the object so that it may decide
	 * if and how to unformat or unparse the display value to an
	 * internal object data.
	 */
	public void setValue (Object aValue, String aDisplay);
	
	/**
	 * Returns a String array for anObject. What a null or empty result means is left to
	 * implementors.
	 */
	public String[] getOptions2(Object anObject);
	
	/**
	 * Reports whether aString is acceptable for anObject.
	 */
	public boolean acceptsValue(Object anObject, String aString);
	
}
