// Stand-in for the RMA server (not rebuilt here): its user-interface preference store, kept in a properties file.
package com.quarilix.rmaserver.preferences;

import java.util.Properties;

/** The preferences of one application, read from the store's file; global preferences have no user. */
public class NdUIPreferencesStore {

    private final String application;
    private final Properties preferences;

    public NdUIPreferencesStore(String application, Properties preferences) {
        this.application = application;
        this.preferences = preferences;
    }

    public String getApplication() {
        return application;
    }

    /** The global preference of that name, or null when the store has none. */
    public NdUIPreference getGlobalPreference(String name) {
        String value = preferences.getProperty(name);
        return value == null ? null : new NdUIPreference(name, value);
    }
}
