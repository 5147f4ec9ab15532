/*
 * Checks that the devtools versioning manager reports online, connected and locked state from a
 * versioned repository, and that it goes offline both when told directly and when its workspace
 * leaves online mode. One user creates and checks in an item. A second connection, for user "bob"
 * on the same workspace folder, checks that item out, so the first user cannot edit it while
 * versioning is online.
 */
package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;

import com.quarilix.devtools.UserSettingsFile;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.generic.version.NdNativeVersioningRepositoryConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomExplicitEntrySet;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.impl.NdVersioningTest;

public class NdDevVersioningManagerTest
{
    /**
     * Gives each test a fresh folder; the folder made by newFolder is the workspace that both
     * connections share.
     */
    @Rule
    public UserSettingsFile folder = new UserSettingsFile();

    /**
     * A versioned file repository is online once connected: an item that another user has checked
     * out is kept by version control. An SCM failure (its handler calls setOfflineMode(false))
     * takes versioning offline, where the item can be edited. A workspace going offline tells the
     * versioning manager that listens to it.
     */
    @Test
    public void aLostConnectionTakesVersioningOffline() throws Exception
    {
        File workspaceFolder = folder.newFolder();
        NdRomConnectionManager m = NdVersioningTest.connect(workspaceFolder);
        NdRomVersioningDirectory rules = (NdRomVersioningDirectory) m.getConnectionContext().getRoot().createDirectory("Rules", true);
        NdRomItem loan = rules.createItem("Loan", "if x then y", new NdRepositoryEntryAttribute[0], true);
        // The check-in comes first so that bob's connection can look up and check out the entry.
        rules.checkIn(null, new NdRomExplicitEntrySet(rules, false, new NdRomEntry[] { loan }));
        NdNativeVersioningRepositoryConnection bob = new NdNativeVersioningRepositoryConnection();
        // Using the same folder as m puts bob's checkout where m's versioning reads it.
        bob.setWorkspaceFolder(workspaceFolder.getPath());
        bob.setWorkspaceUser("bob");
        NdRomConnectionManager bobs = NdRomFactory.newRepositoryConnectionManager(bob);
        bobs.connect(NdRomConnectionManager.WRITE_MODE);
        NdRomVersioningDirectory bobsRules = (NdRomVersioningDirectory) bobs.getConnectionContext().getRoot().lookupEntry(NdLocationFactory.createLocation("/Rules"));
        // Bob checks out every entry of Rules, Loan included, which is what keeps Loan from being
        // edited through m while online.
        bobsRules.checkOut(new NdRomExplicitEntrySet(bobsRules, false, bobsRules.getEntries()));

        // The proxy context answers only the three listed getters; the manager reaches the
        // repository through getRepositories, which is restored with m on the next line.
        NdAdvisorBuilderContext context = ProxyBuilderContext.only("getBuilderArgs", "getStyleManager", "getRepositories").make();
        ((NdDevRepositoryManager) context.getRepositories()).restoreState(m, null, null);
        NdDevVersioningManager versioning = new NdDevVersioningManager(context);

        assertTrue(versioning.isOnline());
        assertTrue(versioning.isVersioningConnected());
        // Bob's checkout keeps the item locked.
        assertFalse(versioning.isEntryEditable(loan));

        versioning.setOfflineMode(false);
        assertFalse(versioning.isOnline());
        assertFalse(versioning.isVersioningConnected());
        // Offline, bob's checkout no longer blocks the edit, so the same item becomes editable.
        assertTrue(versioning.isEntryEditable(loan));

        // back online; the workspace that the versioning manager listens to goes offline and tells it
        versioning.setOfflineMode(true);
        NdWorkspace workspace = m.getWorkspace();
        // Registers the manager for the offline-mode event that the next call raises.
        workspace.addVersioningOfflineModeEnteredListener(versioning);
        workspace.setVersionManagerOnline(false);
        // setOfflineMode(true) had restored online mode, so the false here comes from the
        // workspace event.
        assertFalse(versioning.isOnline());
    }
}
