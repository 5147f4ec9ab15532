/*
 * Declares the callback a dock manager invokes when its docking changes.
 */
package com.quarilix.devtools.rules;

public interface DockListener extends java.util.EventListener
{
    public void dockChanged(ComponentChangeEvent evt);
}
