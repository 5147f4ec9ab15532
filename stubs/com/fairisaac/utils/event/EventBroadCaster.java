/*
 * Stand-in for the maker's small event library that the strategy-graph and visualisation
 * libraries report their changes through; it can't be had. Written from the callers.
 */
package com.fairisaac.utils.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends events to listeners. A listener registers for one event type, or for all types with a
 * null type; each broadcast reaches every listener of its type and every listener of all types,
 * in the order they registered, each once.
 */
public class EventBroadCaster
{
    private final Map<EventType,List<EventListener>> listeners = new LinkedHashMap<EventType,List<EventListener>>();

    public synchronized void addListener(EventType type, EventListener listener)
    {
        List<EventListener> list = listeners.get(type);
        if (list == null)
        {
            list = new ArrayList<EventListener>();
            listeners.put(type, list);
        }
        if (!list.contains(listener))
        {
            list.add(listener);
        }
    }

    public void addListener(EventListener listener)
    {
        addListener(null, listener);
    }

    /** Removes the listener from every type it registered for. */
    public synchronized void removeListener(EventListener listener)
    {
        for (List<EventListener> list : listeners.values())
        {
            list.remove(listener);
        }
    }

    public void broadcast(Event event)
    {
        List<EventListener> targets = new ArrayList<EventListener>();
        synchronized (this)
        {
            collect(targets, listeners.get(event.getEventType()));
            collect(targets, listeners.get(null));
        }
        for (EventListener listener : targets)
        {
            listener.eventRaised(this, event);
        }
    }

    /** Drops every listener, telling each once. */
    public void deregisterAll()
    {
        List<EventListener> targets = new ArrayList<EventListener>();
        synchronized (this)
        {
            for (List<EventListener> list : listeners.values())
            {
                collect(targets, list);
            }
            listeners.clear();
        }
        for (EventListener listener : targets)
        {
            listener.broadCasterDeregistered(this);
        }
    }

    private static void collect(List<EventListener> targets, List<EventListener> list)
    {
        if (list != null)
        {
            for (EventListener listener : list)
            {
                if (!targets.contains(listener))
                {
                    targets.add(listener);
                }
            }
        }
    }
}
