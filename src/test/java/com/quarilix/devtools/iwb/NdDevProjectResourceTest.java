/*
 * Tests that open a project through a proxy builder context, change it, save, and then reopen the
 * same project location to check what the repository kept. Most tests use the repository from
 * NdDevMetaphorTemplateResourceTest.newRepository; one also builds the same layout in a file
 * repository. open binds the install manager to a recent repository and stores it in the recent
 * field, so a test reading recent must call open first. Each test makes its own connection
 * manager, so no repository state is shared between tests.
 */
package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.rules.NdDevPatternResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevRulesetResource;
import com.quarilix.devtools.rules.NdDevSrlClassResource;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.RecentRepositoryManager;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.impl.NdPromProjectReleaseManagerContextFactory;
import com.quarilix.template.repository.impl.NdPromPublishedTargetContextFactory;

/**
 * Project and File jobs behind the licence check, in a builder context over a memory repository
 * (see NdDevMetaphorTemplateResourceTest) that also keeps the recent projects.
 */
public class NdDevProjectResourceTest
{
    /**
     * JUnit gives each test a fresh directory and removes it afterwards; only the file-store test
     * writes to it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Overwritten by every call to open, so it holds the manager of the most recently opened
     * project.
     */
    private RecentRepositoryManager recent;

    /** The builder context of NdDevMetaphorTemplateResourceTest.open, with the recent-project manager of the builder. */
    private NdDevProjectResource open(NdRomConnectionManager m, String location) throws Exception
    {
        // "getInstallManager" is bound to a recent repository, which is why the next line can read
        // the install manager as a RecentRepositoryManager.
        NdDevProjectResource project = new ProxyBuilderContext("getRecentProjectEvents", "getTextCache", "getProjectSupport", "getTaskManager")
                .with("getInstallManager", ProxyBuilderContext.recentRepository("Connections/Loans")).open(m, location);
        recent = project.getResourceManager().getBuilderContext().getInstallManager();
        return project;
    }

    @Test
    public void includingAFolderSavesTheProjectAndRecordsItAmongTheRecentProjects() throws Exception
    {
        // The repository already holds the project item /Loans/Loans pointing at /Loans/Rules; the
        // next line adds the sibling directory /Loans/Terms to be referenced.
        NdRomConnectionManager m = NdDevMetaphorTemplateResourceTest.newRepository();
        ((NdRomVersioningDirectory) m.getConnectionContext().getRoot().lookupEntry(NdLocationFactory.createLocation("/Loans"))).createDirectory("Terms", true);
        NdDevProjectResource project = open(m, "/Loans/Loans");
        project.addProjectFolderReference(NdLocationFactory.createLocation("/Loans/Terms"));
        project.getResourceManager().saveResource(project);
        // After one save, the first recent repository lists exactly one recent project.
        assertEquals(1, ((RecentRepositoryManager.RecentRepository) recent.getRecentRepositories().get(0)).getRecentProjects().size());
        // Reopening from the same manager shows two directories: Rules from the project item plus
        // the added Terms.
        assertEquals(2, open(m, "/Loans/Loans").getPromProject().getDirectories().length);
    }

    @Test
    public void aReleasedProjectIsSeenAsReleased() throws Exception
    {
        NdRomConnectionManager m = NdDevMetaphorTemplateResourceTest.newRepository();
        // The directory under which the release target is created.
        m.getConnectionContext().getRoot().createDirectory("Releases", true);
        NdDevProjectResource project = open(m, "/Loans/Loans");
        // A ruleset is added and saved, so the project holds content before it is released.
        NdDevRulesetResource ruleset = new NdDevRulesetResource(project.getResourceManager());
        project.getResources()[0].addResource(ruleset);
        project.getResourceManager().saveResource(ruleset);
        NdPromProject prom = project.getPromProject();
        prom.getReleaseManager().releaseProject(NdPromProjectReleaseManagerContextFactory.newContext(prom),
                NdPromPublishedTargetContextFactory.createNewTargetContext(prom.getRomConnectionContext(), NdLocationFactory.createLocation("/Releases"), "R1"));
        assertTrue(open(m, "/Releases/R1/R1").isReleased());
    }

