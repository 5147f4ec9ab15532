// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.devtools.flow.FlowRuleflowMonitor;
import com.quarilix.devtools.rules.NdDevEntityStateManager;
import com.quarilix.devtools.rules.NdDevPerformanceListener;
import com.quarilix.devtools.rules.NdDevSessionManager;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.engines.rules.NdVariable;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceTrackerConfig;
import java.io.Serializable;

public class NdRulesServiceScriptContextDevProxy {
    private NdFlowExecutorDevProxy currentFlow;
    private Object flowExecutors;
    private Object localScriptContext;
    private boolean compiled;
    private boolean exitOrAbortRequested;
    private boolean initialized;
    private boolean startExecutionRequested;
    private NdScriptContextPerformanceTrackerConfig defaultScriptContextPerformanceTrackerConfig;

    public void addNdPrintListener(NdDevSessionManager.SessionThread arg0) {
    }

    public void addNdRemoteErrorListener(NdDevSessionManager.SessionThread arg0) {
    }

    public void addNdRemoteRuleflowListener(FlowRuleflowMonitor arg0) {
    }

    public void addNdRemoteUserDefinedEventListener(NdDevSessionManager.SessionThread arg0) {
    }

    public void addNdScriptContextPerformanceListener(NdDevPerformanceListener arg0) {
    }

    public void addNdUnhandledEvaluationExceptionListener(NdDevSessionManager.SessionThread arg0) {
    }

    public void execute() {
    }

    public NdFlowExecutorDevProxy getCurrentFlow() {
        return currentFlow;
    }

    public NdRemoteAdvisorObjectValue[] getDirectObjects(NdClass arg0) {
        return null;
    }

    public Object getFlowExecutors() {
        return flowExecutors;
    }

    public Object getLocalScriptContext() {
        return localScriptContext;
    }

    public NdRemoteAdvisorObjectValue[] getObjects(Object arg0) {
        return null;
    }

    public NdObjectDevProxy getStaticObjectClassObject(NdStaticObjectClass arg0) {
        return null;
    }

    public boolean isCompiled() {
        return compiled;
    }

    public boolean isExitOrAbortRequested() {
        return exitOrAbortRequested;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isStartExecutionRequested() {
        return startExecutionRequested;
    }

    public void removeNdPrintListener(NdDevSessionManager.SessionThread arg0) {
    }

    public void removeNdRemoteErrorListener(NdDevSessionManager.SessionThread arg0) {
    }

    public void removeNdRemoteFunctionalItemListener(NdDevEntityStateManager arg0) {
    }

    public void removeNdRemoteRuleListener(NdDevEntityStateManager arg0) {
    }

    public void removeNdRemoteRuleflowListener(Object arg0) {
    }

    public void removeNdRemoteUserDefinedEventListener(NdDevSessionManager.SessionThread arg0) {
    }

    public void removeNdScriptContextPerformanceListener(NdDevPerformanceListener arg0) {
    }

    public void removeNdUnhandledEvaluationExceptionListener(NdDevSessionManager.SessionThread arg0) {
    }

    public void requestAbort(long arg0) {
    }

    public void requestExit(long arg0) {
    }

    public void reset() {
    }

    public void setDefaultScriptContextPerformanceTrackerConfig(NdScriptContextPerformanceTrackerConfig value) {
        this.defaultScriptContextPerformanceTrackerConfig = value;
    }

    public void stop(long arg0) {
    }

    public void tryAddNdRemoteObjectListener(Object arg0, Object arg1) {
    }

    public void tryAddNdRemotePropertyListener(Serializable arg0, NdDevEntityStateManager arg1) {
    }

    public NdObjectDevProxy tryGetVariableFrameObject(NdVariable arg0) {
        return null;
    }

    public void tryRemoveNdRemoteObjectListener(Object arg0, Object arg1) {
    }

    public void tryRemoveNdRemotePropertyListener(Serializable arg0, NdDevEntityStateManager arg1) {
    }
}
