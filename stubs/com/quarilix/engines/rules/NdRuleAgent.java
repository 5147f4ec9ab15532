// Stand-in for the rule engine's rule agent (not rebuilt). It takes the project it is given:
// loading makes a rule base of each rule base resource, compiling runs the stand-in parser over
// them and keeps what it reports, and running goes through the agent's script context.
package com.quarilix.engines.rules;

import com.quarilix.engines.rules.parser.RuleParser;
import com.quarilix.objects.base.NdExternalMember;

import java.util.ArrayList;
import java.util.List;

public class NdRuleAgent {
    private final NdProjectResource projectResource;
    private final List<NdRuleBase> ruleBases = new ArrayList<NdRuleBase>();
    private final NdScriptContext executionScriptContext = new NdScriptContext(this);
    private NdCompilationException compilationException;
    private String executionEnvironmentDescriptor;
    private boolean useSystemScript;
    private Object builtInsExecutionSupportFactory;
    private boolean loaded;
    private int propertyMappingLevel;
    private int collectionIndexesMappingLevel;
    private com.quarilix.objects.base.NdExternalClassProviderProvider classProviderProvider;
    private NdRulesServiceScript rulesServiceScript;

    public NdRuleAgent(NdProjectResource projectResource) {
        this.projectResource = projectResource;
    }

    /**
     * The agent the project asks for by class name, which must have a constructor taking the
     * project; without a class name, the plain agent.
     */
    public static NdRuleAgent createRuleAgent(NdProjectResource resource) throws NdResourceException {
        String className = resource.getRuleAgentClassName();
        if (className == null || className.length() == 0)
            return new NdRuleAgent(resource);
        try {
            Class<?> c = Class.forName(className);
            return (NdRuleAgent) c.getConstructor(NdProjectResource.class).newInstance(resource);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new NdResourceException(e);
        }
    }

    public NdProjectResource getProjectResource() {
        return projectResource;
    }

    public void loadProject() {
        ruleBases.clear();
        for (NdResource resource : projectResource.getResources()) {
            if (resource instanceof NdRuleBaseResource)
                ruleBases.add(new NdRuleBase(this, (NdRuleBaseResource) resource));
        }
        loaded = true;
    }

    public NdRuleBase[] getRuleBases() {
        return ruleBases.toArray(new NdRuleBase[ruleBases.size()]);
    }

    /**
     * Compiles every rule base. The messages found are kept and, when there are any, thrown.
     */
    public void compile() throws NdCompilationException {
        if (!loaded)
            loadProject();
        NdCompilationException found = new NdCompilationException();
        for (NdRuleBase ruleBase : ruleBases) {
            try {
                new RuleParser(ruleBase).check();
            } catch (NdCompilationException e) {
                for (NdCompilationMessage message : e.getMessages())
                    found.addMessage(message);
            }
        }
        compilationException = found.getMessages().length > 0 ? found : null;
        if (compilationException != null)
            throw compilationException;
    }

    public NdCompilationException getCompilationException() {
        return compilationException;
    }

    public void initialize() {
        if (!loaded)
            loadProject();
    }

    public NdScriptContext getExecutionScriptContext() {
        return executionScriptContext;
    }

    /**
     * The rulesets and rules of the loaded rule bases; read again once the project is loaded anew.
     */
    public synchronized NdRulesServiceScript getRulesServiceScript() {
        NdRuleBase[] loaded = getRuleBases();
        if (rulesServiceScript == null || !java.util.Arrays.equals(loaded, rulesServiceScript.getRuleBases()))
            rulesServiceScript = new NdRulesServiceScript(loaded);
        return rulesServiceScript;
    }

    public NdExternalMember[] getDynamicallyCompiledMembers() {
        return new NdExternalMember[0];
    }

    public NdExternalMember[] getDynamicallyCompiledMembersForClass(Object externalClass) {
        return new NdExternalMember[0];
    }

    /**
     * What supplies the classes the project imports while it compiles; set by whoever hosts the
     * agent.
     */
    public com.quarilix.objects.base.NdExternalClassProviderProvider getClassProviderProvider() {
        return classProviderProvider;
    }

    public void setClassProviderProvider(com.quarilix.objects.base.NdExternalClassProviderProvider provider) {
        this.classProviderProvider = provider;
    }

    /** How deeply object properties are mapped for the debugger; a remote agent must match it. */
    public int getPropertyMappingLevel() {
        return propertyMappingLevel;
    }

    public void setPropertyMappingLevel(int level) {
        this.propertyMappingLevel = level;
    }

    public int getCollectionIndexesMappingLevel() {
        return collectionIndexesMappingLevel;
    }

    public void setCollectionIndexesMappingLevel(int level) {
        this.collectionIndexesMappingLevel = level;
    }

    /**
     * A checksum of the loaded rule bases' names and texts: a remote agent that runs other rules
     * has another one.
     */
    public long getAgentChecksum() {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        for (NdRuleBase ruleBase : ruleBases) {
            String name = ruleBase.getName();
            String text = ruleBase.getSourceText();
            crc.update((name == null ? "" : name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            crc.update(0);
            crc.update((text == null ? "" : text).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            crc.update(0);
        }
        return crc.getValue();
    }

    public boolean getUsesSetOperations() {
        return false;
    }

    public String getExecutionEnvironmentDescriptor() {
        return executionEnvironmentDescriptor;
    }

    public void setExecutionEnvironmentDescriptor(String descriptor) {
        this.executionEnvironmentDescriptor = descriptor;
    }

    public boolean getUseSystemScript() {
        return useSystemScript;
    }

    public void setUseSystemScript(boolean useSystemScript) {
        this.useSystemScript = useSystemScript;
    }

    public Object getBuiltInsExecutionSupportFactory() {
        return builtInsExecutionSupportFactory;
    }

    public void setBuiltInsExecutionSupportFactory(Object factory) {
        this.builtInsExecutionSupportFactory = factory;
    }
}
