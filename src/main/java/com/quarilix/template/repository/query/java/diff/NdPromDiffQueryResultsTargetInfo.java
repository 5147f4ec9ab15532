package com.quarilix.template.repository.query.java.diff;

public class NdPromDiffQueryResultsTargetInfo {
    public boolean isValid() {
        // TODO
        return false;
    }

    public Object getQueryName() {
        // TODO
        return null;
    }

    public boolean getTargetSide() {
        // TODO
        return false;
    }

    public Object getDifference() {
        // TODO
        return null;
    }

    public boolean getVersion() {
        // TODO
        return false;
    }
}
