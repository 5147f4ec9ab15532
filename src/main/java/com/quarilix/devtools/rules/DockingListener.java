/*
 * Listener interface with one callback through which DockingEvent instances are delivered.
 */
package com.quarilix.devtools.rules;

import java.util.EventListener;

public interface DockingListener extends EventListener {
    public void onNdDevDockingEvent(DockingEvent dockingEvent);
}
