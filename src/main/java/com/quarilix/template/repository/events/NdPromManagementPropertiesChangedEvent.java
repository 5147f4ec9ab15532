/*
 * Carries a change to a holder's management properties. The holder is the event source, and one of
 * the two wrapped engine events tells whether a value or the structure changed. NdDefaultPromItem
 * fills exactly one of them and passes null for the other, so a listener has to check which one is
 * set.
 */
package com.quarilix.template.repository.events;

import java.util.EventObject;

import com.quarilix.template.engine.NdStructureChangedEvent;
import com.quarilix.template.engine.NdValueChangedEvent;
import com.quarilix.template.repository.properties.NdPromManagementPropertiesHolder;

/**
 * The management properties of a holder changed: a value, or their structure.
 */
public class NdPromManagementPropertiesChangedEvent extends EventObject
{
    private final NdValueChangedEvent valueChangeEvent;
    private final NdStructureChangedEvent structureChangeEvent;

    public NdPromManagementPropertiesChangedEvent(NdPromManagementPropertiesHolder holder,
                                                  NdValueChangedEvent valueChangeEvent,
                                                  NdStructureChangedEvent structureChangeEvent)
    {
        super(holder);
        this.valueChangeEvent = valueChangeEvent;
        this.structureChangeEvent = structureChangeEvent;
    }

    public NdPromManagementPropertiesHolder getManagementPropertiesHolder()
    {
        // The cast holds because the constructor only accepts a holder as source.
        return (NdPromManagementPropertiesHolder) getSource();
    }

    public NdValueChangedEvent getValueChangeEvent()
    {
        return valueChangeEvent;
    }

    public NdStructureChangedEvent getStructureChangeEvent()
    {
        return structureChangeEvent;
    }
}
