package com.quarilix.devtools.explorer;

import com.quarilix.devtools.iwb.NdDevProjectResource;

/**
 * Project checks shared by the explorer and the entity state manager.
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    /** Writable unless the project's flow options forbid it; a missing project is writable. */
    public static boolean isWritable(NdDevProjectResource resource) {
        return ExplorerPanel.isWritable(resource);
    }
}
