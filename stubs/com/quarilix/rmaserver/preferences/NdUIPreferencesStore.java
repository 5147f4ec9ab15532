// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rmaserver.preferences;

public class NdUIPreferencesStore {
    public Object getGlobalPreference(String arg0) {
        return null;
    }
}
