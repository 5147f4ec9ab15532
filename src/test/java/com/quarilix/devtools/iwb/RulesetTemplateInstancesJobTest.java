package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevDeploymentSupport;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevSrlTemplateResource;
import com.quarilix.devtools.rules.NdDevVisualInstanceEditorPane;
import com.quarilix.devtools.rules.NdDevVisualInstanceEditorPaneFactory;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.devtools.ui.ice.NdIceWebBrowserPane;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.NdTextEdit;
import com.quarilix.ide.text.ParameterMap;
import com.quarilix.ide.text.TextEditContext;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdInstantiationFix;
import com.quarilix.template.engine.NdInstantiationFixer;
import com.quarilix.template.engine.NdInstantiationRuntimeException;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.deploy.ResourceDeployer;
import com.quarilix.template.repository.impl.NdPromProjectReleaseManagerContextFactory;
import com.quarilix.template.repository.impl.NdPromPublishedTargetContextFactory;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DElement;
import ice.pilots.html4.ThePilot;

/**
 * A ruleset template's instances make rulesets with their values, behind the licence check, from
 * the shipped admin repository: New Template of the ruleset kind, two New Value Holder typed from
 * the type tree's built-in scope, a rule of the template's ruleset using them, two instances made
 * as Generate Instance makes them and given their values, stored; Show SRL follows the values,
 * and reopened holds one ruleset each, named as the instance and its values in its rule; the
 * compile reads the same and reports nothing, and a release holds the same rulesets; the
 * template's rule edited and saved after the reopen changes the instances' rulesets in Show SRL and
 * Compile of that session and in the next start, and so does a value holder added to it after
 * another reopen, which the instances get empty, also behind a holder not typed yet; the visual
 * instance editor shows it and keeps showing a value it refuses; a holder renamed and back leaves
 * the instances their values, one element each; the instance editor's Tabular mode leaves their
 * elements as they are; a failing correction doesn't stop the others the user accepted.
 */
public class RulesetTemplateInstancesJobTest
{
    private static final String STANDARD = "ruleset StandardLoan() is {\nrule price is {\nif amount <= 5000 then rate = 4;\n}\n}\n";
    private static final String PREMIUM = "ruleset PremiumLoan() is {\nrule price is {\nif amount <= 20000 then rate = 3;\n}\n}\n";
    private static final String RULESETS = STANDARD + PREMIUM;

    /** The builder context on /Loans/Loans, with a selection and, to compile, the parts that a compile reads. */
    public static NdAdvisorBuilderContext open(NdRomConnectionManager m, boolean compile) throws Exception
    {
        ProxyBuilderContext builder = ProxyBuilderContext.over(ShippedAdminRepository.context(m, "/Loans/Loans", null), "getSelectionManager",
                "getEditEvents", "getCheckManager", "getSessionEvents", "getFilters", "getScriptManager", "getSessions");
        return (compile ? builder.with("getTreeModel") : builder).make();
    }

    private static String showSrl(NdPromProject project) throws Exception
    {
        return ((NdRuleBaseResource) new ResourceDeployer(null, null).getRuleBase((NdPromRulesProject) project).getResources()[0]).getText();
    }

    /**
     * Gives a rule of a template the body whose text uses value holders, each inserted into the
     * text as the rule editor inserts it: a content edit (type 12) of its reference, made by the
     * builder's edit factory, at its place in the text.
     */
    private static void setBody(NdAdvisorBuilderContext context, NdDevRuleResource rule, String... textAndHolders)
    {
        StringBuilder text = new StringBuilder();
        List<NdTextEdit> edits = new ArrayList<NdTextEdit>();
        for (int i = 0; i < textAndHolders.length; i++)
        {
            if (i % 2 == 0)
                text.append(textAndHolders[i]);
            else
            {
                ParameterMap reference = new ParameterMap();
                reference.setAttribute("ref", textAndHolders[i]);
                reference.setAttribute("relative", Boolean.TRUE);
                TextEditContext.initParameters(12, reference);
                edits.add(context.getEditFactory().createEdit(12, reference, text.length()));
            }
        }
        rule.setBody(new NdTextContent(text.toString(), edits.toArray(new NdTextEdit[0])));
    }

