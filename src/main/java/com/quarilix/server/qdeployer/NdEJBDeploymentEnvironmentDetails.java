package com.quarilix.server.qdeployer;

import java.util.Hashtable;

/**
 * The application server an EJB deployment goes to: its vendor and the values of the vendor's
 * deployment settings, by tag name.
 */
public class NdEJBDeploymentEnvironmentDetails extends NdDeploymentEnvironmentDetails {

    private String vendor;
    private Hashtable<String, String> tagList = new Hashtable<String, String>();

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    @SuppressWarnings("rawtypes")
    public Hashtable getTagList() {
        return tagList;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void setTagList(Hashtable tagList) {
        this.tagList = tagList == null ? new Hashtable<String, String>() : tagList;
    }
}
