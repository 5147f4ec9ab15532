// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.engines.rules.NdBreakException;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdPrintListener;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.engines.rules.NdRule;
import com.quarilix.engines.rules.NdRuleAgentEventCodes;
import com.quarilix.engines.rules.NdScriptContext;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.engines.rules.NdUnhandledEvaluationExceptionListener;
import com.quarilix.engines.rules.NdVariable;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceListener;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceTrackerConfig;
import com.quarilix.proxy.rpc.NdRemoteTimeoutException;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The builder's handle on the script context an agent executes in. The local variant hands on to
 * the engine's script context; the debugger's breakpoints and remote listeners are kept here, and
 * each rule the engine's run goes through is handed to the breakpoints.
 */
public class NdRulesServiceScriptContextDevProxy {

    private final NdScriptContext localScriptContext;
    private final Map<String, NdBreakpoint> breakpoints = new LinkedHashMap<String, NdBreakpoint>();
    private final List<Object> listeners = new CopyOnWriteArrayList<Object>();
    private final Map<Object, List<Object>> subjectListeners = new LinkedHashMap<Object, List<Object>>();
    private boolean skipAllBreakpointsEnabled;
    private boolean compiled;
    private boolean initialized;
    private volatile boolean exitOrAbortRequested;
    private volatile boolean startExecutionRequested;
    private Object userDefinedEventHandler;

    public NdRulesServiceScriptContextDevProxy(NdScriptContext localScriptContext) {
        this.localScriptContext = localScriptContext;
        localScriptContext.setRuleHandler(this::passRule);
    }

    /**
     * Hands a rule the run goes through to the breakpoints it meets, unless all are skipped: the
     * owner of a breakpoint on the rule's firing hears of it, and a step (a debug request) breaks
     * the run there.
     */
    private void passRule(NdRule rule) {
        if (skipAllBreakpointsEnabled)
            return;
        for (NdBreakpoint breakpoint : getBreakpoints()) {
            if (breakpoint.isHitBy(NdBreakpoint.RULE_FIRED, rule) && breakpoint.getOwner() instanceof NdRemoteBreakpointListener)
                ((NdRemoteBreakpointListener) breakpoint.getOwner()).onBreakpointEvent(new NdRemoteBreakpointEvent(
                        new NdRemoteRuleEvent(null, NdRuleAgentEventCodes.FIRING_RULE, rule, rule.getSourcePosition())));
            for (NdBreakpointEventDefinition definition : breakpoint.getDefinitions()) {
                if (definition.getEventCode() == NdRuleAgentEventCodes.DEBUG_REQUEST && breakpoint.isHitBy(definition, rule))
                    localScriptContext.raise(new NdBreakException(rule.getSourcePosition()));
            }
        }
    }

    /** The engine's script context this proxy hands on to. */
    public NdScriptContext getLocalScriptContext() {
        return localScriptContext;
    }

