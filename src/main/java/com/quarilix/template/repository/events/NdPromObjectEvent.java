package com.quarilix.template.repository.events;

public interface NdPromObjectEvent
{
    int getID();

    Object getSource();
}
