package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.template.repository.query.objects.NdPromQueryContent;

/**
 * New Query Template and Verify, in a builder context over a memory repository: a query template
 * made as the New Template command makes it builds with its execute function, and once stored in
 * a folder of the project it is the query that Verify opens.
 */
public class NdDevRomQueryTemplateResourceTest
{
    @Test
    public void aNewQueryTemplateBuildsAndAStoredVerificationOneIsTheProjectsDefaultQuery() throws Exception
    {
        NdDevProjectResource project = NdDevMetaphorTemplateResourceTest.open(NdDevMetaphorTemplateResourceTest.newRepository());
        NdDevResourceManager resources = project.getResourceManager();
        NdDevRomQueryTemplateResource query = (NdDevRomQueryTemplateResource) resources.getResourceFactory().createTemplateResourceOfType(54, 0);
        project.getResources()[0].addResource(query);
        query.setName("Unused Rules");
        assertTrue(query.getResources()[0] instanceof NdDevFunctionResource);

        ((NdPromQueryContent) query.getTemplate().getEntityContent()).setCategory("Verification");
        resources.saveResource(query);
        assertEquals(query.getPromItem().getLocation(), new RomQueryAdvisor(withFilters(project)).getDefaultQuery().getQueryLocation());
    }

    /** The builder context of the project, with the project manager and the (empty) filters that Verify reads. */
    private static NdAdvisorBuilderContext withFilters(NdDevProjectResource project)
    {
        NdAdvisorBuilderContext inner = project.getResourceManager().getBuilderContext();
        Map<String, Object> parts = new HashMap<String, Object>();
        NdAdvisorBuilderContext context = (NdAdvisorBuilderContext) Proxy.newProxyInstance(NdDevRomQueryTemplateResourceTest.class.getClassLoader(),
                new Class[] { NdAdvisorBuilderContext.class }, (p, m, a) -> parts.containsKey(m.getName()) ? parts.get(m.getName()) : m.invoke(inner, a));
        parts.put("getFilters", new NdDevFilterManager(context));
        ProjectManager projects = new ProjectManager(context);
        parts.put("getProjectManager", projects);
        projects.setActiveProject(project);
        return context;
    }
}
