package com.quarilix.server.deploygen;

/** The names that deployment definitions use for server types, server managers and policies. */
public class NdDeploymentConstants {

    /** The kinds of server a rule service is deployed to. */
    public enum ServerType {
        J2SE, J2EE_SESSION, J2EE_MDB, J2EE_WEB_SERVICE, DOTNET, DOTNET_WEB_SERVICE, COBOL;

        public static final String[] ALL_SERVER_TYPES = names(values());
    }

    /** The kinds of server manager a deployment manager reaches its servers through. */
    public enum ServerManagerType {
        LOCAL(true), RMI(false), EJB(false);

        private final boolean local;

        ServerManagerType(boolean local) {
            this.local = local;
        }

        public boolean isLocal() {
            return local;
        }

        public static final String[] ALL_SERVER_MANAGER_TYPES = names(values());
    }

    /** What a rule service does when its remote debugging connection cannot be opened. */
    public static class FailedConnectionPolicy {
        public static final String CONTINUE = "continue";
        public static final String RETRY = "retry";
        public static final String FAIL = "fail";
        public static final String[] ALL_POLICIES = { CONTINUE, RETRY, FAIL };
    }

    static String[] names(Enum<?>[] values) {
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++)
            names[i] = values[i].name();
        return names;
    }

}
