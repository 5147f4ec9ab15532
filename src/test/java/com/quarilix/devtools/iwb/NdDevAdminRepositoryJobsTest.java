package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevAdvisorProjectCommands;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomConnectionManager;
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
        file.getInstance().setValue(PREFIX + "repositoryfolder", Files.createTempDirectory("loans").toString());
        // Finish stores each connection by dropping its storage container
        system.getResources().deleteResource(db.getStorageContainer());
        system.getResources().deleteResource(file.getStorageContainer());

        assertNotNull(admin.getConnectionContext().getRoot().lookupEntry(NdLocationFactory.createLocation("/Connections/Loans DB")));
        assertNotNull(admin.getConnectionContext().getRoot().lookupEntry(NdLocationFactory.createLocation("/Connections/Loans Files")));
        List<String> names = new ArrayList<String>();
        for (NdDevInnovatorInstanceFileResource c : new NdDevConnectionManager(builder).loadConnections(true))
            names.add(c.getName());
        assertEquals("[Default Repository Connection, Loans DB, Loans Files]", names.toString());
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
