package com.quarilix.server.qdeployer.subconfig;

public class NdMDBQDeployerSubConfig extends NdEJBQDeployerSubConfig {
    private Object reply;
    private String requestDomainType;

    public Object getReply() {
        return reply;
    }

    public String getRequestDomainType() {
        return requestDomainType;
    }


    public void setReply(Object value) {
        this.reply = value;
    }

    public void setRequestDomainType(String value) {
        this.requestDomainType = value;
    }

}
