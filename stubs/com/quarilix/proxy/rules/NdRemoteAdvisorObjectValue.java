// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.engines.rules.NdClass;

public class NdRemoteAdvisorObjectValue {
    private NdClass ndClass;
    private NdObjectDevProxy object;
    private Object uniqueID;
    private boolean system;

    public NdClass getNdClass() {
        return ndClass;
    }

    public NdObjectDevProxy getObject() {
        return object;
    }

    public Object getUniqueID() {
        return uniqueID;
    }

    public boolean isSystem() {
        return system;
    }
}
