package com.quarilix.template.repository.events;

public interface NdPromResolvedContentModifiedEvent
{
    Object getSource();

    Object getEventTrigger();
}
