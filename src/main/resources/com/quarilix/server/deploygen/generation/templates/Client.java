${packageDeclaration}

/**
 * Invokes the entry points of rule service "${serviceName}", configured in ${serverConfigFile}.
 */
public class ${prefix}Client {

    public static final String SERVER_CONFIG_FILE = "${serverConfigFile}";
    public static final String SERVICE_NAME = "${serviceName}";
    public static final String[] ENTRY_POINTS = { ${entryPoints} };

    private final Object server;

    public ${prefix}Client(Object server) {
        this.server = server;
    }

    public Object getServer() {
        return server;
    }
}
