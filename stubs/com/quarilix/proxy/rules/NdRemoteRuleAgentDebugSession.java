// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.proxy.NdNamingContext;
import com.quarilix.proxy.rpc.NdNativeRemoteObjectFactory;
import com.quarilix.proxy.rpc.NdRPCChannelFactory;
import com.quarilix.system.NdRuntimeExceptionHandler;

public class NdRemoteRuleAgentDebugSession {
    private Object ruleAgentSession;

    public NdRemoteRuleAgentDebugSession(NdRemoteRuleAgentDebugSessionFactory arg0, NdNativeRemoteObjectFactory arg1, NdNamingContext arg2, String arg3, NdRPCChannelFactory arg4, NdRuleAgent arg5, long arg6, long arg7, int arg8, NdRuntimeExceptionHandler arg9) {
    }

    public Object getRuleAgentSession() {
        return ruleAgentSession;
    }
}
