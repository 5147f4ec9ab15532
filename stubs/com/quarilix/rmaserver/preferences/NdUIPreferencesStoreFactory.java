// Stand-in for the RMA server (not rebuilt here): its user-interface preference store, kept in a properties file.
package com.quarilix.rmaserver.preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Opens preference stores. Only the file store is kept by this stand-in. */
public class NdUIPreferencesStoreFactory {

    /** A store kept in a properties file, named by the FILE_LOCATION setting. */
    public static final int FILE_STORE = 100;

    private static final NdUIPreferencesStoreFactory INSTANCE = new NdUIPreferencesStoreFactory();

    public static NdUIPreferencesStoreFactory getInstance() {
        return INSTANCE;
    }

    public NdUIPreferencesStore createPreferencesStore(int kind, String application, Properties settings)
            throws NdUIPreferncesStoreException {
        if (kind != FILE_STORE)
            throw new NdUIPreferncesStoreException("No preference store of kind " + kind);
        String location = settings == null ? null : settings.getProperty("FILE_LOCATION");
        if (location == null)
            throw new NdUIPreferncesStoreException("No FILE_LOCATION for the preference store");
        File file = new File(location);
        if (file.isDirectory())
            file = new File(file, application + ".properties");
        Properties preferences = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                preferences.load(in);
            }
            catch (IOException ex) {
                throw new NdUIPreferncesStoreException("Cannot read " + file, ex);
            }
        }
        return new NdUIPreferencesStore(application, preferences);
    }
}
