package com.quarilix.template.repository.query;

import java.util.EventObject;

/**
 * A step of a query session: {@link #STARTED}, {@link #RESULTS} (some results are there),
 * {@link #COMPLETED}, {@link #BUILD_FAILED} (the query could not be built) or {@link #FAILED}
 * (the run failed or was cancelled). The source is the session.
 */
public class NdRomQuerySessionEvent extends EventObject {
    public static final int STARTED = 0;
    public static final int RESULTS = 1;
    public static final int COMPLETED = 2;
    public static final int BUILD_FAILED = 3;
    public static final int FAILED = 4;

    private final int eventType;
    private final NdRomQueryException exception;

    public NdRomQuerySessionEvent(NdRomQuerySession session, int eventType, NdRomQueryException exception) {
        super(session);
        this.eventType = eventType;
        this.exception = exception;
    }

    public int getEventType() {
        return eventType;
    }

    public NdRomQuerySession getSession() {
        return (NdRomQuerySession) getSource();
    }

    /** What made the session fail, or null. */
    public NdRomQueryException getException() {
        return exception;
    }
}
