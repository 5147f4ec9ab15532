package com.quarilix.devtools.queries;

/**
 * Extension of {@link QueryExecution} that accepts handlers.
 */
public interface ReferenceListener extends QueryExecution {
	/**
	 * Adds the given handler.
	 * @param handler The handler to add.
	 */
	void addListener(QueryHandler handler);

	/**
	 * Removes the given handler.
	 * @param handler The handler to remove.
	 */
	void removeListener(QueryHandler handler);
}
