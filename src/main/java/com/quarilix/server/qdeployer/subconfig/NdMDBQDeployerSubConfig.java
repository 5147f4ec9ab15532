/*
 * Adds two message-driven settings to the EJB ones: the reply and the request domain type. Both
 * are plain strings, stored unchecked.
 */
package com.quarilix.server.qdeployer.subconfig;

public class NdMDBQDeployerSubConfig extends NdEJBQDeployerSubConfig {
    private String reply;
    private String requestDomainType;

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

}
