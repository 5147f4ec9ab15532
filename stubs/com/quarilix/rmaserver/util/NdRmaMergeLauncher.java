// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rmaserver.util;

import java.io.File;

public class NdRmaMergeLauncher {
    private boolean BKMHostEnabled;

    public void mergeAndCompress(File arg0, String arg1) {
    }

    public void setBKMHostEnabled(boolean value) {
        this.BKMHostEnabled = value;
    }
}
