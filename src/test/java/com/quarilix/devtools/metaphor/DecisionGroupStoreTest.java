package com.quarilix.devtools.metaphor;

import static org.junit.Assert.assertEquals;

import java.util.function.Function;

import org.junit.Test;

import com.quarilix.devtools.decgraph.NdDevActionNodeGroupResource;
import com.quarilix.devtools.decgraph.NdDevConditionNodeGroupResource;
import com.quarilix.devtools.dectable.NdDevActionCellGroupResource;
import com.quarilix.devtools.dectable.NdDevConditionCellGroupResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomConnectionManager;

/**
 * New Decision Table and New Decision Graph behind the licence check: a template as a finished
 * wizard leaves it (a condition group and an action group, as saveToProject adds them) is stored,
 * and reopened in a new builder context its groups keep their kinds.
 */
public class DecisionGroupStoreTest
{
    /** The decision groups of the reopened template of that subtype, each as its class and name. */
    private static String reopenedGroups(int subType, Function<NdDevResourceManager, NdDevResource[]> groups) throws Exception
    {
        NdRomConnectionManager m = NdDevMetaphorTemplateResourceTest.newRepository();
        NdDevResourceManager resources = NdDevMetaphorTemplateResourceTest.open(m).getResourceManager();
        NdDevResource template = resources.getResourceFactory().createTemplateResourceOfType(16, subType);
        resources.getProjectManager2().getProjectResource().getResources()[0].addResource(template);
        template.setName("Pricing");
        for (NdDevResource group : groups.apply(resources))
            template.addResource(group);
        resources.saveResource(template);

        NdDevProjectResource reopened = NdDevMetaphorTemplateResourceTest.open(m);
        StringBuilder kinds = new StringBuilder();
        for (NdPromEntry entry : reopened.getPromProject().getAllDirectories()[0].getEntries())
            for (NdDevResource group : reopened.getResourceManager().getResourceFactory().toResource((NdPromItem) entry).getResources(NdDevDecisionGroupResource.class))
                kinds.append(group.getClass().getSimpleName()).append(' ').append(group.getName()).append(';');
        return kinds.toString();
    }

    @Test
    public void decisionTableAndGraphTemplatesKeepTheKindsOfTheirGroups() throws Exception
    {
        assertEquals("NdDevConditionCellGroupResource Age;NdDevActionCellGroupResource Offer;", reopenedGroups(11, r -> new NdDevResource[] {
                new NdDevConditionCellGroupResource(r, false, false, "Age", 0), new NdDevActionCellGroupResource(r, false, "Offer", 0) }));
        assertEquals("NdDevConditionNodeGroupResource Region;NdDevActionNodeGroupResource __ND_ActionGroupName;", reopenedGroups(14, r -> new NdDevResource[] {
                new NdDevConditionNodeGroupResource(r, false, "Region", null, null, null), new NdDevActionNodeGroupResource(r, false, "Decision") }));
    }
}
