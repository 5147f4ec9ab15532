package com.quarilix.devtools.queries;

/**
 * Marker interface for queries.
 */
public interface QueryMarker extends Query
{
}
