package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.exchange.NdAdvisorPMMLImportAPI;
import com.quarilix.devtools.rules.NdDevAdvisorProjectCommands;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryFactory;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * The repository-administration jobs that read the shipped admin repository (a copy of it), in a
 * builder context behind the licence check whose system context is opened on that copy's
 * /Connection Project.
 */
public class NdDevAdminRepositoryJobsTest
{
    private static final String PREFIX = "com_quarilix_repository_";

    private NdRomConnectionManager admin;
    private NdAdvisorBuilderContext system;

    /** The builder's context, with no project open. */
    private NdAdvisorBuilderContext open() throws Exception
    {
        admin = ShippedAdminRepository.connect();
        system = ShippedAdminRepository.context(admin, "/Connection Project", null);
        return ShippedAdminRepository.context(ShippedAdminRepository.newRepository(), null, system);
    }

    /** A connection made from the named template as New Connection makes it, in Connections, not stored yet. */
    static NdDevInnovatorInstanceFileResource newConnection(NdAdvisorBuilderContext system, String name, String template) throws Exception
    {
        NdDevProjectResource project = system.getProjectManager().getProjectResource();
        NdDevResource templateResource = project.getResourceById("Connection Templates").lookupResourceByName(template, NdDevTemplateResource.class);
        NdPromInstance instance = (NdPromInstance) ((NdPromTemplate) templateResource.getWrappedObject()).generateInstantiation(true, true);
        instance.setName(name);
        NdDevInnovatorInstanceFileResource connection = new NdDevInnovatorInstanceFileResource(system.getResources(), instance);
        connection.setName(name);
        project.getResourceById("Connections").addResource(connection);
        return connection;
    }

    @Test
    public void newDatabaseAndFileConnectionsAreStoredInConnectionsAndListed() throws Exception
    {
        NdAdvisorBuilderContext builder = open();
        NdDevInnovatorInstanceFileResource db = newConnection(system, "Loans DB", "Database Repository (no versioning or shared workspace)");
        db.getInstance().setValue(PREFIX + "jdbc_url", "jdbc:postgresql://localhost/loans");
        NdDevInnovatorInstanceFileResource file = newConnection(system, "Loans Files", "File Repository (no versioning)");
        String folder = Files.createTempDirectory("loans").toString();
        file.getInstance().setValue(PREFIX + "repositoryfolder", folder);
        // the location page's "Requires authentication" for a repository without versioning
        NdDevInnovatorInstanceFileResource secure = newConnection(system, "Loans Secure", "File Repository (with Authentication)");
        secure.getInstance().setValue(PREFIX + "repositoryfolder", folder);
        secure.getInstance().setValue(PREFIX + "username", "ann");
        assertEquals("ann", ((NdFileRepositoryConnection) NdRomFactory.newRepositoryConnection(secure.getInstantiation(), null)).getUser());
        // Finish stores each connection by dropping its storage container
        system.getResources().deleteResource(db.getStorageContainer());
        system.getResources().deleteResource(file.getStorageContainer());
        system.getResources().deleteResource(secure.getStorageContainer());

        assertNotNull(admin.getConnectionContext().getRoot().lookupEntry(NdLocationFactory.createLocation("/Connections/Loans DB")));
        assertNotNull(admin.getConnectionContext().getRoot().lookupEntry(NdLocationFactory.createLocation("/Connections/Loans Files")));
        List<String> names = new ArrayList<String>();
        for (NdDevInnovatorInstanceFileResource c : new NdDevConnectionManager(builder).loadConnections(true))
            names.add(c.getName());
        assertEquals("[Default Repository Connection, Loans DB, Loans Files, Loans Secure]", names.toString());
    }

