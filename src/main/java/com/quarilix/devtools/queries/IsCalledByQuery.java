/*
 * Builds the reverse of the calls relation. It runs ReferencedByQuery on the request and relabels
 * each referencing item as "is called by". buildResults keeps the order and the count of the
 * results. Rules and functions are marked as having details, and the whole result is tagged with
 * the request context and the called-by category before the identity step.
 */
package com.quarilix.devtools.queries;

import com.quarilix.engines.rules.NdFunction;
import com.quarilix.engines.rules.NdRule;

public class IsCalledByQuery extends AbstractQueryOperation
{
	private static final String isCalledByLabel = NdStrings.getString( "R_IsCalledBy" );
	
	public IsCalledByQuery( RuleQueryRegistry services )
	{
		super( services );
	}

	@Override
	public QueryExecution execute( QueryRequest request ) throws QueryException
	{
		try
		{
			Query query = new ReferencedByQuery( getServices() );
			QueryExecution result = query.execute( request );
			return getServices().identity( buildResults( request, result ) );
		}
		catch ( RuntimeException e )
		{
			throw new QueryException( e );
		}
	}

	private QueryExecution buildResults( QueryRequest request, QueryExecution results )
	{
		QueryResultItem[] references = results.getResults();
		int count = references.length;
		QueryResultItem[] items = new QueryResultItem[count];
		for ( int i = 0; i < count; ++i )
		{
			Object value = references[i].getValue();
			// Only values that are NdRule or NdFunction are flagged as having details.
			boolean hasDetails = (value instanceof NdRule || value instanceof NdFunction);
			items[i] = new QueryKey( isCalledByLabel, hasDetails, value, request.getItem() );
		}
		return new QueryResult( request.getContext(), QueryCategories.calledByCategory, items );
	}
}
