// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.proxy.NdNamingContext;
import com.quarilix.proxy.NdNamingException;
import com.quarilix.proxy.rpc.NdNativeRemoteObjectFactory;
import com.quarilix.proxy.rpc.NdRPCChannelFactory;
import com.quarilix.proxy.rpc.NdRemoteException;
import com.quarilix.proxy.rpc.NdRemoteTimeoutException;
import com.quarilix.proxy.rules.local.NdRuleAgentDevProxyLocal;
import com.quarilix.system.NdRuntimeExceptionHandler;

/**
 * A debug session of the builder with a rule agent in a remote rule server. The remote server is
 * not rebuilt here: the session debugs the builder's own agent, and connecting reaches no other
 * machine.
 */
public class NdRemoteRuleAgentDebugSession {

    private final NdRemoteRuleAgentDebugSessionFactory factory;
    private final String serviceUrl;
    private final int sessionId;
    private final long shutdownTimeout;
    private final long responseTimeout;
    private final NdRuntimeExceptionHandler exceptionHandler;
    private final NdRuleAgentDevProxy proxy;
    private boolean connected;

    public NdRemoteRuleAgentDebugSession(NdRemoteRuleAgentDebugSessionFactory factory, NdNativeRemoteObjectFactory proxyFactory,
            NdNamingContext namingContext, String serviceUrl, NdRPCChannelFactory channelFactory, NdRuleAgent ruleAgent,
            long shutdownTimeout, long responseTimeout, int sessionId, NdRuntimeExceptionHandler exceptionHandler) {
        this.factory = factory;
        this.serviceUrl = serviceUrl;
        this.sessionId = sessionId;
        this.shutdownTimeout = shutdownTimeout;
        this.responseTimeout = responseTimeout;
        this.exceptionHandler = exceptionHandler;
        this.proxy = NdRuleAgentDevProxyLocal.create(ruleAgent);
    }

    public NdRemoteRuleAgentDebugSessionFactory getFactory() {
        return factory;
    }

    public String getSessionName() {
        return serviceUrl + "#" + sessionId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public long getResponseTimeout() {
        return responseTimeout;
    }

    public long getShutdownTimeout() {
        return shutdownTimeout;
    }

    public NdRuntimeExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    /** The agent the session debugs. */
    public NdRuleAgentDevProxy getProxy() {
        return proxy;
    }

    public NdRuleAgentDevProxy getRuleAgentSession() {
        return proxy;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Connects the session and starts it. */
    public void connect() throws InterruptedException, NdRemoteException {
        connected = true;
        onSessionStarted();
    }

    /** Called once the session is connected. */
    protected void onSessionStarted() {
    }

    public void endSession() throws NdNamingException, NdRemoteException, NdRemoteTimeoutException {
        connected = false;
    }

    public void disconnect(long timeoutMs) {
        connected = false;
    }

    /** Gives the session up without waiting for the remote side. */
    public void abandon() {
        connected = false;
    }

    public void close() throws NdNamingException, NdRemoteException {
        if (connected)
            endSession();
        proxy.terminate();
    }
}