    @Test
    public void createRepositoryMakesARepositoryWhoseProjectsOpenWithTheirSystemProject() throws Exception
    {
        open();
        NdDevResource configurations = system.getProjectManager().getProjectResource().getResourceById("Configurations");
        NdDevInnovatorInstanceFileResource configuration = (NdDevInnovatorInstanceFileResource) configurations.lookupResourceByName(
                "File Configuration Nonversioned", NdDevInnovatorInstanceFileResource.class).clone();
        configurations.addResource(configuration);
        NdDevInnovatorInstanceFileResource connection = newConnection(system, "Loans", "File Repository (no versioning)");
        connection.getInstance().setValue(PREFIX + "repositoryfolder", Files.createTempDirectory("loans").toString());
        NdRepositoryConnection c = NdRomFactory.newRepositoryConnection(connection.getInstantiation(), null);
        NdRomFactory.createRepository(NdRomFactory.newRepositoryConfiguration(configuration.getInstantiation(), null), c);

        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(c);
        m.connect();
        m.getConnectionContext().getRoot().createItem("Loans", "", new NdRepositoryEntryAttribute[] {
                new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) }, true);
        assertHasTheSystemProject(ShippedAdminRepository.context(m, "/Loans", system).getProjectManager().getProjectResource());
    }

    /**
     * The builder's context, with the project manager, resource manager, project support and
     * resource-change handling that a headless builder joins for New Project and Save All.
     */
    private static NdAdvisorBuilderContext builder(NdAdvisorBuilderContext inner) throws Exception
    {
        return ProxyBuilderContext.over(inner, "getProjectManager", "getResources", "getProjectSupport", "getRecentProjectEvents", "getInstallManager",
                "getFlowResources", "getResourceChangeHandler").make();
    }

    /**
     * New Project's createProject (ProjectManager.createProjectFromFolder) on the folder, past its
     * first step, the refresh of the builder window's explorer: the project's folder made in the
     * folder under the builder's default name for it, the project made there (or inside its
     * folder, as File > New Project makes it by default), holding its folder, named, activated.
     */
    private static NdDevProjectResource newProject(NdAdvisorBuilderContext builder, NdDevRepositoryFolderResource in, String name, boolean insideItsFolder)
    {
        NdDevRepositoryFolderResource folder = new NdDevRepositoryFolderResource(builder.getResources());
        folder.setName(MessageFormat.format(com.quarilix.devtools.rules.NdStrings.get("DefaultProjectFolderName"), name));
        in.addResource(folder);
        ProjectManager projects = builder.getProjectManager();
        NdDevProjectResource project = projects.createProjectResource(insideItsFolder ? folder : in);
        project.setProjectFolderLocation(((NdRomEntry) folder.getWrappedObject()).getLocation());
        project.setName(name);
        builder.getResourceEvents().fireFlagEvent(projects, project, false);
        projects.setActiveProject(project);
        return project;
    }

    /**
     * New Project in the repository's root, beside its folder, a rule added to that folder, Save
     * All: the command-line tools open the project by its name on a fresh connection, with the rule
     * and its system project; a second new project of the same name in the root is its own
     * project, and so is one inside its folder.
     */
    @Test
    public void aNewProjectIsStoredBySaveAllAndReopensByItsNameWithItsRule() throws Exception
    {
        NdAdvisorBuilderContext builder = builder(open());
        NdDevRepositoryFolderResource root = builder.getRepositories().getRepositoryRoot();
        NdRomConnectionManager fresh;
        NdAdvisorPMMLImportAPI tool = new NdAdvisorPMMLImportAPI();
        String headless = System.setProperty("java.awt.headless", "true");
        try
        {
            NdDevProjectResource project = newProject(builder, root, "Pricing", false);
            NdDevRuleResource rule = new NdDevRuleResource(builder.getResources());
            rule.setName("discount");
            rule.setBody(new NdTextContent("if amount > 100 then print(1);"));
            project.getProjectFolderResource().addResource(rule);
            builder.getProjectManager().saveAll();
            newProject(builder, root, "Pricing", false);
            newProject(builder, root, "Rates", true);
            builder.getProjectManager().saveAll();
            SwingUtilities.invokeAndWait(() -> {});
            // as the importers' -repository / -project Pricing opens it, headless
            fresh = NdRomFactory.newRepositoryConnectionManager(builder.getRepositories().getConnectionContext().getRepositoryConnection());
            fresh.connect();
            tool.setBuilderContext(ShippedAdminRepository.context(fresh, null, system));
            tool.setProject("/", "Pricing");
        }
        finally
        {
            if (headless == null)
                System.clearProperty("java.awt.headless");
            else
                System.setProperty("java.awt.headless", headless);
        }

        NdDevProjectResource reopened = tool.getBuilderContext().getProjectManager().getProjectResource();
        assertEquals("Pricing", reopened.getName());
        assertEquals("if amount > 100 then print(1);", ((NdDevRuleResource) reopened.getProjectFolderResource().getResources()[0]).getBodyText());
        assertHasTheSystemProject(reopened);
        NdDevProjectResource second = ShippedAdminRepository.context(fresh, "/Pricing_2", system).getProjectManager().getProjectResource();
        assertEquals("Pricing", second.getName());
        assertEquals(0, second.getProjectFolderResource().getResources().length);
        // File > New Project's default: the project stored inside its folder, which holds no item of it
        NdDevProjectResource rates = ShippedAdminRepository.context(fresh, "/Rates Folder/Rates", system).getProjectManager().getProjectResource();
        assertEquals(0, rates.getProjectFolderResource().getResources().length);
    }

    /**
     * New Connection's location page (NdDevWorkspaceLocationPage, behind the licence check) opens
     * its path as a file repository on each edit of the path field and takes a path it can't open
     * as no repository (loadRepositoryConfig yields null; validatePage refuses it): typing the path
     * of a folder that does not exist opens nothing and makes no folder.
     */
    @Test
    public void newConnectionToAMissingFolderIsRefusedAndMakesNothing() throws Exception
    {
        File data = Files.createTempDirectory("data").toFile();
        String path = new File(data, "Pricing").getPath();
        for (int i = data.getPath().length() + 2; i <= path.length(); i++)
        {
            NdFileRepositoryConnection connection = new NdFileRepositoryConnection();
            connection.setRepositoryFolder(path.substring(0, i));
            try
            {
                NdRepositoryFactory.newStorageRepository(connection).getRepositoryConfig();
                fail(path.substring(0, i));
            }
            catch (NdRepositoryException e)
            {
                // the page's "not a readable repository"
            }
        }
        assertEquals(0, data.list().length);
    }

    private static void assertHasTheSystemProject(NdDevProjectResource project)
    {
        List<String> subProjects = new ArrayList<String>();
        for (NdDevResource r : project.getResources())
            if (r instanceof NdDevSubProjectResource)
                subProjects.add(((NdDevSubProjectResource) r).getAbsoluteLocation().toString());
        assertTrue(subProjects.toString(), subProjects.contains("/system/System Project"));
    }

    /**
     * Open Project of a repository folder that no connection names (made with the shipped file
     * configuration, as Create Repository makes one) in a headless builder: the folder chooser's
     * choice, the project's item, leads to the repository's root; the connection made for that
     * folder is stored in Connections and connects the builder to the repository, and the project
     * chosen opens as the builder's project, with its system project. (The command's last step,
     * selecting the project in the builder window's explorer, is the window's: the test opens the
     * chosen project as the command's other branch does.)
     */
    @Test
    public void openProjectFromAFolderOpensItsProject() throws Exception
    {
        NdAdvisorBuilderContext builder = open();
        File folder = new File(Files.createTempDirectory("x").toFile().getCanonicalFile(), "Loans");
        NdFileRepositoryConnection c = new NdFileRepositoryConnection();
        c.setRepositoryFolder(folder.getPath());
        NdDevResource configuration = system.getProjectManager().getProjectResource().getResourceById("Configurations")
                .lookupResourceByName("File Configuration Nonversioned", NdDevInnovatorInstanceFileResource.class);
        NdRomFactory.createRepository(NdRomFactory.newRepositoryConfiguration(((NdDevInnovatorInstanceFileResource) configuration).getInstantiation(), null), c);
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(c);
        m.connect();
        m.getConnectionContext().getRoot().createItem("Loans", "", new NdRepositoryEntryAttribute[] {
                new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) }, true);
        m.disconnect();

        File chosen = new File(folder, "Loans");
        String projectPath = NdDevRepositoryManager.findRepositoryRoot(chosen);
        NdDevAdvisorProjectCommands commands = new NdDevAdvisorProjectCommands(builder);
        String headless = System.setProperty("java.awt.headless", "true");
        try
        {
            commands.createConnection(projectPath);
            NdDevInnovatorInstanceFileResource connection = commands.findConnectionByFolder(projectPath);
            assertNotNull(admin.getConnectionContext().getRoot().lookupEntry(NdLocationFactory.createLocation("/Connections/Loans")));
            assertTrue(commands.connectRepository(connection, projectPath));
            NdDevRepositoryEntryResource project = builder.getRepositories().findRepositoryResource(
                    NdLocationFactory.createLocation(chosen.getPath().substring(projectPath.length()), true));
            builder.getProjectManager().openAndActivate((NdRomProject) project.getWrappedObject(), true);
        }
        finally
        {
            if (headless == null)
                System.clearProperty("java.awt.headless");
            else
                System.setProperty("java.awt.headless", headless);
        }
        assertEquals("File repository " + folder, builder.getRepositories().getConnectionContext().getRepositoryConnection().getSystemDescription());
        assertEquals("/Loans", builder.getProjectManager().getProjectResource().getAbsoluteLocation().toString());
        assertHasTheSystemProject(builder.getProjectManager().getProjectResource());
    }

    /**
     * New Workspace of the Subversion kind, which the admin repository does not ship (README names
     * the kinds that ship): its creation step ends on the template not found, which the wizard shows.
     */
    @Test
    public void newWorkspaceEndsOnAKindTheAdminRepositoryDoesNotShip() throws Exception
    {
        NdAdvisorBuilderContext builder = open();
        NdDevInstanceCreationPanel panel = new NdDevInstanceCreationPanel(builder, "", "", "Loans Workspace");
        panel.populateTemplates(new Object[] { new NdDevSystemRepositoryQuerySupport().getPrivateWorkspaceTypes()[1] });
        try
        {
            panel.createInstance(builder, panel, "Connection Templates", "Connections");
            fail();
        }
        catch (NdRomException e)
        {
            assertEquals(NdStrings.getString("CantCreateInstanceTemplateNotFound"), e.getMessage());
        }
    }
}
