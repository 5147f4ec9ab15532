package com.quarilix.devtools.extensions.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.decgraph.NdDevDecGraphOptions;
import com.quarilix.devtools.decgraph.NdDevDecGraphTemplateResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.MetaphorManager;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupBindingDescriptor;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupCodeTemplateGenerator;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupDescriptor;
import com.quarilix.devtools.metaphor.NdDevMetaphorOptions;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * New Decision Graph behind the licence check, through the wizard's classes that are no widgets:
 * an action group on a string (the graph pages' depth mode 5, the wizard's options) gets its code
 * template from NdDevDecisionGroupCodeTemplateGenerator, as DecisionGroupMetaphorHost asks it,
 * and the template is imported into the graph's storage template as the build with local
 * templates (bindStorageContainer) does it through MetaphorManager. The code template is the project's
 * (registered, with the category 2 management properties the shipped library holds), a child
 * of the storage template under the binding's name, which the binding's reference to it names and
 * resolves to, its value template a provider, and it writes the assignment.
 */
public class DecisionGraphCodeTemplateJobTest
{
    @Test
    public void aDecisionGraphActionGetsItsAssignmentAsACodeTemplateOfTheProject() throws Exception
    {
        // headless as the import runs (the context's change handler keeps no undo without a frame)
        String headless = System.setProperty("java.awt.headless", "true");
        try
        {
            importAndCheck();
        }
        finally
        {
            if (headless == null)
                System.clearProperty("java.awt.headless");
            else
                System.setProperty("java.awt.headless", headless);
        }
    }

    private void importAndCheck() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdAdvisorBuilderContext context = NdAdvisorFSMLDecGraphImporterTest.context(m);
        ((ProjectManager) context.getProjectManager()).setActiveProject(new NdDevProjectResource(context.getResources(),
                m.getConnectionContext().getProjectFactory().createProject(NdLocationFactory.createLocation("/Loans/Loans"))));
        NdDevDecGraphTemplateResource graph = (NdDevDecGraphTemplateResource) context.getResources().getResourceFactory().createTemplateResourceOfType(16, 14);
        context.getProjectManager().getProjectResource().getResources()[0].addResource(graph);
        NdDevParameterResource decision = new NdDevParameterResource(context.getResources());
        decision.setName("decision");
        decision.setContentString("string");
        graph.getSrlResource().addResource(decision);

        NdDevMetaphorOptions options = new NdDevDecGraphOptions(context);
        NdDevDecisionGroupDescriptor action = new NdDevDecisionGroupDescriptor(context, new NdDevResource[] { decision }, 5, true, false, false, true,
                null, options);
        NdDevDecisionGroupCodeTemplateGenerator generator = new NdDevDecisionGroupCodeTemplateGenerator(context, options);
        generator.setResource(graph.getStorageContainer());
        generator.generateTemplates(graph, action);
        NdDevDecisionGroupBindingDescriptor[] bindings = action.getBindingDescriptors();
        MetaphorManager metaphors = context.getMetaphorManager();
        NdDevTemplateResource storage = (NdDevTemplateResource) graph.getStorageContainer();
        metaphors.generateTemplates(storage, metaphors.concatenateBindingXml(bindings));

        NdPromTemplate code = (NdPromTemplate) storage.getTemplate().lookupTemplate(bindings[0].getTemplateName());
        assertEquals("decision_Assignment", code.getName());
        assertSame(context.getProjectManager().getProjectResource().getPromProject(), code.getProject());
        assertSame(code, code.getManager().lookupTemplate(code.getReference()));
        assertNotNull(code.getTemplateManagementProperties());
        NdDevResource codeResource = storage.getResources(NdDevTemplateResource.class)[0];
        assertSame(code, codeResource.getWrappedObject());
        assertEquals("Value", codeResource.getResources(NdDevProviderResource.class)[0].getName());
        // bindStorageContainer then refers the binding to its code template as "<storage template's reference>.<name>"
        metaphors.addTemplateReferences(bindings, storage.getTemplate().getReference().toString());
        NdRepositoryItemReference reference = bindings[0].getTemplateReference().getReference();
        assertEquals("decision_Assignment", reference.getInternalLocation().toString());
        assertSame(code, code.getManager().lookupTemplate(reference));
        NdInstantiation approve = code.generateInstantiation(true, true);
        approve.setValue("value", "Approve");
        assertEquals("decision = 'Approve'", approve.resolveSection("srl").generate());
    }
}
