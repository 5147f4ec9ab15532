package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevSrlEntitiesCommands;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdVersioningRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomFactory;

/**
 * Create Repository of the shipped file BVS private kind and New Workspace on it for a second
 * user, through the calls that NdDevRepositoryCreationDialog.onCreate and NdDevNewWorkspaceWizard
 * make, each working copy connected as RecentRepositoryManager connects one (up to the builder
 * window's activation of the connection); then New Project, New Ruleset and the explorer's
 * versioning commands, each through the NdDevVersioningManager method that its command runs, in
 * headless builders behind the licence check. Dialogs are answered OK; the check-in dialog's tree
 * (a licensed window) is answered with all its items checked, as its OK hands them on.
 */
public class NdDevVersionedRepositoryJobTest
{
    private static final String PREFIX = "com_quarilix_repository_";

    private NdAdvisorBuilderContext system;
    private final List<String> messages = new ArrayList<String>();

    /** A headless builder, New Project, New Ruleset and the versioning commands' parts joined, its dialogs answered OK. */
    private NdAdvisorBuilderContext builder() throws Exception
    {
        return new ProxyBuilderContext("getTextCache", "getPluginSupport", "getConnections", "getManagementProperties", "getErrors",
                "getEditEvents", "getSelectionManager", "getProjectSupport", "getRecentProjectEvents", "getInstallManager", "getFlowResources",
                "getResourceChangeHandler", "getQueryManager", "getLogManager")
                .with("getParentContext", c -> system).with("getDialogs", c -> new NdDialogFactory("", null) {
                    @Override
                    public void showErrorDialog(Component parent, String msg)
                    {
                        messages.add(msg);
                    }

                    @Override
                    public void showInformationDialog(Component parent, String msg)
                    {
                        messages.add(msg);
                    }

                    @Override
                    public int showOkCancelDialog(Component parent, String msg)
                    {
                        return 0;
                    }
                }).attach(ShippedAdminRepository.newRepository(), null);
    }

    /** A connection of the kind for the user's workspace, made and connected in the builder as the builder does. */
    private void workspace(NdAdvisorBuilderContext builder, File repository, String user, boolean create) throws Exception
    {
        NdInstantiation instance;
        if (create)
            instance = NdDevAdminRepositoryJobsTest.newConnection(system, user, "File Repository (BVS private workspace)").getInstantiation();
        else
        {
            // New Workspace's creation page, its first kind chosen
            NdDevInstanceCreationPanel panel = new NdDevInstanceCreationPanel(builder, "", "", user);
            panel.populateTemplates(new NdDevSystemRepositoryQuerySupport().getPrivateWorkspaceTypes());
            instance = panel.createInstance(builder, panel, "Connection Templates", "Connections").getInstantiation();
        }
        instance.setValue(PREFIX + "repositoryfolder", repository.getPath());
        instance.setValue(PREFIX + "workspacefolder", Files.createTempDirectory(user).toString());
        instance.setValue(PREFIX + "workspaceuser", user);
        instance.setValue(PREFIX + "username", user);
        NdRepositoryConnection connection = NdRomFactory.newRepositoryConnection(instance, null);
        if (create)
        {
            NdDevResource configuration = system.getProjectManager().getProjectResource().getResourceById("Configurations")
                    .lookupResourceByName("File BVS Private Configuration", NdDevInnovatorInstanceFileResource.class);
            NdRomFactory.createRepository(NdRomFactory.newRepositoryConfiguration(
                    ((NdDevInnovatorInstanceFileResource) configuration).getInstantiation(), null), connection);
        }
        NdWorkspaceConnection workspaceConnection = NdRomFactory.newWorkspaceConnection(instance, null);
        NdVersioningRepositoryConnection versioning = NdDevRepositoryManager.createVersioningConnection(connection, instance);
        NdRomFactory.createWorkspace(workspaceConnection, versioning);
        // connect(workspaceConnection, versioning) opens it so, then activates it in the builder's window
        NdDevRepositoryManager repositories = (NdDevRepositoryManager) builder.getRepositories();
        repositories.attachConnection(repositories.openRepositoryConnection(workspaceConnection, 3, 3, versioning));
    }

    /** Check In of the resource, its dialog answered with every item it offers checked. */
    private static void checkIn(NdDevVersioningManager versioning, NdDevResource resource, String comment)
    {
        List<NdDevResource> items = new ArrayList<NdDevResource>();
        if (resource instanceof NdDevRepositoryFolderResource)
        {
            Vector<?> offered = versioning.sortResources(new Vector<Object>(), (NdDevRepositoryFolderResource) resource);
            // nothing offered: the command tells so and stops
            if (offered.isEmpty())
                return;
            for (NdDevResource r : resource.getResources())
                if (offered.contains(r))
                    items.add(r);
        }
        else
            items.add(resource);
        versioning.checkInLocked(resource, items.toArray(new NdDevResource[0]), comment, false);
    }

