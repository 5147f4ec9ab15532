package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdRepositoryVersionHistory;
import com.quarilix.repository.base.NdVersioningRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomImplicitEntrySet;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomMutableItem;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.NdRomVersioningEntrySet;
import com.quarilix.template.repository.NdRomExplicitEntrySet;

/**
 * Create Repository of the shipped file BVS private kind and New Workspace on it for a second
 * user, through the calls that NdDevRepositoryCreationDialog.onCreate and NdDevNewWorkspaceWizard
 * make, each working copy connected as RecentRepositoryManager connects one (up to the builder
 * window's activation of the connection, behind the licence check); then the versioning
 * operations that the File > Versioning commands end in.
 */
public class NdDevVersionedRepositoryJobTest
{
    private static final String PREFIX = "com_quarilix_repository_";

    private NdAdvisorBuilderContext system;
    private NdAdvisorBuilderContext builder;

    /** A connection of the kind for the user's workspace, made and connected as the builder does. */
    private NdRomConnectionManager workspace(File repository, String user, boolean create) throws Exception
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
        NdRomConnectionManager m = repositories.openRepositoryConnection(workspaceConnection, 3, 3, versioning);
        repositories.attachConnection(m);
        return m;
    }

    private static NdRomItem item(NdRomConnectionManager m, String path) throws Exception
    {
        return (NdRomItem) m.getConnectionContext().getRoot().lookupEntry(NdLocationFactory.createLocation(path));
    }

    @Test
    public void aPrivateWorkspaceKeepsVersionsThatASecondUsersWorkspaceUpdatesTo() throws Exception
    {
        system = ShippedAdminRepository.context(ShippedAdminRepository.connect(), "/Connection Project", null);
        builder = ShippedAdminRepository.context(ShippedAdminRepository.newRepository(), null, system);
        File repository = Files.createTempDirectory("repository").toFile();
        NdRomConnectionManager ann = workspace(repository, "ann", true);
        assertTrue(ann.getWorkspace().isVersioned());
        NdRomVersioningDirectory root = ann.getConnectionContext().getRoot();
        NdRomVersioningDirectory loans = (NdRomVersioningDirectory) root.createDirectory("Loans", true);
        loans.createItem("Loans", "directory=/Loans/Rules\n", new NdRepositoryEntryAttribute[] {
                new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) }, true);
        NdRomVersioningDirectory rules = (NdRomVersioningDirectory) loans.createDirectory("Rules", true);
        NdRomItem rate = rules.createItem("Rate", "rate = 3", new NdRepositoryEntryAttribute[0], true);
        rules.createItem("Term", "term = 10", new NdRepositoryEntryAttribute[0], true);
        root.checkIn("first", new NdRomImplicitEntrySet(loans, true, true));

        NdRomExplicitEntrySet set = new NdRomExplicitEntrySet(rules, false, new NdRomEntry[] { rate });
        rules.checkOut(set);
        ((NdRomMutableItem) item(ann, "/Loans/Rules/Rate")).setContent("rate = 4");
        rules.checkIn("second", set);
        NdRepositoryVersionHistory[] history = rules.getHistories(set)[0];
        assertEquals("2 second, 1 first", history[0].getVersionId() + " " + history[0].getComment() + ", "
                + history[1].getVersionId() + " " + history[1].getComment());
        NdRomEntry[] older = rules.getEntriesByVersion(new NdRomVersioningEntrySet(rules, false, set.getEntries(), new String[] { "1" }));
        assertEquals("rate = 3", ((NdRomItem) rules.promote(older[0])).getContent());

        NdRomConnectionManager bob = workspace(repository, "bob", false);
        NdRomVersioningDirectory bobsRules = (NdRomVersioningDirectory) bob.getConnectionContext().getRoot()
                .lookupEntry(NdLocationFactory.createLocation("/Loans/Rules"));
        bobsRules.update(new NdRomImplicitEntrySet(bobsRules, true, true));
        assertEquals("rate = 4", item(bob, "/Loans/Rules/Rate").getContent());
        assertEquals("term = 10", item(bob, "/Loans/Rules/Term").getContent());
        assertEquals(2, bobsRules.getHistories(new NdRomExplicitEntrySet(bobsRules, false,
                new NdRomEntry[] { item(bob, "/Loans/Rules/Rate") }))[0].length);

        builder.getVersioning().setOfflineMode(false);
        assertFalse(builder.getVersioning().isVersioningConnected());
        builder.getVersioning().setOfflineMode(true);
        assertTrue(builder.getVersioning().isVersioningConnected());
    }
}
