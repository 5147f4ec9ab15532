/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl.loader.fsml;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The header an FSML file starts with: info properties grouped in sections (as SOURCE/Project)
 * and plain properties (as STRATEGY_LABEL). With default header info on, the writer also records
 * when the file was written, under FILE/Created.
 */
public class FSMLHead
{
    private boolean defaultHeaderInfo = true;
    private final Map<String,Map<String,String>> info = new LinkedHashMap<String,Map<String,String>>();
    private final Map<String,String> properties = new LinkedHashMap<String,String>();

    public void setDefaultHeaderInfo(boolean defaultHeaderInfo)
    {
        this.defaultHeaderInfo = defaultHeaderInfo;
    }

    public boolean isDefaultHeaderInfo()
    {
        return defaultHeaderInfo;
    }

    public void setInfoProperty(String section, String name, String value)
    {
        Map<String,String> entries = info.get(section);
        if (entries == null)
        {
            entries = new LinkedHashMap<String,String>();
            info.put(section, entries);
        }
        entries.put(name, value);
    }

    public String getInfoProperty(String section, String name)
    {
        Map<String,String> entries = info.get(section);
        return entries == null ? null : entries.get(name);
    }

    /** Section name to its properties, in the order they were set. */
    public Map<String,Map<String,String>> getInfoProperties()
    {
        return info;
    }

    public void setProperty(String name, String value)
    {
        properties.put(name, value);
    }

    public String getProperty(String name)
    {
        return properties.get(name);
    }

    public Map<String,String> getProperties()
    {
        return properties;
    }

    /** Fills in the default info when default header info is on; called as the file is written. */
    void applyDefaults()
    {
        if (defaultHeaderInfo)
        {
            setInfoProperty("FILE", "Created", Instant.now().toString());
        }
    }
}
