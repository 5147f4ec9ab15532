/*
 * Callback for project object events: items added, removed or saved.
 */
package com.quarilix.template.repository.events;

public interface NdPromObjectEventListener extends java.util.EventListener
{
    void onPromObjectEvent(NdPromObjectEvent event);
}
