// Stand-in for the rule engine's NdRuleAgent (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdRuleAgent {
    public NdRuleAgent() {
    }

    public NdRuleAgent(com.quarilix.engines.rules.NdFileProjectResource a0) {
    }

    private Object builtInsExecutionSupportFactory;

    private String executionEnvironmentDescriptor;

    private boolean useSystemScript;

    public void compile() {
    }

    public static com.quarilix.engines.rules.NdRuleAgent createRuleAgent(com.quarilix.engines.rules.NdProjectResource a0) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalMember[] getDynamicallyCompiledMembers() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalMember[] getDynamicallyCompiledMembersForClass(Object a0) {
        return null;
    }

    public boolean getUsesSetOperations() {
        return false;
    }

    public void initialize() {
    }

    public void loadProject() {
    }

    public void setBuiltInsExecutionSupportFactory(Object a0) {
        this.builtInsExecutionSupportFactory = a0;
    }

    public void setExecutionEnvironmentDescriptor(String a0) {
        this.executionEnvironmentDescriptor = a0;
    }

    public void setUseSystemScript(boolean a0) {
        this.useSystemScript = a0;
    }
}
