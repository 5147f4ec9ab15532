// Stand-in for the remote rule agent and RPC layer (not rebuilt here): the local agent proxy, which hands every call on to the engine's agent in the builder.
package com.quarilix.proxy.rules.local;

import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

/** A proxy for an agent that runs in the builder itself. */
public class NdRuleAgentDevProxyLocal extends NdRuleAgentDevProxy {

    protected NdRuleAgentDevProxyLocal(NdRuleAgent agent) {
        super(agent);
    }

    public static NdRuleAgentDevProxy create(NdRuleAgent agent) {
        return new NdRuleAgentDevProxyLocal(agent);
    }
}
