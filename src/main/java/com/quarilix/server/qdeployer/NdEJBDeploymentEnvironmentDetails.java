package com.quarilix.server.qdeployer;

import java.util.Hashtable;

public class NdEJBDeploymentEnvironmentDetails extends NdDeploymentEnvironmentDetails {
    private String vendor;
    private Hashtable tagList;

    public String getVendor() {
        return vendor;
    }

    public void setTagList(Hashtable value) {
        this.tagList = value;
    }

    public void setVendor(String value) {
        this.vendor = value;
    }
}
