package com.quarilix.devtools.queries;

/**
 * Representation of a single query request.  Given a request
 * object, query implementations can discover the context and
 * the target item, if any.
 */
public interface QueryRequest {

    /**
     * Return the context for which the query is being run.
     */
    TypeNameKey getContext();


    /**
     * Return the primary item used to parameterize the query.
     */
    Object getItem();


    /**
     * Evaluate this request for the given result metadata.
     * @return The result rows.
     */
    Object[][] evaluate(QueryMetadata[] metaData)
	    throws QueryException;
}
