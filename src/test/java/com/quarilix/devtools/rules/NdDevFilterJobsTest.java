package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.mp.ManagementPropertyOrganizerJobTest;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromProjectReleaseManagerContext;
import com.quarilix.template.repository.NdPromPublishedTargetContext;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.deploy.ResourceDeployer;
import com.quarilix.template.repository.impl.NdPromProjectReleaseManagerContextFactory;
import com.quarilix.template.repository.impl.NdPromPublishedTargetContextFactory;
import com.quarilix.template.repository.impl.ReleaseSourceInfo;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * Project filters behind the licence check, in a builder context over a memory repository (as
 * NdDevProjectResourceTest's, with the filter manager and commands): a filter instance picked from
 * the Apply Filter submenu, the project view it gives to Show SRL and Compile, and a release and a
 * publication made with it, as the Release and Publish commands make them past their dialogs. The
 * views' refresh after applying needs the builder's main frame, a widget no test makes.
 */
public class NdDevFilterJobsTest
{
    private ProxyBuilderContext builder;

    private NdDevProjectResource open(NdRomConnectionManager m, String location) throws Exception
    {
        builder = new ProxyBuilderContext("getRecentProjectEvents", "getTextCache", "getSelectionManager", "getFilters", "getManagementProperties")
                .with("getInstallManager", ProxyBuilderContext.recentRepository("Connections/Loans"));
        ((DevToolsAdvisorBuilder) builder.make().getCommandManager()).getFilterCommands();
        NdDevProjectResource project = builder.open(m, location);
        project.getResourceManager().saveResource(project);
        return project;
    }

    /**
     * The project /Loans/Loans holding a ruleset with a rule, a filter template whose XML names no
     * extractor (the default one) and its instance OnlyRules, which is applied from the first item
     * of the Apply Filter submenu. Returns the applied instance.
     */
    private NdDevInnovatorInstanceFileResource applyFilter(NdRomConnectionManager m) throws Exception
    {
        NdDevProjectResource project = open(m, "/Loans/Loans");
        NdDevResourceManager resources = project.getResourceManager();
        NdDevResource rules = project.getResources()[0];
        NdDevRulesetResource checks = new NdDevRulesetResource(resources);
        checks.setName("checks");
        rules.addResource(checks);
        NdDevRuleResource rule = new NdDevRuleResource(resources);
        rule.setName("first");
        checks.addResource(rule);
        rule.setBody(new NdTextContent("if amount > 1000 then print(\"refer\");"));
        resources.saveResource(checks);
        NdDevXmlContentTemplateResource template = (NdDevXmlContentTemplateResource) resources.getResourceFactory().createTemplateResourceOfType(56, 0);
        template.setName("Standard Filter");
        rules.addResource(template);
        template.setContent(new NdTextContent("<RomExtractorConfig><RomExtractorFactory/></RomExtractorConfig>"));
        resources.saveResource(template);
        NdPromTemplate promTemplate = template.getTemplate();
        NdDevInnovatorInstanceFileResource filter = resources.getResourceFactory().createInstanceResource(
                (NdPromInstance) promTemplate.generateInstantiation("OnlyRules", true, true), promTemplate.getType(), promTemplate.getSubType());
        rules.addResource(filter);
        resources.saveResource(filter);
        pick("OnlyRules");
        assertSame(filter, builder.context.getFilters().getFilterResource());
        return filter;
    }

    /** Picks the filter of that name from the Apply Filter submenu. */
    private void pick(String name) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {});
        for (AbstractCommandAction item : ((DevToolsAdvisorBuilder) builder.context.getCommandManager()).getFilterCommands().getFilterMenuCommands())
            if (item.getLabel().equals(name))
            {
                run(item::executeCommand);
                return;
            }
        throw new AssertionError("No filter " + name + " in the Apply Filter submenu");
    }

    /** Runs a filter command; the views' refresh that ends it needs the builder's main frame. */
    private static void run(Runnable command)
    {
        try
        {
            command.run();
        }
        catch (NullPointerException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("getBuilderFrame()"));
        }
    }

    /** New Filter in the folder Rules: the Standard Filter's instance, its one clause status = the value given. */
    private NdDevInnovatorInstanceFileResource newFilter(NdDevResource rules, String status) throws Exception
    {
        List<NdDevResource> before = Arrays.asList(rules.getResources());
        builder.context.getSelectionManager().selectResource(rules);
        builder.context.getFilters().newProjectFilter();
        for (NdDevResource r : rules.getResources())
            if (!before.contains(r))
            {
                NdDevInnovatorInstanceFileResource filter = (NdDevInnovatorInstanceFileResource) r;
                filter.getInstance().lookup("clauses").createItemOrSelectionForList();
                filter.getInstance().setValue("clauses[0].property", "status");
                filter.getInstance().setValue("clauses[0].value", status);
                rules.getResourceManager().saveResource(filter);
                return filter;
            }
        throw new AssertionError("New Filter made no filter");
    }

    /**
     * A filter made from the Standard Filter by New Filter, selecting the rules whose management
     * property status is Approved, applied to four rules of which two carry that value: the view,
     * Show SRL, Compile and a release hold just those two; Clear Filter brings all four back; a
     * filter whose XML the value makes malformed is refused.
     */
    @Test
    public void aStandardFilterOnAManagementPropertyValueKeepsTheItemsThatCarryIt() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        ManagementPropertyOrganizerJobTest.addEntryProperty(m, "status");
        NdDevProjectResource project = open(m, "/Loans/Loans");
        NdDevResourceManager resources = project.getResourceManager();
        NdDevResource rules = project.getResources()[0];
        NdDevRuleResource[] rule = new NdDevRuleResource[4];
        String approved = "";
        String all = "";
        for (int i = 0; i < rule.length; i++)
        {
            rule[i] = new NdDevRuleResource(resources);
            rule[i].setName("r" + i);
            rules.addResource(rule[i]);
            rule[i].setBody(new NdTextContent("if amount > " + i + " then print(\"refer\");"));
            // the Management Properties editor's pane edits the rule's entry management properties
            rule[i].getEntryManagementProperties().setValue("status.value", i % 2 == 0 ? "Approved" : "Draft");
            resources.saveResource(rule[i]);
            String text = "rule r" + i + " is {\nif amount > " + i + " then print(\"refer\");\n}\n";
            all += text;
            approved += i % 2 == 0 ? text : "";
        }
        builder.with("getEditEvents");
        NdDevInnovatorInstanceFileResource filter = newFilter(rules, "Approved");
        NdDevInnovatorInstanceFileResource malformed = newFilter(rules, "\"Approved");
        pick(filter.getName());
        NdDevFilterManager filters = builder.context.getFilters();
        assertSame(filter, filters.getFilterResource());

        NdPromProject view = filters.getFilteredProjectView();
        assertEquals(approved, ((NdRuleBaseResource) new ResourceDeployer(null, null).getRuleBase((NdPromRulesProject) view).getResources()[0]).getText());
        for (int i = 0; i < rule.length; i++)
            assertEquals(rule[i].getName(), i % 2 == 0, filters.isIncludedInFilteredProject(rule[i]));
        assertEquals(approved, ((NdRuleBaseResource) compile().getProjectResource().getResources()[0]).getText());
        NdPromProject prom = project.getPromProject();
        m.getConnectionContext().getRoot().createDirectory("Releases", true);
        prom.getReleaseManager().releaseProject(NdPromProjectReleaseManagerContextFactory.newContext(prom,
                filters.updateRomExtractorConfig(filter), filter.getInstance()),
                NdPromPublishedTargetContextFactory.createNewTargetContext(prom.getRomConnectionContext(), NdLocationFactory.createLocation("/Releases"), "R1"));
        for (int i = 0; i < rule.length; i++)
            assertEquals(i % 2 == 0, m.getConnectionContext().getRoot().lookupEntry(NdLocationFactory.createLocation("/Releases/R1/Rules/r" + i)) != null);

        run(((DevToolsAdvisorBuilder) builder.context.getCommandManager()).getFilterCommands().getApplyFilterToggleCommand()::executeCommand);
        assertNull(filters.getFilteredProjectView());
        assertEquals(all, ((NdRuleBaseResource) compile().getProjectResource().getResources()[0]).getText());

        List<String> errors = new ArrayList<String>();
        builder.with("getDialogs", c -> new NdDialogFactory("", null) {
            @Override
            public void showErrorDialog(Component parent, String msg)
            {
                errors.add(msg);
            }
        }).with("getQueryManager", c -> new AdvisorExceptionHandler(c) {
            @Override
            public void logThrowable(Throwable t)
            {
                // the builder's log, which hands the error to the host IDE
            }
        });
        pick(malformed.getName());
        assertEquals(Arrays.asList(NdStrings.get("InvalidXmlContentForFilter")), errors);
        assertNull(filters.getFilteredProjectView());
    }

    /** Apply Filter on the selected filter, then Clear Filter: no menu item was picked, and the view is cleared. */
    @Test
    public void clearFilterClearsAFilterAppliedToTheSelectedFilter() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        ManagementPropertyOrganizerJobTest.addEntryProperty(m, "status");
        NdDevResource rules = open(m, "/Loans/Loans").getResources()[0];
        builder.with("getEditEvents");
        builder.context.getSelectionManager().selectResource(newFilter(rules, "Approved"));
        NdDevFilterCommands commands = ((DevToolsAdvisorBuilder) builder.context.getCommandManager()).getFilterCommands();
        for (AbstractCommandAction command : new AbstractCommandAction[] { commands.getApplyFilterCommand(), commands.getClearFilterCommand() })
        {
            command.updateState();
            assertTrue(command.isEnabled());
            run(command::executeCommand);
        }
        assertNull(builder.context.getFilters().getFilteredProjectView());
    }

    /** Compile: the rule agent that the project view is loaded into and compiled in. */
    private NdRuleAgentDevProxy compile() throws Exception
    {
        builder.with("getCheckManager", "getSessionEvents", "getScriptManager", "getSessions", "getTreeModel");
        NdDevDeploymentSupport deployment = new NdDevDeploymentSupport(builder.context);
        NdRuleAgentDevProxy proxy = deployment.createRuleAgentProxy(deployment.createDeploymentResource());
        RuleProjectCompiler.compileWithProxy(proxy, null);
        return proxy;
    }

    @Test
    public void aFilterPickedFromTheSubmenuGivesTheViewThatShowSrlAndCompileRead() throws Exception
    {
        applyFilter(NdDevMetaphorTemplateResourceTest.newRepository());
        NdPromProject view = builder.context.getFilters().getFilteredProjectView();
        NdRuleBaseResource ruleBase = (NdRuleBaseResource) new ResourceDeployer(null, null).getRuleBase((NdPromRulesProject) view).getResources()[0];
        assertEquals("ruleset checks() is {\nrule first is {\nif amount > 1000 then print(\"refer\");\n}\n}\n", ruleBase.getText());
        builder.with("getEditEvents");
        assertEquals(0, compile().getCompilationException().getMessages().length);
    }

    /** Release and Publish past their dialogs, whose filter is the applied one (NdDevReleaseProjectDialog). */
    @Test
    public void aReleaseAndAPublicationMadeWithTheAppliedFilterCopyTheProjectAndTheReleaseNamesItsFilter() throws Exception
    {
        NdRomConnectionManager m = NdDevMetaphorTemplateResourceTest.newRepository();
        NdDevInnovatorInstanceFileResource filter = applyFilter(m);
        NdDevFilterManager filters = builder.context.getFilters();
        NdPromProject prom = filter.getProject().getPromProject();
        NdPromProjectReleaseManagerContext release = NdPromProjectReleaseManagerContextFactory.newContext(prom,
                filters.updateRomExtractorConfig(filters.getFilterResource()), (NdPromInstance) filter.getPromItem().getItemContent());
        m.getConnectionContext().getRoot().createDirectory("Releases", true);
        ReleaseSourceInfo source = new ReleaseSourceInfo(prom.getReleaseManager().releaseProject(release,
                NdPromPublishedTargetContextFactory.createNewTargetContext(prom.getRomConnectionContext(), NdLocationFactory.createLocation("/Releases"), "R1")));
        assertEquals(filter.getAbsoluteLocation(), source.getFilter().getItem().getLocation());

        NdMemoryRepositoryConnection other = new NdMemoryRepositoryConnection();
        other.setRepositoryName(getClass().getName() + System.nanoTime());
        NdRomConnectionManager published = NdRomFactory.newRepositoryConnectionManager(other);
        published.connect();
        published.getConnectionContext().getRoot().createDirectory("Published", true);
        NdPromPublishedTargetContext target = NdPromPublishedTargetContextFactory.createNewTargetContext(
                prom.getWorkspace().getWorkspaceConnectionManager().getImplementationWorkspaceConnection(other), NdLocationFactory.createLocation("/Published"), "P1");
        prom.getRomConnectionContext().getProjectPublicationManager().publishProject(release, target);
        assertNotNull(published.getConnectionContext().getRoot().lookupEntry(NdLocationFactory.createLocation("/Published/P1/Rules/OnlyRules")));
    }
}
