package com.quarilix.template.repository.admin;

import java.io.File;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.jdbc.NdJdbcRepositoryConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.engine.provider.NdStringProvider;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomConstants;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomRoot;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.util.NdPromProjectUtil;

/**
 * Writes the admin (system) repository that the builder opens at
 * {@code <install directory>/lib/Admin Repository}: the project /Connection Project, whose folders
 * hold the connection templates, the repository configurations and the connections, and the folder
 * /system with the project /system/System Project, which every repository the builder creates
 * copies. The build runs it with the install directory as its argument. Each run writes the items
 * it ships anew, so that they are stored by the classes of that build (/system is wholly shipped);
 * other items, such as the connections a user stored, stay as they are.
 */
public final class NdAdminRepositoryGenerator
{
    public static final String CONNECTION_PROJECT = "Connection Project";

    /** Information templates (type 52): their instances hold the values the builder reads. */
    private static final int TEMPLATE_TYPE = 52;

    private static final String FILE_TEMPLATE = "File Repository (no versioning)";
    private static final String JDBC_TEMPLATE = "Database Repository (no versioning or shared workspace)";
    private static final String CONFIGURATION_TEMPLATE = "Repository Configuration";

    private NdAdminRepositoryGenerator()
    {
    }

    public static void main(String[] args) throws Exception
    {
        System.setProperty("nd.NdAdvisorBuilder.home", args[0]);
        generate(NdSystemRepositoryAdmin.getAdminRepositoryFolder(), new File(args[0], "Default Repository"));
    }

    /** Writes the admin repository in the folder; its default connection names the default repository's folder. */
    public static void generate(File folder, File defaultRepository) throws Exception
    {
        // both repositories are made here: opening a file repository makes no folder
        folder.mkdirs();
        defaultRepository.mkdirs();
        NdFileRepositoryConnection connection = new NdFileRepositoryConnection();
        connection.setRepositoryFolder(folder.getPath());
        NdRomConnectionManager manager = NdRomFactory.newRepositoryConnectionManager(connection);
        manager.connect();
        try
        {
            NdRomConnectionContext context = manager.getConnectionContext();
            NdRomRoot root = context.getRoot();
            if (root.lookupEntry(NdRomConstants.SYSTEM_FOLDER_LOCATION) != null)
                root.deleteEntry(NdRomConstants.SYSTEM_FOLDER_LOCATION.getLastComponent());
            project((NdRomVersioningDirectory) root.createDirectory(NdRomConstants.SYSTEM_FOLDER_LOCATION.getLastComponent(), true),
                    NdRomConstants.SYSTEM_PROJECT_LOCATION.getLastComponent(), "");
            NdPromProject systemProject = context.getProjectFactory().createProject(NdRomConstants.SYSTEM_PROJECT_LOCATION);
            NdSystemProjectBuiltins.addTo(systemProject);

            String[] folders = { "Connection Templates", "Configuration Templates", "Configurations", "Connections" };
            StringBuilder definition = new StringBuilder();
            for (String name : folders)
            {
                if (root.lookupEntry(location(name)) == null)
                    root.createDirectory(name, true);
                definition.append("directory=/").append(name).append('\n');
            }
            project(root, CONNECTION_PROJECT, definition.toString());
            NdPromProject project = context.getProjectFactory().createProject(location(CONNECTION_PROJECT));
            NdPromDirectory[] directories = project.getDirectories();

            String prefix = NdRomFactory.INSTANCE_PARAMETER_PREFIX;
            NdPromTemplate file = template(project, FILE_TEMPLATE,
                    "connectionclass", NdFileRepositoryConnection.class.getName(), "repositoryfolder", "");
            // the location page's "Requires authentication" (NdDevWorkspaceLocationPage.storeSettings)
            store(directories[0], template(project, "File Repository (with Authentication)", "connectionclass", NdFileRepositoryConnection.class.getName(),
                    "repositoryfolder", "", "username", "", "password", "", "persist_credentials", "true"));
            NdPromTemplate jdbc = template(project, JDBC_TEMPLATE,
                    "connectionclass", NdJdbcRepositoryConnection.class.getName(), "jdbc_driver", "org.postgresql.Driver",
                    "jdbc_url", "jdbc:postgresql://localhost/rules", "jdbc_table", "repository", "jdbc_accessor", "",
                    "repositoryname", "", "username", "", "password", "", "persist_credentials", "true");
            NdPromTemplate configuration = template(project, CONFIGURATION_TEMPLATE,
                    "config_versionmanager_privateworkspace", "", "config_versionmanager_impersonate", "",
                    "config_versionmanager_workspaceuser", "", "config_encryption_managerclass", "",
                    "config_security_administrators", "");
            store(directories[0], file);
            store(directories[0], jdbc);
            store(directories[1], configuration);
            store(directories[2], instance(configuration, "File Configuration Nonversioned"));
            store(directories[2], instance(configuration, "JDBC Configuration Nonversioned"));
            versionedKinds(project, directories, configuration);
            NdPromInstance defaultConnection = instance(file, "Default Repository Connection");
            defaultConnection.setValue(prefix + "repositoryfolder", defaultRepository.getAbsolutePath());
            store(directories[3], defaultConnection);

            // The authorization-manager kind: its connection gives the user's credentials, its
            // configuration the repository authorization manager and the database it reads.
            NdPromTemplate authorization = template(project, "File Repository (with Authorization manager)",
                    "connectionclass", NdFileRepositoryConnection.class.getName(), "repositoryfolder", "",
                    "username", "", "password", "", "persist_credentials", "true");
            NdPromTemplate authorizationConfiguration = template(project, "Repository Configuration (with Authorization manager)",
                    "config_authorization_managerclass", "com.quarilix.devtools.extensions.aac.jdbc.NdAACJdbcAuthorizationsManager",
                    "config_authorization_driver", "org.postgresql.Driver", "config_authorization_url", "jdbc:postgresql://localhost/aac");
            store(directories[0], authorization);
            store(directories[1], authorizationConfiguration);
            store(directories[2], instance(authorizationConfiguration, "File Configuration Nonversioned with Authorization"));
        }
        finally
        {
            manager.disconnect();
        }
    }

