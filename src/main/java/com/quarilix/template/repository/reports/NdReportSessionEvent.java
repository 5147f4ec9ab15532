package com.quarilix.template.repository.reports;

public class NdReportSessionEvent extends java.util.EventObject {
    public NdReportSession getReportSession() {
        // TODO
        return null;
    }
}
