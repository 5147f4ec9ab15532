// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules.local;

import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

public class NdRuleAgentDevProxyLocal {
    public static NdRuleAgentDevProxy create(NdRuleAgent arg0) {
        return null;
    }
}
