/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl;

import com.fairisaac.strategy.api.utils.Preferences;
import com.fairisaac.utils.event.Event;
import com.fairisaac.utils.event.EventBroadCaster;
import com.fairisaac.utils.event.EventType;

/** Changes a preference and tells the listeners of preference changes. */
public final class PreferenceChangeBroadcaster
{
    /** The kind of event sent for a changed preference; its detail is the preference's name. */
    public static final EventType PREFERENCE_CHANGED = new EventType()
    {
        @Override
        public String toString()
        {
            return "PREFERENCE_CHANGED";
        }
    };

    private static final EventBroadCaster BROADCASTER = new EventBroadCaster();

    private PreferenceChangeBroadcaster()
    {
    }

    public static EventBroadCaster getBroadcaster()
    {
        return BROADCASTER;
    }

    public static void propertyValueChanged(String name, String value)
    {
        Preferences.setValue(name, value);
        BROADCASTER.broadcast(new Event(PREFERENCE_CHANGED, PreferenceChangeBroadcaster.class, name));
    }
}
