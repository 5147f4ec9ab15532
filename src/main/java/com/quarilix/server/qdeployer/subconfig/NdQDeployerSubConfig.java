package com.quarilix.server.qdeployer.subconfig;

public class NdQDeployerSubConfig extends com.quarilix.server.config.NdConfigItem {
    private Object targetLanguage;

    public Object getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(Object value) {
        this.targetLanguage = value;
    }
}