    @Test
    public void twoInstancesOfARulesetTemplateMakeTwoRulesetsWithTheirValues() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdAdvisorBuilderContext context = open(m, false);
        NdDevProjectResource project = context.getProjectManager().getProjectResource();
        NdDevProjectFolderResource rules = (NdDevProjectFolderResource) project.getResources()[0];
        NdDevInnovatorEntitiesCommands commands = new NdDevInnovatorEntitiesCommands(context);
        NdDevSrlTemplateResource template = (NdDevSrlTemplateResource) commands.createEntityResource(NdDevSrlTemplateResource.class, null, 16, 0, rules);
        template.setName("PricingTemplate");

        // New Value Holder on the template, typed String in the type tree's built-in scope
        NdDevProviderResource string = project.getProviderLookup().getProviderResources()[0];
        assertEquals("String", string.getName());
        context.getSelectionManager().selectResource(template);
        for (String name : new String[] { "limit", "rate" })
        {
            commands.getCopyEntityCommand().executeCommand();
            NdDevResource[] holders = template.getResources(NdDevInnovatorParameterResource.class);
            NdDevInnovatorParameterResource holder = (NdDevInnovatorParameterResource) holders[holders.length - 1];
            holder.setName(name);
            holder.setTemplateReference2(string.getProviderReference());
            assertSame(string, holder.getReferencedResource());
        }
        NdDevRuleResource rule = new NdDevRuleResource(project.getResourceManager());
        template.getSrlResource().addResource(rule);
        rule.setName("price");
        setBody(context, rule, "if amount <= ", "limit", " then rate = ", "rate", ";");
        project.getResourceManager().saveResource(template);

        // Generate Instance, Show SRL, then the instance editor's values, and Show SRL again
        String[][] values = { { "StandardLoan", "5000", "4" }, { "PremiumLoan", "20000", "3" } };
        NdDevInnovatorInstanceFileResource[] instances = new NdDevInnovatorInstanceFileResource[values.length];
        for (int i = 0; i < values.length; i++)
            instances[i] = commands.generateInstance(template, rules, new NdTextContent(values[i][0]));
        assertEquals(RULESETS.replaceAll("[0-9]", ""), showSrl(project.getPromProject()));
        for (int i = 0; i < values.length; i++)
        {
            instances[i].getInstance().setValue("limit", values[i][1]);
            instances[i].getInstance().setValue("rate", values[i][2]);
            project.getResourceManager().saveResource(instances[i]);
        }
        assertEquals(RULESETS, showSrl(project.getPromProject()));

        NdAdvisorBuilderContext reopened = open(m, true);
        NdDevProjectResource reopenedProject = reopened.getProjectManager().getProjectResource();
        NdPromProject prom = reopenedProject.getPromProject();
        // the reopened rule shows the value holders where they were inserted
        NdDevSrlTemplateResource pricing = (NdDevSrlTemplateResource) reopenedProject.getResources()[0].getResources(NdDevSrlTemplateResource.class)[0];
        NdTextContent body = ((NdDevRuleResource) pricing.getSrlResource().getResources(NdDevRuleResource.class)[0]).getBody();
        assertEquals("if amount <=  then rate = ;", body.getText());
        NdTextEdit[] holders = body.getEdits();
        assertEquals(2, holders.length);
        assertEquals("limit 13", holders[0].getAttributes().getString("ref") + " " + holders[0].getStart());
        assertEquals("rate 26", holders[1].getAttributes().getString("ref") + " " + holders[1].getStart());
        assertEquals(RULESETS, showSrl(prom));
        assertEquals(RULESETS, compile(reopened));
        m.getConnectionContext().getRoot().createDirectory("Releases", true);
        NdPromProject release = prom.getReleaseManager().releaseProject(NdPromProjectReleaseManagerContextFactory.newContext(prom),
                NdPromPublishedTargetContextFactory.createNewTargetContext(prom.getRomConnectionContext(), NdLocationFactory.createLocation("/Releases"), "R1"));
        // the release lists its items in an order of its own
        String released = showSrl(release);
        assertEquals(RULESETS.length(), released.length());
        assertTrue(released.contains(STANDARD) && released.contains(PREMIUM));

