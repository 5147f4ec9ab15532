package com.quarilix.server.qdeployer;

import java.util.Hashtable;

public class NdWebDeploymentEnvironmentDetails extends NdEJBDeploymentEnvironmentDetails {
    private Hashtable tagList;
    private String vendor;

    public void setTagList(Hashtable value) {
        this.tagList = value;
    }

    public void setVendor(String value) {
        this.vendor = value;
    }
}
