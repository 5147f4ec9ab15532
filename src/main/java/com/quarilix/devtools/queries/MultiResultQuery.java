/*
 * Base for queries that join the results of several child executions into one result under a
 * single relation.
 */
package com.quarilix.devtools.queries;

public abstract class MultiResultQuery extends QueryBase
{
	public MultiResultQuery( RuleQueryRegistry services ) {
		super( services );
	}

	/**
	 * Works in two passes. The first sums the result counts to size the array, and the second
	 * copies each child's results in order. For example, children with 2 and 3 results give 5,
	 * with the second child's results starting at offset 2. The result has a null context.
	 */
	protected QueryExecution merge( KeyedLabel key, QueryExecution[] childResults )
	{
		int count = childResults.length;
		int resultCount = 0;
		for ( int i = 0; i < count; ++i )
			resultCount += childResults[i].getResults().length;
		QueryResultItem[] results = new QueryResultItem[resultCount];
		int offset = 0;
		for ( int i = 0; i < count; ++i )
		{
			QueryResultItem[] i_results = childResults[i].getResults();
			int i_count = i_results.length;
			System.arraycopy( i_results, 0, results, offset, i_count );
			offset += i_count;
		}
		return new QueryResult( null, key, results );
	}
}
