package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BiConsumer;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ProgressServiceProvider;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.DebugViewManager;
import com.quarilix.devtools.rules.EditorManager;
import com.quarilix.devtools.rules.MessagesConsoleManager;
import com.quarilix.devtools.rules.NdDevEditEvent;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevPerformanceListener;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevSrlEntitiesCommands;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.RuleProjectCompiler;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.devtools.rules.TriStateTreeNode;
import com.quarilix.devtools.ui.ThreeStateModel;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdVersioningRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.util.progress.NdProgressMonitor;

/**
 * Create Repository of the shipped file BVS private kind and New Workspace on it for a second
 * user (of the shared kind, a second user's connection to it), through the calls that
 * NdDevRepositoryCreationDialog.onCreate and NdDevNewWorkspaceWizard make, each working copy
 * connected and activated as RecentRepositoryManager connects one; then
 * New Project, New Ruleset and the explorer's versioning commands, through the commands or the
 * NdDevVersioningManager method that the command runs, in open headless builders behind the
 * licence check, on the event thread as the builder runs them, with the refreshes they queue run
 * after them. Dialogs are answered OK; the check-in dialog's tree (a licensed window) is answered
 * with all its items checked, as its OK hands them on, and so are the folder's Check Out and
 * Cancel Check Out dialogs, their panels made without their licensed tree.
 */
public class NdDevVersionedRepositoryJobTest
{
    private static final String PREFIX = "com_quarilix_repository_";

    private NdAdvisorBuilderContext system;
    private final List<String> messages = new ArrayList<String>();
    private File repository;
    private NdAdvisorBuilderContext ann;
    private NdDevRepositoryFolderResource folder;
    private NdDevVersioningManager versioning;
    private NdDevVersioningCommands commands;
    /** Whether the users work in the one shared workspace of the shared kind, else each in a working copy of the private kind. */
    private boolean shared;
    /** Whether the builders have the real builder's parts that closing the open project reads, as reopening it does. */
    private boolean closing;

    private interface Job
    {
        void run() throws Exception;
    }

