/*
 * Answers an "invokes" request by running a CallsQuery and a TriggerCollector on the same request.
 * It joins both results under the invokes relation and passes them through the registry's identity
 * step. Runtime failures are reported as a QueryException.
 */
package com.quarilix.devtools.queries;

public class InvokesQuery extends MultiResultQuery
{
	private static final String invokesLabel = NdStrings.getString( "R_Invokes" );
	private static final KeyedLabel invokesRelation = QueryCategories.invokesCategory;
	
	public InvokesQuery( RuleQueryRegistry services ) 
	{
		super( services );
	}

	@Override
	public QueryExecution execute( QueryRequest request ) throws QueryException
	{
		try
		{
			Query callsQuery = new CallsQuery( getServices());
			QueryExecution calls = callsQuery.execute( request ); 
			Query triggerQuery = new TriggerCollector( getServices());
			QueryExecution triggers = triggerQuery.execute( request );
            // The call results come before the trigger results, and merge keeps duplicates.
            return getServices().identity(merge( invokesRelation, new QueryExecution[] { calls, triggers } ));
           
		}
		catch ( RuntimeException cause)
		{
			throw new QueryException( cause );
		}
		
	}

}
