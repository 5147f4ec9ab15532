package com.quarilix.devtools.queries;

/**
 * Combines the results of the dependency query and the composed-of query
 * under the composed-of category.
 */
public class ComposedOfQuery2 extends MultiResultQuery {

	private static final String composedOfKey = NdStrings.getString("R_ComposedOf");

	public ComposedOfQuery2(RuleQueryRegistry items) {
		super(items);
	}

	/**
	 * Dependencies go first in the array, then composed-of results. Any RuntimeException from
	 * either query or from combining becomes a QueryException.
	 */
	public QueryExecution execute(QueryRequest query) throws QueryException {
		try {
			QueryExecution dependencies = new DependencyCollector(getServices()).execute(query);
			QueryExecution composes = new ComposedOfQuery(getServices()).execute(query);
			return getServices().identity(merge(QueryCategories.composedOfCategory, new QueryExecution[]{dependencies, composes}));
		} catch (RuntimeException e) {
			throw new QueryException(e);
		}
	}

}
