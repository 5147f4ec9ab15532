/*
 * Adapts a query key and a target object to the QueryRequest interface, returning them unchanged
 * from getContext and getItem.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.queries.QueryException;
import com.quarilix.devtools.queries.QueryMetadata;
import com.quarilix.devtools.queries.QueryRequest;
import com.quarilix.devtools.queries.TypeNameKey;

public class ExplorerQueryAdapter implements QueryRequest {
    private TypeNameKey queryDefinition;

    private Object queryTarget;

    /**
     * Package-private; both values are stored as given, with no null check.
     */
    ExplorerQueryAdapter(TypeNameKey queryDefinition, Object queryTarget) {
        this.queryDefinition = queryDefinition;
        this.queryTarget = queryTarget;
    }

    @Override
    public TypeNameKey getContext() {
        return queryDefinition;
    }

    @Override
    public Object getItem() {
        return queryTarget;
    }

    @Override
    public Object[][] evaluate(QueryMetadata[] query) throws QueryException {
        System.out.println("NO QUESTIONS YET!");
        return (Object[][])null;
    }
}
