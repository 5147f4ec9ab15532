// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rmaserver.handlers;

public class NdProjectConfigurationConstants {
    public static final String PROJECT_CONFIGURATION_FILE_PATH = "project_configuration_file_path";

    public static final String PUBLISH_CONNECTION_LOCATION = "publish_connection_location";
}
