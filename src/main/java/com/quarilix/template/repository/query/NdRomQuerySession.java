package com.quarilix.template.repository.query;

import com.quarilix.devtools.queries.QueryRunner;
import com.quarilix.devtools.rules.RomQueryAdvisor;
public class NdRomQuerySession {
    private java.util.List<QueryRunner> sessionListeners = new java.util.ArrayList<>();
    public NdRomQuery getQuery() {
        // TODO
        return null;
    }

    public void removeSessionListener(QueryRunner element) {
        sessionListeners.remove(element);
    }

    public NdRomQueryResultSet getResultSet() {
        // TODO
        return null;
    }

    public void addSessionListener(QueryRunner value) {
        // TODO
    }

    public void cancel() {
        // TODO
    }
}
