// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rmaserver.security.admin;

public class NdDBLauncherFactory {
    public static Object launchDB() {
        return null;
    }
}
