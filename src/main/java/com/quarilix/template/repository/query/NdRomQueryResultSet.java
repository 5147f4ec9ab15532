package com.quarilix.template.repository.query;

public class NdRomQueryResultSet {
    public int getResults() {
        // TODO
        return 0;
    }

    public NdRomQueryException[] getExceptions() {
        // TODO
        return null;
    }

    public boolean getExecutionStatus() {
        // TODO
        return false;
    }
}
