/*
 * Tests projects over a freshly named in-memory repository. A project is an item that carries the
 * project item-type attribute, and its content lists its directories as directory=path lines.
 * Opened through the project factory, a project supports lookup by relative and absolute location,
 * directory validation, release copies and deletes by entry set. makeRepository builds /Loans with
 * the Rules directory, the Check item and the Loans project item before each test.
 */
package com.quarilix.template.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.impl.NdPromProjectCopier;
import com.quarilix.template.repository.impl.NdPromProjectReleaseManagerContextFactory;
import com.quarilix.template.repository.impl.NdPromPublishedTargetContextFactory;
import com.quarilix.template.repository.impl.ReleaseSourceInfo;

public class NdPromProjectTest
{
    private NdRomConnectionContext context;
    private NdRomRoot root;

    @Before
    public void makeRepository() throws Exception
    {
        NdMemoryRepositoryConnection c = new NdMemoryRepositoryConnection();
        // The nanoTime suffix gives each test run a differently named repository.
        c.setRepositoryName(getClass().getName() + System.nanoTime());
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(c);
        m.connect();
        context = m.getConnectionContext();
        root = context.getRoot();
        NdRomVersioningDirectory loans = (NdRomVersioningDirectory) root.createDirectory("Loans", true);
        NdRomVersioningDirectory rules = (NdRomVersioningDirectory) loans.createDirectory("Rules", true);
        rules.createItem("Check", "rule check", null, true);
        // The line directory=/Loans/Rules makes Rules the project's single directory, and the
        // attribute marks the item as a project item.
        loans.createItem("Loans", "directory=/Loans/Rules\n", new NdRepositoryEntryAttribute[] {
                new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) }, true);
    }

    private NdPromProject open(String location) throws NdRomException
    {
        // Opens the project whose project item sits at the given absolute location.
        return context.getProjectFactory().createProject(NdLocationFactory.createLocation(location));
    }

    @Test
    public void anOpenedProjectFindsTheItemsOfItsDirectories() throws Exception
    {
        NdPromProject p = open("/Loans/Loans");
        assertEquals(1, p.getDirectories().length);
        // A relative location is looked up within the project's directories, so Rules/Check and
        // /Loans/Rules/Check reach the same item.
        NdPromEntry byRelative = p.lookupEntry(NdLocationFactory.createLocation("Rules/Check"));
        NdPromEntry byAbsolute = p.lookupEntryByAbsoluteLocation(NdLocationFactory.createLocation("/Loans/Rules/Check"));
        assertTrue(byRelative instanceof NdPromItem);
        assertEquals("rule check", ((NdPromItem) byAbsolute).getContent());
        assertEquals(byRelative.getLocation(), byAbsolute.getLocation());
        // An entry that does not exist gives null, not an exception.
        assertNull(p.lookupEntry(NdLocationFactory.createLocation("Rules/Missing")));
    }

    @Test
    public void aDirectoryMissingFromTheRepositoryIsReportedWithTheOthers() throws Exception
    {
        NdPromProject p = open("/Loans/Loans");
        // After /Loans is added and saved, the project lists two directories; deleting Rules next
        // leaves one of the two missing from the repository.
        p.addDirectory(NdLocationFactory.createLocation("/Loans"));
        p.save();
        ((NdRomVersioningDirectory) root.lookupEntry(NdLocationFactory.createLocation("/Loans"))).deleteEntry("Rules");
        try
        {
            // Opening still works, but getDirectories throws. The exception carries the one
            // directory that is still valid and, separately, the missing location /Loans/Rules.
            open("/Loans/Loans").getDirectories();
            fail("a missing directory");
        }
        catch (NdPromProjectInvalidDirectoryException e)
        {
            assertEquals(1, e.getDirectories().length);
            assertEquals(NdLocationFactory.createLocation("/Loans/Rules"), e.getInvalidLocations()[0]);
        }
    }

    @Test
    public void aReleasedProjectIsACopyThatKnowsItsSource() throws Exception
    {
        root.createDirectory("Releases", true);
        NdPromProject source = open("/Loans/Loans");
        // The target context names the release R1 under /Releases, and the released project item
        // lands at /Releases/R1/R1.
        NdPromPublishedTargetContext target = NdPromPublishedTargetContextFactory.createNewTargetContext(context,
                NdLocationFactory.createLocation("/Releases"), "R1");
        NdPromProject release = source.getReleaseManager().releaseProject(
                NdPromProjectReleaseManagerContextFactory.newContext(source), target);
        assertEquals("/Releases/R1/R1", release.getLocation().toString());
        NdPromEntry copy = release.lookupEntry(NdLocationFactory.createLocation("Rules/Check"));
        assertEquals("rule check", ((NdPromItem) copy).getContent());
        ((NdPromItem) copy).setContent("changed");
        assertEquals("rule check", ((NdPromItem) source.lookupEntry(NdLocationFactory.createLocation("Rules/Check"))).getContent());
        // ReleaseSourceInfo, built from the copied item, leads back to the project it was released
        // from.
        assertEquals(source.getLocation(), new ReleaseSourceInfo(copy).getSourceProject().getLocation());
        try
        {
            // Copying again in NEW mode under the same name must fail with NdRomException, and the
            // earlier release stays in place.
            new NdPromProjectCopier().copy(NdPromProjectReleaseManagerContextFactory.newContext(source), target,
                    NdPromProjectCopier.NEW);
            fail("released twice under one name");
        }
        catch (NdRomException e)
        {
            assertNotNull(root.lookupEntry(NdLocationFactory.createLocation("/Releases/R1/R1")));
        }
    }

    @Test
    public void aVersioningDeleteRemovesTheEntriesOfTheSetButNotTheirDirectory() throws Exception
    {
        NdRomVersioningDirectory rules = (NdRomVersioningDirectory) root.lookupEntry(NdLocationFactory.createLocation("/Loans/Rules"));
        NdRomEntry check = root.lookupEntry(NdLocationFactory.createLocation("/Loans/Rules/Check"));
        // With true and an empty entry array, the delete leaves Check where it was.
        rules.delete(new NdRomExplicitEntrySet(rules, true, new NdRomEntry[0]));
        assertNotNull(root.lookupEntry(NdLocationFactory.createLocation("/Loans/Rules/Check")));
        // Naming Check with false deletes it. resetEntries runs before the lookup that must then
        // find Check gone, while Rules itself remains.
        rules.delete(new NdRomExplicitEntrySet(rules, false, new NdRomEntry[] { check }));
        rules.resetEntries();
        assertNull(root.lookupEntry(NdLocationFactory.createLocation("/Loans/Rules/Check")));
        assertNotNull(root.lookupEntry(NdLocationFactory.createLocation("/Loans/Rules")));
    }

    @Test
    public void aDeleteOfAFolderAndWhatItHoldsDeletesEachEntryInItsOwnDirectory() throws Exception
    {
        // The project's only directory is Rules; a folder Old holding an item is added to it.
        NdPromDirectory rules = open("/Loans/Loans").getDirectories()[0];
        ((NdRomVersioningDirectory) rules.createDirectory("Old", true)).createItem("Item", "x", null, true);
        // An implicit set over Rules with both flags true removes Old together with its item, as
        // well as Check, leaving Rules with no entries.
        rules.delete(new NdRomImplicitEntrySet(rules, true, true));
        assertEquals(0, rules.getEntries().length);
    }
}
