/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.api.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The strategy library's named preferences, shared by the whole program. */
public final class Preferences
{
    private static final Map<String,String> VALUES = new ConcurrentHashMap<String,String>();

    private Preferences()
    {
    }

    /** Sets the preferences to their defaults. */
    public static void initiate()
    {
        VALUES.clear();
        VALUES.put("Keep levels separate", "false");
    }

    public static String getValue(String name)
    {
        return VALUES.get(name);
    }

    public static void setValue(String name, String value)
    {
        VALUES.put(name, value);
    }
}
