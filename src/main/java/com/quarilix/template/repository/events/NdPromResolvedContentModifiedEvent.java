package com.quarilix.template.repository.events;

/**
 * The resolved content of an instance changed; the trigger is what made it change (a template,
 * a value).
 */
public class NdPromResolvedContentModifiedEvent extends NdPromObjectEvent
{
    private final Object eventTrigger;

    public NdPromResolvedContentModifiedEvent(Object source, Object eventTrigger)
    {
        super(source, RESOLVED_CONTENT_MODIFIED);
        this.eventTrigger = eventTrigger;
    }

    public Object getEventTrigger()
    {
        return eventTrigger;
    }
}
