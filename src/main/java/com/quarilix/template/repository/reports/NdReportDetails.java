package com.quarilix.template.repository.reports;

public class NdReportDetails {
    public Object getExceptions() {
        // TODO
        return null;
    }

    public Object getWarningMessages() {
        // TODO
        return null;
    }

    public Object getStatusMessages() {
        // TODO
        return null;
    }
}
