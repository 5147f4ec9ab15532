package com.quarilix.devtools.queries;

/**
 * Implemented by an encapsulation of search data that runs its queries.
 */
public interface QueryRunner {

	public ReferenceListener getSource();

	/**
	 * Three separate runs, each returning its own execution or failing with QueryException.
	 */
	public QueryExecution runPrimary() throws QueryException;

	public QueryExecution runSecondary() throws QueryException;

	public QueryExecution runTertiary() throws QueryException;
}
