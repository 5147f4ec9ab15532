${packageDeclaration}

/**
 * The rule server "${serverName}" of project ${projectName}, read from ${serverConfigFile}.
 */
public class ${prefix}Server extends ${serverSuperClass} {

    public static final String SERVER_CONFIG_FILE = "${serverConfigFile}";
    public static final String SERVICE_NAME = "${serviceName}";
    public static final String[] ENTRY_POINTS = { ${entryPoints} };

    public ${prefix}Server() throws Exception {
        super(SERVER_CONFIG_FILE);
    }
}
