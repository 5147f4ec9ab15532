${packageDeclaration}

/**
 * The session bean through which clients invoke rule service "${serviceName}" of server "${serverName}".
 */
public class ${prefix}SessionBean extends ${serverSuperClass} {

    public static final String SERVER_CONFIG_FILE = "${serverConfigFile}";
    public static final String SERVICE_NAME = "${serviceName}";
    public static final String[] ENTRY_POINTS = { ${entryPoints} };

    public ${prefix}SessionBean() throws Exception {
        super(SERVER_CONFIG_FILE);
    }
}
