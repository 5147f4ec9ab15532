package com.quarilix.server.qdeployer;

import java.util.Hashtable;

public class NdMDBDeploymentEnvironmentDetails extends NdEJBDeploymentEnvironmentDetails {
    private String reply;
    private String requestDomainType;
    private Hashtable tagList;

    public String getReply() {
        return reply;
    }

    public String getRequestDomainType() {
        return requestDomainType;
    }

    public void setReply(String value) {
        this.reply = value;
    }

    public void setRequestDomainType(String value) {
        this.requestDomainType = value;
    }

    public void setTagList(Hashtable value) {
        this.tagList = value;
    }
}
