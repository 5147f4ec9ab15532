package com.quarilix.template.repository.query;

import java.util.ArrayList;
import java.util.List;

/**
 * One run of a query in a context. Running it fills its result set and tells the listeners that
 * it started, that it has results, and how it ended.
 */
public class NdRomQuerySession {
    private final NdRomQuery query;
    private final NdRomQueryContext context;
    private final NdRomQueryResultSet resultSet = new NdRomQueryResultSet();
    private final List<NdRomQuerySessionListener> sessionListeners = new ArrayList<>();
    private volatile boolean cancelRequested;

    public NdRomQuerySession(NdRomQuery query, NdRomQueryContext context) {
        this.query = query;
        this.context = context;
    }

    public NdRomQuery getQuery() {
        return query;
    }

    public NdRomQueryContext getContext() {
        return context;
    }

    public NdRomQueryResultSet getResultSet() {
        return resultSet;
    }

    public void addSessionListener(NdRomQuerySessionListener listener) {
        synchronized (sessionListeners) {
            if (!sessionListeners.contains(listener)) {
                sessionListeners.add(listener);
            }
        }
    }

    public void removeSessionListener(NdRomQuerySessionListener listener) {
        synchronized (sessionListeners) {
            sessionListeners.remove(listener);
        }
    }

    public boolean isCancelRequested() {
        return cancelRequested;
    }

    /** Asks the run to stop; a run that stops so ends as failed, with what it found so far. */
    public void cancel() {
        cancelRequested = true;
    }

    /**
     * Runs the query: the result set is emptied, then filled by the query. A query that cannot be
     * built ends the run as {@link NdRomQuerySessionEvent#BUILD_FAILED}; one that fails or is
     * cancelled ends it as {@link NdRomQuerySessionEvent#FAILED}.
     */
    public void run() {
        cancelRequested = false;
        resultSet.clear();
        resultSet.setExecutionStatus(NdRomQueryResultSet.RUNNING);
        fire(NdRomQuerySessionEvent.STARTED, null);
        NdRomQueryException failure = build();
        if (failure != null) {
            resultSet.addException(failure);
            resultSet.setExecutionStatus(NdRomQueryResultSet.FAILED);
            fire(NdRomQuerySessionEvent.BUILD_FAILED, failure);
            return;
        }
        try {
            query.evaluate(context, resultSet);
            if (cancelRequested) {
                throw new NdRomQueryException("The query " + query.getName() + " was cancelled");
            }
            if (resultSet.getResults().length > 0) {
                fire(NdRomQuerySessionEvent.RESULTS, null);
            }
            resultSet.setExecutionStatus(NdRomQueryResultSet.COMPLETED);
            fire(NdRomQuerySessionEvent.COMPLETED, null);
        } catch (NdRomQueryException e) {
            resultSet.addException(e);
            resultSet.setExecutionStatus(cancelRequested ? NdRomQueryResultSet.CANCELLED : NdRomQueryResultSet.FAILED);
            fire(NdRomQuerySessionEvent.FAILED, e);
        }
    }

    /** Prepares the query to run; the reason it cannot run, or null. */
    protected NdRomQueryException build() {
        return null;
    }

    private void fire(int type, NdRomQueryException exception) {
        NdRomQuerySessionEvent event = new NdRomQuerySessionEvent(this, type, exception);
        NdRomQuerySessionListener[] listeners;
        synchronized (sessionListeners) {
            listeners = sessionListeners.toArray(new NdRomQuerySessionListener[0]);
        }
        for (NdRomQuerySessionListener listener : listeners) {
            listener.onQuerySessionEvent(event);
        }
    }
}
