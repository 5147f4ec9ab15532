package com.quarilix.template.repository.query.java.diff;

public class NdAddedElement {
    public Object getType() {
        // TODO
        return null;
    }

    public Object getSubType() {
        // TODO
        return null;
    }

    public Object getContentType() {
        // TODO
        return null;
    }
}