    private static String body(NdDevResource ruleset)
    {
        return ((NdDevRuleResource) ruleset.getResources()[0]).getBodyText();
    }

    /**
     * A new project with the rulesets rate and term, checked in from its folder in the repository;
     * a second user's new workspace has it. The first user checks out rate, changes it and checks
     * it in again: History lists both versions, Get Older Version gives back the first text, and
     * the second user's Update brings the change.
     */
    @Test
    public void aNewProjectIsCheckedInChangedAndCheckedInAgainAndASecondUsersUpdateGetsIt() throws Exception
    {
        String headless = System.setProperty("java.awt.headless", "true");
        try
        {
            system = ShippedAdminRepository.context(ShippedAdminRepository.connect(), "/Connection Project", null);
            NdAdvisorBuilderContext ann = builder();
            File repository = Files.createTempDirectory("repository").toFile();
            workspace(ann, repository, "ann", true);

            // New Project (past its dialog and the builder window's refresh, as ProjectManager.createProjectFromFolder goes on), New Ruleset twice
            NdDevRepositoryFolderResource folder = new NdDevRepositoryFolderResource(ann.getResources());
            folder.setName("Loans");
            ann.getRepositories().getRepositoryRoot().addResource(folder);
            ProjectManager projects = ann.getProjectManager();
            NdDevProjectResource project = projects.createProjectResource(folder);
            project.setProjectFolderLocation(((NdRomEntry) folder.getWrappedObject()).getLocation());
            project.setName("Loans");
            ann.getResourceEvents().fireFlagEvent(projects, project, false);
            projects.setActiveProject(project);
            NdDevResource rules = project.getProjectFolderResource();
            ann.getSelectionManager().selectResource(rules);
            NdDevSrlEntitiesCommands commands = (NdDevSrlEntitiesCommands) ann.getCommandManager().getResourceListCommands();
            for (String name : new String[] { "rate", "term" })
            {
                NdDevRuleResource rule = new NdDevRuleResource(ann.getResources());
                rule.setName(name + "Rule");
                ProxyBuilderContext.create(commands.getFifthCommand(), rules, name).addResource(rule);
                rule.setBody(new NdTextContent(name + " = 1;"));
            }
            projects.saveAll();

            NdDevVersioningManager versioning = (NdDevVersioningManager) ann.getVersioning();
            NdDevVersioningCommands enabled = (NdDevVersioningCommands) ann.getCommandManager().getVersioningCommands();
            assertTrue(enabled.isCheckoutAllowed(project, true) && enabled.isCheckoutAllowed(rules, true)
                    && enabled.isCheckoutAllowed(rules.getResources()[0], true));
            checkIn(versioning, folder, "first");
            assertEquals("[]", messages.toString());

            NdAdvisorBuilderContext bob = builder();
            workspace(bob, repository, "bob", false);
            NdDevResource bobsRate = ShippedAdminRepository.context(bob.getRepositories().getConnectionManager(), "/Loans/Loans", system)
                    .getProjectManager().getProjectResource().getProjectFolderResource().getResources()[0];
            assertEquals("rate = 1;", body(bobsRate));

            NdDevResource rate = rules.getResources()[0];
            assertTrue(enabled.isLockAllowed(rate, true));
            versioning.lockResource(rate);
            assertFalse(enabled.isLockAllowed(rate, true));
            ((NdDevRuleResource) rate.getResources()[0]).setBody(new NdTextContent("rate = 2;"));
            ann.getResources().saveResource(rate);
            checkIn(versioning, folder, "second");

            StringBuilder history = new StringBuilder();
            for (NdDevHistoryResource version : versioning.getHistoryResources(rate))
                history.append(version.getVersionID()).append(' ').append(version.getComment()).append(' ').append(version.getAuthor()).append(", ");
            assertEquals("2 second ann, 1 first ann, ", history.toString());
            assertEquals("rate = 1;", body(versioning.findResource(rate, "1")));

            NdDevRepositoryRootResource bobsRoot = bob.getRepositories().getRepositoryRoot();
            bob.getVersioning().publishResource(bobsRoot);
            NdDevProjectResource bobsProject = ShippedAdminRepository.context(bob.getRepositories().getConnectionManager(), "/Loans/Loans", system)
                    .getProjectManager().getProjectResource();
            assertEquals("rate = 2;", body(bobsProject.getProjectFolderResource().getResources()[0]));
            assertEquals("term = 1;", body(bobsProject.getProjectFolderResource().getResources()[1]));
        }
        finally
        {
            if (headless == null)
                System.clearProperty("java.awt.headless");
            else
                System.setProperty("java.awt.headless", headless);
        }
    }
}
