package com.quarilix.template.repository.reports;

public class NdReportSession {
    public boolean getState() {
        // TODO
        return false;
    }

    public boolean isCancelRequested() {
        // TODO
        return false;
    }
}
