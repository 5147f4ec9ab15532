package com.quarilix.template.repository.events;

import com.quarilix.template.repository.properties.NdPromManagementPropertiesHolder;

import com.quarilix.template.engine.NdStructureChangedEvent;
import com.quarilix.template.engine.NdValueChangedEvent;

public interface NdPromManagementPropertiesChangedEvent
{
    NdValueChangedEvent getValueChangeEvent();

    NdStructureChangedEvent getStructureChangeEvent();

    NdPromManagementPropertiesHolder getManagementPropertiesHolder();
}
