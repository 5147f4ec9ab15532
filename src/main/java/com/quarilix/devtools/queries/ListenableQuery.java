/*
 * Keeps a list of QueryHandler objects on a query result and passes a QueryRunner to each of them;
 * adding and removing lock the object and return the new count.
 */
package com.quarilix.devtools.queries;

import java.util.Vector;

public abstract class ListenableQuery extends QueryResult implements ReferenceListener {
    private Vector handlers;

    public ListenableQuery(TypeNameKey p_key, KeyedLabel p_query, QueryResultItem[] p_matches) {
        super(p_key, p_query, p_matches);
        this.handlers = new Vector();
    }

    /**
     * Duplicates are kept, and removeHandler drops only the first equal entry, so a handler added
     * twice is called twice.
     */
    public synchronized int addHandler(QueryHandler p_t) {
        this.handlers.addElement(p_t);
        return this.handlers.size();
    }

    public synchronized int removeHandler(QueryHandler p_t) {
        this.handlers.removeElement(p_t);
        return this.handlers.size();
    }

    void notifyHandlers(QueryRunner stmt) {
        QueryHandler[] copy;
        // The list is copied under the lock and the handlers run after it is released, so a
        // handler can add or remove handlers without changing this pass.
        synchronized (this) {
            copy = new QueryHandler[this.handlers.size()];
            this.handlers.copyInto(copy);
        }
        for (int i = 0; i < copy.length; ++i) {
            copy[i].handle(stmt);
        }
    }
}
