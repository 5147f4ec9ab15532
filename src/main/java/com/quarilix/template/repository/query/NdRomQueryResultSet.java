package com.quarilix.template.repository.query;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a run of a query, the errors met on the way, and how the run went:
 * {@link #NOT_RUN}, {@link #RUNNING}, {@link #COMPLETED}, {@link #CANCELLED} or {@link #FAILED}
 * (the results of a failed run are not to be used).
 */
public class NdRomQueryResultSet {
    public static final int NOT_RUN = 0;
    public static final int RUNNING = 1;
    public static final int COMPLETED = 2;
    public static final int CANCELLED = 3;
    public static final int FAILED = 4;

    private final List<NdRomQueryResultItem> results = new ArrayList<>();
    private final List<NdRomQueryException> exceptions = new ArrayList<>();
    private int executionStatus = NOT_RUN;

    public synchronized void addResult(Object resultObject) {
        results.add(new NdRomQueryResultItem(resultObject));
    }

    public synchronized void addException(NdRomQueryException exception) {
        exceptions.add(exception);
    }

    public synchronized NdRomQueryResultItem[] getResults() {
        return results.toArray(new NdRomQueryResultItem[0]);
    }

    public synchronized NdRomQueryException[] getExceptions() {
        return exceptions.toArray(new NdRomQueryException[0]);
    }

    public synchronized int getExecutionStatus() {
        return executionStatus;
    }

    synchronized void setExecutionStatus(int executionStatus) {
        this.executionStatus = executionStatus;
    }

    synchronized void clear() {
        results.clear();
        exceptions.clear();
        executionStatus = NOT_RUN;
    }
}
