/*
 * Lookup key that pairs a value with a query label and an async flag; equality compares all three.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.queries.EntityQuery;
import com.quarilix.devtools.queries.KeyedLabel;
import com.quarilix.util.NdBaseObject;

class QueryKey
{
	QueryKey(Object value, KeyedLabel query)
	{
		this(value, query, false);
	}

	QueryKey(Object value, KeyedLabel query, boolean async)
	{
		this.value 	= value;
		this.query 	= query;
		this.async	= async;
		// Both value and query must be non-null, because hashCode and equals dereference them
		// without checks.
		NdBaseObject.advAssert((this.value != null) && (this.query != null));
	}


	Object getValue()
	{
		return value;
	}

	KeyedLabel getQuery()
	{
		return query;
	}

	boolean isEntityQuery()
	{
		return (query instanceof EntityQuery);
	}

	@Override
	public int hashCode()
	{
		// Each hash is halved before adding: a value hash of 7 and a query hash of 9 give 3 + 4 =
		// 7, plus 1 when async. Equal keys share all three inputs, so they hash alike.
		return value.hashCode()/2 + query.hashCode()/2 + (async ? 1 : 0);
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof QueryKey))
			return false;
		QueryKey otherQuery = (QueryKey) other;
		return (value.equals(otherQuery.value)) && (query.equals(otherQuery.query)) && (async == otherQuery.async);
	}

	public boolean isAsync()
	{
		return async;
	}

	private Object value;
	private KeyedLabel query;
	private boolean async;
}
