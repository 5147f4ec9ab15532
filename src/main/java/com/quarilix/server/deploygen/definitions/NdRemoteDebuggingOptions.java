/*
 * Holds the remote debugging choices of one service as properties read and written by key: on or
 * off, connection name, failed-connection policy, filter class and ids, mapped properties, session
 * filter and performance data. getDefaultRows gives the boolean flags text defaults with true and
 * false as their valid values. It builds the policy row from the policies listed in
 * NdDeploymentConstants.FailedConnectionPolicy.
 */
package com.quarilix.server.deploygen.definitions;

import com.quarilix.server.deploygen.NdDeploymentConstants;
public class NdRemoteDebuggingOptions extends NdConfigDefinition {
    public String getConnectionName() {
        return getString("connectionName");
    }

    public Boolean getEnabled() {
        return getBooleanObject("enabled");
    }

    public String getFailedConnectionPolicy() {
        return getString("failedConnectionPolicy");
    }

    public String getFilterClass() {
        return getString("filterClass");
    }

    public String getFilterContextID() {
        return getString("filterContextID");
    }

    public String getFilterEntryPointID() {
        return getString("filterEntryPointID");
    }

    public Boolean getPerformanceDataIncluded() {
        return getBooleanObject("performanceDataIncluded");
    }

    public Boolean getUsingMappedProperties() {
        return getBooleanObject("usingMappedProperties");
    }

    public Boolean getUsingSessionFilter() {
        return getBooleanObject("usingSessionFilter");
    }

    public void setConnectionName(String value) {
        setProperty("connectionName", value);
    }

    public void setEnabled(Boolean value) {
        setProperty("enabled", value);
    }

    public void setFailedConnectionPolicy(String value) {
        setProperty("failedConnectionPolicy", value);
    }

    public void setFilterClass(String value) {
        setProperty("filterClass", value);
    }

    public void setFilterContextID(String value) {
        setProperty("filterContextID", value);
    }

    public void setFilterEntryPointID(String value) {
        setProperty("filterEntryPointID", value);
    }

    public void setPerformanceDataIncluded(Boolean value) {
        setProperty("performanceDataIncluded", value);
    }

    public void setUsingMappedProperties(Boolean value) {
        setProperty("usingMappedProperties", value);
    }

    public void setUsingSessionFilter(Boolean value) {
        setProperty("usingSessionFilter", value);
    }

    protected String[][] getDefaultRows() {
        String[] policies = NdDeploymentConstants.FailedConnectionPolicy.ALL_POLICIES;
        // Two slots go ahead of the valid policies, one for the property name and one for its
        // default. If ALL_POLICIES held three policies the row would have five entries: the name,
        // CONTINUE, then the three.
        String[] policyRow = new String[policies.length + 2];
        policyRow[0] = "failedConnectionPolicy";
        policyRow[1] = NdDeploymentConstants.FailedConnectionPolicy.CONTINUE;
        // Copies the whole policy list in from index 2, so every listed policy is valid and the
        // row follows ALL_POLICIES when that list changes.
        System.arraycopy(policies, 0, policyRow, 2, policies.length);
        // Defaults are text, not Boolean: enabled, performanceDataIncluded and usingSessionFilter
        // start false, while usingMappedProperties starts true. connectionName and the filter
        // properties have no row.
        return new String[][] {
            { "enabled", "false", "true", "false" },
            policyRow,
            { "performanceDataIncluded", "false", "true", "false" },
            { "usingMappedProperties", "true", "true", "false" },
            { "usingSessionFilter", "false", "true", "false" },
        };
    }
}
