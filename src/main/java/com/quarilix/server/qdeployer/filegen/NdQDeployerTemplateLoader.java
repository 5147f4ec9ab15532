package com.quarilix.server.qdeployer.filegen;

public class NdQDeployerTemplateLoader {
    public static boolean canFindTemplateRefPath() {
        return false;
    }

    public static String getTemplateHome() {
        return null;
    }
}
