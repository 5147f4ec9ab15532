/*
 * Callback for management-property changes, fired by the project's event manager.
 */
package com.quarilix.template.repository.events;

public interface NdPromManagementPropertiesListener extends java.util.EventListener
{
    void managementPropertiesChanged(NdPromManagementPropertiesChangedEvent event);
}
