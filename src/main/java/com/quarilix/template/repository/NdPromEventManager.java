package com.quarilix.template.repository;

import com.quarilix.template.repository.events.NdPromManagementPropertiesListener;
import com.quarilix.template.repository.events.NdPromObjectEventListener;

public interface NdPromEventManager
{
    void removeManagementPropertiesListener(NdPromManagementPropertiesListener arg0);

    void removePromEventListener(Object arg0);

    void addPromEventListener(Object arg0);

    void addManagementPropertiesListener(NdPromManagementPropertiesListener arg0);

    void addPromEventListener(NdPromObjectEventListener arg0);

    void removePromEventListener(NdPromObjectEventListener arg0);
}
