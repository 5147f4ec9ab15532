// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rma;

import java.io.InputStream;

public class NdRmaServiceSupport {
    public static InputStream getResourceAsStream(String arg0) {
        return null;
    }
}
