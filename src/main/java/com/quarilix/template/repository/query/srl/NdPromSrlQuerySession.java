package com.quarilix.template.repository.query.srl;

public class NdPromSrlQuerySession {
    public Object getBuildExceptions() {
        // TODO
        return null;
    }

    public Object getResultSet() {
        // TODO
        return null;
    }
}
