package com.quarilix.ide.integration;

/**
 * A preference (or project property) page that the host shows.
 */
public interface NdIdePreferencePageComponent extends NdIdeComponent {
    public String getPreferencePageID();

    /** Checks the page's values and, with save set, stores them; false when they are not valid. */
    public boolean validateAndSave(boolean save);
}
