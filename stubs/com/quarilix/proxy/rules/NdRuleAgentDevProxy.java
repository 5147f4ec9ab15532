// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.devtools.rules.NdDevSessionManager;
import com.quarilix.engines.flow.Ruleflow;
import com.quarilix.engines.rules.NdBuiltInsFactory;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.engines.rules.NdProjectResource;
import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.engines.rules.NdRuleBase;
import com.quarilix.engines.rules.NdRulesServiceScript;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.util.progress.NdProgressMonitor;
import java.util.Hashtable;

public class NdRuleAgentDevProxy {
    private NdBuiltInsFactory builtInsFactory;
    private Object codeGeneratorFactory;
    private NdCompilationException compilationException;
    private Object currentEntityQuota;
    private Object currentRuleProperties;
    private Object currentRuleQuota;
    private Object currentRuleflowDepth;
    private NdRulesServiceScriptContextDevProxy executionScriptContext;
    private Object hasDisabledNativeFunctionals;
    private NdRuleAgent localRuleAgent;
    private NdProjectResource projectResource;
    private NdRuleBase[] ruleBases;
    private Ruleflow[] ruleflows;
    private NdRulesServiceScript rulesServiceScript;
    private boolean connected;
    private boolean nativeModeDisabled;
    private String executionEnvironmentDescriptor;
    private NdDevSessionManager.SessionThread executionHandlers;
    private NdDevSessionManager.SessionThread srlQuestionGroupHandler;

    public void compile(NdProgressMonitor arg0) {
    }

    public NdExternalClass findExternalClass(String arg0) {
        return null;
    }

    public void generateSourceCode(Hashtable arg0) {
    }

    public NdBuiltInsFactory getBuiltInsFactory() {
        return builtInsFactory;
    }

    public Object getCodeGeneratorFactory() {
        return codeGeneratorFactory;
    }

    public NdCompilationException getCompilationException() {
        return compilationException;
    }

    public Object getCurrentEntityQuota() {
        return currentEntityQuota;
    }

    public Object getCurrentRuleProperties() {
        return currentRuleProperties;
    }

    public Object getCurrentRuleQuota() {
        return currentRuleQuota;
    }

    public Object getCurrentRuleflowDepth() {
        return currentRuleflowDepth;
    }

    public NdRulesServiceScriptContextDevProxy getExecutionScriptContext() {
        return executionScriptContext;
    }

    public Object getHasDisabledNativeFunctionals() {
        return hasDisabledNativeFunctionals;
    }

    public Object getInternalInfo(NdExternalClass arg0) {
        return null;
    }

    public NdRuleAgent getLocalRuleAgent() {
        return localRuleAgent;
    }

    public NdProjectResource getProjectResource() {
        return projectResource;
    }

    public NdRuleBase[] getRuleBases() {
        return ruleBases;
    }

    public Ruleflow[] getRuleflows() {
        return ruleflows;
    }

    public NdRulesServiceScript getRulesServiceScript() {
        return rulesServiceScript;
    }

    public void initialize() {
    }

    public void initializeTypes() {
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isNativeModeDisabled() {
        return nativeModeDisabled;
    }

    public void loadProject() {
    }

    public void recreateScriptContexts() {
    }

    public void resetConnection(long arg0) {
    }

    public void setExecutionEnvironmentDescriptor(String value) {
        this.executionEnvironmentDescriptor = value;
    }

    public void setExecutionHandlers(NdDevSessionManager.SessionThread value) {
        this.executionHandlers = value;
    }

    public void setNativeModeDisabled(boolean value) {
        this.nativeModeDisabled = value;
    }

    public void setSrlQuestionGroupHandler(NdDevSessionManager.SessionThread value) {
        this.srlQuestionGroupHandler = value;
    }

    public void terminate() {
    }
}
