package com.quarilix.devtools.extensions.exchange.mb4dt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.base.NdExtensionsManager;
import com.quarilix.devtools.extensions.exchange.NdAdvisorFSMLDecGraphImportAPI;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerFunctionalSourceFactory;
import com.quarilix.devtools.extensions.exchange.smartforms.NdSmartFormsFunctionSourceFactory;
import com.quarilix.devtools.extensions.exchange.srl.NdAdvisorBuilderSrlSinkFactory;
import com.quarilix.devtools.flow.NdDevFlowResourceManager;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.MetaphorManager;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.DockingEventDispatcher;
import com.quarilix.devtools.rules.EditorManager;
import com.quarilix.devtools.rules.MessagesConsoleManager;
import com.quarilix.devtools.rules.NdDevEditEventChannel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceChangeHandler;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSrlTypeSupport;
import com.quarilix.devtools.rules.NdDevToolManager;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.devtools.rules.ResourceEvent;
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
        parts.put("getCheckManager", new DockingEventDispatcher());
        parts.put("getEditEvents", new NdDevEditEventChannel());
        // the editor manager's editors are behind the licence: it only tells the resource manager of each change, as it does first
        parts.put("getTreeModel", new EditorManager(context) {
            public void onNdDevResourceEvent(ResourceEvent e)
            {
                if (e.getResource() != null)
                    resources.handleResourceEvent(e);
            }
        });
        context.getEditEvents().removeListener(context.getTreeModel());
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

    /**
     * New Decision Tree from Extension (MB4DT) on the same file, as the strategies page registers
     * each strategy's tree and signature: the sink makes each strategy's template and instance,
     * whose tree's links test the input's properties through the condition groups it names; saved
     * and reopened, Show SRL holds the bounds objects as their statements and a rule of each leaf.
     * (The "<>" link keeps a new link's condition: the sink gives that test no format in a tree.)
     */
    @Test
    public void anMB4DTTreeFileMakesItsDecisionTrees() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdAdvisorBuilderContext context = open(m);
        NdMB4DTDecisionTreeSource source = null;
        for (NdExtension extension : context.getExtensions().getInitializedExtensions())
            if (extension instanceof NdMB4DTDecisionTreeSourceFactory)
                source = (NdMB4DTDecisionTreeSource) ((NdMB4DTDecisionTreeSourceFactory) extension).newRuleExchangerFunctionalSource(context);
        source.initializeContext(context);
        NdMB4DTDecisionTreeWizardEditContext edit = (NdMB4DTDecisionTreeWizardEditContext) source.getEditContext();
        edit.loadModels(new File(getClass().getResource("Loans.xml").toURI()).getPath());
        source._setObjectClasses();
        Constructor<?> signature = Class.forName(NdMB4DTDecisionTreeSource.class.getName() + "$StrategyMethodSignature").getDeclaredConstructors()[0];
        signature.setAccessible(true);
        for (NdDynObjObject strategy : edit.getAllStrategies())
        {
            edit.setStrategySignature(strategy, (NdExtendedExternalMethodSignature) signature.newInstance(source, strategy));
            edit.addDecisionTree(new NdMB4DTExternalDecisionTree(source, strategy));
        }
        source.setProceed(true);
        new NdAdvisorBuilderSrlSinkFactory(context).newRuleExchangerFunctionalSink(context).processFunctionalSource(source);
        source.terminate(context);
        context.getProjectManager().saveAll();

        String srl = showSrl(open(m));
        assertTrue(srl, srl.contains("LoansInputMin is a LoansInput initially Age = -2147483648.\nRegion = \"MIN\".\nIncome = -3.4028235E38.\n"
                + "LoansInputMax is a LoansInput initially Age = 2147483647.\nRegion = \"MAX\".\nIncome = 3.4028235E38.\n"
                + "ruleset Credit Instance(input is a LoansInput, output is a LoansOutput) is {\n"
                + "rule node3 is {\nif input.Age < 30 and input.Region = 'North' then output.actions = 'Refer';\n}\n"));
        assertTrue(srl, srl.endsWith("rule node5 is {\nif input.Age >= 30 then output.actions = 'Approve';\n}\n}\n"
                + "ruleset Income_check Instance(input is a LoansInput, output is a LoansOutput) is {\n"
                + "rule node2 is {\nif input.Income > 5000.5 then output.actions = 'Approve';\n}\n}\n"));
    }

    /**
     * A tree file that is no XML: the file page of New Decision Tree and New Ruleset from Extension
     * finds it not valid, with the parser's reason, which it shows after InvalidFSML (as the object
     * model import does); the builder's FSML import refuses it with that message.
     */
    @Test
    public void anUnreadableTreeFileIsNotValidForTheParsersReason() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdAdvisorBuilderContext context = open(m);
        File bad = File.createTempFile("bad", ".xml");
        bad.deleteOnExit();
        Files.write(bad.toPath(), "<MB4DT project=\"Loans\"><STRATEGY>".getBytes("UTF-8"));
        String reason = null;
        for (NdExtension extension : context.getExtensions().getInitializedExtensions())
            if (extension instanceof NdMB4DTDecisionTreeSourceFactory || extension instanceof NdMB4DTRulesetSourceFactory)
            {
                NdMB4DTBaseSource source = (NdMB4DTBaseSource) ((NdRuleExchangerFunctionalSourceFactory) extension).newRuleExchangerFunctionalSource(context);
                source.initializeContext(context);
                NdMB4DTBaseWizardEditContext edit = source.getEditContext();
                edit.loadModels(bad.getPath());
                assertFalse(edit.isFsmlValid());
                assertTrue(edit.getInvalidReason(), reason == null || reason.equals(edit.getInvalidReason()));
                reason = edit.getInvalidReason();
            }
        assertTrue(reason, reason.length() > 0);

        NdAdvisorFSMLDecGraphImportAPI api = new NdAdvisorFSMLDecGraphImportAPI();
        api.setBuilderContext(context);
        try
        {
            api.importModel(new String[] { bad.getPath() });
            fail();
        }
        catch (NdRuleExchangerException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("InvalidFSML\n") && e.getMessage().endsWith(reason));
        }
    }

    /** New Function from Extension (smart forms): the sink writes the web step function, each line a text of the source's. */
    @Test
    public void theSmartFormsSourceMakesItsWebStepFunction() throws Exception
    {
        NdAdvisorBuilderContext context = open(ShippedAdminRepository.newRepository());
        for (NdExtension extension : context.getExtensions().getInitializedExtensions())
            if (extension instanceof NdSmartFormsFunctionSourceFactory)
                new NdAdvisorBuilderSrlSinkFactory(context).newRuleExchangerFunctionalSink(context)
                        .processFunctionalSource(((NdSmartFormsFunctionSourceFactory) extension).newRuleExchangerFunctionalSource(context));
        String srl = showSrl(context);
        assertTrue(srl, srl.startsWith("function SmartFormsWebStep() returns void is {\n// ....\n// ....\n \n// ....\n") && !srl.contains("WebStepFunctionLine"));
    }
}
