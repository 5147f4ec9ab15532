/*
 * Event carrying a component, a temporary flag and a DockTitleBar payload. The source and the type
 * code go to the NdAWTEvent superclass. CompositeEventHandler forwards it to each DockListener
 * through dockChanged.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ui.base.NdAWTEvent;

import java.awt.Component;

public class ComponentChangeEvent extends NdAWTEvent {
    static public final String REVISION = "$Revision$";

    public static final int EVENT_ADDED = 0;
    public static final int EVENT_REMOVED = 1;
    public static final int EVENT_CHANGED = 2;
    
    private Component component;
    private boolean temporary;
    private DockTitleBar payload;
    
    /** Creates a new instance of ComponentChangeEvent */
    public ComponentChangeEvent(Object source, int type, Component component, boolean temporary, DockTitleBar payload) {
        // The superclass keeps the source and the type code, so only the three extra values are
        // stored in this class.
        super(source, type);
        this.component = component;
        this.temporary = temporary;
        this.payload = payload;
    }
    
    public Component getComponent() {
        return component;
    }

    public boolean isTemporary() {
        return temporary;
    }
    
    public DockTitleBar getPayload() {
        return payload;
    }
}
