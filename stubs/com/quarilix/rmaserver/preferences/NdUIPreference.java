// Stand-in for the RMA server (not rebuilt here): its user-interface preference store, kept in a properties file.
package com.quarilix.rmaserver.preferences;

/** One preference of the RMA user interface. */
public class NdUIPreference {

    private final String name;
    private final Object preferenceValue;

    public NdUIPreference(String name, Object preferenceValue) {
        this.name = name;
        this.preferenceValue = preferenceValue;
    }

    public String getName() {
        return name;
    }

    public Object getPreferenceValue() {
        return preferenceValue;
    }
}
