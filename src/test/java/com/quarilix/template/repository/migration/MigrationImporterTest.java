/*
 * Carries a project through an exported project file between two in-memory repositories. The
 * source gets /Loans with Rules, Check and the Loans project item, and the project is exported to
 * Loans.adv in a temporary folder. MigrationImporter reads that file into the target root under
 * the new name Copy, and the item content comes back unchanged.
 */
package com.quarilix.template.repository.migration;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.util.NdImporterExporterUtil;

public class MigrationImporterTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call connects a new memory repository whose name carries a nanoTime suffix, so source
     * and target are different repositories.
     */
    private static NdRomConnectionContext repository() throws Exception
    {
        NdMemoryRepositoryConnection c = new NdMemoryRepositoryConnection();
        c.setRepositoryName(MigrationImporterTest.class.getName() + System.nanoTime());
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(c);
        m.connect();
        return m.getConnectionContext();
    }

    @Test
    public void aSavedProjectFileOpensWithItsItems() throws Exception
    {
        NdRomConnectionContext source = repository();
        NdRomVersioningDirectory loans = (NdRomVersioningDirectory) source.getRoot().createDirectory("Loans", true);
        ((NdRomVersioningDirectory) loans.createDirectory("Rules", true)).createItem("Check", "rule check", null, true);
        loans.createItem("Loans", "directory=/Loans/Rules\n", new NdRepositoryEntryAttribute[] {
                new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) }, true);
        String file = new File(folder.getRoot(), "Loans.adv").getPath();
        NdImporterExporterUtil.exportToAdvisorProject(
                source.getProjectFactory().createProject(NdLocationFactory.createLocation("/Loans/Loans")), file);

        NdRomConnectionContext target = repository();
        // The name Copy becomes both the folder and the project item name, which gives the
        // location /Copy/Copy.
        NdPromProject project = new MigrationImporter(new MigrationRunner(null)).importFiles(file, target.getRoot(), null,
                "Copy", true);
        assertEquals("/Copy/Copy", project.getLocation().toString());
        // Rules/Check is still found relative to the imported project, so its directory list
        // survived the file round trip.
        assertEquals("rule check", ((NdPromItem) project.lookupEntry(NdLocationFactory.createLocation("Rules/Check"))).getContent());
    }
}
