package com.quarilix.template.repository.query;

public class NdRomQuery {
    public NdRomQueryResultSet execute(NdRomQueryContext value) {
        // TODO
        return null;
    }

    public Object getQuerySession(NdRomQueryContext value) {
        // TODO
        return null;
    }

    public boolean getShortDescription() {
        // TODO
        return false;
    }

    public Object getName() {
        // TODO
        return null;
    }
}
