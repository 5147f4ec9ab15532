// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rmaserver.common;

public class NdActionConfigurationConstants {
    public static final String ACTIONS_CONFIG_FILE = "actions_config_file";
}