    /**
     * An open headless builder, New Project, New Ruleset and the versioning commands' parts joined,
     * its dialogs answered OK; its progress runs the work at once, and it has no editors or trees.
     */
    private NdAdvisorBuilderContext builder() throws Exception
    {
        NdProgressMonitor monitor = (NdProgressMonitor) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { NdProgressMonitor.class }, (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null);
        ProxyBuilderContext builder = new ProxyBuilderContext("getTextCache", "getPluginSupport", "getConnections", "getManagementProperties", "getErrors",
                "getEditEvents", "getSelectionManager", "getProjectSupport", "getRecentProjectEvents", "getInstallManager", "getFlowResources",
                "getResourceChangeHandler", "getQueryManager", "getLogManager", "getCheckManager", "getSessionEvents", "getScriptManager",
                "getSessions", "getFilters")
                .with("isBuilding", c -> true).with("getHistoryManager", c -> (ProgressServiceProvider) (title, status) -> work -> work.run(monitor))
                .with("getTreeModel", c -> new EditorManager(c) {
                    @Override
                    public void onNdDevResourceEvent(ResourceEvent event)
                    {
                    }

                    @Override
                    public void onNdDevEditEvent(NdDevEditEvent event)
                    {
                    }

                    @Override
                    public void refreshTree()
                    {
                    }
                })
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
                });
        if (closing)
            builder.with("getStateStore", RuleProjectCompiler::new).with("getConsoleManager", MessagesConsoleManager::new)
                    .with("getTemplateManager", DebugViewManager::new).with("getPerformance", c -> new NdDevPerformanceListener(c) {});
        return builder.attach(ShippedAdminRepository.newRepository(), null);
    }

    /** A connection of the kind for the user's workspace, made and connected in the builder as the builder does. */
    private void workspace(NdAdvisorBuilderContext builder, File repository, String user, boolean create) throws Exception
    {
        NdInstantiation instance;
        if (create || shared)
            instance = NdDevAdminRepositoryJobsTest.newConnection(system, user,
                    shared ? "File Repository (BVS shared workspace)" : "File Repository (BVS private workspace)").getInstantiation();
        else
        {
            // New Workspace's creation page, its first kind chosen
            NdDevInstanceCreationPanel panel = new NdDevInstanceCreationPanel(builder, "", "", user);
            panel.populateTemplates(new NdDevSystemRepositoryQuerySupport().getPrivateWorkspaceTypes());
            instance = panel.createInstance(builder, panel, "Connection Templates", "Connections").getInstantiation();
        }
        instance.setValue(PREFIX + "repositoryfolder", repository.getPath());
        if (!shared)
        {
            instance.setValue(PREFIX + "workspacefolder", Files.createTempDirectory(user).toString());
            instance.setValue(PREFIX + "workspaceuser", user);
        }
        instance.setValue(PREFIX + "username", user);
        NdRepositoryConnection connection = NdRomFactory.newRepositoryConnection(instance, null);
        if (create)
        {
            NdDevResource configuration = system.getProjectManager().getProjectResource().getResourceById("Configurations")
                    .lookupResourceByName(shared ? "File BVS Shared Configuration" : "File BVS Private Configuration",
                            NdDevInnovatorInstanceFileResource.class);
            NdRomFactory.createRepository(NdRomFactory.newRepositoryConfiguration(
                    ((NdDevInnovatorInstanceFileResource) configuration).getInstantiation(), null), connection);
        }
        NdWorkspaceConnection workspaceConnection = NdRomFactory.newWorkspaceConnection(instance, null);
        NdVersioningRepositoryConnection versioning = NdDevRepositoryManager.createVersioningConnection(connection, instance);
        NdRomFactory.createWorkspace(workspaceConnection, versioning);
        // connect(workspaceConnection, versioning) opens it so, then activates it in the builder's window
        NdDevRepositoryManager repositories = (NdDevRepositoryManager) builder.getRepositories();
        repositories.activateConnection(repositories.openRepositoryConnection(workspaceConnection, 3, 3, versioning));
    }

    /** Check In of the resource, its dialog answered with every item it offers checked: its OK saves them, then checks them in. */
    private static void checkIn(NdDevVersioningManager versioning, NdDevResource resource, String comment)
    {
        List<NdDevResource> items = new ArrayList<NdDevResource>();
        if (resource instanceof NdDevRepositoryFolderResource)
        {
            Vector<?> offered = versioning.sortResources(new Vector<Object>(), (NdDevRepositoryFolderResource) resource);
            // nothing offered: the command tells so and stops
            if (offered.isEmpty())
                return;
            for (NdDevResource r : ((NdDevRepositoryFolderResource) resource).getVersionedResources())
                if (offered.contains(r))
                    items.add(r);
        }
        else
            items.add(resource);
        for (NdDevResource r : items)
            assertTrue(r.toString(), NdDevVersioningManager.saveWithDependents(r));
        versioning.checkInLocked(resource, items.toArray(new NdDevResource[0]), comment, false);
    }

    private static String names(NdDevResource[] resources)
    {
        return Arrays.toString(Arrays.stream(resources).map(NdDevResource::getName).toArray());
    }

    private static String body(NdDevResource ruleset)
    {
        return ((NdDevRuleResource) ruleset.getResources()[0]).getBodyText();
    }

    /** The rulesets of the user's open project, as the refreshes leave them. */
    private static NdDevResource[] rulesets(NdAdvisorBuilderContext builder)
    {
        return builder.getProjectManager().getProjectResource().getProjectFolderResource().getResources();
    }

    /** The project /Loans/Loans of the user's working copy, read anew. */
    private NdDevProjectResource stored(NdAdvisorBuilderContext builder) throws Exception
    {
        return ShippedAdminRepository.context(builder.getRepositories().getConnectionManager(), "/Loans/Loans", system).getProjectManager()
                .getProjectResource();
    }

    /** Runs the job on the event thread, as the builder runs its commands. */
    private static void onEventThread(Job job) throws Exception
    {
        String headless = System.setProperty("java.awt.headless", "true");
        Throwable[] failed = new Throwable[1];
        try
        {
            SwingUtilities.invokeAndWait(() -> {
                try
                {
                    job.run();
                }
                catch (Throwable e)
                {
                    failed[0] = e;
                }
            });
        }
        finally
        {
            if (headless == null)
                System.clearProperty("java.awt.headless");
            else
                System.setProperty("java.awt.headless", headless);
        }
        if (failed[0] instanceof Exception)
            throw (Exception) failed[0];
        if (failed[0] != null)
            throw (Error) failed[0];
    }

    /** The command on the resource selected, which it must be enabled for, and the refreshes it queued. */
    private static void run(NdAdvisorBuilderContext builder, AbstractCommandAction command, NdDevResource resource) throws Exception
    {
        builder.getSelectionManager().selectResource(resource);
        command.updateState();
        assertTrue(command.toString(), command.isEnabled());
        command.executeCommand();
        refreshed();
    }

    /** Runs the refreshes queued on the event thread. */
    private static void refreshed() throws InterruptedException
    {
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        while (queue.peekEvent() != null)
            ((ActiveEvent) queue.getNextEvent()).dispatch();
    }

    /** Whether the command is enabled on the resource selected. */
    private static boolean enabled(NdAdvisorBuilderContext builder, AbstractCommandAction command, NdDevResource resource)
    {
        builder.getSelectionManager().selectResource(resource);
        command.updateState();
        return command.isEnabled();
    }

    /**
     * The OK of the folder's dialog with that panel, every item it offers checked (the panel made
     * without its licensed tree: its nodes, of the items it offers, as the dialog shows them).
     */
    private void ok(String panel, NdDevResource root, NdDevResource[] offered) throws Exception
    {
        Class<?> c = Class.forName(NdDevVersioningManager.class.getName() + "$" + panel);
        Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        NdDevThreeStateTreeResourcePanel made = (NdDevThreeStateTreeResourcePanel) ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(c);
        Field manager = c.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(made, versioning);
        Field selectable = NdDevThreeStateTreeResourcePanel.class.getDeclaredField("m_selectableResources");
        selectable.setAccessible(true);
        selectable.set(made, offered);
        Field rootResource = NdDevThreeStateTreeResourcePanel.class.getDeclaredField("m_rootResource");
        rootResource.setAccessible(true);
        rootResource.set(made, root);
        made.m_rootNode = new TriStateTreeNode(root);
        made.populateNode(made.m_rootNode, root);
        made.m_rootNode.setState(ThreeStateModel.CHECKED_STATE);
        assertEquals(names(offered), names(made.getResourcesForNode(made.m_rootNode, true)));
        made.processNode(made.m_rootNode, true, null);
    }

    /**
     * Create Repository, New Project "Loans" with the rulesets rate and term (checked out by their
     * maker as they are new), and the first user's Check In of the project's folder.
     */
    private void loans() throws Exception
    {
        system = ShippedAdminRepository.context(ShippedAdminRepository.connect(), "/Connection Project", null);
        ann = builder();
        repository = Files.createTempDirectory("repository").toFile();
        workspace(ann, repository, "ann", true);

        // New Project (past its dialog and the builder window's refresh, as ProjectManager.createProjectFromFolder goes on), New Ruleset twice
        folder = new NdDevRepositoryFolderResource(ann.getResources());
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
        NdDevSrlEntitiesCommands entities = (NdDevSrlEntitiesCommands) ann.getCommandManager().getResourceListCommands();
        for (String name : new String[] { "rate", "term" })
        {
            NdDevRuleResource rule = new NdDevRuleResource(ann.getResources());
            rule.setName(name + "Rule");
            ProxyBuilderContext.create(entities.getFifthCommand(), rules, name).addResource(rule);
            rule.setBody(new NdTextContent(name + " = 1;"));
        }
        projects.saveAll();

        versioning = (NdDevVersioningManager) ann.getVersioning();
        commands = (NdDevVersioningCommands) ann.getCommandManager().getVersioningCommands();
        assertTrue(commands.isCheckoutAllowed(project, true) && commands.isCheckoutAllowed(rules, true)
                && commands.isCheckoutAllowed(rules.getResources()[0], true));
        checkIn(versioning, folder, "first");
        assertEquals("[]", messages.toString());
        refreshed();
    }

    /**
     * A new project with the rulesets rate and term, checked in from its folder in the repository;
     * a second user's new workspace has it. The first user checks out rate, changes it and checks
     * it in again: History lists both versions, Get Older Version gives back the first text, and
     * the second user's Update brings the change; the second user changes term, and the first
     * user's Update brings it into the open project. New Ruleset in the checked-out project (its
     * folder's Check Out) is listed in the repository, and after Save All (on the shared kind,
     * Update) and the folder's Check In the second user gets it with its name and rule; on the
     * private kind, another one too by Update on the root while he holds a saved edit of his own.
     */
    @Test
    public void aNewProjectIsCheckedInChangedAndCheckedInAgainAndASecondUsersUpdateGetsIt() throws Exception
    {
        secondUsersUpdate();
    }

    /** The first user's Check Out of his project's folder, every item it offers checked, then New Ruleset there with its rule. */
    private void newRuleset(String name) throws Exception
    {
        NdDevRepositoryFolderResource rules = ann.getProjectManager().getProjectResource().getProjectFolderResource();
        ok("CheckOutSelectionPanel", rules, (NdDevResource[]) versioning.excludeLocked(new Vector<Object>(), rules).toArray(new NdDevResource[0]));
        refreshed();
        newRuleset(rules, name);
    }

    /** The same on the shared kind: both users work in the one store, and no event tells the first of the second's check-in. */
    @Test
    public void inASharedWorkspaceUpdateBringsAnotherUsersCheckInIntoTheOpenProject() throws Exception
    {
        shared = true;
        secondUsersUpdate();
    }

    /**
     * On the shared kind, a ruleset that the second user holds, with his saved edit, is left to him
     * by the first user's Update on the root and by her Check In of the project's folder, which
     * checks in her own items and a new ruleset; his Check In then stores his edit.
     */
    @Test
    public void inASharedWorkspaceAnotherUsersHeldItemIsLeftToHimByUpdateAndTheFolderCheckIn() throws Exception
    {
        shared = true;
        onEventThread(() -> {
            loans();
            NdAdvisorBuilderContext bob = builder();
            workspace(bob, repository, "bob", false);
            NdDevResource bobsItem = Arrays.stream(bob.getRepositories().getRepositoryRoot().getResources()[0].getResources())
                    .filter(r -> r.getName().equals("Loans")).findFirst().get();
            bob.getProjectManager().openAndActivate((NdRomProject) bobsItem.getWrappedObject(), true);
            refreshed();
            NdDevVersioningManager bobsVersioning = (NdDevVersioningManager) bob.getVersioning();
            run(bob, bob.getCommandManager().getVersioningCommands().getLockCommand(), rulesets(bob)[1]);
            ((NdDevRuleResource) rulesets(bob)[1].getResources()[0]).setBody(new NdTextContent("term = 70;"));
            run(bob, bob.getCommandManager().getRepositoryFileCommands().getSaveCurrentEntityCommand(), rulesets(bob)[1].getResources()[0]);

            run(ann, commands.getLabelCommand(), ann.getRepositories().getRepositoryRoot());
            assertEquals("term = 70; true", body(stored(bob).getProjectFolderResource().getResources()[1]) + " "
                    + NdRepositorySupport.isCheckedOutByThisUser(bobsVersioning.getLockInfo(rulesets(bob)[1])));

            // the project's folder's Check Out (bob's term not offered), New Ruleset, Save All and the folder's Check In
            NdDevRepositoryFolderResource rules = ann.getProjectManager().getProjectResource().getProjectFolderResource();
            NdDevResource[] offered = (NdDevResource[]) versioning.excludeLocked(new Vector<Object>(), rules).toArray(new NdDevResource[0]);
            assertEquals("[rate, Loans]", names(offered));
            ok("CheckOutSelectionPanel", rules, offered);
            refreshed();
            newRuleset(ann.getProjectManager().getProjectResource().getProjectFolderResource(), "term2");
            ann.getProjectManager().saveAll();
            refreshed();
            checkIn(versioning, ann.getProjectManager().getProjectResource().getProjectFolderResource(), "terms");
            refreshed();
            assertEquals("[]", messages.toString());
            for (NdDevResource r : new NdDevResource[] { rulesets(ann)[0], rulesets(ann)[2], ann.getProjectManager().getProjectResource() })
                assertEquals(r.getName(), "terms ann", versioning.getHistoryResources(r)[0].getComment() + " "
                        + versioning.getHistoryResources(r)[0].getAuthor() + (NdRepositorySupport.isNotCheckedOut(versioning.getLockInfo(r)) ? "" : " out"));
            assertTrue(NdRepositorySupport.isCheckedOutByThisUser(bobsVersioning.getLockInfo(rulesets(bob)[1])));

            checkIn(bobsVersioning, rulesets(bob)[1], "bob's");
            assertEquals("term = 70;", body(versioning.findResource(rulesets(ann)[1], "2")));
            assertEquals("[]", messages.toString());
        });
    }

    /** New Ruleset of that name in the first user's project's folder, its rule "name = 1;". */
    private void newRuleset(NdDevRepositoryFolderResource rules, String name) throws Exception
    {
        ann.getSelectionManager().selectResource(rules);
        NdDevRuleResource rule = new NdDevRuleResource(ann.getResources());
        rule.setName(name + "Rule");
        ProxyBuilderContext.create(((NdDevSrlEntitiesCommands) ann.getCommandManager().getResourceListCommands()).getFifthCommand(), rules, name)
                .addResource(rule);
        rule.setBody(new NdTextContent(name + " = 1;"));
        refreshed();
    }

    private void secondUsersUpdate() throws Exception
    {
        onEventThread(() -> {
            loans();
            NdAdvisorBuilderContext bob = builder();
            workspace(bob, repository, "bob", false);
            assertEquals("rate = 1;", body(stored(bob).getProjectFolderResource().getResources()[0]));

            NdDevResource rate = rulesets(ann)[0];
            assertTrue(commands.isLockAllowed(rate, true));
            versioning.lockResource(rate);
            assertFalse(commands.isLockAllowed(rate, true));
            ((NdDevRuleResource) rate.getResources()[0]).setBody(new NdTextContent("rate = 2;"));
            ann.getResources().saveResource(rate);
            checkIn(versioning, folder, "second");

            StringBuilder history = new StringBuilder();
            for (NdDevHistoryResource version : versioning.getHistoryResources(rate))
                history.append(version.getVersionID()).append(' ').append(version.getComment()).append(' ').append(version.getAuthor()).append(", ");
            assertEquals("2 second ann, 1 first ann, ", history.toString());
            assertEquals("rate = 1;", body(versioning.findResource(rate, "1")));

            run(bob, bob.getCommandManager().getVersioningCommands().getLabelCommand(), bob.getRepositories().getRepositoryRoot());
            NdDevProjectResource bobsProject = stored(bob);
            assertEquals("rate = 2;", body(bobsProject.getProjectFolderResource().getResources()[0]));
            NdDevResource term = bobsProject.getProjectFolderResource().getResources()[1];
            assertEquals("term = 1;", body(term));

            NdDevVersioningManager bobsVersioning = (NdDevVersioningManager) bob.getVersioning();
            bobsVersioning.lockResource(term);
            ((NdDevRuleResource) term.getResources()[0]).setBody(new NdTextContent("term = 2;"));
            term.getResourceManager().saveResource(term);
            checkIn(bobsVersioning, term, "bob's");
            run(ann, commands.getLabelCommand(), ann.getRepositories().getRepositoryRoot());
            assertEquals("term = 2;", body(rulesets(ann)[1]));

            // the second user has the project open, and its folder in his Repository Explorer
            NdDevResource bobsFolder = bob.getRepositories().getRepositoryRoot().getResources()[0];
            NdDevResource bobsItem = Arrays.stream(bobsFolder.getResources()).filter(r -> r.getName().equals("Loans")).findFirst().get();
            bob.getProjectManager().openAndActivate((NdRomProject) bobsItem.getWrappedObject(), true);
            refreshed();
            assertEquals("[rate, term]", names(rulesets(bob)));

            // New Ruleset in the checked-out project: listed in the repository, kept by Save All and the folder's Check In
            newRuleset("fee");
            // rate, term, fee and the project in the repository; the project's folder lists no project item
            assertEquals(4, folder.getResources().length);
            assertEquals(3, rulesets(ann).length);
            // saved by Save All, on the shared kind by Update
            if (shared)
                run(ann, commands.getLabelCommand(), ann.getRepositories().getRepositoryRoot());
            else
                ann.getProjectManager().saveAll();
            refreshed();
            checkIn(versioning, folder, "fee");
            // the second user's Update (of his project's folder; on the shared kind, of his Repository Explorer's folder)
            // brings it into his open project and his Repository Explorer, his folder read anew since by his Check Out of rate
            run(bob, bob.getCommandManager().getVersioningCommands().getLockCommand(), rulesets(bob)[0]);
            run(bob, bob.getCommandManager().getVersioningCommands().getLabelCommand(),
                    shared ? bobsFolder : bob.getProjectManager().getProjectResource().getProjectFolderResource());
            assertEquals("[rate, term, fee] 4", names(rulesets(bob)) + " " + bobsFolder.getResources().length);
            assertEquals("fee = 1;", body(rulesets(bob)[2]));
            run(bob, bob.getCommandManager().getVersioningCommands().getLabelCommand(), bob.getRepositories().getRepositoryRoot());
            NdDevResource fee = stored(bob).getProjectFolderResource().getResources()[2];
            assertEquals("fee fee = 1;", fee.getName() + " " + body(fee));
            assertEquals("[]", messages.toString());
            // after those Updates, with a saved edit of his own check-out, his Update on the root (twice) brings the next new
            // ruleset into his open project and his Repository Explorer, and keeps his check-out and his edit
            ((NdDevRuleResource) rulesets(bob)[0].getResources()[0]).setBody(new NdTextContent("rate = 70;"));
            run(bob, bob.getCommandManager().getRepositoryFileCommands().getSaveCurrentEntityCommand(), rulesets(bob)[0].getResources()[0]);
            newRuleset("cap");
            checkIn(versioning, folder, "cap");
            for (int i = 0; i < 2; i++)
                run(bob, bob.getCommandManager().getVersioningCommands().getLabelCommand(), bob.getRepositories().getRepositoryRoot());
            assertEquals("[rate, term, fee, cap] 5", names(rulesets(bob)) + " " + bobsFolder.getResources().length);
            assertEquals("cap = 1; rate = 70; true", body(rulesets(bob)[3]) + " " + body(rulesets(bob)[0]) + " "
                    + NdRepositorySupport.isCheckedOutByThisUser(((NdDevVersioningManager) bob.getVersioning()).getLockInfo(rulesets(bob)[0])));
            assertEquals("[]", messages.toString());
        });
    }

    /**
     * A checked-in ruleset is read-only, its rules too, and offers no Check In or Cancel Check
     * Out: Save stores no edit. Checked out, it is edited and saved; Cancel Check Out shows the
     * checked-in text again, read-only, for a saved edit and an unsaved one. The folder's Check
     * Out checks out what it offers, its Cancel Check Out cancels those check-outs; it lists each
     * of its entries (the rulesets and the project) once; after a saved edit its Cancel Check Out,
     * from the repository folder or the project's folder, shows the checked-in text in the open
     * ruleset. Update on the repository's root saves an
     * unsaved edit of an item the user holds; Cancel Check Out on the repository view's item shows
     * the checked-in text in the open ruleset, an unsaved edit dropped. Update on the project's folder
     * and on the repository folder reports nothing.
     */
    @Test
    public void aCheckedInRulesetIsEditedOnlyCheckedOutAndTheFolderCommandsDoTheirOwnWork() throws Exception
    {
        onEventThread(() -> {
            loans();
            assertEquals(3, folder.getResources().length);

            NdDevRepositoryFileCommands files = ann.getCommandManager().getRepositoryFileCommands();
            NdDevResource rate = rulesets(ann)[0];
            assertTrue(rate.isReadOnly() && rate.getResources()[0].isReadOnly());
            assertFalse(enabled(ann, commands.getUndoCheckoutCommand(), rate) || enabled(ann, commands.getCheckinCommand(), rate));
            ((NdDevRuleResource) rate.getResources()[0]).setBody(new NdTextContent("rate = 9;"));
            run(ann, files.getSaveCurrentEntityCommand(), rate.getResources()[0]);
            assertEquals("rate = 1;", body(stored(ann).getProjectFolderResource().getResources()[0]));

            run(ann, commands.getLockCommand(), rulesets(ann)[0]);
            rate = rulesets(ann)[0];
            assertFalse(rate.getResources()[0].isReadOnly());
            ((NdDevRuleResource) rate.getResources()[0]).setBody(new NdTextContent("rate = 2;"));
            run(ann, files.getSaveCurrentEntityCommand(), rate.getResources()[0]);
            assertEquals("rate = 2;", body(stored(ann).getProjectFolderResource().getResources()[0]));
            run(ann, commands.getCheckinCommand(), rulesets(ann)[0]);
            assertEquals("rate = 1;", body(rulesets(ann)[0]));
            assertTrue(rulesets(ann)[0].isReadOnly());

            run(ann, commands.getLockCommand(), rulesets(ann)[0]);
            rate = rulesets(ann)[0];
            ((NdDevRuleResource) rate.getResources()[0]).setBody(new NdTextContent("rate = 5;"));
            rate.setModified(true);
            run(ann, commands.getCheckinCommand(), rate);
            assertEquals("rate = 1;", body(rulesets(ann)[0]));

            assertTrue(enabled(ann, commands.getLockCommand(), folder));
            NdDevResource[] offered = (NdDevResource[]) versioning.excludeLocked(new Vector<Object>(), folder).toArray(new NdDevResource[0]);
            assertEquals(3, offered.length);
            ok("CheckOutSelectionPanel", folder, offered);
            for (NdDevResource r : offered)
                assertTrue(r.toString(), NdRepositorySupport.isCheckedOutByThisUser(versioning.getLockInfo(r)));
            refreshed();
            ((NdDevRuleResource) rulesets(ann)[0].getResources()[0]).setBody(new NdTextContent("rate = 44;"));
            run(ann, files.getSaveCurrentEntityCommand(), rulesets(ann)[0].getResources()[0]);
            assertEquals("rate = 44;", body(stored(ann).getProjectFolderResource().getResources()[0]));
            assertTrue(enabled(ann, commands.getCheckinCommand(), folder));
            offered = (NdDevResource[]) versioning.filterResources(new Vector<Object>(), folder).toArray(new NdDevResource[0]);
            assertEquals(3, offered.length);
            ok("CancelCheckOutPanel", folder, offered);
            for (NdDevResource r : offered)
                assertTrue(r.toString(), NdRepositorySupport.isNotCheckedOut(versioning.getLockInfo(r)));
            refreshed();
            assertEquals("rate = 1;", body(rulesets(ann)[0]));
            // the same from the project's folder, which offers the project's item too (it doesn't list it): New Ruleset is offered then
            NdDevRepositoryFolderResource rules = ann.getProjectManager().getProjectResource().getProjectFolderResource();
            offered = (NdDevResource[]) versioning.excludeLocked(new Vector<Object>(), rules).toArray(new NdDevResource[0]);
            assertEquals("[rate, term, Loans] [rate, term]", names(offered) + " " + names(rules.getResources()));
            ok("CheckOutSelectionPanel", rules, offered);
            refreshed();
            assertFalse(ann.getProjectManager().getProjectResource().isReadOnly());
            NdDevSrlEntitiesCommands entities = (NdDevSrlEntitiesCommands) ann.getCommandManager().getResourceListCommands();
            assertTrue(enabled(ann, entities.getFifthCommand(), ann.getProjectManager().getProjectResource().getProjectFolderResource()));
            ((NdDevRuleResource) rulesets(ann)[0].getResources()[0]).setBody(new NdTextContent("rate = 47;"));
            run(ann, files.getSaveCurrentEntityCommand(), rulesets(ann)[0].getResources()[0]);
            assertEquals("rate = 47;", body(stored(ann).getProjectFolderResource().getResources()[0]));
            rules = ann.getProjectManager().getProjectResource().getProjectFolderResource();
            offered = (NdDevResource[]) versioning.filterResources(new Vector<Object>(), rules).toArray(new NdDevResource[0]);
            assertEquals("[rate, term, Loans]", names(offered));
            ok("CancelCheckOutPanel", rules, offered);
            refreshed();
            assertEquals("rate = 1;", body(rulesets(ann)[0]));
            assertTrue(NdRepositorySupport.isNotCheckedOut(versioning.getLockInfo(ann.getProjectManager().getProjectResource())));
            assertTrue(ann.getProjectManager().getProjectResource().isReadOnly());

            // the project's folder's Check In stores the held, unsaved edits of a ruleset and of the Project Options
            rules = ann.getProjectManager().getProjectResource().getProjectFolderResource();
            ok("CheckOutSelectionPanel", rules, (NdDevResource[]) versioning.excludeLocked(new Vector<Object>(), rules).toArray(new NdDevResource[0]));
            refreshed();
            NdDevProjectResource project = ann.getProjectManager().getProjectResource();
            ((NdDevRuleResource) rulesets(ann)[0].getResources()[0]).setBody(new NdTextContent("rate = 5;"));
            rulesets(ann)[0].setModified(true);
            // the options pages' saveToResource, then the dialog's event (NdDevProjectOptions.onOptionsDialogValidated)
            project.getProjectAttributes2().setAdditionalClasspathEntries(new String[] { "a.jar" });
            project.getProjectAttributes2().setGarbageCollectionLevel(1);
            ann.getResourceEvents().fireFieldEvent(this, project, null, null, null);
            checkIn(versioning, project.getProjectFolderResource(), "options");
            refreshed();
            NdDevProjectResource read = stored(ann);
            assertEquals("[a.jar] 1 rate = 5;", Arrays.toString(read.getProjectAttributes2().getAdditionalClasspathEntries()) + " "
                    + read.getProjectAttributes2().getGarbageCollectionLevel() + " " + body(read.getProjectFolderResource().getResources()[0]));
            assertFalse(ann.getProjectManager().hasUnsavedChanges());
            assertTrue(ann.getProjectManager().getProjectResource().isReadOnly());
            // a folder lookup (the TRIAD importer's -folder) takes no ".", ".." or "" for a folder
            for (String name : new String[] { ".", "..", "" })
                assertNull(name, ann.getProjectManager().getProjectResource().getPromProject()
                        .lookupEntryByAbsoluteLocation(NdLocationFactory.createLocation(new String[] { "Loans", name }, true)));

            run(ann, commands.getLockCommand(), rulesets(ann)[1]);
            ((NdDevRuleResource) rulesets(ann)[1].getResources()[0]).setBody(new NdTextContent("term = 2;"));
            rulesets(ann)[1].setModified(true);
            run(ann, commands.getLabelCommand(), ann.getRepositories().getRepositoryRoot());
            assertEquals("term = 2;", body(stored(ann).getProjectFolderResource().getResources()[1]));
            ((NdDevRuleResource) rulesets(ann)[1].getResources()[0]).setBody(new NdTextContent("term = 3;"));
            rulesets(ann)[1].setModified(true);
            run(ann, commands.getCheckinCommand(), folder.getResources()[1]);
            assertEquals("term = 1;", body(rulesets(ann)[1]));
            run(ann, commands.getLabelCommand(), ann.getProjectManager().getProjectResource().getProjectFolderResource());
            run(ann, commands.getLabelCommand(), folder);
            assertEquals("[]", messages.toString());
        });
    }

    /**
     * Cancel Check Out of the project's item, from the project's folder with all it offers checked
     * and from the project node alone, after an unsaved and after a saved Project Options edit:
     * the open project, reopened, shows the checked-in options, checked in and read-only, nothing
     * is left unsaved, and Save All writes nothing.
     */
    @Test
    public void cancelCheckOutOfTheProjectItemShowsItsCheckedInOptions() throws Exception
    {
        closing = true;
        onEventThread(() -> {
            loans();
            NdDevRepositoryFileCommands files = ann.getCommandManager().getRepositoryFileCommands();
            ProjectManager projects = ann.getProjectManager();
            // the options pages' saveToResource, then the dialog's event (NdDevProjectOptions.onOptionsDialogValidated)
            BiConsumer<String, Integer> options = (path, level) -> {
                projects.getProjectResource().getProjectAttributes2().setAdditionalClasspathEntries(new String[] { path });
                projects.getProjectResource().getProjectAttributes2().setGarbageCollectionLevel(level);
                ann.getResourceEvents().fireFieldEvent(this, projects.getProjectResource(), null, null, null);
            };
            run(ann, commands.getLockCommand(), projects.getProjectResource());
            options.accept("a.jar", 1);
            checkIn(versioning, projects.getProjectResource(), "a.jar");
            refreshed();
            for (int i = 0; i < 4; i++)
            {
                NdDevRepositoryFolderResource rules = projects.getProjectResource().getProjectFolderResource();
                if (i < 2)
                    ok("CheckOutSelectionPanel", rules, (NdDevResource[]) versioning.excludeLocked(new Vector<Object>(), rules).toArray(new NdDevResource[0]));
                else
                    run(ann, commands.getLockCommand(), projects.getProjectResource());
                refreshed();
                options.accept("b.jar", 2);
                if (i % 2 == 1)
                {
                    run(ann, files.getSaveAllEntitiesCommand(), projects.getProjectResource());
                    assertEquals(i + " [b.jar]", i + " " + Arrays.toString(stored(ann).getProjectAttributes2().getAdditionalClasspathEntries()));
                }
                assertEquals(i % 2 == 0, projects.hasUnsavedChanges());
                rules = projects.getProjectResource().getProjectFolderResource();
                if (i < 2)
                    ok("CancelCheckOutPanel", rules, (NdDevResource[]) versioning.filterResources(new Vector<Object>(), rules).toArray(new NdDevResource[0]));
                else
                    run(ann, commands.getCheckinCommand(), projects.getProjectResource());
                refreshed();
                NdDevProjectResource project = projects.getProjectResource();
                assertEquals(i + " [a.jar] 1 true true false", i + " " + Arrays.toString(project.getProjectAttributes2().getAdditionalClasspathEntries()) + " "
                        + project.getProjectAttributes2().getGarbageCollectionLevel() + " " + project.isReadOnly() + " "
                        + NdRepositorySupport.isNotCheckedOut(versioning.getLockInfo(project)) + " " + projects.hasUnsavedChanges());
                run(ann, files.getSaveAllEntitiesCommand(), project);
                assertEquals(i + " [a.jar] 1", i + " " + Arrays.toString(stored(ann).getProjectAttributes2().getAdditionalClasspathEntries()) + " "
                        + stored(ann).getProjectAttributes2().getGarbageCollectionLevel());
            }
            assertEquals("[]", messages.toString());
        });
    }
}