    /**
     * The versioned kinds (see NdNativeVersioningRepositoryConnection): a file or database
     * repository with a private workspace, whose connection also names the user's workspace
     * folder, and a file repository that is itself the one shared workspace.
     */
    private static void versionedKinds(NdPromProject project, NdPromDirectory[] directories, NdPromTemplate configuration)
            throws Exception
    {
        String[] workspace = { "workspacefolder", "", "workspaceuser", "", "workspacepassword", "",
                "persist_workspacecredentials", "true" };
        String[] credentials = { "username", "", "password", "", "persist_credentials", "true" };
        String[] file = { "connectionclass", NdFileRepositoryConnection.class.getName(), "repositoryfolder", "" };
        String[] jdbc = { "connectionclass", NdJdbcRepositoryConnection.class.getName(), "jdbc_driver", "org.postgresql.Driver",
                "jdbc_url", "jdbc:postgresql://localhost/rules", "jdbc_table", "repository", "jdbc_accessor", "",
                "repositoryname", "" };
        store(directories[0], template(project, "File Repository (BVS private workspace)", concat(file, credentials, workspace)));
        store(directories[0], template(project, "File Repository (BVS shared workspace)", concat(file, credentials)));
        store(directories[0], template(project, "Database Repository (BVS private workspace)", concat(jdbc, credentials, workspace)));
        String[][] configurations = { { "File BVS Private Configuration", "true" }, { "File BVS Shared Configuration", "false" },
                { "JDBC BVS Private Configuration", "true" } };
        for (String[] c : configurations)
        {
            NdPromInstance i = instance(configuration, c[0]);
            i.setValue(NdRomFactory.INSTANCE_PARAMETER_PREFIX + "config_versionmanager_privateworkspace", c[1]);
            store(directories[2], i);
        }
    }

    private static String[] concat(String[]... parts)
    {
        return java.util.Arrays.stream(parts).flatMap(java.util.Arrays::stream).toArray(String[]::new);
    }

    private static NdLocation location(String name)
    {
        return NdLocationFactory.createLocation("/" + name);
    }

    /** The project item of that name in the folder, with that definition. */
    private static void project(NdRomVersioningDirectory folder, String name, String definition) throws Exception
    {
        NdRomEntry old = folder.lookupEntry(NdLocationFactory.createLocation(new String[] { name }, false));
        if (old instanceof NdRomProject)
            ((NdRomProject) old).setContent(definition);
        else
            folder.createItem(name, definition, new NdRepositoryEntryAttribute[] {
                    new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) }, true);
    }

    /** A template whose parameters, named after the pairs' names, hold free text with the pairs' defaults. */
    private static NdPromTemplate template(NdPromProject project, String name, String... parameters) throws Exception
    {
        NdPromTemplate template = new NdPromTemplate(TEMPLATE_TYPE, 0, false, project);
        template.setIdeName(name);
        for (int i = 0; i < parameters.length; i += 2)
        {
            String parameter = NdRomFactory.INSTANCE_PARAMETER_PREFIX + parameters[i];
            NdPromProvider text = new NdPromProvider(144, project);
            text.setIdeName(parameter);
            text.setProviderName(NdStringProvider.class.getName());
            text.setDefaultValue(parameters[i + 1]);
            template.addTemplate(text);
            template.addParameter(new NdTemplateParameter(parameter,
                    project.getTemplateManager().getReferenceFactory().createRepositoryItemReference(parameter)));
        }
        return template;
    }

    private static NdPromInstance instance(NdPromTemplate template, String name) throws Exception
    {
        return (NdPromInstance) template.generateInstantiation(name, true, true);
    }

    /** Stores the template or instance under its name in the directory, in place of an item of that name. */
    private static void store(NdPromDirectory directory, Object content) throws Exception
    {
        String name = content instanceof NdPromTemplate ? ((NdPromTemplate) content).getName() : ((NdPromInstance) content).getName();
        if (directory.lookupEntry(NdLocationFactory.createLocation(new String[] { name }, false)) != null)
            directory.deleteEntry(name);
        directory.addItem(NdPromProjectUtil.newItem((com.quarilix.template.repository.NdPromItemContent) content, directory.getProject()));
    }
}
