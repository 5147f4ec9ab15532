// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rmaserver.common;

/** Where a generated RMA keeps its action configuration, relative to the application's directory. */
public class NdActionConfigurationConstants {
    public static final String ACTIONS_CONFIG_FILE = "/WEB-INF/config/ActionConfiguration.xml";
}
