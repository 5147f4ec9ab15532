package com.quarilix.template.repository.query;

/** One result of a query: the object that matched. */
public class NdRomQueryResultItem {
    private final Object resultObject;

    public NdRomQueryResultItem(Object resultObject) {
        this.resultObject = resultObject;
    }

    public Object getResultObject() {
        return resultObject;
    }

    @Override
    public String toString() {
        return String.valueOf(resultObject);
    }
}
