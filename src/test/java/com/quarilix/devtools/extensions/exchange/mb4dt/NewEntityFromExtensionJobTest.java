package com.quarilix.devtools.extensions.exchange.mb4dt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.base.NdExtensionsManager;
import com.quarilix.devtools.extensions.exchange.srl.NdAdvisorBuilderSrlSinkFactory;
import com.quarilix.devtools.flow.NdDevFlowResourceManager;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.MetaphorManager;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.MessagesConsoleManager;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceChangeHandler;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSrlTypeSupport;
import com.quarilix.devtools.rules.NdDevToolManager;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.objects.base.NdExtendedExternalMethodSignature;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.deploy.ResourceDeployer;

/**
 * New entity from an extension, behind the licence check: the builder's default settings name the
 * shipped extensions, whose functional sources the New … from Extension commands offer; the MB4DT
 * ruleset source reads a tree file of two strategies as its wizard pages do (the file, the input
 * and output classes, a ruleset each strategy), the extensions' SRL sink writes them into the
 * project, and saved and reopened Show SRL holds the classes, the input's minimum and maximum
 * objects and a rule per path of each tree.
 */
public class NewEntityFromExtensionJobTest
{
    private static final String RULESETS = "ruleset Credit(input is a LoansInput) is {\noutput is a LoansOutput.\n"
            + "rule Rule0 is {\nif (\ninput.Age < 30\n\nand input.Region = \"North\"\n\n)\nthen {\noutput.actions = \"Refer\".\nreturn output.\n}\n}\n"
            + "rule Rule1 is {\nif (\ninput.Age < 30\n\nand input.Region <> \"North\"\n\n)\nthen {\noutput.actions = \"Decline\".\nreturn output.\n}\n}\n"
            + "rule Rule2 is {\nif input.Age >= 30\n\nthen {\noutput.actions = \"Approve\".\nreturn output.\n}\n}\n}\n"
            + "ruleset Income_check(input is a LoansInput) is {\noutput is a LoansOutput.\n"
            + "rule Rule0 is {\nif input.Income > 5000.5\n\nthen {\noutput.actions = \"Approve\".\nreturn output.\n}\n}\n}\n";

    /**
     * The builder's context on /Loans/Loans, with the parts the sink reads, over the shipped
     * repository's context, and the extensions started as the builder starts them.
     */
    private static NdAdvisorBuilderContext open(NdRomConnectionManager m) throws Exception
    {
        NdAdvisorBuilderContext base = ShippedAdminRepository.context(m, null, null);
        Map<String, Object> parts = new HashMap<String, Object>();
        NdAdvisorBuilderContext context = (NdAdvisorBuilderContext) Proxy.newProxyInstance(NewEntityFromExtensionJobTest.class.getClassLoader(),
                new Class[] { NdAdvisorBuilderContext.class }, (p, method, a) -> parts.containsKey(method.getName()) ? parts.get(method.getName())
                        : method.isDefault() ? InvocationHandler.invokeDefault(p, method, a) : method.invoke(base, a));
        ProjectManager projects = new ProjectManager(context);
        parts.put("getProjectManager", projects);
        NdDevResourceManager resources = new NdDevResourceManager(context) {};
        parts.put("getResources", resources);
        parts.put("getCommandManager", new DevToolsAdvisorBuilder(context));
        parts.put("getTaskManager", new NdDevSrlTypeSupport(context));
        parts.put("getFlowResources", new NdDevFlowResourceManager(context));
        parts.put("getResourceChangeHandler", new NdDevResourceChangeHandler(context));
        parts.put("getMetaphorManager", new MetaphorManager(context));
        parts.put("getTools", new NdDevToolManager(context));
        parts.put("getConsoleManager", new MessagesConsoleManager(context));
        projects.setActiveProject(new NdDevProjectResource(resources,
                m.getConnectionContext().getProjectFactory().createProject(NdLocationFactory.createLocation("/Loans/Loans"))));
        NdExtensionsManager extensions = new NdExtensionsManager(context);
        parts.put("getExtensions", extensions);
        assertEquals(0, extensions.preInitialize().length);
        extensions.postInitialize();
        return context;
    }

    private static String showSrl(NdAdvisorBuilderContext context) throws Exception
    {
        NdDevProjectResource project = context.getProjectManager().getProjectResource();
        return ((NdRuleBaseResource) new ResourceDeployer(null, null).getRuleBase((NdPromRulesProject) project.getPromProject()).getResources()[0]).getText();
    }

    @Test
    public void theShippedExtensionsOfferTheirSourcesAndAnMB4DTTreeFileMakesItsRulesets() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdAdvisorBuilderContext context = open(m);
        List<String> offered = new ArrayList<String>();
        for (AbstractCommandAction command : ((DevToolsAdvisorBuilder) context.getCommandManager()).getResourceListCommands().getAllCommands())
            offered.add(command.getId());
        // one each for the ruleset, decision tree, smart forms, MBPA, two PMML and decision graph sources
        assertEquals(Collections.nCopies(7, "ExtensionNewFunctional"), offered);
        NdMB4DTRulesetSourceFactory factory = null;
        for (NdExtension extension : context.getExtensions().getInitializedExtensions())
            if (extension instanceof NdMB4DTRulesetSourceFactory)
                factory = (NdMB4DTRulesetSourceFactory) extension;

        // the wizard's pages: the file, the classes of the object model page, the strategies page's rulesets
        NdMB4DTRulesetSource source = (NdMB4DTRulesetSource) factory.newRuleExchangerFunctionalSource(context);
        source.initializeContext(context);
        NdMB4DTRulesetWizardEditContext edit = (NdMB4DTRulesetWizardEditContext) source.getEditContext();
        edit.loadModels(new File(getClass().getResource("Loans.xml").toURI()).getPath());
        assertTrue(edit.isFsmlValid());
        source._setObjectClasses();
        Constructor<?> signature = Class.forName(NdMB4DTRulesetSource.class.getName() + "$StrategySignature").getDeclaredConstructors()[0];
        signature.setAccessible(true);
        for (NdDynObjObject strategy : edit.getAllStrategies())
        {
            NdMB4DTExternalRuleset ruleset = new NdMB4DTExternalRuleset(source, strategy);
            edit.setStrategySignature(strategy, (NdExtendedExternalMethodSignature) signature.newInstance(source, strategy));
            edit.addRuleset(ruleset);
        }
        source.setProceed(true);

        // Finish: the command hands the source to the extensions' SRL sink; then Save All
        new NdAdvisorBuilderSrlSinkFactory(context).newRuleExchangerFunctionalSink(context).processFunctionalSource(source);
        source.terminate(context);
        context.getProjectManager().saveAll();

        NdAdvisorBuilderContext reopened = open(m);
        List<String> items = new ArrayList<String>();
        for (NdDevResource item : reopened.getProjectManager().getProjectResource().getResources()[0].getResources())
            items.add(item.getName());
        assertEquals("[LoansInput, LoansOutput, LoansInputMin, LoansInputMax, Credit, Income_check]", items.toString());
        String srl = showSrl(reopened);
        assertTrue(srl, srl.startsWith("class LoansInput is {\nAge is a integer.\nRegion is a string.\nIncome is a real.\n}\n"
                + "class LoansOutput is {\nactions is a string.\n}\nLoansInputMin is a LoansInput initially Age = -2147483648.\n"));
        assertTrue(srl, srl.endsWith(RULESETS));
    }
}
