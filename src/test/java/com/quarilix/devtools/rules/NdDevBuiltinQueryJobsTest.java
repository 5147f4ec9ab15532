package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import com.quarilix.devtools.base.QueryBrowserBase;
import com.quarilix.devtools.iwb.NdDevProjectResource;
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
    private static RomQueryAdvisor queries() throws Exception
    {
        return NdDevRomQueryTemplateResourceTest.queries(NdDevMetaphorTemplateResourceTest.open(ShippedAdminRepository.newRepository()));
    }

    @Test
    public void newSearchListsTheDefaultSearchOnceAndBuildsItsInstance() throws Exception
    {
        RomQueryAdvisor queries = queries();
        QueryBrowserBase.QueryReference[] listed = queries.getQueriesOfType(0);
        assertEquals(1, listed.length);
        assertEquals(RomQueryAdvisor.DEFAULT_SEARCH_NAME, listed[0].getQueryName());
        assertNotNull(queries.createQueryInstance(0, queries.getCurrentQuery()).getWrappedObject());
    }

    @Test
    public void verifyFindsTheVerificationTemplateAndBuildsItsInstance() throws Exception
    {
        RomQueryAdvisor queries = queries();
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
        NdPromInstance comparison = (NdPromInstance) queries.createQueryInstance(2, queries.getSelectedQuery()).getWrappedObject();
        NdPromDirectory rules = project.getPromProject().getDirectories()[0];
        NdPromDiffQueryUtil.updateDiffQueryInstanceForEntry(comparison, rules);
        for (String target : new String[] { "target1", "target2" })
            assertEquals("/Loans/Rules", ((NdValuedInstance) comparison.safeLookup(target + ".projectPath")).getValue());
    }
}
