/*
 * Decides whether a rules project loader found in a deployment configuration points at the same
 * repository project the deployer has selected, and works out that project's access type (file or
 * URL) and name, either from the deployer's repository connection or from the deploy rules
 * configuration. isMatchingProject is the entry point for matching. It records the project
 * directory and gets the loader's accessor arguments, building them from the loader's workspace
 * connection when the list is empty. It then checks the project path and compares repository
 * settings by repository kind. File repositories are compared by location plus optional user and
 * password, JDBC repositories by eight positional settings. The projectDir field is shared state:
 * isMatchingProject sets it and the location comparison resolves relative paths against it, so
 * matching must go through isMatchingProject.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.jdbc.NdJdbcRepositoryConnection;
import com.quarilix.server.base.NdServerException;
import com.quarilix.server.config.NdDeploymentManagerConfig;
import com.quarilix.server.config.NdServiceConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServerConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceConfig;
import com.quarilix.server.innovator.NdInnovatorRepositoryAccessorFactory;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.server.rules.NdRulesProjectInnovatorLoaderFactory;
import com.quarilix.server.rules.NdRulesProjectLoaderFactory;
import com.quarilix.server.rules.NdSerializedRulesProjectLoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Deployer details and the wizard page live in the base class; every determine and match method
 * below reads the repository connection and project settings through getDeployerDetails().
 */