        // the template's rule edited and saved after the reopen: the instances follow it in Show SRL and
        // Compile of this session and in the next start
        NdDevRuleResource price = (NdDevRuleResource) pricing.getSrlResource().getResources(NdDevRuleResource.class)[0];
        setBody(reopened, price, "if amount <= ", "limit", " then rate = ", "rate", " + 1;");
        reopenedProject.getResourceManager().saveResource(pricing);
        String edited = RULESETS.replace(";\n}", " + 1;\n}");
        assertEquals(edited, showSrl(prom));
        assertEquals(edited, compile(reopened));
        assertEquals(edited, showSrl(open(m, false).getProjectManager().getProjectResource().getPromProject()));

        // after another reopen, two value holders added to the template, the first left untyped, the
        // second typed Integer and used in its rule: the instances get it empty, in Show SRL of that
        // session and Compile of the next start
        NdAdvisorBuilderContext third = open(m, false);
        NdDevProjectResource thirdProject = third.getProjectManager().getProjectResource();
        NdDevSrlTemplateResource template3 = (NdDevSrlTemplateResource) thirdProject.getResources()[0].getResources(NdDevSrlTemplateResource.class)[0];
        third.getSelectionManager().selectResource(template3);
        new NdDevInnovatorEntitiesCommands(third).getCopyEntityCommand().executeCommand();
        new NdDevInnovatorEntitiesCommands(third).getCopyEntityCommand().executeCommand();
        NdDevInnovatorParameterResource cap = null;
        for (NdDevResource holder : template3.getResources(NdDevInnovatorParameterResource.class))
            if (!holder.getName().equals("limit") && !holder.getName().equals("rate"))
                cap = (NdDevInnovatorParameterResource) holder;
        cap.setName("cap");
        for (NdDevProviderResource provider : thirdProject.getProviderLookup().getProviderResources())
            if ("Integer".equals(provider.getName()))
                cap.setTemplateReference2(provider.getProviderReference());
        setBody(third, (NdDevRuleResource) template3.getSrlResource().getResources(NdDevRuleResource.class)[0],
                "if amount <= ", "limit", " then rate = ", "rate", " - ", "cap", ";");
        thirdProject.getResourceManager().saveResource(template3);
        String capped = RULESETS.replace(";\n}", " - ;\n}");
        assertEquals(capped, showSrl(thirdProject.getPromProject()));
        assertEquals(capped, compile(open(m, true)));

        // the instance editor's pane, as the editor makes it, shows the new holder; a value that is no
        // whole number is refused, and the refusal still shows when the editor loads the page again
        // (as it does after a change of the instance, which the refused value is)
        NdDevInnovatorInstanceFileResource standard = (NdDevInnovatorInstanceFileResource) thirdProject.getResources()[0]
                .getResources(NdDevInnovatorInstanceFileResource.class)[0];
        NdDevVisualInstanceEditorPane pane = NdDevVisualInstanceEditorPaneFactory.createPane(third, standard,
                standard.getStorageContainerAbsoluteLocation().toString(), true);
        JFrame frame = new JFrame();
        try
        {
            SwingUtilities.invokeAndWait(() -> {
                frame.add(pane);
                frame.setSize(600, 400);
                frame.setVisible(true);
                pane.setInstancePath("");
            });
            DDocument page = page(pane);
            JTextField field = (JTextField) page.getDomView().getNodePainter((DElement) page.getElementById("SetValue_Icap"));
            SwingUtilities.invokeAndWait(() -> {
                field.setText("fifteen");
                for (FocusListener l : field.getFocusListeners())
                    l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
            });
            SwingUtilities.invokeAndWait(() -> pane.setInstancePath(""));
            org.w3c.dom.Node error = page(pane).getElementById("SetValue_Icap").getNextSibling();
            assertEquals("Invalid value 'fifteen' for cap", error instanceof DElement && "errors".equals(((DElement) error).getClassName()) ? error.getTextContent() : null);
            assertEquals(null, ((NdValuedInstance) standard.getInstance().lookup("cap")).getValue());
        }
        finally
        {
            SwingUtilities.invokeAndWait(() -> {
                pane.disposeEditor();
                frame.dispose();
            });
        }

