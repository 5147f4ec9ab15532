package com.quarilix.devtools.metaphor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevInnovatorEntitiesCommandsBase;
import com.quarilix.devtools.dectable.DecTableMetaphor;
import com.quarilix.devtools.dectable.NdDevActionCellGroupResource;
import com.quarilix.devtools.dectable.NdDevConditionCellGroupResource;
import com.quarilix.devtools.dectable.NdDevDecTableOptions;
import com.quarilix.devtools.dectable.NdDevDecTableTemplateResource;
import com.quarilix.devtools.dectree.DecTreeTemplateProvider;
import com.quarilix.devtools.dectree.NdDevActionNodeGroupResource;
import com.quarilix.devtools.dectree.NdDevConditionNodeGroupResource;
import com.quarilix.devtools.dectree.NdDevDecTreeOptions;
import com.quarilix.devtools.dectree.NdDevDecTreeTemplateResource;
import com.quarilix.devtools.iwb.NdDevInnovatorEntitiesCommands;
import com.quarilix.devtools.rules.DevOptionsEventDispatcher;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.DockingEventDispatcher;
import com.quarilix.devtools.rules.EditorManager;
import com.quarilix.devtools.rules.NdDevDeploymentSupport;
import com.quarilix.devtools.rules.NdDevEditEventChannel;
import com.quarilix.devtools.rules.NdDevFilterManager;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSessionEventChannel;
import com.quarilix.devtools.rules.NdDevSessionManager;
import com.quarilix.devtools.rules.NdDevSrlTypeSupport;
import com.quarilix.devtools.rules.NdDevTemplateReferenceResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.RemoteDebugManager;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.devtools.scoremodel.NdDevConditionScoreModelGroupResource;
import com.quarilix.devtools.scoremodel.NdDevScoreModelOptions;
import com.quarilix.devtools.scoremodel.NdDevScoreModelTemplateResource;
import com.quarilix.devtools.scoremodel.ScoreModelTemplateEditor;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableInstanceModel;
import com.quarilix.template.metaphor.dectable.NdDecTableModelFactory;
import com.quarilix.template.metaphor.dectree.NdDecTreeInstanceModel;
import com.quarilix.template.metaphor.dectree.NdDecTreeModelFactory;
import com.quarilix.template.metaphor.dectree.NdDecTreePath;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelInstanceModel;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelModelFactory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.deploy.ResourceDeployer;
import com.quarilix.template.repository.impl.NdPromProjectReleaseManagerContextFactory;
import com.quarilix.template.repository.impl.NdPromPublishedTargetContextFactory;

/**
 * The metaphor kinds' instances make rules, behind the licence check, from the shipped admin
 * repository: each made by its New ... command in the command's own order
 * (AbstractInstanceFileBuilder.getInstanceFile: the template as the wizard's finish makes it, then
 * the instance), drawn in its model and saved; reopened, Show SRL holds its rules, a compile reads
 * the same and reports nothing, and a release holds them.
 */
public class MetaphorInstancesJobTest
{
    /** The template that the wizard's finish makes: given to the New command by createEntityResource. */
    private interface Wizard
    {
        NdDevResource finish(NdAdvisorBuilderContext context, NdDevResource folder) throws Exception;
    }

