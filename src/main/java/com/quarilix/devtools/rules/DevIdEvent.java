package com.quarilix.devtools.rules;

import com.quarilix.devtools.ui.IdEvent;

/**
 * An event fired by objects in rules development, carrying a source and an id.
 */
public class DevIdEvent extends IdEvent
{

    /**
     * Adds no state; source and id pass straight to IdEvent.
     */
    public DevIdEvent(Object source, int id)
    {
        super(source, id);
    }

}
