package com.quarilix.ide;

/**
 * Opens pages in a browser.
 */
public interface NdAdvisorIdeBrowserLauncher {
    public void showPage(String address);
}
