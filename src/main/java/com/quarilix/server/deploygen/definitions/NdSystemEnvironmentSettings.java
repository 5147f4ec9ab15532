package com.quarilix.server.deploygen.definitions;

import java.util.List;

public class NdSystemEnvironmentSettings extends NdConfigDefinition {
    public Boolean getGenerateReply() {
        return getBooleanObject("generateReply");
    }

    public String getMdbRequestDomainType() {
        return getString("mdbRequestDomainType");
    }

    public NdEditableDynamicConfig[] getVendorSetting() {
        List<NdEditableDynamicConfig> list = getList("vendorSetting");
        return list.toArray(new NdEditableDynamicConfig[list.size()]);
    }

    public void setGenerateReply(Boolean value) {
        setProperty("generateReply", value);
    }

    public void setMdbRequestDomainType(String value) {
        setProperty("mdbRequestDomainType", value);
    }

}
