// Stand-in for the decision-management platform connection (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.server.deploy.dmp;

public class NdFACConnectionManager {
    private Object token;
    private String url;

    public void connect() {
    }

    public void disconnect() {
    }

    public Object getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public boolean wasConnectionOpened() {
        return false;
    }
}
