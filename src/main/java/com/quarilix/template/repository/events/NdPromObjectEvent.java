package com.quarilix.template.repository.events;

import java.util.EventObject;

/**
 * Something changed in an object of a project; the id says what.
 */
public class NdPromObjectEvent extends EventObject
{
    public static final int ITEM_ADDED = 1;
    public static final int ITEM_REMOVED = 2;
    public static final int ITEM_SAVED = 3;
    public static final int RESOLVED_CONTENT_MODIFIED = 4;

    private final int id;

    public NdPromObjectEvent(Object source, int id)
    {
        super(source);
        this.id = id;
    }

    public int getID()
    {
        return id;
    }
}
