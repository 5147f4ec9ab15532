/*
 * Keeps two separate listener lists for a project, one for object events and one for
 * management-property changes, and calls each registered listener in turn when an event fires. The
 * copy-on-write lists let a listener, or another thread, add or remove listeners while a fire is
 * iterating. The running loop keeps seeing the list as it was when it began.
 */
package com.quarilix.template.repository.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.quarilix.template.repository.NdPromEventManager;
import com.quarilix.template.repository.events.NdPromManagementPropertiesChangedEvent;
import com.quarilix.template.repository.events.NdPromManagementPropertiesListener;
import com.quarilix.template.repository.events.NdPromObjectEvent;
import com.quarilix.template.repository.events.NdPromObjectEventListener;

/**
 * Keeps a project's listeners and tells them of its events, in the order they were added.
 */
public class NdDefaultPromEventManager implements NdPromEventManager
{
    /**
     * Duplicates are kept: a listener added twice is called twice, and one remove takes off only
     * one copy.
     */
    private final List<NdPromObjectEventListener> listeners = new CopyOnWriteArrayList<NdPromObjectEventListener>();
    private final List<NdPromManagementPropertiesListener> mpListeners =
            new CopyOnWriteArrayList<NdPromManagementPropertiesListener>();

    public void addPromEventListener(NdPromObjectEventListener listener)
    {
        listeners.add(listener);
    }

    public void removePromEventListener(NdPromObjectEventListener listener)
    {
        listeners.remove(listener);
    }

    public void addManagementPropertiesListener(NdPromManagementPropertiesListener listener)
    {
        mpListeners.add(listener);
    }

    public void removeManagementPropertiesListener(NdPromManagementPropertiesListener listener)
    {
        mpListeners.remove(listener);
    }

    public void firePromEvent(NdPromObjectEvent event)
    {
        // A listener that throws ends the loop, so the listeners after it do not receive that
        // event.
        for (NdPromObjectEventListener l : listeners)
            l.onPromObjectEvent(event);
    }

    public void fireManagementPropertiesChanged(NdPromManagementPropertiesChangedEvent event)
    {
        for (NdPromManagementPropertiesListener l : mpListeners)
            l.managementPropertiesChanged(event);
    }
}
