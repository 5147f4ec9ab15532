/*
 * Holds the RMA's lifecycle-management settings. It can read authorization, admin rights for the
 * current user and the file storage location. It can write five flags and values. The IDE user,
 * LCM switch and password storing can be set but not read back here.
 */
package com.quarilix.rmad;

import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;

public class NdRMADLcmOptions extends NdRMAConfigDefinition {

    public Boolean getAuthorizationEnabled() {
        return getBooleanObject("authorizationEnabled");
    }

    public Boolean getCurrentUserAsAdmin() {
        return getBooleanObject("currentUserAsAdmin");
    }

    public String getFileStorageLocation() {
        return getString("fileStorageLocation");
    }

    public void setAuthorizationEnabled(Boolean value) {
        setProperty("authorizationEnabled", value);
    }

    /**
     * The key currentIDEUser has no getter in this class, so the value is only read elsewhere.
     */
    public void setCurrentIDEUser(String value) {
        setProperty("currentIDEUser", value);
    }

    public void setCurrentUserAsAdmin(Boolean value) {
        setProperty("currentUserAsAdmin", value);
    }

    /**
     * The key keeps the capitals exactly as written, "LCMEnabled". A reader must use the same
     * casing.
     */
    public void setLCMEnabled(Boolean value) {
        setProperty("LCMEnabled", value);
    }

    public void setStorePassword(Boolean value) {
        setProperty("storePassword", value);
    }
}