class NdQDeployerInnovatorProjectHandler
        extends
            NdQDeployerProjectHandler {

    // used by isSameRepositoryLocation
    private String projectDir = null;

    /**
     * Only stores both collaborators; no repository work happens until a determine or match method
     * is called.
     */
    public NdQDeployerInnovatorProjectHandler(
                NdQDeployerDetails deployerDetails,
                NdQDeployerWizardPage wizardPage) {
        setDeployerDetails(deployerDetails);
        setWizardPage(wizardPage);
        
    }

    /**
     * Passes null for both collaborators, so deployer details must be set through the base class
     * setter before any method that reads them runs.
     */
    public NdQDeployerInnovatorProjectHandler() {
        this(null, null);
    }

    /**
     * Loader argument lists may or may not begin with an accessor name, so the repository class
     * name is looked for at index 0 and then at index 1, and later indexes are read relative to
     * that offset. A match needs the file repository class, a file connection, the same folder,
     * and user and password that agree. A connection user forces an argument at offset+2, and an
     * empty user requires exactly offset+2 arguments. A connection password forces one at
     * offset+3, and an empty password allows at most offset+3 arguments.
     */
    private boolean matchesFileRepositoryAccessor(
                NdRepositoryConnection repositoryConnection,
                Object[] javaMethodArgs)
            throws IOException {
        boolean result = false;
        String repoClassName = null;
        int startJavaMethodArgsFrom = 0;
        // The offset stays 0 and repoClassName stays null when neither index holds a file or URL
        // class name; the null then fails the match below.
        if (javaMethodArgs[0]
                    .equals("com.quarilix.repository.file.NdFileRepository")
                || javaMethodArgs[0]
                            .equals("com.quarilix.repository.url.NdUrlRepository")) {
            repoClassName = (String) javaMethodArgs[0];
            startJavaMethodArgsFrom = 0;
        } else if (javaMethodArgs[1]
                    .equals("com.quarilix.repository.file.NdFileRepository")
                || javaMethodArgs[1]
                            .equals("com.quarilix.repository.url.NdUrlRepository")) {
            repoClassName = (String) javaMethodArgs[1];
            startJavaMethodArgsFrom = 1;
        }
        // File accessor params
        if (repoClassName != null
                && repoClassName
                            .equals("com.quarilix.repository.file.NdFileRepository")
                && repositoryConnection instanceof NdFileRepositoryConnection
                && isSameRepositoryLocation(
                            repoClassName,
                            (String) javaMethodArgs[1
                                        + startJavaMethodArgsFrom],
                            ((NdFileRepositoryConnection) repositoryConnection)
                                        .getRepositoryFolder())
                // User supplied, but repository.user not set or repository.user
                // == rule project user
                && (repositoryConnection.getUser() != null
                            && repositoryConnection.getUser().length() > 0
                            && javaMethodArgs.length >= startJavaMethodArgsFrom
                                        + 3
                            && repositoryConnection.getUser()
                                        .equals(javaMethodArgs[2
                                                    + startJavaMethodArgsFrom])
                            || (repositoryConnection.getUser() == null || repositoryConnection
                                        .getUser().length() == 0)
                            && javaMethodArgs.length == startJavaMethodArgsFrom
                                        + 2)
                && (repositoryConnection.getPassword() != null
                            && repositoryConnection.getPassword().length() > 0
                            && javaMethodArgs.length >= startJavaMethodArgsFrom
                                        + 4
                            && repositoryConnection
                                        .getPassword()
                                        .equals(javaMethodArgs[3
                                                    + startJavaMethodArgsFrom])
                            || (repositoryConnection.getPassword() == null || repositoryConnection
                                        .getPassword().length() == 0)
                            && javaMethodArgs.length <= startJavaMethodArgsFrom
                                        + 3)) {
            // Example: createAccessorArgs output ["AccessorName", file class, folder, "bob", "pw"]
            // gives offset 1, folder at index 2, "bob" at 3 and "pw" at 4, with length 5 >= 1+4,
            // so a connection with user bob and password pw matches.
            result = true;

        }
        return result;
    }

    /**
     * Returns true when the loader's location and the connection's folder name the same place.
     * Both are first made absolute against the projectDir stored by isMatchingProject. IOException
     * from canonical path resolution propagates, and isMatchingInnovatorAccessor wraps it.
     */
    private boolean isSameRepositoryLocation(String repoClassName,
                String loaderRepoLocation, String folderFromTest)
            throws IOException {
        // This gets the location of the repository as defined in java method
        // args in the blaze loader object.
        boolean result = false;
        // Relative locations from the loader and from the connection are resolved against the same
        // base, so "rules" and an absolute path to that folder can compare equal.
        String folderFromLoader = NdServiceConfig.createAbsoluteFileName(
                    loaderRepoLocation, projectDir);
        String absoluteRepoFolder = NdServiceConfig.createAbsoluteFileName(
                    folderFromTest, projectDir);

        File loaderFolder = new File(folderFromLoader);
        File repoFolder = new File(absoluteRepoFolder);
        // For the URL class only the stripFileName results are compared, so two locations that
        // differ only in the part that helper removes still match.
        if (repoClassName.equals("com.quarilix.repository.url.NdUrlRepository")
                    && stripFileName(folderFromLoader).equals(
                                stripFileName(absoluteRepoFolder))) {
            result = true;
        } else if ((loaderFolder.getCanonicalPath()
                    .equals(repoFolder.getCanonicalPath()))) {
            // Canonical paths remove "." and ".." segments and symbolic links, so different
            // spellings of one folder compare equal.
            result = true;
        }
        return result;
    }

    /**
     * Also accepts a loader path that is the deployer location with a leading slash: "/Loans"
     * matches "Loans". The reverse is not accepted, so "Loans" does not match "/Loans".
     */
    private boolean isSameProjectPath(String projectPath, String projectLocation) {
        boolean result = false;
        if (projectPath.equals(projectLocation)
                    || (projectPath.equals("/"
                                + projectLocation))) {
            result = true;
        }
        return result;
    }

    /**
     * Builds the argument list a loader would carry for this connection, used when the loader's
     * own list is empty. File and URL connections give 3 to 5 entries, JDBC connections give 8,
     * and any other repository class gives null.
     */
    private Object[] createAccessorArgs(NdWorkspaceConnection repositoryConnection) {
        String repositoryType = repositoryConnection.getRepositoryClassName();
        Object[] javaMethodArgs = null;

        if (repositoryType
                    .equals("com.quarilix.repository.file.NdFileRepository")
                    || repositoryType
                                .equals("com.quarilix.repository.url.NdUrlRepository")) {
            NdRepositoryConnection repositoryFileConnection = (NdRepositoryConnection) repositoryConnection;
            Vector inputArgs = new Vector();
            // The leading accessor name puts the class name at index 1, so
            // matchesFileRepositoryAccessor reads these lists with offset 1.
            inputArgs.addElement("AccessorName");
            // The file class name is written for URL connections too, which is the only class name
            // the file matcher accepts.
            inputArgs.addElement("com.quarilix.repository.file.NdFileRepository");
            inputArgs
                        .addElement(((NdFileRepositoryConnection) repositoryFileConnection)
                                    .getRepositoryFolder());
            String user = repositoryFileConnection.getUser();
            String password = repositoryFileConnection.getPassword();
            // Empty user or password values are left out rather than stored as empty strings, and
            // this changes the list length that the matcher checks.
            if (user != null && user.length() > 0) {
                inputArgs.addElement(user);
            }
            if (password != null && password.length() > 0) {
                inputArgs.addElement(password);
            }
            javaMethodArgs = new Object[inputArgs.size()];
            inputArgs.copyInto(javaMethodArgs);
        } else if (repositoryType
                    .equals("com.quarilix.repository.jdbc.NdJdbcRepository")) {
            NdJdbcRepositoryConnection jdbcRepositoryConnection = (NdJdbcRepositoryConnection) repositoryConnection;
            // Slot order here must match the positional comparison in isMatchingInnovatorAccessor:
            // class, driver, URL, user, password, accessor, table, repository name.
            javaMethodArgs = new Object[8];
            javaMethodArgs[0] = "com.quarilix.repository.jdbc.NdJdbcRepository";
            javaMethodArgs[1] = jdbcRepositoryConnection.getJdbcDriver();
            javaMethodArgs[2] = jdbcRepositoryConnection.getJdbcUrl();
            javaMethodArgs[3] = jdbcRepositoryConnection.getUser();
            // null values are treated as empty strings
            javaMethodArgs[4] = jdbcRepositoryConnection.getPassword();
            if (javaMethodArgs[4] == null) {
                javaMethodArgs[4] = new String();
            }
            javaMethodArgs[5] = jdbcRepositoryConnection.getJdbcAccessor();
            javaMethodArgs[6] = jdbcRepositoryConnection.getJdbcTable();
            javaMethodArgs[7] = jdbcRepositoryConnection.getRepositoryName();
        }
        return javaMethodArgs;
    }

    /**
     * Both sides absent counts as a match and exactly one absent does not. Otherwise the
     * repository class name of the connection decides the comparison: file and URL go to the
     * location matcher, JDBC compares all eight slots, and any other class returns false.
     */
    protected boolean isMatchingInnovatorAccessor(
                NdRepositoryConnection repositoryFromTest, Object[] loaderJavaMethodArgs)
            throws NdServerException {
        boolean result = false;

        if (repositoryFromTest == null && loaderJavaMethodArgs == null) {
            result = true;
        } else if ((repositoryFromTest == null && loaderJavaMethodArgs != null)
                    || (repositoryFromTest != null && loaderJavaMethodArgs == null)) {
            result = false;
        } else {
            // This expects a NdWorkspaceConnection
            String repositoryType = ((NdWorkspaceConnection) repositoryFromTest)
                        .getRepositoryClassName();
            try {
                if (repositoryType
                            .equals("com.quarilix.repository.file.NdFileRepository")
                            || repositoryType
                                        .equals("com.quarilix.repository.url.NdUrlRepository")) {
                    result = matchesFileRepositoryAccessor(repositoryFromTest,
                                loaderJavaMethodArgs);
                } else if (repositoryType
                            .equals("com.quarilix.repository.jdbc.NdJdbcRepository")) {
                    NdJdbcRepositoryConnection jdbcRepositoryConnection = (NdJdbcRepositoryConnection) repositoryFromTest;
                    // equals is called on the loader's values, so every compared slot from 0 to 7
                    // must be present and non-null in the loader list, and the list needs at least
                    // 8 entries.
                    if (loaderJavaMethodArgs[0]
                                .equals("com.quarilix.repository.jdbc.NdJdbcRepository")
                                && loaderJavaMethodArgs[1]
                                            .equals(jdbcRepositoryConnection
                                                        .getJdbcDriver())
                                && loaderJavaMethodArgs[2]
                                            .equals(jdbcRepositoryConnection
                                                        .getJdbcUrl())
                                && loaderJavaMethodArgs[3]
                                            .equals(jdbcRepositoryConnection
                                                        .getUser())
                                && loaderJavaMethodArgs[4]
                                            .equals(jdbcRepositoryConnection
                                                        .getPassword())
                                && loaderJavaMethodArgs[5]
                                            .equals(jdbcRepositoryConnection
                                                        .getJdbcAccessor())
                                && loaderJavaMethodArgs[6]
                                            .equals(jdbcRepositoryConnection
                                                        .getJdbcTable())
                                && loaderJavaMethodArgs[7]
                                            .equals(jdbcRepositoryConnection
                                                        .getRepositoryName())) {
                        result = true;
                    }
                }
            } catch (IOException ioe) {
                // Canonical path errors from the location comparison reach callers as
                // NdServerException, the only checked exception this method declares.
                throw new NdServerException(ioe);
            }
        }
        return result;
    }

    /*
     * Over-ridden methods
     */

    @Override
    public String determineProjectType() {
        // An access type already set in the deployer details takes priority over anything inferred
        // from the connection.
        String projectAccessType = getDeployerDetails().getProjectAccessType();
        if (projectAccessType == null) {
            String repositoryID = ((NdWorkspaceConnection) getDeployerDetails()
                        .getRepositoryConnection()).getRepositoryClassName();
            // Only the URL and file repository classes map to a type; for JDBC or any other class
            // the result stays null.
            if (repositoryID.equals("com.quarilix.repository.url.NdUrlRepository")) {
                projectAccessType = ACCESS_URL;
            } else if (repositoryID
                        .equals("com.quarilix.repository.file.NdFileRepository")) {
                projectAccessType = ACCESS_FILE;
            }
        }
        return projectAccessType;
    }

    @Override
    public String determineProjectName(String projectType) {

        // File and URL repositories take their name from the connection folder; any other
        // repository type takes the connection's repository name.
        NdRepositoryConnection repositoryFromTest = getDeployerDetails()
                    .getRepositoryConnection();
        String projectName = null;

        if (((NdWorkspaceConnection) repositoryFromTest)
                    .getRepositoryClassName()
                    .equals("com.quarilix.repository.file.NdFileRepository")
                    || ((NdWorkspaceConnection) repositoryFromTest)
                                .getRepositoryClassName()
                                .equals("com.quarilix.repository.url.NdUrlRepository")) {
            // A URL-class connection that is not a NdFileRepositoryConnection leaves projectName
            // null here.
            if (repositoryFromTest instanceof NdFileRepositoryConnection) {
                projectName = ((NdFileRepositoryConnection) repositoryFromTest)
                            .getRepositoryFolder();
            }

            if (projectType != null
                        && projectType.equals(ACCESS_URL)
                        && !isURLProject(projectName)) {
                // Create 'http://localhost/projectName'
                if (projectName != null
                            && projectName
                                        .lastIndexOf(FILE_SEP) != -1) {
                    projectName = "http://localhost/"
                                + projectName
                                            .substring(projectName
                                                        .lastIndexOf(FILE_SEP) + 1);
                } else {
                    projectName = "http://localhost/" + projectName;
                }
            }
        } else {
            projectName = repositoryFromTest.getRepositoryName();
        }

        return projectName;
    }

    /**
     * Only the first deploy rules service config is examined. An innovator loader with a null or
     * empty id decides by its argument 1, the location. Failing that, a serialized loader with a
     * non-empty id decides by argument 0, the class name, of the loader taken from the
     * deployment manager config. ACCESS_FILE is the default when neither applies.
     */
    @Override
    public String determineProjectTypeFromConfig(
                NdDeployRulesServerConfig deployRulesServerConfig,
                NdDeploymentManagerConfig deploymentManagerConfig)
            throws NdServerException {
        // Also the result when the innovator loader has an id and no serialized loader with an id
        // exists.
        String projectType = ACCESS_FILE;

        NdDeployRulesServiceConfig deployRulesServiceConfig = deployRulesServerConfig
                    .getDeployRulesServiceConfig(0);

        // Innovator Project Loader Factory
        NdRulesProjectInnovatorLoaderFactory rulesProjectInnovatorLoaderFactry = deployRulesServiceConfig
                    .getRulesServiceAgentFactoryFactory()
                    .getRulesProjectInnovatorLoaderFactory();

        if (rulesProjectInnovatorLoaderFactry != null
                    && (rulesProjectInnovatorLoaderFactry.getId() == null || rulesProjectInnovatorLoaderFactry
                                .getId().length() == 0)) {
            NdInnovatorRepositoryAccessorFactory repositoryAccessorFactory = rulesProjectInnovatorLoaderFactry
                        .getInnovatorRepositoryAccessorFactory();
            // Argument 1 must exist and be non-null before isURLProject is asked about it;
            // otherwise the type falls back to file.
            if (repositoryAccessorFactory.getJavaMethodArg().length > 1
                        && repositoryAccessorFactory.getJavaMethodArg(1) != null
                        && isURLProject((String) repositoryAccessorFactory
                                    .getJavaMethodArg(1))) {
                projectType = ACCESS_URL;
            } else {
                projectType = ACCESS_FILE;
            }
        } else {
            NdSerializedRulesProjectLoaderFactory serializedRulesProjectLoaderFactory = deployRulesServiceConfig
                        .getRulesServiceAgentFactoryFactory()
                        .getSerializedRulesProjectLoaderFactory();
            if (serializedRulesProjectLoaderFactory != null
                        && (serializedRulesProjectLoaderFactory.getId() != null && serializedRulesProjectLoaderFactory
                                    .getId().length() > 0)) {
                // The loader looked up from the deployment manager config is cast to an innovator
                // loader factory, so a loader of another kind fails here with a
                // ClassCastException.
                NdRulesProjectInnovatorLoaderFactory innovatorLoaderFactory = (NdRulesProjectInnovatorLoaderFactory) getloaderFromDManagerConfig(
                            deployRulesServiceConfig, deploymentManagerConfig);
                NdInnovatorRepositoryAccessorFactory repositoryAccessorFactory = innovatorLoaderFactory
                            .getInnovatorRepositoryAccessorFactory();
                // Here the class name at index 0 decides, unlike the location test used for the
                // innovator branch above.
                if (repositoryAccessorFactory.getJavaMethodArg().length > 0
                            && repositoryAccessorFactory.getJavaMethodArg(0) != null
                            && "com.quarilix.repository.url.NdUrlRepository"
                                        .equals(repositoryAccessorFactory
                                                    .getJavaMethodArg(0))) {
                    projectType = ACCESS_URL;
                } else {
                    projectType = ACCESS_FILE;
                }

            }
        }
        return projectType;
    }

    @Override
    public String determineProjectNameFromConfig(
                NdDeployRulesServerConfig deployRulesServerConfig,
                NdDeploymentManagerConfig deploymentManagerConfig)
            throws NdServerException {

        // Stays null when neither loader applies or the chosen accessor has no non-null argument
        // 1.
        String projectName = null;

        NdDeployRulesServiceConfig deployRulesServiceConfig = deployRulesServerConfig
                    .getDeployRulesServiceConfig(0);
        NdRulesProjectInnovatorLoaderFactory rulesProjectLoaderFactory = deployRulesServiceConfig
                    .getRulesServiceAgentFactoryFactory()
                    .getRulesProjectInnovatorLoaderFactory();

        // The branch test is the same as in determineProjectTypeFromConfig, so type and name come
        // from the same loader.
        if (rulesProjectLoaderFactory != null
                    && (rulesProjectLoaderFactory.getId() == null || rulesProjectLoaderFactory
                                .getId().length() == 0)) {
            NdInnovatorRepositoryAccessorFactory repositoryAccessorFactory = rulesProjectLoaderFactory
                        .getInnovatorRepositoryAccessorFactory();
            if (repositoryAccessorFactory.getJavaMethodArg().length > 1
                        && repositoryAccessorFactory.getJavaMethodArg(1) != null) {
                // Argument 1 is taken as the name as it stands, with no conversion to a URL form.
                projectName = (String) repositoryAccessorFactory
                            .getJavaMethodArg(1);
            }
        } else {
            NdSerializedRulesProjectLoaderFactory serialLoaderFactory = deployRulesServiceConfig
                        .getRulesServiceAgentFactoryFactory()
                        .getSerializedRulesProjectLoaderFactory();
            if (serialLoaderFactory != null
                        && (serialLoaderFactory.getId() != null && serialLoaderFactory
                                    .getId().length() > 0)) {
                // As in determineProjectTypeFromConfig, the deployment manager's loader must be an
                // innovator loader factory for the cast to succeed.
                NdRulesProjectInnovatorLoaderFactory innovatorLoaderFactory = (NdRulesProjectInnovatorLoaderFactory) getloaderFromDManagerConfig(
                            deployRulesServiceConfig, deploymentManagerConfig);
                NdInnovatorRepositoryAccessorFactory repositoryAccessorFactory = innovatorLoaderFactory
                            .getInnovatorRepositoryAccessorFactory();
                if (repositoryAccessorFactory.getJavaMethodArg().length > 1
                            && repositoryAccessorFactory.getJavaMethodArg(1) != null) {
                    projectName = (String) repositoryAccessorFactory
                                .getJavaMethodArg(1);
                }
            }
        }
        return projectName;
    }

    @Override
    public boolean isMatchingProject(NdRulesProjectLoaderFactory onLoader,
                String projectDir) throws NdServerException {
        boolean result = false;
        // Stored before any comparison because isSameRepositoryLocation resolves relative
        // locations against this field.
        this.projectDir = projectDir;
        NdInnovatorRepositoryAccessorFactory accessorFactory = null;
        Object[] loaderJavaMethodArgs = null;
        // Make sure we are dealing with a Loader
        if (onLoader instanceof NdRulesProjectInnovatorLoaderFactory) {
            // Loaders that are not innovator loader factories skip this block and are reported as
            // not matching.
            accessorFactory = ((NdRulesProjectInnovatorLoaderFactory) onLoader)
                        .getInnovatorRepositoryAccessorFactory();
            loaderJavaMethodArgs = accessorFactory.getJavaMethodArg();
            // No method args: build them from the workspace connection
            if (loaderJavaMethodArgs.length == 0) {
                // The substitute list comes from createAccessorArgs, so it starts with an accessor
                // name and is compared with offset 1.
                NdWorkspaceConnection workspaceConnection = ((NdRulesProjectInnovatorLoaderFactory) onLoader)
                            .getInnovatorRepositoryAccessorFactory()
                            .getWorkspaceConnection();
                loaderJavaMethodArgs = createAccessorArgs(workspaceConnection);
            }

            String projectFromLoader = onLoader.getProject();
            NdRepositoryConnection repositoryFromTest = getDeployerDetails()
                        .getRepositoryConnection();
            // && short-circuits, so the repository comparison, and any IOException wrapped as
            // NdServerException, happens only when the project path already matches.
            if (isSameProjectPath(projectFromLoader, getDeployerDetails()
                        .getProjectLocation())
                        && isMatchingInnovatorAccessor(repositoryFromTest,
                                    loaderJavaMethodArgs)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean isFileProject() {
        boolean result = false;
        // instanceof is false for a null connection, so the result is then false; URL-class
        // connections of this type also count as file projects.
        if (getDeployerDetails().getRepositoryConnection() instanceof NdFileRepositoryConnection) {
            result = true;
        }
        return result;
    }
}
