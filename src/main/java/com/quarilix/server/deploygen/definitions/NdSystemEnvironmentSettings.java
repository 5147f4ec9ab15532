/*
 * Wraps environment settings whose keys differ from the method names: the reply flag under reply,
 * the request domain type under requestDomainType, and vendor settings as a list of
 * NdEditableDynamicConfig under vendorSetting.
 */
package com.quarilix.server.deploygen.definitions;

import java.util.List;

public class NdSystemEnvironmentSettings extends NdConfigDefinition {
    public Boolean getGenerateReply() {
        return getBooleanObject("reply");
    }

    public String getMdbRequestDomainType() {
        return getString("requestDomainType");
    }

    public NdEditableDynamicConfig[] getVendorSetting() {
        List<NdEditableDynamicConfig> list = getList("vendorSetting");
        return list.toArray(new NdEditableDynamicConfig[list.size()]);
    }

    public void setGenerateReply(Boolean value) {
        setProperty("reply", value);
    }

    public void setMdbRequestDomainType(String value) {
        setProperty("requestDomainType", value);
    }

}
