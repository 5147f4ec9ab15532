/*
 * Single entry point: one request goes in, one execution comes out, and failures are reported as a
 * QueryException.
 */
package com.quarilix.devtools.queries;

public interface Query
{
	public QueryExecution execute( QueryRequest request ) throws QueryException;
}
