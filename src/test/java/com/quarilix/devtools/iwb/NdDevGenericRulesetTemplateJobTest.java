package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.rules.NdDevSrlTemplateResource;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.ReferenceRebinder;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * New Template of the ruleset kind, past its OK/Cancel dialog (a widget, behind the licence
 * check), in a builder context on a repository made from the shipped admin repository: the new
 * template is a ruleset template, and the Generic Ruleset Template of the system project, found
 * through the reference that the command builds, is cloned and stored in its place.
 */
public class NdDevGenericRulesetTemplateJobTest
{
    @Test
    public void aNewRulesetTemplateIsReplacedByACloneOfTheGenericRulesetTemplate() throws Exception
    {
        NdDevProjectResource project = NdDevMetaphorTemplateResourceTest.open(ShippedAdminRepository.newRepository());
        NdDevSrlTemplateResource ruleset = (NdDevSrlTemplateResource) project.getResourceManager().getResourceFactory().createTemplateResourceOfType(16, 0);
        project.getResources()[0].addResource(ruleset);
        ruleset.setName("Pricing");
        assertTrue(ruleset.getTemplate().getFamily().equals("Ruleset Template"));

        NdTemplateManager templates = project.getRepository().getTemplateManager();
        NdTemplate generic = templates.getReferenceFactory().createRepositoryItemReference(NdLocationFactory.createLocation(
                "/system/Business Terms Support Library Folder/Generic Templates/Generic Ruleset Template"), templates.getWorkspace())
                .lookupTemplate(templates);
        NdTemplate[] cloned = { (NdTemplate) generic.clone() };
        cloned[0].setIdeName("Pricing");
        new ReferenceRebinder(generic.getManager(), false).rebind(cloned, null);
        ruleset.setWrappedObject(cloned[0]);
        ruleset.getPromItem().setItemStorageContent((NdPromTemplate) cloned[0]);
        project.getResourceManager().saveResource(ruleset);

        NdPromTemplate stored = (NdPromTemplate) ruleset.getPromItem().getItemContent();
        assertNotSame(generic, stored);
        assertEquals("Pricing", stored.getIdeName());
        assertEquals("Generic Ruleset Template", generic.getIdeName());
        assertEquals(16, stored.getType());
    }
}
