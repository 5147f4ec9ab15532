package com.quarilix.template.repository.reports;

/** One generation of a report: {@link #IDLE}, {@link #RUNNING} or {@link #DONE}, and whether it was cancelled. */
public class NdReportSession {
    public static final int IDLE = 0;
    public static final int RUNNING = 1;
    public static final int DONE = 2;

    private volatile int state = IDLE;
    private volatile boolean cancelRequested;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void cancel() {
        cancelRequested = true;
    }

    public boolean isCancelRequested() {
        return cancelRequested;
    }
}