    /** The builder context on /Loans/Loans whose New commands take the template that the wizard makes. */
    private static NdAdvisorBuilderContext open(NdRomConnectionManager m, Wizard wizard) throws Exception
    {
        NdAdvisorBuilderContext base = ShippedAdminRepository.context(m, "/Loans/Loans", null);
        Map<String, Object> parts = new HashMap<String, Object>();
        NdAdvisorBuilderContext context = (NdAdvisorBuilderContext) Proxy.newProxyInstance(MetaphorInstancesJobTest.class.getClassLoader(),
                new Class[] { NdAdvisorBuilderContext.class }, (p, method, a) -> parts.containsKey(method.getName()) ? parts.get(method.getName())
                        : method.isDefault() ? InvocationHandler.invokeDefault(p, method, a) : method.invoke(base, a));
        parts.put("getSelectionManager", new DevOptionsEventDispatcher(context));
        parts.put("getEditEvents", new NdDevEditEventChannel());
        parts.put("getCheckManager", new DockingEventDispatcher());
        parts.put("getSessionEvents", new NdDevSessionEventChannel(context));
        parts.put("getFilters", new NdDevFilterManager(context));
        parts.put("getScriptManager", new RemoteDebugManager(context));
        parts.put("getSessions", new NdDevSessionManager(context));
        parts.put("getTaskManager", new NdDevSrlTypeSupport(context));
        parts.put("getMetaphorManager", new MetaphorManager(context));
        if (wizard == null)
            parts.put("getTreeModel", new EditorManager(context) {});
        NdDevInnovatorEntitiesCommands entities = new NdDevInnovatorEntitiesCommands(context)
        {
            @Override
            public NdDevResource createEntityResource(Class type, String name, int code, int subCode, NdDevResource folder)
            {
                try
                {
                    return wizard.finish(context, folder);
                }
                catch (Exception e)
                {
                    throw new IllegalStateException(e);
                }
            }
        };
        parts.put("getCommandManager", new DevToolsAdvisorBuilder(context)
        {
            @Override
            public NdDevInnovatorEntitiesCommandsBase getInnovatorEntitiesCommands()
            {
                return entities;
            }
        });
        return context;
    }

    private static String showSrl(NdAdvisorBuilderContext context) throws Exception
    {
        return ((NdRuleBaseResource) new ResourceDeployer(null, null).getRuleBase((NdPromRulesProject) context.getProjectManager().getProjectResource().getPromProject())
                .getResources()[0]).getText();
    }

    /** A parameter of the template's ruleset, of that type. */
    private static NdDevParameterResource parameter(NdDevMetaphorTemplateResource template, String name, String type)
    {
        NdDevParameterResource p = new NdDevParameterResource(template.getResourceManager());
        p.setName(name);
        p.setContentString(type);
        template.getSrlResource().addResource(p);
        return p;
    }

    /** Adds the group of a condition or an action on the parameter as the wizard's finish adds it (DecisionGroupMetaphorHost.createDecisionGroup). */
    private static void group(NdAdvisorBuilderContext context, NdDevRulesetMetaphorTemplateResource template, NdDevDecisionGroupResource group,
            NdDevDecisionGroupDescriptor descriptor, NdDevMetaphorOptions options)
    {
        NdDevDecisionGroupCodeTemplateGenerator generator = new NdDevDecisionGroupCodeTemplateGenerator(context, options);
        generator.setResource(template.getStorageContainer());
        DecisionGroupMetaphorBuilder.populateResource(descriptor, group, template, generator, null, context);
        group.setName(context.getNameManager().generateUniqueName(new NdTextContent(descriptor.getLabel()), template));
        template.addResource(group);
    }

    /** Saves what the New command made, reopens the project and returns its Show SRL, checking that a compile and a release read the same. */
    private static String storedCompiledAndReleased(NdRomConnectionManager m, NdAdvisorBuilderContext context) throws Exception
    {
        NdDevResource folder = context.getProjectManager().getProjectResource().getResources()[0];
        for (NdDevResource made : folder.getResources())
            context.getResources().saveResource(made);
        NdAdvisorBuilderContext reopened = open(m, null);
        String rules = showSrl(reopened);
        NdDevDeploymentSupport deployment = new NdDevDeploymentSupport(reopened);
        NdRuleAgentDevProxy agent = deployment.createRuleAgentProxy(deployment.createDeploymentResource());
        agent.compile(null);
        assertEquals(rules, agent.getRuleBases()[0].getSourceText());
        assertEquals(0, agent.getCompilationException().getMessages().length);
        NdPromProject prom = reopened.getProjectManager().getProjectResource().getPromProject();
        m.getConnectionContext().getRoot().createDirectory("Releases", true);
        NdPromProject release = prom.getReleaseManager().releaseProject(NdPromProjectReleaseManagerContextFactory.newContext(prom),
                NdPromPublishedTargetContextFactory.createNewTargetContext(prom.getRomConnectionContext(), NdLocationFactory.createLocation("/Releases"), "R1"));
        assertEquals(rules, ((NdRuleBaseResource) new ResourceDeployer(null, null).getRuleBase((NdPromRulesProject) release).getResources()[0]).getText());
        return rules;
    }

