/*
 * Builds a fixed registry of three deployment environments, Java, .NET and COBOL, and looks them
 * up by name. Each environment gets two defaults tables, one for deployment definitions and one
 * for system definitions. Each row of a table names a property and then lists values for it. Rows
 * with only a name, such as targetDirectory, list no values. The registry is filled only in the
 * constructor and never changed afterwards, and registration order is the order the names are
 * reported in.
 */
package com.quarilix.server.deploygen.environments;

import com.quarilix.server.deploygen.NdDeploymentConstants.ServerType;
import com.quarilix.server.deploygen.definitions.defaults.NdConfigDefaultsTable;
import com.quarilix.util.NdClassLoadingContext;

import java.util.LinkedHashMap;
import java.util.Map;

/** The deployment environments the builder deploys to, by name. */
public class NdDeploymentEnvironmentMgr {

    public static final String JAVA = "Java";
    public static final String DOTNET = ".NET";
    public static final String COBOL = "COBOL";

    private final NdClassLoadingContext classLoading;
    /**
     * A LinkedHashMap keeps registration order, so getSupportedEnvironments reports Java, .NET,
     * COBOL in that order.
     */
    private final Map<String, NdDeploymentEnvironment> environments = new LinkedHashMap<String, NdDeploymentEnvironment>();

    public NdDeploymentEnvironmentMgr(NdClassLoadingContext classLoading) {
        this.classLoading = classLoading;
        // In every row that has values, the first value after the property name appears again
        // among the rest. For example, serverType J2SE is followed by J2SE and three J2EE kinds.
        // The deployment table carries targetLanguage and clientType, and the system table carries
        // vendor and directory settings.
        add(new NdDeploymentEnvironment(JAVA,
            new NdConfigDefaultsTable(new String[][] {
                { "deploymentEnvironment", JAVA, JAVA },
                { "serverType", ServerType.J2SE.name(), ServerType.J2SE.name(), ServerType.J2EE_SESSION.name(),
                        ServerType.J2EE_MDB.name(), ServerType.J2EE_WEB_SERVICE.name() },
                { "targetLanguage", "java", "java" },
                { "clientType", "java", "java", "http" },
            }),
            new NdConfigDefaultsTable(new String[][] {
                { "deploymentEnvironment", JAVA, JAVA },
                { "serverType", ServerType.J2SE.name(), ServerType.J2SE.name(), ServerType.J2EE_SESSION.name(),
                        ServerType.J2EE_MDB.name(), ServerType.J2EE_WEB_SERVICE.name() },
                { "vendor", "generic", "generic", "tomcat", "jboss", "weblogic", "websphere" },
                { "targetDirectory" },
                { "targetSourceDirectory" },
            })));
        // Only the .NET system table has a virtualDirectory row; its vendor list has just
        // microsoft.
        add(new NdDeploymentEnvironment(DOTNET,
            new NdConfigDefaultsTable(new String[][] {
                { "deploymentEnvironment", DOTNET, DOTNET },
                { "serverType", ServerType.DOTNET.name(), ServerType.DOTNET.name(), ServerType.DOTNET_WEB_SERVICE.name() },
                { "targetLanguage", "c#", "c#" },
                { "clientType", "com", "com", "http" },
            }),
            new NdConfigDefaultsTable(new String[][] {
                { "deploymentEnvironment", DOTNET, DOTNET },
                { "serverType", ServerType.DOTNET.name(), ServerType.DOTNET.name(), ServerType.DOTNET_WEB_SERVICE.name() },
                { "vendor", "microsoft", "microsoft" },
                { "virtualDirectory" },
                { "targetDirectory" },
                { "targetSourceDirectory" },
            })));
        // COBOL offers one value per valued row, so its server type, language, client type and
        // vendor each have a single choice.
        add(new NdDeploymentEnvironment(COBOL,
            new NdConfigDefaultsTable(new String[][] {
                { "deploymentEnvironment", COBOL, COBOL },
                { "serverType", ServerType.COBOL.name(), ServerType.COBOL.name() },
                { "targetLanguage", "cobol", "cobol" },
                { "clientType", "cobol", "cobol" },
            }),
            new NdConfigDefaultsTable(new String[][] {
                { "deploymentEnvironment", COBOL, COBOL },
                { "serverType", ServerType.COBOL.name(), ServerType.COBOL.name() },
                { "vendor", "generic", "generic" },
                { "targetDirectory" },
                { "targetSourceDirectory" },
            })));
    }

    /**
     * Without a class-loading context, getClassLoading returns null; the three environments are
     * registered the same either way.
     */
    public NdDeploymentEnvironmentMgr() {
        this(null);
    }

    /**
     * Keys by the environment's own name, so a second environment with the same name would replace
     * the first.
     */
    private void add(NdDeploymentEnvironment environment) {
        environments.put(environment.getName(), environment);
    }

    public NdClassLoadingContext getClassLoading() {
        return classLoading;
    }

    /** The environment of that name, or null. */
    public NdDeploymentEnvironment getEnvironment(String name) {
        // A null name gives null without a map lookup. Matching is exact and case-sensitive, so
        // "java" finds nothing while "Java" finds the Java environment.
        return name == null ? null : environments.get(name);
    }

    /**
     * Returns a new array on each call, so a caller changing it leaves the registry as it was.
     */
    public String[] getSupportedEnvironments() {
        return environments.keySet().toArray(new String[environments.size()]);
    }
}
