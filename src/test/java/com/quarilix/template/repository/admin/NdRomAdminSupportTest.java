/*
 * Carries a project through a zip archive between two file repositories in a temporary folder. The
 * source gets /Loans with Rules, Check and the Loans project item, is disconnected, and is
 * exported by project location to Loans.zip. importProject unpacks the archive under the target
 * root, and a read-only connection then opens the project and finds the same directory and item
 * content.
 */
package com.quarilix.template.repository.admin;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;

public class NdRomAdminSupportTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call gives a separate repository in its own subfolder of the same temporary folder.
     */
    private NdFileRepositoryConnection repository(String name) throws Exception
    {
        NdFileRepositoryConnection c = new NdFileRepositoryConnection();
        c.setRepositoryFolder(new File(folder.getRoot(), name).getPath());
        c.getRootFolder().mkdirs(); // a file repository is its folder: opening one makes none
        return c;
    }

    @Test
    public void aProjectExportedToZipImportsWithItsItems() throws Exception
    {
        NdFileRepositoryConnection source = repository("source");
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(source);
        m.connect(NdRomConnectionManager.WRITE_MODE);
        NdRomVersioningDirectory loans = (NdRomVersioningDirectory) m.getConnectionContext().getRoot().createDirectory("Loans", true);
        ((NdRomVersioningDirectory) loans.createDirectory("Rules", true)).createItem("Check", "rule check", null, true);
        loans.createItem("Loans", "directory=/Loans/Rules\n", new NdRepositoryEntryAttribute[] {
                new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) }, true);
        // The export is handed the connection itself, not the open context, and runs only after
        // the writes are done and the manager is disconnected.
        m.disconnect();
        String zip = new File(folder.getRoot(), "Loans.zip").getPath();
        NdRomFactory.newNdRomAdmin().exportProject(source, NdLocationFactory.createLocation("/Loans/Loans"), zip);

        NdFileRepositoryConnection target = repository("target");
        // Importing at the root returns the location of the imported project item, which keeps its
        // source path /Loans/Loans.
        NdLocation imported = NdRomAdminSupport.importProject(target, NdLocationFactory.createLocation("/"), zip, null, false);
        NdRomConnectionManager t = NdRomFactory.newRepositoryConnectionManager(target);
        // Read mode is enough, since the rest of the test only opens the project and looks up
        // entries.
        t.connect(NdRomConnectionManager.READ_MODE);
        NdPromProject project = t.getConnectionContext().getProjectFactory().createProject(imported);
        assertEquals("/Loans/Loans", imported.toString());
        assertEquals(1, project.getDirectories().length);
        assertEquals("rule check", ((NdPromItem) project.lookupEntry(NdLocationFactory.createLocation("Rules/Check"))).getContent());
    }
}
