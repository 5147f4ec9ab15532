/*
 * Stand-in for the maker's small event library that the strategy-graph and visualisation
 * libraries report their changes through; it can't be had. Written from the callers.
 */
package com.fairisaac.utils.event;

/** One broadcast event: its kind, its source and an optional detail. */
public class Event
{
    private final EventType eventType;
    private final Object source;
    private final Object detail;

    public Event(EventType eventType, Object source, Object detail)
    {
        this.eventType = eventType;
        this.source = source;
        this.detail = detail;
    }

    public EventType getEventType()
    {
        return eventType;
    }

    public Object getSource()
    {
        return source;
    }

    public Object getDetail()
    {
        return detail;
    }
}
