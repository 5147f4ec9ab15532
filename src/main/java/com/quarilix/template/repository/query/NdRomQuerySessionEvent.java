package com.quarilix.template.repository.query;

public class NdRomQuerySessionEvent extends java.util.EventObject {
    public boolean getEventType() {
        // TODO
        return false;
    }

    public Object getSession() {
        // TODO
        return null;
    }

    public NdRomQueryException getException() {
        // TODO
        return null;
    }
}
