package com.quarilix.devtools.commands;

/**
 * Finds query commands by id.
 * @see QueryCommand2
 */
public interface CommandFinder {

	/**
	 * Finds the query command with the specified id.
	 * @param paletteId the id to look up
	 */
	public QueryCommand2 findQuery(String paletteId);
}
