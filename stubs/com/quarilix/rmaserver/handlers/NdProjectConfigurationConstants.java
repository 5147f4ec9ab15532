// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rmaserver.handlers;

/** Where a generated RMA keeps its project configuration, relative to the application's directory. */
public class NdProjectConfigurationConstants {
    public static final String PROJECT_CONFIGURATION_FILE_PATH = "/WEB-INF/config/";
    public static final String PUBLISH_CONNECTION_LOCATION = "/WEB-INF/connections/";
}
