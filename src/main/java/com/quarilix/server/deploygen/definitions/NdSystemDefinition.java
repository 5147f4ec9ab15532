/*
 * Reads and writes a deployment system's properties: server type, vendor, virtual directory and
 * target directories, plus three child option sets fetched by key and class. getDefaults picks the
 * system defaults of the definition's deployment environment, or NONE when there is no
 * environment.
 */
package com.quarilix.server.deploygen.definitions;

import com.quarilix.server.deploygen.environments.NdDeploymentEnvironment;
import com.quarilix.server.deploygen.definitions.defaults.NdConfigDefinitionDefaults;
import com.quarilix.server.deploygen.NdDeploymentConstants;
public class NdSystemDefinition extends NdDeploymentConfigDefinition {

    public NdDeploymentManagerSystemOptions getDeploymentManagerSystemOptions() {
        return getChild("deploymentManagerSystemOptions", NdDeploymentManagerSystemOptions.class);
    }

    public NdSystemEnvironmentSettings getEnvironmentSettings() throws com.quarilix.dynobj.xml.NdConfigurationException {
        return getChild("environmentSettings", NdSystemEnvironmentSettings.class);
    }

    public NdRemoteDebuggingSystemOptions getRemoteDebuggingSystemOptions() {
        return getChild("remoteDebuggingSystemOptions", NdRemoteDebuggingSystemOptions.class);
    }

    public String getServerType() {
        return getString("serverType");
    }

    public String getVendor() {
        return getString("vendor");
    }

    public String getVirtualDirectory() {
        return getString("virtualDirectory");
    }

    public void setServerType(String value) {
        setProperty("serverType", value);
    }

    /**
     * targetDirectory and targetSourceDirectory have setters only.
     * NdConfigDefaultsContextImpl.getProperty asks this definition first, so a target directory
     * set here is what a context returns while its own directory is null.
     */
    public void setTargetDirectory(String value) {
        setProperty("targetDirectory", value);
    }

    public void setTargetSourceDirectory(String value) {
        setProperty("targetSourceDirectory", value);
    }

    public void setVendor(String value) {
        setProperty("vendor", value);
    }

    public void setVirtualDirectory(String value) {
        setProperty("virtualDirectory", value);
    }

    public void setEnumServerType(NdDeploymentConstants.ServerType type) {
        // A null type clears the property; otherwise the enum constant's name is stored, so
        // ServerType.J2SE becomes J2SE, the same text the common deployment defaults use for
        // serverType.
        setServerType(type == null ? null : type.name());
    }

    /** The system defaults of the definition's environment. */
    public NdConfigDefinitionDefaults getDefaults() {
        NdDeploymentEnvironment environment = getDeploymentEnvironmentEnum();
        // NONE is a table with no rows, so it lists no names, gives no default or valid values and
        // uses nothing.
        return environment == null ? NdConfigDefinitionDefaults.NONE : environment.getSystemDefinitionDefaults();
    }
}
