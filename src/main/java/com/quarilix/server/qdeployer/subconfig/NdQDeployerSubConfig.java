/*
 * Base of the quick-deployer sub-configs, holding only the target language, which is unchecked and
 * null until set.
 */
package com.quarilix.server.qdeployer.subconfig;

public class NdQDeployerSubConfig extends com.quarilix.server.config.NdConfigItem {
    private String targetLanguage;

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(String value) {
        this.targetLanguage = value;
    }
}
