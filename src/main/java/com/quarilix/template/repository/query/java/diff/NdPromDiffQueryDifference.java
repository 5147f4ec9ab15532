package com.quarilix.template.repository.query.java.diff;

public class NdPromDiffQueryDifference {
    public int getDifferenceType() {
        // TODO
        return 0;
    }
}
