package com.quarilix.devtools.queries;

/**
 * Results associated with the execution of a query: the context, the
 * query info and the result items.
 */
public class QueryResult implements QueryExecution {

	private TypeNameKey context;
    private KeyedLabel queryInfo;
	private QueryResultItem[] results;


	/**
	 * The given array is stored as is, and getResults returns that same array, so changes made
	 * through either are shared.
	 */
	QueryResult(TypeNameKey context, KeyedLabel queryInfo, QueryResultItem[] results) {
		this.context = context;
        this.queryInfo = queryInfo;
		this.results = results;
}

	// Accessors:
	//
	/**
	 * Return the query context used to configure this result.
	 */
	public TypeNameKey getQueryContext()
	{ return context; }


	/**
	 * Return the info of the query that produced these results.
     */
    public KeyedLabel getQueryInfo()
	{ return queryInfo; }


   /**
     * Return the query status, which is always complete for this result.
     */
    public int getStatus()
    { return STATUS_COMPLETE; }


	/**
	 * Return the item or items produced by the query.
	 */
	public QueryResultItem[] getResults()
	{ return results; }
}
