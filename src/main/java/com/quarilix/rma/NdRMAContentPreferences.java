package com.quarilix.rma;

import java.util.Vector;

/** What a generated RMA contains: the project paths it leaves out, and its yes/no settings. */
public interface NdRMAContentPreferences {

    void addExcludedPath(String path);

    void removeExcludedPath(String path);

    void removeAllExcludedPaths();

    @SuppressWarnings("rawtypes")
    Vector getExcludedPaths();

    void setBooleanPreference(String name, boolean value);
}
