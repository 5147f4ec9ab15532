// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rmaserver.preferences;

import java.util.Properties;

public class NdUIPreferencesStoreFactory {
    private Object instance;

    public NdUIPreferencesStore createPreferencesStore(int arg0, String arg1, Properties arg2) {
        return null;
    }

    public Object getInstance() {
        return instance;
    }
}
