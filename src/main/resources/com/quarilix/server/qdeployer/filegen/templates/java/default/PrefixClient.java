${packageDeclaration}

/**
 * Invokes the entry points of rule service "${serviceName}" on a ${prefix}Server.
 */
public class ${prefix}Client {

    private final ${prefix}Server server;

    public ${prefix}Client(${prefix}Server server) {
        this.server = server;
    }

    public Object invoke(String entryPoint, Object[] arguments) throws Exception {
        return server.invoke(${prefix}Server.SERVICE_NAME, entryPoint, arguments);
    }
}
