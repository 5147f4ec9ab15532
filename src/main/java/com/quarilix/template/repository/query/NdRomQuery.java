package com.quarilix.template.repository.query;

/** A query over a project: it is run in a context, through a session that holds its results. */
public interface NdRomQuery {
    String getName();

    String getShortDescription();

    /** The session that runs the query in that context (the same one for the same context). */
    NdRomQuerySession getQuerySession(NdRomQueryContext context) throws NdRomQueryException;

    /** Runs the query in the context and returns its session, finished. */
    NdRomQuerySession execute(NdRomQueryContext context) throws NdRomQueryException;

    /** Adds to the result set the objects that match the query in the context. */
    void evaluate(NdRomQueryContext context, NdRomQueryResultSet results) throws NdRomQueryException;
}
