/*
 * Answers a request by running two other queries on the same request and merging both executions
 * under the referenced-by category. The registry's identity call then produces the returned
 * execution.
 */
package com.quarilix.devtools.queries;

public class ReferencedByQuery extends MultiResultQuery
{
  private static final String REFERENCED_BY_LABEL = 
    NdStrings.getString("R_ReferencedBy");
  
  public ReferencedByQuery(RuleQueryRegistry services) {
    super(services);
  }
  
  @Override
  public QueryExecution execute(QueryRequest request)
      throws QueryException {
    // Any runtime failure from either sub-query or from the merge is wrapped in a QueryException,
    // so callers see only the checked type.
    try {
      QueryExecution references = ((Query) new ReferenceFinder(getServices())).execute(request);
      
      QueryExecution referencedBy = ((Query) new ReferencedByCollector(getServices())).execute(request);
      
      return getServices().identity(merge(QueryCategories.referencedByCategory,
                                             new QueryExecution[] {
                references,
                referencedBy
            }));
    } catch (RuntimeException e) {
      throw new QueryException(e);
    }
  }
}
