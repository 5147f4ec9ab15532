package com.quarilix.template.repository.reports;

import java.util.EventObject;

/** A change of state of a report session; the source is the session. */
public class NdReportSessionEvent extends EventObject {
    public NdReportSessionEvent(NdReportSession session) {
        super(session);
    }

    public NdReportSession getReportSession() {
        return (NdReportSession) getSource();
    }
}
