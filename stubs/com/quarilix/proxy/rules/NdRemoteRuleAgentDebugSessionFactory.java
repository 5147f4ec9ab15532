// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.proxy.NdNamingContext;
import com.quarilix.proxy.rpc.NdNativeRemoteObjectFactory;
import com.quarilix.proxy.rpc.NdRPCChannelFactory;
import com.quarilix.system.NdRuntimeExceptionHandler;

public class NdRemoteRuleAgentDebugSessionFactory {
    public NdRemoteRuleAgentDebugSessionFactory(NdNativeRemoteObjectFactory arg0, NdNamingContext arg1, String arg2, NdRPCChannelFactory arg3, int arg4, NdRuntimeExceptionHandler arg5, NdRuleAgentDebugSessionFactoryConfig arg6, boolean arg7) {
    }
}
