package com.quarilix.rmad;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** What an RMA lets the user navigate: the project paths it leaves out. */
public class NdRMADNavigationOptions extends NdRMAConfigDefinition {

    /** The excluded paths, as a new vector. */
    public Vector<String> getExcludedPaths() {
        return new Vector<String>(this.<String>getList("excludedPaths"));
    }

    public void addExcludedPath(String path) {
        List<String> list = new ArrayList<String>(this.<String>getList("excludedPaths"));
        if (!list.contains(path))
            list.add(path);
        setProperty("excludedPaths", list);
    }

    public void removeExcludedPath(String path) {
        List<String> list = new ArrayList<String>(this.<String>getList("excludedPaths"));
        list.remove(path);
        setProperty("excludedPaths", list);
    }
}
