package com.quarilix.server.qdeployer;

/** The environment of a message-driven deployment: whether it replies, and on what kind of destination requests come. */
public class NdMDBDeploymentEnvironmentDetails extends NdEJBDeploymentEnvironmentDetails {

    private String reply;
    private String requestDomainType;

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getRequestDomainType() {
        return requestDomainType;
    }

    public void setRequestDomainType(String requestDomainType) {
        this.requestDomainType = requestDomainType;
    }
}
