/*
 * Lets callers register and remove two separate kinds of project listeners, one for object events
 * and one for management property changes, and fire an event of each kind.
 */
package com.quarilix.template.repository;

import com.quarilix.template.repository.events.NdPromManagementPropertiesChangedEvent;
import com.quarilix.template.repository.events.NdPromManagementPropertiesListener;
import com.quarilix.template.repository.events.NdPromObjectEvent;
import com.quarilix.template.repository.events.NdPromObjectEventListener;

/**
 * Tells the listeners of a project what changed in it.
 */
public interface NdPromEventManager
{
    void addPromEventListener(NdPromObjectEventListener listener);

    void removePromEventListener(NdPromObjectEventListener listener);

    void addManagementPropertiesListener(NdPromManagementPropertiesListener listener);

    void removeManagementPropertiesListener(NdPromManagementPropertiesListener listener);

    /**
     * Each fire method takes only its own event type, which matches the listener type of the add
     * and remove pair for that kind.
     */
    void firePromEvent(NdPromObjectEvent event);

    void fireManagementPropertiesChanged(NdPromManagementPropertiesChangedEvent event);
}
