// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rmaserver.preferences;

public class NdUIPreference {
    private String preferenceValue;

    public String getPreferenceValue() {
        return preferenceValue;
    }
}
