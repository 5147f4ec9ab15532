// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

public class NdRemoteRuleAgentInfo {
    private long agentChecksum;
    private String clientContextId;
    private int collectionIndexesMappingLevel;
    private int propertyMappingLevel;
    private String serviceDescription;

    public long getAgentChecksum() {
        return agentChecksum;
    }

    public String getClientContextId() {
        return clientContextId;
    }

    public int getCollectionIndexesMappingLevel() {
        return collectionIndexesMappingLevel;
    }

    public int getPropertyMappingLevel() {
        return propertyMappingLevel;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }
}
