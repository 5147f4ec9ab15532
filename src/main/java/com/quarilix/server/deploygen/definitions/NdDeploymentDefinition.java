/*
 * Holds the settings of one deployment in the inherited ordered property map. Scalar getters
 * convert stored text when read: the boolean ones give false when a value is unset. The nested
 * option getters create and store an empty child on first call. Defaults come from the
 * definition's environment and then from the defaults every deployment shares, so the base class's
 * getter scan and getDefaultRows are not used for this kind.
 */
package com.quarilix.server.deploygen.definitions;

import com.quarilix.server.deploygen.environments.NdDeploymentEnvironment;
import com.quarilix.server.deploygen.definitions.defaults.NdDeploymentDefinitionCommonDefaults;
import com.quarilix.server.deploygen.definitions.defaults.NdConfigDefinitionDefaults;
import com.quarilix.server.deploygen.definitions.defaults.NdConfigDefaultsContext;
import com.quarilix.server.deploygen.definitions.defaults.NdChainedConfigDefinitionDefaults;
import com.quarilix.server.deploygen.NdDeploymentConstants;
public class NdDeploymentDefinition extends NdDeploymentConfigDefinition {

    public String getClientType() {
        return getString("clientType");
    }

    /**
     * getChild puts the new child straight into the map without telling listeners and gives it
     * this definition's defaults context, so even a read adds the property.
     */
    public NdCodeGenerationOptions getCodeGenerationOptions() {
        return getChild("codeGenerationOptions", NdCodeGenerationOptions.class);
    }

    public NdDeploymentManagerOptions getDeploymentManagerOptions() {
        return getChild("deploymentManagerOptions", NdDeploymentManagerOptions.class);
    }

    /**
     * Text values, such as those read from a resource, are trimmed and parsed; for example " 4 "
     * gives 4, and non-numeric text throws NumberFormatException.
     */
    public Integer getNumRuleAgents() {
        return getInteger("numRuleAgents");
    }

    public String getRecyclePolicy() {
        return getString("recyclePolicy");
    }

    public NdRemoteDebuggingOptions getRemoteDebuggingOptions() {
        return getChild("remoteDebuggingOptions", NdRemoteDebuggingOptions.class);
    }

    public String getRuleAgentPoolingPolicy() {
        return getString("ruleAgentPoolingPolicy");
    }

    public String getServerType() {
        return getString("serverType");
    }

    public String getTargetLanguage() {
        return getString("targetLanguage");
    }

    /**
     * An unset value gives false, and so does any text other than "true" in any case, because
     * Boolean.valueOf is used.
     */
    public boolean getThreaded() {
        return getBoolean("threaded");
    }

    public boolean getUsingAbsolutePath() {
        return getBoolean("usingAbsolutePath");
    }

    public boolean getUsingSourceCodeConfig() {
        return getBoolean("usingSourceCodeConfig");
    }

    public void setClientType(String value) {
        setProperty("clientType", value);
    }

    public void setNumRuleAgents(Integer value) {
        setProperty("numRuleAgents", value);
    }

    public void setRecyclePolicy(String value) {
        setProperty("recyclePolicy", value);
    }

    public void setRuleAgentPoolingPolicy(String value) {
        setProperty("ruleAgentPoolingPolicy", value);
    }

    public void setRuleServerName(String value) {
        setProperty("ruleServerName", value);
    }

    public void setServerType(String value) {
        setProperty("serverType", value);
    }

    public void setTargetLanguage(String value) {
        setProperty("targetLanguage", value);
    }

    public void setThreaded(Boolean value) {
        setProperty("threaded", value);
    }

    public void setUsingAbsolutePath(Boolean value) {
        setProperty("usingAbsolutePath", value);
    }

    public void setUsingSourceCodeConfig(Boolean value) {
        setProperty("usingSourceCodeConfig", value);
    }

    public String getRuleServerName() {
        return getString("ruleServerName");
    }

    /**
     * valueOf needs the exact constant name, and any other stored text throws
     * IllegalArgumentException.
     */
    public NdDeploymentConstants.ServerType getServerTypeEnum() {
        String type = getServerType();
        return type == null ? null : NdDeploymentConstants.ServerType.valueOf(type);
    }

    /**
     * Stores the constant's name, which is the form getServerTypeEnum turns back into the enum.
     */
    public void setEnumServerType(NdDeploymentConstants.ServerType type) {
        setServerType(type == null ? null : type.name());
    }

    /** The defaults of the definition's environment, then those every deployment shares. */
    public NdConfigDefinitionDefaults getDefaults() {
        // The environment is looked up once, when the defaults object is built, so a later change
        // to deploymentEnvironment needs a fresh getDefaults call. An unset name means the JAVA
        // environment.
        final NdDeploymentEnvironment environment = getDeploymentEnvironmentEnum();
        return new NdChainedConfigDefinitionDefaults() {
            protected NdConfigDefinitionDefaults getPrimaryDefaults(String containerPath, NdConfigDefaultsContext context) {
                // When the manager finds no environment, the primary defaults are null and only
                // the fallback is left to supply values.
                return environment == null ? null : environment.getDeploymentDefinitionDefaults();
            }

            protected NdConfigDefinitionDefaults getFallbackDefaults(String containerPath, NdConfigDefaultsContext context) {
                // A new common-defaults object is made on each lookup.
                return new NdDeploymentDefinitionCommonDefaults();
            }
        };
    }
}
