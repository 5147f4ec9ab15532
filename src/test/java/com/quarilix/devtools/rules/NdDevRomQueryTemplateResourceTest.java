package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.QueryBrowserBase;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.template.repository.query.objects.NdPromQueryContent;

/**
 * New Query Template, in a builder context over a memory repository: a query template made as the
 * New Template command makes it builds with its execute function, and once stored in a folder of
 * the project it is listed once among the project's queries of its category, not as a built-in
 * (the built-ins are those of the system project).
 */
public class NdDevRomQueryTemplateResourceTest
{
    @Test
    public void aNewQueryTemplateBuildsAndAStoredVerificationOneIsListedOnceAsAProjectQuery() throws Exception
    {
        NdDevProjectResource project = NdDevMetaphorTemplateResourceTest.open(NdDevMetaphorTemplateResourceTest.newRepository());
        NdDevResourceManager resources = project.getResourceManager();
        NdDevRomQueryTemplateResource query = (NdDevRomQueryTemplateResource) resources.getResourceFactory().createTemplateResourceOfType(54, 0);
        project.getResources()[0].addResource(query);
        query.setName("Unused Rules");
        assertTrue(query.getResources()[0] instanceof NdDevFunctionResource);

        ((NdPromQueryContent) query.getTemplate().getEntityContent()).setCategory("Verification");
        resources.saveResource(query);
        RomQueryAdvisor queries = queries(project);
        assertEquals(0, queries.getQueryReferences(1, QueryBrowserBase.BUILTINS_TYPE).length);
        QueryBrowserBase.QueryReference[] listed = queries.getQueriesOfType(1);
        assertEquals(1, listed.length);
        assertEquals(query.getPromItem().getLocation(), listed[0].getQueryLocation());
    }

    /**
     * The query advisor of the project's builder context, with the project manager, the (empty)
     * filters and recent lists that it reads; the advisor is the context's query browser.
     */
    static RomQueryAdvisor queries(NdDevProjectResource project) throws Exception
    {
        NdAdvisorBuilderContext inner = project.getResourceManager().getBuilderContext();
        ProxyBuilderContext builder = ProxyBuilderContext.over(inner, "getFilters", "getProjectManager", "getRecentProjectEvents", "getInstallManager");
        builder.make().getProjectManager().setActiveProject(project);
        builder.with("getQueryBrowser", RomQueryAdvisor::new);
        return (RomQueryAdvisor) builder.context.getQueryBrowser();
    }
}
