package com.quarilix.template.repository.query;

public class NdRomQueryResultItem {
    public void getResultObject() {
        // TODO
    }
}