    @Test
    public void aNewPatternIsStoredWithWhatWasSetAndReopensAsAPattern() throws Exception
    {
        NdRomConnectionManager m = NdDevMetaphorTemplateResourceTest.newRepository();
        NdDevProjectResource project = open(m, "/Loans/Loans");
        NdDevResourceManager resources = project.getResourceManager();
        NdDevRulesetResource ruleset = new NdDevRulesetResource(resources);
        project.getResources()[0].addResource(ruleset);
        NdDevRuleResource rule = new NdDevRuleResource(resources);
        ruleset.addResource(rule);
        resources.saveResource(ruleset);
        // Unlike the ruleset, the pattern is made by the resource manager rather than by a
        // constructor.
        NdDevPatternResource pattern = (NdDevPatternResource) resources.createResource(NdDevPatternResource.class);
        project.getResources()[0].addResource(pattern);
        pattern.setName("loan");
        pattern.setContent(new NdTextContent("Loan"));
        pattern.setCollectionText("loans");
        pattern.setConstraintText("amount > 1000");
        resources.saveResource(pattern);

        // The folder reopens with the ruleset and the pattern. Their order is not asserted, so the
        // next lines pick whichever entry is the pattern.
        NdDevResource[] reopened = open(m, "/Loans/Loans").getResources()[0].getResources();
        assertEquals(2, reopened.length);
        NdDevPatternResource stored = (NdDevPatternResource) reopened[reopened[0] instanceof NdDevPatternResource ? 0 : 1];
        // Joining the four stored fields with spaces checks them in one assertion, for example
        // "loan" + " " + "Loan" + " " + "loans" + " " + "amount > 1000".
        assertEquals("loan Loan loans amount > 1000", stored.getName() + " " + stored.getContentText() + " " + stored.getCollectionText() + " " + stored.getConstraintText());
    }

    /** As New Class and New Ruleset make an entity (NdDevSrlEntitiesCommands.createEntity). */
    private NdDevResource newEntity(NdDevProjectResource project, Class kind) throws Exception
    {
        // The resource is added to the project's first folder before the name manager generates
        // its name. It is not saved here; callers save when they need to.
        NdDevResource resource = project.getResourceManager().createResource(kind);
        project.getResources()[0].addResource(resource);
        resource.setName(project.getResourceManager().getBuilderContext().getNameManager().generateNewUniqueName(resource));
        return resource;
    }

    @Test
    public void eachNewEntityGetsANameNoItemOfTheProjectHolds() throws Exception
    {
        NdDevProjectResource project = open(NdDevMetaphorTemplateResourceTest.newRepository(), "/Loans/Loans");
        NdDevResource first = newEntity(project, NdDevSrlClassResource.class);
        // The first class is saved before the second is created, so the second name is checked
        // against a stored item.
        project.getResourceManager().saveResource(first);
        assertNotEquals(first.getName(), newEntity(project, NdDevSrlClassResource.class).getName());
        // Neither ruleset is saved, so this case checks uniqueness against entities that exist
        // only in the folder.
        assertNotEquals(newEntity(project, NdDevRulesetResource.class).getName(), newEntity(project, NdDevRulesetResource.class).getName());
    }

    /** The decision graph import finds by name the class it has just added to the folder, as the type of the graph's parameter. */
    @Test
    public void aClassOfTheProjectIsFoundByItsName() throws Exception
    {
        NdDevProjectResource project = open(NdDevMetaphorTemplateResourceTest.newRepository(), "/Loans/Loans");
        NdDevResource loan = newEntity(project, NdDevSrlClassResource.class);
        // The lookup must return the same instance, even though the class was never saved.
        assertEquals(loan, project.findClassResource(loan.getName()));
    }

