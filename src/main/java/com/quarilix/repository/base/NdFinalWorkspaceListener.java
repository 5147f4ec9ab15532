package com.quarilix.repository.base;

/**
 * Told of every change of a workspace's entries.
 */
public interface NdFinalWorkspaceListener extends java.util.EventListener
{
    void handleWorkspaceEvent(NdWorkspaceEvent event);
}
