/*
 * Result set resource for verification queries that wraps every item as a verification item
 * resource, which the editor's link handling relies on when it casts entries; type and image names
 * reuse the generic "QueryResultSet".
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.repository.query.NdRomQueryResultItem;
import com.quarilix.template.repository.query.NdRomQueryResultSet;

public class NdDevRomVerificationQueryResultSetResource extends NdDevRomQueryResultSetResource
{
	public NdDevRomVerificationQueryResultSetResource(NdDevResourceManager resources, NdRomQueryResultSet item)
	{
		super(resources, item);
	}
	
	// PRQA S 2527 1
	@Override
	public NdDevRomQueryResultItemResource createResultItemResource(NdRomQueryResultItem item)
	{
		// Items are built with the same resource manager as the set.
		return new NdDevRomVerificationQueryResultItemResource(getResourceManager(), item);
	}
	@Override
	public String getEntityType()
	{
		return "QueryResultSet";
	}
	@Override
	public String getLocalizedEntityType()
	{
		return NdStrings.get("QueryResultSet");
	}
	@Override
	public String getImageBaseName()
	{
		return "QueryResultSet";
	}
}
