/*
 * Holds the deployment manager's options, which are nested under a deployment definition. The
 * Boolean getters return null when a value is unset, so an unset value stays distinct from false.
 * getDefaultRows names the defaults and valid values, and the inherited getDefaults adds a bare
 * row for each other getter plus name and description. isRemote is not a get method, so it adds no
 * row.
 */
package com.quarilix.server.deploygen.definitions;

import com.quarilix.server.deploygen.NdDeploymentConstants;
public class NdDeploymentManagerOptions extends NdConfigDefinition {
    public Integer getChangeMonitoringHeartbeat() {
        return getInteger("changeMonitoringHeartbeat");
    }

    public String getConfigFileName() {
        return getString("configFileName");
    }

    public Integer getConnectionMonitoringHeartbeat() {
        return getInteger("connectionMonitoringHeartbeat");
    }

    public Boolean getEnabled() {
        return getBooleanObject("enabled");
    }

    public Boolean getMonitorChanges() {
        return getBooleanObject("monitorChanges");
    }

    public String getRuleSourceID() {
        return getString("ruleSourceID");
    }

    public String getServerManagerName() {
        return getString("serverManagerName");
    }

    public String getServerManagerType() {
        return getString("serverManagerType");
    }

    public void setChangeMonitoringHeartbeat(Integer value) {
        setProperty("changeMonitoringHeartbeat", value);
    }

    public void setConfigFileName(String value) {
        setProperty("configFileName", value);
    }

    public void setConnectionMonitoringHeartbeat(Integer value) {
        setProperty("connectionMonitoringHeartbeat", value);
    }

    public void setEnabled(Boolean value) {
        setProperty("enabled", value);
    }

    public void setMonitorChanges(Boolean value) {
        setProperty("monitorChanges", value);
    }

    public void setRuleSourceID(String value) {
        setProperty("ruleSourceID", value);
    }

    public void setServerManagerName(String value) {
        setProperty("serverManagerName", value);
    }

    public void setServerManagerType(String value) {
        setProperty("serverManagerType", value);
    }

    protected String[][] getDefaultRows() {
        String[] types = NdDeploymentConstants.ServerManagerType.ALL_SERVER_MANAGER_TYPES;
        // Each row is laid out as { name, default, valid values... }, so two leading slots come
        // before all the types; with three types the row has five entries.
        String[] typeRow = new String[types.length + 2];
        typeRow[0] = "serverManagerType";
        typeRow[1] = NdDeploymentConstants.ServerManagerType.LOCAL.name();
        System.arraycopy(types, 0, typeRow, 2, types.length);
        // The heartbeats carry only a default of "60" and so accept any value, while enabled and
        // monitorChanges accept "true" or "false" and default to "false".
        return new String[][] {
            { "enabled", "false", "true", "false" },
            typeRow,
            { "monitorChanges", "false", "true", "false" },
            { "changeMonitoringHeartbeat", "60" },
            { "connectionMonitoringHeartbeat", "60" },
        };
    }

    /** Whether the server manager is reached over a connection rather than in the same process. */
    public boolean isRemote() {
        String type = getServerManagerType();
        // An unset type counts as not remote, because the LOCAL default is only filled in by
        // createWithDefaults copies. Text that names no constant throws IllegalArgumentException.
        return type != null && !NdDeploymentConstants.ServerManagerType.valueOf(type).isLocal();
    }
}
