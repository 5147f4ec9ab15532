/*
 * Tests the query advisor of a builder context opened on a fresh shipped admin repository, whose
 * system project holds the built-in queries. The advisor comes from the ROM query test's helper,
 * applied to a project opened by the metaphor test's helper. Each test passes a query type number
 * and checks what the advisor lists or builds for it. The comparison test fills the built instance
 * from a project directory, and the last test walks the system project's tree.
 */
package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.quarilix.devtools.base.QueryBrowserBase;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevSubProjectResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.admin.NdSystemProjectBuiltins;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryUtil;

/**
 * New Search, Verify and Compare With behind the licence check, through the query advisor of a
 * builder context whose repository holds the system project with its built-in queries.
 */
public class NdDevBuiltinQueryJobsTest
{
    /**
     * Each call builds a new repository and project, so no state is shared between tests.
     */
    private static RomQueryAdvisor queries() throws Exception
    {
        return NdDevRomQueryTemplateResourceTest.queries(NdDevMetaphorTemplateResourceTest.open(ShippedAdminRepository.newRepository()));
    }

    @Test
    public void newSearchListsTheDefaultSearchOnceAndBuildsItsInstance() throws Exception
    {
        RomQueryAdvisor queries = queries();
        // Type 0 lists exactly one reference: the default search, found by its name.
        QueryBrowserBase.QueryReference[] listed = queries.getQueriesOfType(0);
        assertEquals(1, listed.length);
        assertEquals(RomQueryAdvisor.DEFAULT_SEARCH_NAME, listed[0].getQueryName());
        // A non-null wrapped object shows that an instance was built from the current query.
        assertNotNull(queries.createQueryInstance(0, queries.getCurrentQuery()).getWrappedObject());
    }

    @Test
    public void verifyFindsTheVerificationTemplateAndBuildsItsInstance() throws Exception
    {
        RomQueryAdvisor queries = queries();
        // The default query is the Default Verification under the system project's queries folder.
        QueryBrowserBase.QueryReference verification = queries.getDefaultQuery();
        assertEquals("/system/" + NdSystemProjectBuiltins.QUERIES_FOLDER + "/Verifications/Default Verification",
                verification.getQueryLocation().toString());
        assertNotNull(queries.createQueryInstance(1, verification).getWrappedObject());
    }

    @Test
    public void compareWithSetsTheEntryAsBothTargetsOfTheDefaultComparison() throws Exception
    {
        NdDevProjectResource project = NdDevMetaphorTemplateResourceTest.open(ShippedAdminRepository.newRepository());
        RomQueryAdvisor queries = NdDevRomQueryTemplateResourceTest.queries(project);
        // The built instance is cast to NdPromInstance so that its fields can be looked up by
        // path.
        NdPromInstance comparison = (NdPromInstance) queries.createQueryInstance(2, queries.getSelectedQuery()).getWrappedObject();
        NdPromDirectory rules = project.getPromProject().getDirectories()[0];
        // The project's first directory is the entry, and both target1 and target2 are expected to
        // hold its path, /Loans/Rules.
        NdPromDiffQueryUtil.updateDiffQueryInstanceForEntry(comparison, rules);
        for (String target : new String[] { "target1", "target2" })
            assertEquals("/Loans/Rules", ((NdValuedInstance) comparison.safeLookup(target + ".projectPath")).getValue());
    }

    /**
     * The explorer expands every node of the system project beside the user's project: each
     * built-in's children load (the Default Comparison's targets among them).
     */
    @Test
    public void theSystemProjectsBuiltinsLoadTheirChildren() throws Exception
    {
        List<String> names = new ArrayList<String>();
        // Only subprojects marked as the system project are walked; the user's own resources add
        // no names.
        for (NdDevResource r : NdDevMetaphorTemplateResourceTest.open(ShippedAdminRepository.newRepository()).getResources())
            if (r instanceof NdDevSubProjectResource && ((NdDevSubProjectResource) r).isSystemProject())
                load(r, names);
        // The collected names serve as the failure message, so a failed check shows everything
        // that loaded.
        assertTrue(names.toString(), names.contains(RomQueryAdvisor.DEFAULT_COMPARISON_NAME) && names.contains("target2"));
    }

    /**
     * Records names depth-first, each node before its children.
     */
    private static void load(NdDevResource resource, List<String> names)
    {
        names.add(resource.getName());
        // the explorer shows a reference's target's children under it
        NdDevResource shown = resource instanceof NdDevReferenceResource ? ((NdDevReferenceResource) resource).getTarget() : resource;
        for (NdDevResource child : shown.getResources())
            load(child, names);
    }
}
