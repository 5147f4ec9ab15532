// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rmaserver.security.admin;

/** Gives the launcher of the RMA's database. */
public class NdDBLauncherFactory {

    private static final NdDBLauncher LAUNCHER = new NdDBLauncher();

    public static NdDBLauncher launchDB() {
        return LAUNCHER;
    }
}
