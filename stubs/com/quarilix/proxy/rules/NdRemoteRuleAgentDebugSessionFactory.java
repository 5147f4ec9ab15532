// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.proxy.NdNamingContext;
import com.quarilix.proxy.NdNamingException;
import com.quarilix.proxy.rpc.NdNativeRemoteObjectFactory;
import com.quarilix.proxy.rpc.NdRPCChannelFactory;
import com.quarilix.proxy.rpc.NdRemoteException;
import com.quarilix.proxy.rpc.NdRemoteSession;
import com.quarilix.system.NdRuntimeExceptionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Where remote rule agents ask the builder for debug sessions, under a factory name. The rule
 * server that would ask is not rebuilt here, so no agent ever asks; the sessions opened are
 * counted and closed with the factory.
 */
public class NdRemoteRuleAgentDebugSessionFactory {

    private final NdNativeRemoteObjectFactory nativeFactory;
    private final NdNamingContext namingContext;
    private final String factoryName;
    private final NdRPCChannelFactory channelFactory;
    private final int sessionTimeout;
    private final NdRuntimeExceptionHandler exceptionHandler;
    private final NdRuleAgentDebugSessionFactoryConfig config;
    private final NdRemoteSession remoteSession = new NdRemoteSession();
    private final List<NdRemoteRuleAgentDebugSession> sessions = new ArrayList<NdRemoteRuleAgentDebugSession>();
    private int pendingCount;

    public NdRemoteRuleAgentDebugSessionFactory(NdNativeRemoteObjectFactory nativeFactory, NdNamingContext namingContext,
            String factoryName, NdRPCChannelFactory channelFactory, int sessionTimeout, NdRuntimeExceptionHandler exceptionHandler,
            NdRuleAgentDebugSessionFactoryConfig config, boolean connect) throws NdNamingException, NdRemoteException {
        this.nativeFactory = nativeFactory;
        this.namingContext = namingContext;
        this.factoryName = factoryName;
        this.channelFactory = channelFactory;
        this.sessionTimeout = sessionTimeout;
        this.exceptionHandler = exceptionHandler;
        this.config = config;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public NdNativeRemoteObjectFactory getNativeFactory() {
        return nativeFactory;
    }

    public NdNamingContext getNamingContext() {
        return namingContext;
    }

    public NdRPCChannelFactory getChannelFactory() {
        return channelFactory;
    }

    public NdRuntimeExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    public NdRuleAgentDebugSessionFactoryConfig getConfig() {
        return config;
    }

    protected NdRemoteSession getRemoteSession() {
        return remoteSession;
    }

    /** The connection the factory is published through. */
    protected NdRemoteSession getRemoteServer() {
        return remoteSession;
    }

    public synchronized int getSessionCount() {
        return sessions.size();
    }

    public synchronized int getPendingCount() {
        return pendingCount;
    }

    /** Adds a session opened for an agent. */
    protected synchronized void addSession(NdRemoteRuleAgentDebugSession session) {
        sessions.add(session);
        onSessionAdded(session);
    }

    protected void onSessionAdded(NdRemoteRuleAgentDebugSession session) {
    }

    protected void onSessionRemoved(NdRemoteRuleAgentDebugSession session) {
    }

    protected void onSessionClosing(NdRemoteRuleAgentDebugSession session) {
    }

    /** Closes every session of the factory. */
    public void close() throws NdNamingException, NdRemoteException {
        List<NdRemoteRuleAgentDebugSession> open;
        synchronized (this) {
            open = new ArrayList<NdRemoteRuleAgentDebugSession>(sessions);
            sessions.clear();
        }
        for (NdRemoteRuleAgentDebugSession s : open) {
            onSessionClosing(s);
            s.close();
            onSessionRemoved(s);
        }
    }
}
