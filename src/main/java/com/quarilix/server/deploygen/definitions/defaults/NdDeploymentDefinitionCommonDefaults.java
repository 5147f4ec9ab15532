/*
 * Gives the default and valid values every deployment definition starts from, as rows of an
 * NdConfigDefaultsTable, with the server type row built from the values in NdDeploymentConstants.
 */
package com.quarilix.server.deploygen.definitions.defaults;

import com.quarilix.server.deploygen.NdDeploymentConstants;

/**
 * The defaults every deployment definition shares, whatever its environment: a single-threaded
 * J2SE rule service with one rule agent, pooled per request.
 */
public class NdDeploymentDefinitionCommonDefaults extends NdConfigDefaultsTable {

    private static String[] row(String name, String defaultValue, String[] valid) {
        // Two extra slots hold the name and default ahead of the valid values; with three server
        // types the row has five entries.
        String[] row = new String[valid.length + 2];
        row[0] = name;
        row[1] = defaultValue;
        System.arraycopy(valid, 0, row, 2, valid.length);
        return row;
    }

    public NdDeploymentDefinitionCommonDefaults() {
        // Rows with only a name, such as ruleServerName, name and description, have a null default
        // and take any value. numRuleAgents defaults to 1 but has no valid list, so any value is
        // accepted.
        super(new String[][] {
            row("serverType", NdDeploymentConstants.ServerType.J2SE.name(), NdDeploymentConstants.ServerType.ALL_SERVER_TYPES),
            { "clientType", "java", "java", "com", "http" },
            { "targetLanguage", "java", "java", "c#", "cobol" },
            { "threaded", "false", "true", "false" },
            { "numRuleAgents", "1" },
            { "ruleAgentPoolingPolicy", "perRequest", "perRequest", "perThread", "shared" },
            { "recyclePolicy", "never", "never", "onChange", "always" },
            { "ruleServerName" },
            { "usingAbsolutePath", "false", "true", "false" },
            { "usingSourceCodeConfig", "false", "true", "false" },
            { "name" },
            { "description" },
        });
    }
}
