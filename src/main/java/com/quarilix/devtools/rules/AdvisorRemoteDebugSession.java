/*
 * Specialises the remote rule-agent debug session for the advisor builder by keeping the builder
 * context beside the superclass's connection state. When a session starts, onSessionStarted
 * registers it with the builder's session registry, refreshes command state and builds two notice
 * breakpoints from the remote agent's service description and client context id. The end notice is
 * installed at once and kept in sessionNotice. The start notice is handed to the registry.
 * endSession uninstalls the end notice if one exists, detaches from the registry and then ends the
 * remote session in the superclass. The static accessors pass connection and timeout settings
 * straight to and from an NdDevProperties instance.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.proxy.NdNamingContext;
import com.quarilix.proxy.NdNamingException;
import com.quarilix.proxy.rpc.NdNativeRemoteObjectFactory;
import com.quarilix.proxy.rpc.NdRPCChannelFactory;
import com.quarilix.proxy.rpc.NdRemoteException;
import com.quarilix.proxy.rpc.NdRemoteTimeoutException;
import com.quarilix.proxy.rules.NdRemoteRuleAgentDebugSession;
import com.quarilix.proxy.rules.NdRemoteRuleAgentDebugSessionFactory;
import com.quarilix.proxy.rules.NdRemoteRuleAgentInfo;
import com.quarilix.system.NdRuntimeExceptionHandler;

public class AdvisorRemoteDebugSession extends NdRemoteRuleAgentDebugSession {
    private NdAdvisorBuilderContext builderContext;
    /**
     * Session-end notice breakpoint created by onSessionStarted; it stays null until then, so
     * endSession has to test it before uninstalling.
     */
    private RemoteRuleBreakpoint sessionNotice;
    /**
     * Set only through setRuleAgentInfo and null until that call; onSessionStarted does not read
     * it and takes the agent info from the registry's current session instead.
     */
    private NdRemoteRuleAgentInfo ruleAgentInfo;

    /**
     * These static pairs delegate one-to-one to the matching NdDevProperties getters and setters,
     * with no conversion or validation.
     */
    static String getConnectionContextFactory(NdDevProperties p) {
        return p.getRemoteDebugSessionConnectionContextFactory();
    }

    static void setConnectionContextFactory(NdDevProperties p, String v) {
        p.setRemoteDebugSessionConnectionContextFactory(v);
    }

    static String getConnectionProtocol(NdDevProperties p) {
        return p.getRemoteDebugSessionConnectionProtocol();
    }

    static void setConnectionProtocol(NdDevProperties p, String v) {
        p.setRemoteDebugSessionConnectionProtocol(v);
    }

    static long getShutdownTimeout(NdDevProperties p) {
        return p.getRemoteDebugSessionShutdownTimeout();
    }

    static void setShutdownTimeout(NdDevProperties p, long v) {
        p.setRemoteDebugSessionShutdownTimeout(v);
    }

    /** The connect timeout in seconds, as the remote session settings page stores it. */
    static int getConnectTimeoutSeconds(NdDevProperties p) {
        // Falls back to 0 when the TIMEOUT property is absent; unlike the other settings it goes
        // through the generic int-property lookup and has no setter here.
        return p.getIntProperty(RemoteSessionSettings.TIMEOUT, 0);
    }

    static long getResponseTimeout(NdDevProperties p) {
        return p.getRemoteDebugSessionResponseTimeout();
    }

    static void setResponseTimeout(NdDevProperties p, long v) {
        p.setRemoteDebugSessionResponseTimeout(v);
    }

    AdvisorRemoteDebugSession(NdAdvisorBuilderContext builderContext,
                              NdRemoteRuleAgentDebugSessionFactory factory,
                              NdNativeRemoteObjectFactory proxyFactory,
                              NdNamingContext namingContext,
                              String serviceUrl,
                              NdRPCChannelFactory channelFactory,
                              NdRuleAgent ruleAgent,
                              long shutdownTimeout,
                              long responseTimeout,
                              int sessionId,
                              NdRuntimeExceptionHandler exceptionHandler) {
        super(factory, proxyFactory, namingContext, serviceUrl, channelFactory,
            ruleAgent, shutdownTimeout, responseTimeout, sessionId, exceptionHandler);
        // Only the builder context is kept on this subclass; every other argument goes to the
        // superclass unchanged.
        this.builderContext = builderContext;
    }

    public NdAdvisorBuilderContext getAdvisorBuilderContext() {
        return this.builderContext;
    }

    /** The remote agent this session debugs, as handed over when the agent is attached. */
    public NdRemoteRuleAgentInfo getRuleAgentInfo() {
        return this.ruleAgentInfo;
    }

    public void setRuleAgentInfo(NdRemoteRuleAgentInfo ruleAgentInfo) {
        this.ruleAgentInfo = ruleAgentInfo;
    }

    /** The builder's own rule agent, which the session's proxy drives. */
    public NdRuleAgent getLocalRuleAgent() {
        return getProxy().getLocalRuleAgent();
    }

    @Override
    public void endSession() throws NdNamingException, NdRemoteException, NdRemoteTimeoutException {
        // The end notice exists only if onSessionStarted ran, so a session ended before it started
        // skips the uninstall.
        if (this.sessionNotice != null) {
            this.sessionNotice.uninstallBreakpoint(builderContext.getSessions().getBreakpointManager());
        }
        // Local cleanup runs before the superclass ends the remote session, so the builder has
        // already detached even if super.endSession throws one of its remote exceptions.
        builderContext.getSessions().detachSession();
        super.endSession();
    }

    protected void onSessionStarted() {
        // Attaches in the registry and refreshes commands before the notices are built; the agent
        // info on the next lines is read from the registry's current session.
        builderContext.getSessions().attachSession();
        builderContext.getCommandManager().updateCommands();
        NdRemoteRuleAgentInfo ruleAgent = builderContext.getSessions().getCurrentSession().getRuleAgentInfo();
        // The break-on-end debug option picks the message key: the waiting text when the session
        // will stop at its end, the ended text otherwise.
        boolean breakOnSessionEnd = builderContext.getScriptManager().getRuleAgent().getDebugOptions().isBreakOnSessionEndEnabled();
        StringBuffer txt = new StringBuffer(breakOnSessionEnd ? NdStrings.format("WaitingToEndRemoteDebugSession", ruleAgent.getServiceDescription()) : NdStrings.format("EndedRemoteDebugSession", ruleAgent.getServiceDescription()));
        // A newline plus a space separates the headline from the optional client-context line.
        txt.append("\n ");
        String clientContextId = ruleAgent.getClientContextId();
        // The client context id line is added only when the agent reports one, and unlike the
        // start notice it gets no trailing separator.
        if (clientContextId != null) {
            txt.append(NdStrings.format("RemoteDebugSessionClientContextId", clientContextId));
        }
        String s = txt.toString();
        this.sessionNotice = new RemoteRuleBreakpoint(builderContext.getProjectManager().getProjectResource(), s);
        // Clears session start and selects session end, so this notice fires only when the remote
        // session ends.
        this.sessionNotice.setDefinitionSelected(NdBreakpoint.SESSION_START, false);
        this.sessionNotice.setDefinitionSelected(NdBreakpoint.SESSION_END, true);
        // Action 1 is set only when break-on-end is off; with the option on, the breakpoint keeps
        // its default action.
        if (!breakOnSessionEnd) {
            this.sessionNotice.setAction(1);
        }
        // Installed in the registry's breakpoint manager here and removed from the same manager in
        // endSession.
        this.sessionNotice.installBreakpoint(builderContext.getSessions().getBreakpointManager());
        // The start notice repeats the same pattern, driven by the break-on-start option and
        // choosing between the ready-to-run and started texts.
        boolean breakOnSessionStart = builderContext.getScriptManager().getRuleAgent().getDebugOptions().isBreakOnSessionStartEnabled();
        txt = new StringBuffer(breakOnSessionStart ? NdStrings.format("ReadyToRunRemoteDebugSession", ruleAgent.getServiceDescription()) : NdStrings.format("StartedRemoteDebugSession", ruleAgent.getServiceDescription()));
        txt.append("\n ");
        if (clientContextId != null) {
            txt.append(NdStrings.format("RemoteDebugSessionClientContextId", clientContextId));
            txt.append("\n ");
        }
        s = txt.toString();
        BreakpointBase startBp = null;
        // Unlike the end notice, this one gets no definition selection and is not installed here.
        startBp = new RemoteRuleBreakpoint(builderContext.getProjectManager().getProjectResource(), s);
        if (!breakOnSessionStart) {
            startBp.setAction(1);
        }
        // Ownership of the start notice passes to the registry; this class keeps no reference to
        // it.
        builderContext.getSessions().setStartBreakpoint(startBp);
    }
}
