package com.quarilix.template.repository.query.java.diff;

import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryConnectionLoader;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.template.engine.NdInstantiationElement;

/**
 * One side of a comparison query: the repository connection, the location of the project in it,
 * and the version of the project to compare (none for the current one).
 */
public class NdPromDiffQueryTargetConfig {
    /** The values of a target element of a comparison query instance, named as the builder writes them. */
    public static final String CONNECTION = "repositoryConnection";
    public static final String PROJECT_LOCATION = "projectPath";
    public static final String VERSION = "version";

    private NdWorkspaceConnection connection;
    private String projectLocation;
    private String version;

    /**
     * Reads the target from its element of a comparison query instance and returns the
     * connection that the element describes.
     */
    public NdRepositoryConnection initializePromDiffQueryTargetConfig(NdPromDiffQueryConfig config, NdInstantiationElement element)
            throws NdRepositoryException {
        projectLocation = NdPromDiffQueryConfig.value(element, PROJECT_LOCATION);
        version = NdPromDiffQueryConfig.value(element, VERSION);
        String description = NdPromDiffQueryConfig.value(element, CONNECTION);
        if (description == null) {
            throw new NdRepositoryException("The comparison target " + element.getDisplayName() + " names no repository connection");
        }
        // the value is the connection's description, or the path of a file that holds it
        NdRepositoryConnectionLoader loader = NdRepositoryConnectionLoader.getDefaultConnectionLoader();
        NdRepositoryConnection loaded = description.trim().startsWith("<")
            ? loader.load(new StringBuffer(description)) : loader.load(description);
        if (loaded instanceof NdWorkspaceConnection) {
            connection = (NdWorkspaceConnection) loaded;
        }
        return loaded;
    }

    public NdWorkspaceConnection getConnection() {
        return connection;
    }

    public void setConnection(NdWorkspaceConnection connection) {
        this.connection = connection;
    }

    public String getProjectLocation() {
        return projectLocation;
    }

    public void setProjectLocation(String projectLocation) {
        this.projectLocation = projectLocation;
    }

    /** The version to compare, or null for the current state of the project. */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
