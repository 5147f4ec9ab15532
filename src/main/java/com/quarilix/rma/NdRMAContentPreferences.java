package com.quarilix.rma;

import java.util.Vector;

public interface NdRMAContentPreferences {
    void addExcludedPath(String arg0);

    Vector getExcludedPaths();

    void removeAllExcludedPaths();

    void removeExcludedPath(String arg0);

    void setBooleanPreference(String arg0, boolean arg1);
}
