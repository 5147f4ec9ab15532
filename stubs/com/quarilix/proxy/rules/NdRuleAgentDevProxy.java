// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.engines.flow.Ruleflow;
import com.quarilix.engines.rules.NdBuiltInsFactory;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.engines.rules.NdExecutionHandlers;
import com.quarilix.engines.rules.NdProjectResource;
import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.engines.rules.NdRuleBase;
import com.quarilix.engines.rules.NdRulesServiceScript;
import com.quarilix.engines.rules.NdSrlQuestionGroupHandler;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.proxy.rpc.NdRemoteTimeoutException;
import com.quarilix.util.progress.NdProgressMonitor;

import java.util.Hashtable;

/**
 * The builder's handle on a rule agent. The agent may run in the builder (see the local variant,
 * which hands every call on to the engine's agent) or in a remote rule server, which is not
 * rebuilt here: a proxy without a local agent answers as an agent that has nothing loaded.
 */
public class NdRuleAgentDevProxy {

    private final NdRuleAgent localRuleAgent;
    private final NdRulesServiceScriptContextDevProxy executionScriptContext;
    private final NdCodeGeneratorFactoryDevProxy codeGeneratorFactory = new NdCodeGeneratorFactoryDevProxy();
    private final NdBuiltInsFactory builtInsFactory = new NdBuiltInsFactory();
    private boolean connected = true;
    private boolean compiled;
    private boolean nativeModeDisabled;
    private NdExecutionHandlers executionHandlers;
    private NdSrlQuestionGroupHandler srlQuestionGroupHandler;
    private Hashtable<?, ?> sourceCodeOptions;

    protected NdRuleAgentDevProxy(NdRuleAgent localRuleAgent) {
        this.localRuleAgent = localRuleAgent;
        this.executionScriptContext = localRuleAgent == null || localRuleAgent.getExecutionScriptContext() == null ? null
                : new NdRulesServiceScriptContextDevProxy(localRuleAgent.getExecutionScriptContext());
    }

    /** The engine's agent, when the agent runs in the builder. */
    public NdRuleAgent getLocalRuleAgent() {
        return localRuleAgent;
    }

    public NdRulesServiceScriptContextDevProxy getExecutionScriptContext() {
        return executionScriptContext;
    }

    public NdProjectResource getProjectResource() {
        return localRuleAgent == null ? null : localRuleAgent.getProjectResource();
    }

    public void loadProject() {
        if (localRuleAgent != null)
            localRuleAgent.loadProject();
    }

    /** Compiles the agent's rule bases; the messages found are kept in the compilation exception. */
    public void compile(NdProgressMonitor monitor) {
        if (localRuleAgent == null)
            return;
        try {
            localRuleAgent.compile();
        }
        catch (NdCompilationException ex) {
            // kept by the agent, read through getCompilationException
        }
        compiled = true;
        if (executionScriptContext != null)
            executionScriptContext.setCompiled(true);
    }

    /** The messages of the last compilation; empty when it found none, null before any compilation. */
    public NdCompilationException getCompilationException() {
        if (!compiled)
            return null;
        NdCompilationException found = localRuleAgent.getCompilationException();
        return found != null ? found : new NdCompilationException();
    }

    public void initialize() {
        if (localRuleAgent != null)
            localRuleAgent.initialize();
        if (executionScriptContext != null)
            executionScriptContext.setInitialized(true);
    }

    public void initializeTypes() {
        if (localRuleAgent != null)
            localRuleAgent.initialize();
    }

    /** Makes a new execution context for the agent: it starts compiled but not initialized. */
    public void recreateScriptContexts() {
        if (executionScriptContext != null) {
            executionScriptContext.reset();
            executionScriptContext.setInitialized(false);
        }
    }

    public NdRuleBase[] getRuleBases() {
        return localRuleAgent == null ? new NdRuleBase[0] : localRuleAgent.getRuleBases();
    }

    public Ruleflow[] getRuleflows() {
        return new Ruleflow[0];
    }

    /** The rulesets and rules of the agent; none until it is compiled. */
    public NdRulesServiceScript getRulesServiceScript() {
        return executionScriptContext == null || !executionScriptContext.isCompiled() ? null : localRuleAgent.getRulesServiceScript();
    }

    public void generateSourceCode(Hashtable<?, ?> options) {
        this.sourceCodeOptions = options;
        codeGeneratorFactory.setGeneratingCode(true);
    }

    public Hashtable<?, ?> getSourceCodeOptions() {
        return sourceCodeOptions;
    }

    public NdCodeGeneratorFactoryDevProxy getCodeGeneratorFactory() {
        return codeGeneratorFactory;
    }

    public NdBuiltInsFactory getBuiltInsFactory() {
        return builtInsFactory;
    }

    /** The engine class behind an imported class; the stand-in agent keeps none. */
    public Object getInternalInfo(NdExternalClass externalClass) {
        return null;
    }

    public NdExternalClass findExternalClass(String name) throws com.quarilix.objects.base.NdClassImportException {
        return null;
    }

    public int getCurrentEntityQuota() {
        return 0;
    }

    public int getCurrentRuleQuota() {
        return 0;
    }

    public int getCurrentRuleflowDepth() {
        return 0;
    }

    public int getCurrentRuleProperties() {
        return 0;
    }

    public boolean getHasDisabledNativeFunctionals() {
        return false;
    }

    public boolean isNativeModeDisabled() {
        return nativeModeDisabled;
    }

    public void setNativeModeDisabled(boolean disabled) {
        this.nativeModeDisabled = disabled;
    }

    public void setExecutionEnvironmentDescriptor(String descriptor) {
        if (localRuleAgent != null)
            localRuleAgent.setExecutionEnvironmentDescriptor(descriptor);
    }

    public void setPropertyMappingLevel(int level) {
        if (localRuleAgent != null)
            localRuleAgent.setPropertyMappingLevel(level);
    }

    public void setCollectionIndexesMappingLevel(int level) {
        if (localRuleAgent != null)
            localRuleAgent.setCollectionIndexesMappingLevel(level);
    }

    public void setExecutionHandlers(NdExecutionHandlers handlers) {
        this.executionHandlers = handlers;
    }

    public NdExecutionHandlers getExecutionHandlers() {
        return executionHandlers;
    }

    public void setSrlQuestionGroupHandler(NdSrlQuestionGroupHandler handler) {
        this.srlQuestionGroupHandler = handler;
    }

    public NdSrlQuestionGroupHandler getSrlQuestionGroupHandler() {
        return srlQuestionGroupHandler;
    }

    public boolean isConnected() {
        return connected;
    }

    public void resetConnection(long timeoutMs) throws NdRemoteTimeoutException {
        connected = true;
    }

    public void terminate() {
        connected = false;
        if (executionScriptContext != null) {
            try {
                executionScriptContext.stop(0);
            }
            catch (com.quarilix.proxy.rpc.NdRemoteTimeoutException ex) {
                // the agent is given up anyway
            }
        }
    }

    /** The agent's debugging settings. */
    public DebugOptions getDebugOptions() {
        return new DebugOptions();
    }

    /** The debugging settings of an agent: this stand-in agent never holds a debug session open at its end. */
    public static class DebugOptions {
        public boolean isBreakOnSessionEndEnabled() {
            return false;
        }

        public boolean isBreakOnSessionStartEnabled() {
            return false;
        }
    }
}