        // the untyped holder typed String, and a holder renamed, then back: Show SRL between removes no
        // value of the instances, not even of one saved meanwhile, so they hold their rate again, also
        // in the next start
        NdDevResource rate = null;
        for (NdDevResource holder : template3.getResources(NdDevInnovatorParameterResource.class))
        {
            rate = holder.getName().equals("rate") ? holder : rate;
            if (holder.getName().startsWith("iParameter"))
                ((NdDevInnovatorParameterResource) holder).setTemplateReference2(thirdProject.getProviderLookup().getProviderResources()[0].getProviderReference());
        }
        rate.setName("feeRate");
        thirdProject.getResourceManager().saveResource(template3);
        showSrl(thirdProject.getPromProject());
        SwingUtilities.invokeAndWait(() -> {}); // the builder handles what Show SRL told it
        standard.getInstance().setValue("limit", "6000");
        thirdProject.getResourceManager().saveResource(standard);
        rate.setName("rate");
        thirdProject.getResourceManager().saveResource(template3);
        assertEquals(capped.replace("5000", "6000"), showSrl(thirdProject.getPromProject()));
        assertEquals(capped.replace("5000", "6000"), compile(open(m, true)));
        // and the instances hold one element of that name again, with their value
        String rates = "";
        for (NdInstantiationElement element : standard.getInstance().getElements())
            rates += element.getName().equals("rate") ? ((NdValuedInstance) element).getValue() + " " : "";
        assertEquals("4 ", rates);

        // the instance editor's Tabular mode, switched to twice (setMode populates the instance's
        // resource, and so does the structured editor it shows), leaves the instance its elements,
        // and its rows are those elements (none of the element the rename back dropped)
        int elements = standard.getInstance().getElementCount();
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < 4; i++)
                standard.getElementResource().populateChildren();
        });
        assertEquals(elements, standard.getInstance().getElementCount());
        assertEquals(elements, standard.getElementResource().getResources().length);

        // a holder left untyped and another removed: the corrections the instance editor asks for,
        // accepted, remove the element of the one removed, though the untyped one's can't be added
        third.getSelectionManager().selectResource(template3);
        new NdDevInnovatorEntitiesCommands(third).getCopyEntityCommand().executeCommand();
        NdDevResource[] holders3 = template3.getResources(NdDevInnovatorParameterResource.class);
        String removed = holders3[0].getName();
        thirdProject.getResourceManager().removeResource(holders3[0]);
        NdInstantiationFix[] fixes = NdInstantiationFixer.findNeededFixesInInstantiation(standard.getInstance());
        String messages = "";
        for (NdInstantiationFix fix : fixes)
            messages += fix.getMessage() + "; ";
        assertEquals("Add " + holders3[holders3.length - 1].getName() + " to StandardLoan; Remove " + removed + "; ", messages);
        try
        {
            NdInstantiationFixer.applyFixes(standard.getInstance(), fixes);
            fail();
        }
        catch (NdInstantiationRuntimeException e)
        {
            assertEquals(null, standard.getInstance().lookup(removed));
        }
    }

    /** Compiles the project as Compile does (a new agent of its deployment) and answers the source compiled, which must compile cleanly. */
    private static String compile(NdAdvisorBuilderContext context) throws Exception
    {
        NdDevDeploymentSupport deployment = new NdDevDeploymentSupport(context);
        NdRuleAgentDevProxy agent = deployment.createRuleAgentProxy(deployment.createDeploymentResource());
        agent.compile(null);
        assertEquals(0, agent.getCompilationException().getMessages().length);
        return agent.getRuleBases()[0].getSourceText();
    }

    /** The page that the pane shows, once the events queued are handled. */
    private static DDocument page(Container pane) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {});
        return ((ThePilot) browser(pane).createBrowser().findViewportByName("visualInstanceEditor").getPilot()).getDDocument();
    }

    private static NdIceWebBrowserPane browser(Container container)
    {
        for (Component c : container.getComponents())
        {
            NdIceWebBrowserPane inside = c instanceof Container ? browser((Container) c) : null;
            if (c instanceof NdIceWebBrowserPane || inside != null)
                return inside != null ? inside : (NdIceWebBrowserPane) c;
        }
        return null;
    }
}