    @Test
    public void aDecisionTableOfFourRowsMakesARuleOfEachRow() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdAdvisorBuilderContext context = open(m, (c, folder) -> {
            NdDevResourceManager resources = c.getResources();
            NdDevDecTableTemplateResource table = (NdDevDecTableTemplateResource) resources.getResourceFactory().createTemplateResourceOfType(16, 11);
            folder.addResource(table);
            table.setName(c.getNameManager().generateNewUniqueName(table, folder));
            // the wizard's pages: two condition columns and an action column, each on a parameter of the ruleset
            NdDevMetaphorOptions options = new NdDevDecTableOptions(c);
            String[][] columns = { { "age", "integer" }, { "region", "string" }, { "discount", "integer" } };
            for (int i = 0; i < columns.length; i++)
            {
                boolean action = i == 2;
                NdDevDecisionGroupDescriptor d = new NdDevDecisionGroupDescriptor(c, new NdDevResource[] { parameter(table, columns[i][0], columns[i][1]) }, 1,
                        action, false, false, false, null, options);
                d.setLabel(columns[i][0]);
                group(c, table, action ? new NdDevActionCellGroupResource(resources, false, d.getLabel(), d.getMode())
                        : new NdDevConditionCellGroupResource(resources, false, false, d.getLabel(), d.getMode()), d, options);
            }
            return table;
        });
        NdDevInnovatorInstanceFileResource pricing = new DecTableMetaphor(context).getInstanceFile();
        NdDecTableInstanceModel model = (NdDecTableInstanceModel) NdDecTableModelFactory.createDecTableModel();
        model.setMetaphorInstance(pricing.getInstantiationElement());
        String[][] rows = { { "18", "North", "5" }, { "30", "North", "10" }, { "18", "South", "0" }, { "", "South", "15" } };
        for (int r = 0; r < rows.length; r++)
        {
            model.insertRow(r);
            for (int c = 0; c < 3; c++)
                if (rows[r][c].length() > 0)
                    model.setCellFieldValue(new NdDecTableCellCoordinates(r, c), 0, rows[r][c]);
        }
        model.selectCellTemplate(new NdDecTableCellCoordinates(1, 0), "Between");
        model.setCellFieldValue(new NdDecTableCellCoordinates(1, 0), 0, "30");
        model.setCellFieldValue(new NdDecTableCellCoordinates(1, 0), 1, "65");
        assertEquals("ruleset decisionTableTemplate1 Instance(age is a integer, region is a string, discount is a integer) is {\n"
                + "rule R1 is {\nif age = 18 and region = 'North' then discount = 5;\n}\n"
                + "rule R2 is {\nif age >= 30 and age <= 65 and region = 'North' then discount = 10;\n}\n"
                + "rule R3 is {\nif age = 18 and region = 'South' then discount = 0;\n}\n"
                + "rule R4 is {\nif region = 'South' then discount = 15;\n}\n}\n", storedCompiledAndReleased(m, context));
    }

    @Test
    public void aScoreModelOfTwoCharacteristicsMakesARuleOfEachBinAndFillsItsScaffold() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdAdvisorBuilderContext context = open(m, (c, folder) -> {
            NdDevResourceManager resources = c.getResources();
            NdDevScoreModelTemplateResource score = (NdDevScoreModelTemplateResource) resources.getResourceFactory().createTemplateResourceOfType(16, 13);
            folder.addResource(score);
            score.setName(c.getNameManager().generateNewUniqueName(score, folder));
            // the wizard's characteristics page: a characteristic on each parameter of the ruleset
            NdDevMetaphorOptions options = new NdDevScoreModelOptions(c);
            for (String characteristic : new String[] { "age", "income" })
            {
                NdDevDecisionGroupDescriptor d = new NdDevDecisionGroupDescriptor(c, new NdDevResource[] { parameter(score, characteristic, "integer") }, 2,
                        false, false, true, false, null, options);
                d.setLabel(characteristic);
                group(c, score, new NdDevConditionScoreModelGroupResource(resources, d.isOptional(), d.getLabel()), d, options);
            }
            return score;
        });
        NdDevInnovatorInstanceFileResource risk = new ScoreModelTemplateEditor(context).getInstanceFile();
        NdScoreModelInstanceModel model = (NdScoreModelInstanceModel) NdScoreModelModelFactory.createScoreModelModel();
        model.setMetaphorInstance(risk.getInstantiationElement());
        // two bins of each characteristic before its bin for all other values (which scores 0)
        String[][][] bins = { { { "18", "30", "10" }, { "31", "65", "25" } }, { { "0", "20000", "5" }, { "20001", "100000", "30" } } };
        for (int c = 0; c < 2; c++)
            for (int b = 0; b < 2; b++)
            {
                model.insertNewBin(c, b);
                model.getBinRangeTableModel(c, b).setFieldValue(0, 0, bins[c][b][0]);
                model.getBinRangeTableModel(c, b).setFieldValue(0, 1, bins[c][b][1]);
                model.setBinScoreWeight(c, b, bins[c][b][2]);
            }
        String rules = storedCompiledAndReleased(m, context);
        // each bin scores its characteristic; the scaffold's final rule hands the partial scores to the return info, which sums them
        assertTrue(rules, rules.contains("}\nrule ageBin2 is {\nif age >= 18 and age <= 30 then { characteristics[0].partialScore = 10; characteristics[0].binLabel = \"Bin 2\"; }\n}\n"
                + "rule ageBin3 is {\nif age >= 31 and age <= 65 then { characteristics[0].partialScore = 25; characteristics[0].binLabel = \"Bin 3\"; }\n}\n"
                + "rule incomeBin2 is {\nif income >= 0 and income <= 20000 then { characteristics[1].partialScore = 5; characteristics[1].binLabel = \"Bin 2\"; }\n}\n"
                + "rule incomeBin3 is {\nif income >= 20001 and income <= 100000 then { characteristics[1].partialScore = 30; characteristics[1].binLabel = \"Bin 3\"; }\n}\n"
                + "rule __ND_finalRule is {"));
        // the scaffold's value holders: the count of the characteristics and an initializer of each
        assertTrue(rules, rules.contains("initially a fixed array of 2 NdScoredCharacteristic initially {\na NdScoredCharacteristic,\na NdScoredCharacteristic,\n"));
        assertTrue(rules, rules.contains("scoredCharacteristics.count >= 2) then"));
        assertTrue(rules, rules.contains("__ND_returnInfo.characteristicCount = 2;\n    characteristics[0].characteristicName = \"age\";\n"
                + "    characteristics[0].baselineScore = 0;\n    characteristics[0].maxBinScore = 25;\n    characteristics[0].wminBinScore = 0;\n"
                + "    characteristics[0].partialScore = 0;\n    characteristics[0].binLabel = \"All other\";\n"));
    }

    /**
     * Adds the group as the wizard's finish adds it to a template that uses no decision groups
     * (DecisionGroupMetaphorHost.createDecisionGroupResource), with its template references bound as
     * the wizard's build binds them (bindStorageContainer).
     */
    private static void referencingGroup(NdAdvisorBuilderContext context, NdDevMetaphorTemplateResource template, NdDevDecisionGroupResource group,
            NdDevDecisionGroupDescriptor descriptor, NdDevMetaphorOptions options) throws Exception
    {
        NdDevDecisionGroupCodeTemplateGenerator generator = new NdDevDecisionGroupCodeTemplateGenerator(context, options);
        generator.setResource(template.getStorageContainer());
        generator.generateTemplates(template, descriptor);
        for (NdDevDecisionGroupBindingDescriptor binding : descriptor.getBindingDescriptors())
            if (binding.isGenerateCode())
            {
                binding.setTemplateReference(new NdDevTemplateReferenceResource(context.getResources()));
                group.addResource(binding.getTemplateReference());
            }
        group.setName(context.getNameManager().generateUniqueName(new NdTextContent(descriptor.getLabel()), template));
        template.addResource(group);
        NdDevTemplateResource storage = (NdDevTemplateResource) template.getStorageContainer();
        MetaphorManager metaphors = context.getMetaphorManager();
        metaphors.generateTemplates(storage, metaphors.concatenateBindingXml(descriptor.getBindingDescriptors()));
        metaphors.addTemplateReferences(descriptor.getBindingDescriptors(), storage.getTemplate().getReference().toString());
    }

    @Test
    public void aDecisionTreeOfTwoLevelsMakesARuleOfEachLeafWithTheConditionsOnItsPath() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        NdAdvisorBuilderContext context = open(m, (c, folder) -> {
            NdDevResourceManager resources = c.getResources();
            NdDevDecTreeTemplateResource tree = (NdDevDecTreeTemplateResource) resources.getResourceFactory().createTemplateResourceOfType(16, 12);
            folder.addResource(tree);
            tree.setName(c.getNameManager().generateNewUniqueName(tree, folder));
            NdDevMetaphorOptions options = new NdDevDecTreeOptions(c);
            String[][] groups = { { "age", "integer" }, { "region", "string" }, { "discount", "integer" } };
            for (int i = 0; i < groups.length; i++)
            {
                boolean action = i == 2;
                NdDevDecisionGroupDescriptor d = new NdDevDecisionGroupDescriptor(c, new NdDevResource[] { parameter(tree, groups[i][0], groups[i][1]) }, 0,
                        action, false, true, false, null, options);
                d.setLabel(groups[i][0]);
                referencingGroup(c, tree, action ? new NdDevActionNodeGroupResource(resources, false, d.getLabel())
                        : new NdDevConditionNodeGroupResource(resources, false, d.getLabel()), d, options);
            }
            return tree;
        });
        NdDevInnovatorInstanceFileResource discount = new DecTreeTemplateProvider(context).getInstanceFile();
        NdDecTreeInstanceModel model = (NdDecTreeInstanceModel) NdDecTreeModelFactory.createDecTreeModel();
        model.setMetaphorInstance(discount.getInstantiationElement());
        // the root tests the age, each of its two nodes the region; each leaf gives a discount
        NdDecTreePath root = new NdDecTreePath();
        model.selectConditionGroupForOutgoingLinks(root, "age");
        String[][] ages = { { "Less than", "30" }, { "Otherwise" } };
        String[][] regions = { { "Equal to", "North" }, { "Otherwise" } };
        String[][] discounts = { { "5", "10" }, { "0", "15" } };
        for (int a = 0; a < 2; a++)
        {
            NdDecTreePath age = link(model, root, ages[a]);
            model.selectConditionGroupForOutgoingLinks(age, "region");
            for (int r = 0; r < 2; r++)
            {
                NdDecTreePath leaf = link(model, age, regions[r]);
                model.insertAction(leaf, 0);
                model.setActionValue(leaf, 0, 0, discounts[a][r]);
            }
        }
        assertEquals("ruleset decisionTreeTemplate1 Instance(age is a integer, region is a string, discount is a integer) is {\n"
                + "rule node3 is {\nif age < 30 and region = 'North' then discount = 5;\n}\n"
                + "rule node4 is {\nif age < 30 and not (region = 'North') then discount = 10;\n}\n"
                + "rule node6 is {\nif not (age < 30) and region = 'North' then discount = 0;\n}\n"
                + "rule node7 is {\nif not (age < 30) and not (region = 'North') then discount = 15;\n}\n}\n", storedCompiledAndReleased(m, context));
    }

    /** A new link below the node, with that condition (a format and its values). */
    private static NdDecTreePath link(NdDecTreeInstanceModel model, NdDecTreePath parent, String[] condition) throws Exception
    {
        NdDecTreePath path = model.addNewLink(parent, "");
        model.selectIncomingLinkConditionFormat(path, condition[0]);
        for (int v = 1; v < condition.length; v++)
            model.setIncomingLinkConditionValue(path, v - 1, condition[v]);
        return path;
    }
}
