/*
 * Checks the file repository through the repository object model. connect opens a connection
 * manager on a repo folder in the temporary directory, in write or read mode. Tests create
 * directories and items, disconnect, then reconnect to read them back from disk. They also export
 * to a zip and import it into a memory repository, read a file made by hand, delete entries, and
 * check that read mode refuses changes.
 */
package com.quarilix.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomRoot;
import com.quarilix.template.repository.NdRomVersioningDirectory;

public class NdFileRepositoryTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call makes a new connection on the same repo folder, so a test can write through one
     * manager and read through a later one.
     */
    private NdRomConnectionManager connect(int mode) throws Exception
    {
        NdFileRepositoryConnection c = new NdFileRepositoryConnection();
        c.setRepositoryFolder(new File(folder.getRoot(), "repo").getPath());
        c.getRootFolder().mkdirs(); // a file repository is its folder: opening one makes none
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(c);
        // The mode decides whether later changes are accepted: a read-mode root refuses
        // createDirectory.
        m.connect(mode);
        return m;
    }

    @Test
    public void itemsSavedToDiskReadBackTheSame() throws Exception
    {
        // The content holds a line of @@, a line shaped like an attribute and no final newline.
        // Reading back an equal string shows that none of these is parsed away or altered.
        String content = "first line\n@@\n@looks=like an attribute\nlast line without newline";
        NdRomConnectionManager m = connect(NdRomConnectionManager.WRITE_MODE);
        NdRomVersioningDirectory rules = (NdRomVersioningDirectory) m.getConnectionContext().getRoot().createDirectory("Rules", true);
        rules.setDisplayName("Business rules");
        // The display name contains a newline and must come back whole through getDisplayName.
        rules.createItem("Loan", content, new NdRepositoryEntryAttribute[] {
                new NdRepositoryEntryAttribute("innovatorDisplayName", "Loan = check\nsecond"),
                new NdRepositoryEntryAttribute("innovatorItemType", "rule") }, true);
        // The write-mode manager is disconnected before a read-mode one is opened on the same
        // folder.
        m.disconnect();

        // one folder a directory, one file an item
        File dir = new File(folder.getRoot(), "repo/Rules");
        assertTrue(dir.isDirectory());
        assertTrue(new File(dir, "Loan").isFile());

        NdRomConnectionManager again = connect(NdRomConnectionManager.READ_MODE);
        NdRomRoot root = again.getConnectionContext().getRoot();
        NdRomDirectory d = (NdRomDirectory) root.lookupEntry(NdLocationFactory.createLocation("/Rules"));
        assertEquals("Business rules", d.getDisplayName());
        NdRomItem item = (NdRomItem) root.lookupEntry(NdLocationFactory.createLocation("/Rules/Loan"));
        assertEquals(content, item.getContent());
        assertEquals("Loan = check\nsecond", item.getDisplayName());
        assertEquals("rule", item.getEntryAttributes(new String[] { "innovatorItemType" })[0].getAttbValue());
        // The directory lists exactly the one item created in it.
        assertEquals(1, d.getEntries().length);
    }

    @Test
    public void aWorkspaceExportedToZipImportsIntoAnotherRepository() throws Exception
    {
        NdRomConnectionManager m = connect(NdRomConnectionManager.WRITE_MODE);
        NdRomVersioningDirectory d = (NdRomVersioningDirectory) m.getConnectionContext().getRoot().createDirectory("Rules", true);
        d.setDisplayName("Business rules");
        d.createItem("Loan", "if x then y", new NdRepositoryEntryAttribute[] {
                new NdRepositoryEntryAttribute("innovatorItemType", "rule") }, true);
        m.disconnect();
        String zip = new File(folder.getRoot(), "export.zip").getPath();
        // The manager keeps the file connection made in connect, and that connection is what gets
        // exported.
        NdFileRepositoryConnection source = (NdFileRepositoryConnection) m.getRepositoryConnection();
        NdRomFactory.newNdRomAdmin().exportWorkspace(source, zip);

        com.quarilix.repository.memory.NdMemoryRepositoryConnection target = new com.quarilix.repository.memory.NdMemoryRepositoryConnection();
        // System.nanoTime makes the memory repository name differ on each run.
        target.setRepositoryName("import-" + System.nanoTime());
        NdRomFactory.newNdRomAdmin().importWorkspace(target, zip);
        NdRomConnectionManager t = NdRomFactory.newRepositoryConnectionManager(target);
        t.connect(NdRomConnectionManager.READ_MODE);
        NdRomRoot root = t.getConnectionContext().getRoot();
        assertEquals("Business rules", root.lookupEntry(NdLocationFactory.createLocation("/Rules")).getDisplayName());
        NdRomItem item = (NdRomItem) root.lookupEntry(NdLocationFactory.createLocation("/Rules/Loan"));
        assertEquals("if x then y", item.getContent());
        assertEquals("rule", item.getEntryAttributes(new String[] { "innovatorItemType" })[0].getAttbValue());
    }

    @Test
    public void aHandMadeFileIsAllContent() throws Exception
    {
        File dir = new File(folder.getRoot(), "repo/Docs");
        assertTrue(dir.mkdirs());
        // Written straight to disk without any attributes: the whole file reads as content, and
        // the display name falls back to the file name.
        Files.write(new File(dir, "readme").toPath(), "plain text".getBytes(StandardCharsets.UTF_8));
        NdRomConnectionManager m = connect(NdRomConnectionManager.READ_MODE);
        NdRomItem item = (NdRomItem) m.getConnectionContext().getRoot().lookupEntry(NdLocationFactory.createLocation("/Docs/readme"));
        assertEquals("plain text", item.getContent());
        assertEquals("readme", item.getDisplayName());
    }

    @Test
    public void deletedAndMissingEntriesAreGone() throws Exception
    {
        NdRomConnectionManager m = connect(NdRomConnectionManager.WRITE_MODE);
        NdRomRoot root = m.getConnectionContext().getRoot();
        NdRomVersioningDirectory d = (NdRomVersioningDirectory) root.createDirectory("A", true);
        d.createItem("x", "1", null, true);
        // Deleting the directory removes its item and its folder on disk.
        root.deleteEntry("A");
        assertNull(root.lookupEntry(NdLocationFactory.createLocation("/A/x")));
        assertFalse(new File(folder.getRoot(), "repo/A").exists());
        try
        {
            // A second delete of the same name throws NdRomException.
            root.deleteEntry("A");
            fail("deleting a missing entry");
        }
        catch (NdRomException e)
        {
            // expected
        }
    }

    @Test
    public void aRepositoryOpenForReadingRefusesChanges() throws Exception
    {
        // A write-mode manager creates A first; the read-mode one opened next sees A but must
        // refuse B.
        connect(NdRomConnectionManager.WRITE_MODE).getConnectionContext().getRoot().createDirectory("A", true);
        NdRomConnectionManager m = connect(NdRomConnectionManager.READ_MODE);
        NdRomRoot root = m.getConnectionContext().getRoot();
        try
        {
            root.createDirectory("B", true);
            fail("created in a read-only repository");
        }
        catch (NdRomException e)
        {
            // The refused create leaves no folder B behind.
            assertFalse(new File(folder.getRoot(), "repo/B").exists());
        }
        // A location without a leading slash also resolves from the root.
        NdRomEntry a = root.lookupEntry(NdLocationFactory.createLocation("A"));
        assertTrue(a instanceof NdRomDirectory);
    }
}
