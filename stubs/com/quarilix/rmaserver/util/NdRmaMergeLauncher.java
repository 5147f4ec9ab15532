// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rmaserver.util;

import java.io.File;

/**
 * Merges the generated RMA into the server's web application and packs it. The RMA server is not
 * rebuilt here: the generated directory is checked and left as it is.
 */
public class NdRmaMergeLauncher {

    private boolean bkmHostEnabled;

    public void setBKMHostEnabled(boolean enabled) {
        this.bkmHostEnabled = enabled;
    }

    public boolean isBKMHostEnabled() {
        return bkmHostEnabled;
    }

    public void mergeAndCompress(File directory, String archiveName) {
        if (!directory.isDirectory())
            throw new IllegalArgumentException("No generated RMA in " + directory);
    }
}
