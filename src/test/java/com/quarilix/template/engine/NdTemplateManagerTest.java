/*
 * Opens the project /Loans/Loans in a new shipped admin repository, finds the provider whose id is
 * Integer, and checks that it is the built-in template the manager returns for the argument given.
 * It then uses that provider as the type of a parameter named limit on a fresh template, whose
 * instance judges display values.
 */
package com.quarilix.template.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;

import org.junit.Test;

public class NdTemplateManagerTest
{
    /**
     * The built-in scope offers a value holder the type Integer, the built-in that the first
     * commit's callers ask for as 2; a value holder of that type refuses "fifteen" and takes 15.
     */
    @Test
    public void aValueHolderTypedIntegerRefusesFifteen() throws Exception
    {
        NdDevProjectResource project = ShippedAdminRepository.context(ShippedAdminRepository.newRepository(), "/Loans/Loans", null)
                .getProjectManager().getProjectResource();
        NdValuedTemplate integer = null;
        // The loop keeps the last provider whose id equals Integer; if none matches, integer stays
        // null.
        for (NdDevProviderResource r : project.getProviderLookup().getProviderResources())
            if (r.getId().equals("Integer"))
                integer = r.getPromProvider();
        assertSame(project.getPromProject().getTemplateManager().getBuiltinTemplate(2), integer);

        NdPromTemplate template = new NdPromTemplate(15, 0, false, project.getPromProject());
        template.addParameter(new NdTemplateParameter("limit", integer.getReference()));
        // The instance is made under the name Loans with both flags true, and limit is looked up
        // by its parameter name.
        NdPromInstance instance = (NdPromInstance) template.generateInstantiation("Loans", true, true);
        NdValuedInstance limit = (NdValuedInstance) instance.lookup("limit");
        limit.setFromDisplayValue("fifteen");
        assertFalse(limit.isValid());
        // The same element is reused, so the second display value replaces the first and validity
        // is judged again.
        limit.setFromDisplayValue("15");
        assertTrue(limit.isValid());
    }
}
