package com.quarilix.server.qdeployer.subconfig;

public class NdMDBQDeployerSubConfig extends NdEJBQDeployerSubConfig {
    private Object reply;
    private String requestDomainType;
    private boolean vendor;

    public Object getReply() {
        return reply;
    }

    public String getRequestDomainType() {
        return requestDomainType;
    }

    public boolean getVendor() {
        return vendor;
    }

    public void setReply(Object value) {
        this.reply = value;
    }

    public void setRequestDomainType(String value) {
        this.requestDomainType = value;
    }

    public void setVendor(boolean value) {
        this.vendor = value;
    }
}