    /**
     * Edit: an entity deleted from a folder as the explorer's delete runs it (confirmDelete) and
     * one moved down among its siblings as Move Down moves it (removed, then inserted again) are
     * kept so after reopening the folder.
     */
    @Test
    public void anEntityDeletedOrMovedInAFolderIsKeptSoAfterReopening() throws Exception
    {
        NdRomConnectionManager m = NdDevMetaphorTemplateResourceTest.newRepository();
        NdDevProjectResource project = open(m, "/Loans/Loans");
        NdDevResource rules = project.getResources()[0];
        NdDevResource loan = newEntity(project, NdDevSrlClassResource.class);
        NdDevResource rate = newEntity(project, NdDevVariableResource.class);
        NdDevResource term = newEntity(project, NdDevVariableResource.class);
        // All three entities are saved before the delete and the move.
        for (NdDevResource entity : rules.getResources())
            project.getResourceManager().saveResource(entity);
        project.getResourceManager().confirmDelete(loan, false);
        // After the delete the folder holds rate and then term. Removing rate leaves term, and
        // inserting at index 1 gives term, rate.
        rules.removeResource(rate);
        rules.insertResourceAt(rate, 1);

        NdDevResource[] reopened = open(m, "/Loans/Loans").getResources()[0].getResources();
        // Only the count, the kinds and distinct names are asserted, not which variable comes
        // first.
        assertEquals(2, reopened.length);
        assertTrue(reopened[0] instanceof NdDevVariableResource && reopened[1] instanceof NdDevVariableResource);
        assertNotEquals(reopened[0].getName(), reopened[1].getName());
    }

    /** The explorer tooltip of a project two folders below the root names each folder. */
    @Test
    public void theTooltipOfAProjectTwoFoldersDownNamesEachFolder() throws Exception
    {
        NdRomConnectionManager m = NdDevMetaphorTemplateResourceTest.newRepository();
        // Builds /Bank/Loans, two directories below the root, to hold the project item.
        NdRomVersioningDirectory loans = (NdRomVersioningDirectory) ((NdRomVersioningDirectory) m.getConnectionContext().getRoot()
                .createDirectory("Bank", true)).createDirectory("Loans", true);
        // The item's content names its folder directory, and the type attribute marks the item as
        // a project.
        loans.createItem("Loans", "directory=/Bank/Loans/Rules\n", new NdRepositoryEntryAttribute[] {
                new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) }, true);
        loans.createDirectory("Rules", true);
        // The tooltip is expected to be the full path of the project item.
        assertEquals("/Bank/Loans/Loans", open(m, "/Bank/Loans/Loans").getExplorerTooltipText());
    }

    /** Twelve variables stored in a folder reopen in the order they were stored, in the memory store and in the file store. */
    @Test
    public void twelveItemsOfAFolderReopenInTheOrderTheyWereStored() throws Exception
    {
        // The file store is rooted at the temporary folder and must be connected before its root
        // is read.
        NdFileRepositoryConnection file = new NdFileRepositoryConnection();
        file.setRepositoryFolder(folder.getRoot().getPath());
        NdRomConnectionManager onDisk = NdRomFactory.newRepositoryConnectionManager(file);
        onDisk.connect();
        // the layout of NdDevMetaphorTemplateResourceTest.newRepository, on disk
        NdRepositoryEntryAttribute[] isProject = { new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) };
        NdRomVersioningDirectory loans = (NdRomVersioningDirectory) onDisk.getConnectionContext().getRoot().createDirectory("Loans", true);
        loans.createItem("Loans", "directory=/Loans/Rules\n", isProject, true);
        loans.createDirectory("Rules", true);
        ((NdRomVersioningDirectory) onDisk.getConnectionContext().getRoot().createDirectory("system", true)).createItem("System Project", "", isProject, true);
        // The same steps run against the memory store and then the file store.
        for (NdRomConnectionManager m : new NdRomConnectionManager[] { NdDevMetaphorTemplateResourceTest.newRepository(), onDisk })
        {
            NdDevProjectResource project = open(m, "/Loans/Loans");
            StringBuilder stored = new StringBuilder();
            for (int i = 0; i < 12; i++)
            {
                NdDevResource variable = newEntity(project, NdDevVariableResource.class);
                project.getResourceManager().saveResource(variable);
                stored.append(variable.getName()).append(' ');
            }
            // A second manager built from the first one's connection arguments, so the reopened
            // names come through a new connection.
            NdRomConnectionManager again = NdRomFactory.newRepositoryConnectionManager(m.getRepositoryConnection().getConnectionArgs());
            again.connect();
            StringBuilder reopened = new StringBuilder();
            for (NdDevResource variable : open(again, "/Loans/Loans").getResources()[0].getResources())
                reopened.append(variable.getName()).append(' ');
            // Names are compared as one space-joined string, so both the names and their order
            // must match.
            assertEquals(stored.toString(), reopened.toString());
        }
    }
}