    void setCompiled(boolean compiled) {
        this.compiled = compiled;
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isCompiled() {
        return compiled;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isExitOrAbortRequested() {
        return exitOrAbortRequested;
    }

    public boolean isStartExecutionRequested() {
        return startExecutionRequested;
    }

    /** The entry point a session runs: the project's main function or ruleset. */
    public static final String MAIN_ENTRY_POINT = "main";

    /** Runs the agent's main entry point in this context. */
    public void execute() {
        startExecutionRequested = true;
        exitOrAbortRequested = false;
        try {
            localScriptContext.execute(MAIN_ENTRY_POINT);
        }
        finally {
            startExecutionRequested = false;
        }
    }

    /**
     * In this stub, requestExit, requestAbort and stop ignore timeoutMs and never throw
     * NdRemoteTimeoutException. No request goes to a remote agent: each only sets
     * exitOrAbortRequested, which the next execute or reset clears.
     */
    public void requestExit(long timeoutMs) throws NdRemoteTimeoutException {
        exitOrAbortRequested = true;
    }

    public void requestAbort(long timeoutMs) throws NdRemoteTimeoutException {
        exitOrAbortRequested = true;
    }

    public void stop(long timeoutMs) throws NdRemoteTimeoutException {
        exitOrAbortRequested = true;
    }

    public void reset() {
        exitOrAbortRequested = false;
        startExecutionRequested = false;
        localScriptContext.resetForClose();
    }

    public void setUserDefinedEventHandler(Object handler) {
        this.userDefinedEventHandler = handler;
    }

    public Object getUserDefinedEventHandler() {
        return userDefinedEventHandler;
    }

    public void addBreakpoint(NdBreakpoint breakpoint) {
        breakpoints.put(breakpoint.getId(), breakpoint);
    }

    public void updateBreakpoint(NdBreakpoint breakpoint) {
        breakpoints.put(breakpoint.getId(), breakpoint);
    }

    public void removeBreakpoint(String id) {
        breakpoints.remove(id);
    }

    public NdBreakpoint[] getBreakpoints() {
        return breakpoints.values().toArray(new NdBreakpoint[breakpoints.size()]);
    }

    public void setSkipAllBreakpointsEnabled(boolean enabled) {
        this.skipAllBreakpointsEnabled = enabled;
    }

    public boolean isSkipAllBreakpointsEnabled() {
        return skipAllBreakpointsEnabled;
    }

    public void addNdPrintListener(NdPrintListener l) {
        localScriptContext.addNdPrintListener(l);
    }

    public void removeNdPrintListener(NdPrintListener l) {
        localScriptContext.removeNdPrintListener(l);
    }

    public void addNdUnhandledEvaluationExceptionListener(NdUnhandledEvaluationExceptionListener l) {
        localScriptContext.addNdUnhandledEvaluationExceptionListener(l);
    }

    public void removeNdUnhandledEvaluationExceptionListener(NdUnhandledEvaluationExceptionListener l) {
        localScriptContext.removeNdUnhandledEvaluationExceptionListener(l);
    }

    public void addNdScriptContextPerformanceListener(NdScriptContextPerformanceListener l) {
        localScriptContext.addNdScriptContextPerformanceListener(l);
    }

    public void removeNdScriptContextPerformanceListener(NdScriptContextPerformanceListener l) {
        localScriptContext.removeNdScriptContextPerformanceListener(l);
    }

    public void setDefaultScriptContextPerformanceTrackerConfig(NdScriptContextPerformanceTrackerConfig config) {
        localScriptContext.setDefaultScriptContextPerformanceTrackerConfig(config);
    }

    public void addNdRemoteErrorListener(NdRemoteErrorListener l) {
        listeners.add(l);
    }

    public void removeNdRemoteErrorListener(NdRemoteErrorListener l) {
        listeners.remove(l);
    }

    public void addNdRemoteUserDefinedEventListener(NdRemoteUserDefinedEventListener l) {
        listeners.add(l);
    }

    public void removeNdRemoteUserDefinedEventListener(NdRemoteUserDefinedEventListener l) {
        listeners.remove(l);
    }

    public void addNdRemoteRuleListener(NdRemoteRuleListener l) {
        listeners.add(l);
    }

    public void removeNdRemoteRuleListener(NdRemoteRuleListener l) {
        listeners.remove(l);
    }

    public void addNdRemoteFunctionalItemListener(NdRemoteFunctionalItemListener l) {
        listeners.add(l);
    }

    public void removeNdRemoteFunctionalItemListener(NdRemoteFunctionalItemListener l) {
        listeners.remove(l);
    }

    public void addNdRemoteRuleflowListener(NdRemoteRuleflowListener l) {
        listeners.add(l);
    }

    public void removeNdRemoteRuleflowListener(NdRemoteRuleflowListener l) {
        listeners.remove(l);
    }

    /** Sends an event to the listeners of its kind. */
    public void fireEvent(Object event) {
        for (Object l : listeners) {
            if (event instanceof NdRemoteRuleEvent && l instanceof NdRemoteRuleListener)
                ((NdRemoteRuleListener) l).ruleEvent((NdRemoteRuleEvent) event);
            else if (event instanceof NdRemoteFunctionalItemEvent && l instanceof NdRemoteFunctionalItemListener)
                ((NdRemoteFunctionalItemListener) l).functionalItemEvent((NdRemoteFunctionalItemEvent) event);
            else if (event instanceof NdRemoteRuleflowEvent && l instanceof NdRemoteRuleflowListener)
                ((NdRemoteRuleflowListener) l).ruleflowEvent((NdRemoteRuleflowEvent) event);
            else if (event instanceof NdRemoteErrorEvent && l instanceof NdRemoteErrorListener)
                ((NdRemoteErrorListener) l).errorEvent((NdRemoteErrorEvent) event);
            else if (event instanceof NdRemoteUserDefinedEvent && l instanceof NdRemoteUserDefinedEventListener)
                ((NdRemoteUserDefinedEventListener) l).userDefinedEvent((NdRemoteUserDefinedEvent) event);
        }
    }

    private void addSubjectListener(Object subject, Object listener) {
        List<Object> l = subjectListeners.get(subject);
        if (l == null)
            subjectListeners.put(subject, l = new CopyOnWriteArrayList<Object>());
        if (!l.contains(listener))
            l.add(listener);
    }

    private void removeSubjectListener(Object subject, Object listener) {
        List<Object> l = subjectListeners.get(subject);
        if (l != null)
            l.remove(listener);
    }

    /** Listens to the objects of a class (by its id) or to those a filter names. */
    public void tryAddNdRemoteObjectListener(Serializable subject, NdRemoteObjectListener l) {
        addSubjectListener(subject, l);
    }

    public void tryRemoveNdRemoteObjectListener(Serializable subject, NdRemoteObjectListener l) {
        removeSubjectListener(subject, l);
    }

    public void tryAddNdRemotePropertyListener(Serializable subject, NdRemotePropertyListener l) {
        addSubjectListener(subject, l);
    }

    public void tryRemoveNdRemotePropertyListener(Serializable subject, NdRemotePropertyListener l) {
        removeSubjectListener(subject, l);
    }

    /** The flow the context executes now, or null. */
    public NdFlowExecutorDevProxy getCurrentFlow() {
        // This stub always returns null, even while the engine runs a flow. getFlowExecutors below
        // likewise always gives an empty array.
        return null;
    }

    public NdFlowExecutorDevProxy[] getFlowExecutors() {
        return new NdFlowExecutorDevProxy[0];
    }

    /**
     * These object and frame queries return fixed empty arrays or null in this stub, whatever
     * filter, class or variable is passed. They do not reflect the objects the local engine holds.
     */
    public NdRemoteAdvisorObjectValue[] getObjects(String filter) {
        return new NdRemoteAdvisorObjectValue[0];
    }

    public NdRemoteAdvisorObjectValue[] getObjects(NdClass ndClass) {
        return new NdRemoteAdvisorObjectValue[0];
    }

    public NdRemoteAdvisorObjectValue[] getDirectObjects(NdClass ndClass) {
        return new NdRemoteAdvisorObjectValue[0];
    }

    public NdObjectDevProxy getStaticObjectClassObject(NdStaticObjectClass staticClass) {
        return null;
    }

    public NdObjectDevProxy tryGetVariableFrameObject(NdVariable variable) {
        return null;
    }

    public NdProperty[] getNeededAgendaEntryProperties() {
        return new NdProperty[0];
    }

    /** The stack of the paused execution; none while nothing is paused. */
    public NdRemoteAllStackFramesData getCurrentStackAllFramesData() {
        // This is always null in this stub, even while a DEBUG_REQUEST breakpoint has broken the
        // run in passRule.
        return null;
    }
}
