// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rmaserver.data;

/** The application context of the RMA server in this process; there is none to destroy here. */
public class NdApplicationContextProvider {

    public static void destroyContext() {
    }
}
