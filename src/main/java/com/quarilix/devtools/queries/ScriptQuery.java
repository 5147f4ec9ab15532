package com.quarilix.devtools.queries;

/**
 * Marker interface for queries that run against the executing rules script.
 */
public interface ScriptQuery extends Query
{
}
