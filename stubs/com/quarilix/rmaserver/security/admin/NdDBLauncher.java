// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rmaserver.security.admin;

/**
 * Starts and stops the database the RMA keeps its users and rights in. The database server is
 * not rebuilt here: starting only records the port it would listen on, on this machine.
 */
public class NdDBLauncher {

    private String port;

    public synchronized boolean isDBRunning() {
        return port != null;
    }

    /** Starts the database on a port (its number as text); a port that is no number is refused. */
    public synchronized boolean startDB(String port) {
        try {
            if (port == null || Integer.parseInt(port.trim()) < 0)
                return false;
        }
        catch (NumberFormatException ex) {
            return false;
        }
        this.port = port.trim();
        return true;
    }

    public synchronized void stopDB() {
        port = null;
    }

    public synchronized String getPort() {
        return port;
    }
}
