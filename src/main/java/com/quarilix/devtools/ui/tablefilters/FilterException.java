package com.quarilix.devtools.ui.tablefilters;

import com.vlsolutions.swing.table.InvalidFilterException;

@SuppressWarnings("serial")
public class FilterException extends InvalidFilterException {

	/**
	 * @param filter the object stored as the failing filter
	 * @param message the error message
	 */
	
	public FilterException (Object filter, String message) {
		// Only message goes to the superclass, and filter is kept in the inherited _filter field.
		super (message);
		_filter = filter;
	}
	
}
