/*
 * Carries one workspace change to its listeners: a kind code from the constants below, the
 * location it affects, and four flags that narrow it (directory or not, attributes only,
 * versioning, version status only). The constructor takes every value and nothing changes them
 * after.
 */
package com.quarilix.repository.base;

import java.util.EventObject;

import com.quarilix.repository.naming.NdLocation;

/**
 * Tells a workspace listener that an entry changed.
 */
public class NdWorkspaceEvent extends EventObject
{
    /**
     * Kind codes 1 to 5 for eventType; the constructor stores any int it is given without checking
     * it against these.
     */
    public static final int ENTRY_ADDED = 1;
    public static final int ENTRY_MODIFIED = 2;
    public static final int ENTRY_REMOVED = 3;
    public static final int ENTRY_RENAMED = 4;
    public static final int WORKSPACE_REFRESHED = 5;

    private final int eventType;
    private final NdLocation location;
    private final boolean directoryEvent;
    /**
     * Each flag is kept exactly as the firing code passed it, so a listener can read it only as
     * that code's claim about the change.
     */
    private final boolean onlyAttributesAffected;
    private final boolean versioningEvent;
    private final boolean onlyVersionStatusAffected;

    public NdWorkspaceEvent(Object source, int eventType, NdLocation location, boolean directoryEvent,
                            boolean onlyAttributesAffected, boolean versioningEvent, boolean onlyVersionStatusAffected)
    {
        super(source);
        this.eventType = eventType;
        this.location = location;
        this.directoryEvent = directoryEvent;
        this.onlyAttributesAffected = onlyAttributesAffected;
        this.versioningEvent = versioningEvent;
        this.onlyVersionStatusAffected = onlyVersionStatusAffected;
    }

    public int getEventType()
    {
        return eventType;
    }

    public NdLocation getLocation()
    {
        return location;
    }

    public boolean isDirectoryEvent()
    {
        return directoryEvent;
    }

    public boolean areOnlyAttributesAffected()
    {
        return onlyAttributesAffected;
    }

    public boolean isVersioningEvent()
    {
        return versioningEvent;
    }

    public boolean isOnlyVersionStatusAffected()
    {
        return onlyVersionStatusAffected;
    }
}
