/*
 * Makes a decision table, a score model and a decision tree instance from end to end on a fresh
 * shipped admin repository. open builds a builder context whose New command takes its template
 * from a Wizard. wizard builds that template with one ruleset parameter and one decision group per
 * {name, type}. Each editor's getInstanceFile then makes the instance, and the test fills the
 * instance model. storedCompiledAndReleased saves the folder and reopens it with no wizard. It
 * then checks that Show SRL, the compiled source and the release hold the same rules and that the
 * compile reports no messages.
 */
package com.quarilix.devtools.metaphor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevInnovatorEntitiesCommandsBase;
import com.quarilix.devtools.dectable.DecTableMetaphor;
import com.quarilix.devtools.dectable.NdDevActionCellGroupResource;
import com.quarilix.devtools.dectable.NdDevConditionCellGroupResource;
import com.quarilix.devtools.dectable.NdDevDecTableOptions;
import com.quarilix.devtools.dectree.DecTreeTemplateProvider;
import com.quarilix.devtools.dectree.NdDevActionNodeGroupResource;
import com.quarilix.devtools.dectree.NdDevConditionNodeGroupResource;
import com.quarilix.devtools.dectree.NdDevDecTreeOptions;
import com.quarilix.devtools.iwb.NdDevInnovatorEntitiesCommands;
import com.quarilix.devtools.iwb.RulesetTemplateInstancesJobTest;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.NdDevDeploymentSupport;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTemplateReferenceResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.devtools.scoremodel.NdDevConditionScoreModelGroupResource;
import com.quarilix.devtools.scoremodel.NdDevScoreModelOptions;
import com.quarilix.devtools.scoremodel.ScoreModelTemplateEditor;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableCellRange;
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
    /** The parameters of the decision table's and tree's ruleset: two condition groups are on the first two, an action group on the last. */
    private static final String[][] GROUPS = { { "age", "integer" }, { "region", "string" }, { "discount", "integer" } };

    /** The template that the wizard's finish makes: given to the New command by createEntityResource. */
    private interface Wizard
    {
        /**
         * Called from the overridden createEntityResource; it must return the template already
         * added to the folder and named, since the New command goes on from it.
         */
        NdDevResource finish(NdAdvisorBuilderContext context, NdDevResource folder) throws Exception;
    }

    /** The builder context on /Loans/Loans whose New commands take the template that the wizard makes (none: a compile's context). */
    private static NdAdvisorBuilderContext open(NdRomConnectionManager m, Wizard wizard) throws Exception
    {
        // The proxied context wraps the one RulesetTemplateInstancesJobTest.open makes, whose flag
        // is true only for a reopen without a wizard; each context answers getMetaphorManager with
        // a new MetaphorManager.
        ProxyBuilderContext builder = ProxyBuilderContext.over(RulesetTemplateInstancesJobTest.open(m, wizard == null), "getTaskManager")
                .with("getMetaphorManager", MetaphorManager::new);
        // The context is made before the commands because both the anonymous commands and the
        // wizard close over it.
        NdAdvisorBuilderContext context = builder.make();
        // Ignores the requested type, name and codes and returns whatever the wizard's finish
        // makes in the given folder.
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
                    // createEntityResource declares no checked exceptions, so any failure of
                    // finish is rethrown unchecked with its cause.
                    throw new IllegalStateException(e);
                }
            }
        };
        // The command manager's advisor hands out the entities commands above, which is how an
        // editor's New command reaches the wizard.
        builder.with("getCommandManager", c -> new DevToolsAdvisorBuilder(c)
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
        // Show SRL's text is the text of the first resource of the rule base that the deployer
        // reads from the project's prom project.
        return ((NdRuleBaseResource) new ResourceDeployer(null, null).getRuleBase((NdPromRulesProject) context.getProjectManager().getProjectResource().getPromProject())
                .getResources()[0]).getText();
    }

    /** Makes the resource of a decision group, as the wizard's newDecisionGroupResource does. */
    private interface Groups
    {
        /**
         * The action flag lets one lambda choose between a metaphor's condition and action group
         * classes.
         */
        NdDevDecisionGroupResource of(NdDevResourceManager resources, NdDevDecisionGroupDescriptor descriptor, boolean action);
    }

    /**
     * The wizard's finish for a template of that subtype: a parameter of its ruleset for each
     * {name, type}, and a decision group on each as the wizard's pages describe it (depth mode,
     * cascading; the last an action when lastIsAction is set), added as
     * DecisionGroupMetaphorHost.createDecisionGroup adds it and bound as the wizard's build binds
     * the groups (bindStorageContainer).
     */
    private static Wizard wizard(int subType, Function<NdAdvisorBuilderContext, NdDevMetaphorOptions> optionsOf, int depthMode, boolean cascading,
            boolean lastIsAction, String[][] parameters, Groups groups)
    {
        return (c, folder) -> {
            // Type 16 with the subtype chooses the metaphor: 11 for the decision table, 12 for the
            // tree and 13 for the score model in the tests below.
            NdDevRulesetMetaphorTemplateResource template = (NdDevRulesetMetaphorTemplateResource) c.getResources().getResourceFactory()
                    .createTemplateResourceOfType(16, subType);
            folder.addResource(template);
            // The folder must already hold the template for the unique name to be generated
            // against its siblings.
            template.setName(c.getNameManager().generateNewUniqueName(template, folder));
            NdDevMetaphorOptions options = optionsOf.apply(c);
            // The generator writes code templates into the template's storage container, so
            // setResource must come before populateResource or generateTemplates.
            NdDevDecisionGroupCodeTemplateGenerator generator = new NdDevDecisionGroupCodeTemplateGenerator(c, options);
            generator.setResource(template.getStorageContainer());
            // Collects bindings only on the path without decision groups; they are bound together
            // after the loop.
            List<NdDevDecisionGroupBindingDescriptor> bindings = new ArrayList<NdDevDecisionGroupBindingDescriptor>();
            for (int i = 0; i < parameters.length; i++)
            {
                NdDevParameterResource parameter = new NdDevParameterResource(c.getResources());
                parameter.setName(parameters[i][0]);
                parameter.setContentString(parameters[i][1]);
                template.getSrlResource().addResource(parameter);
                // Only the last parameter becomes an action, and only when lastIsAction is set:
                // with GROUPS, discount is the action and age and region are the conditions.
                boolean action = lastIsAction && i == parameters.length - 1;
                // Each descriptor covers exactly one parameter and takes the test's depth mode,
                // cascading flag and options.
                NdDevDecisionGroupDescriptor d = new NdDevDecisionGroupDescriptor(c, new NdDevResource[] { parameter }, depthMode, action, false,
                        cascading, false, null, options);
                d.setLabel(parameters[i][0]);
                NdDevDecisionGroupResource group = groups.of(c.getResources(), d, action);
                // With decision groups the builder populates the group itself. Otherwise the
                // generator makes the templates here. Each binding that generates code then gets a
                // fresh template reference, added to the group and filled in after the loop.
                if (template.usesDecisionGroups())
                    DecisionGroupMetaphorBuilder.populateResource(d, group, template, generator, null, c);
                else
                {
                    generator.generateTemplates(template, d);
                    bindings.addAll(Arrays.asList(d.getBindingDescriptors()));
                    for (NdDevDecisionGroupBindingDescriptor binding : d.getBindingDescriptors())
                        if (binding.isGenerateCode())
                        {
                            binding.setTemplateReference(new NdDevTemplateReferenceResource(c.getResources()));
                            group.addResource(binding.getTemplateReference());
                        }
                }
                // The group's name comes from its label, which is the parameter's name, made
                // unique within the template.
                group.setName(c.getNameManager().generateUniqueName(new NdTextContent(d.getLabel()), template));
                template.addResource(group);
            }
            // All groups' binding XML is concatenated and generated into the storage template in
            // one call, and then each reference points at that template. When decision groups are
            // used, the list is empty and both calls get an empty array.
            NdDevTemplateResource storage = (NdDevTemplateResource) template.getStorageContainer();
            NdDevDecisionGroupBindingDescriptor[] bound = bindings.toArray(new NdDevDecisionGroupBindingDescriptor[0]);
            c.getMetaphorManager().generateTemplates(storage, c.getMetaphorManager().concatenateBindingXml(bound));
            c.getMetaphorManager().addTemplateReferences(bound, storage.getTemplate().getReference().toString());
            return template;
        };
    }

    /** Saves what the New command made, reopens the project and returns its Show SRL, checking that a compile and a release read the same. */
    private static String storedCompiledAndReleased(NdRomConnectionManager m, NdAdvisorBuilderContext context) throws Exception
    {
        // The project's first folder holds what the New command made, the template and the
        // instance, and each of them is saved.
        NdDevResource folder = context.getProjectManager().getProjectResource().getResources()[0];
        for (NdDevResource made : folder.getResources())
            context.getResources().saveResource(made);
        // Reopened with no wizard, so everything read from here on comes from the repository and
        // not from the objects in memory.
        NdAdvisorBuilderContext reopened = open(m, null);
        String rules = showSrl(reopened);
        NdDevDeploymentSupport deployment = new NdDevDeploymentSupport(reopened);
        // The agent compiles the deployment resource of the reopened project, so the compile sees
        // only stored resources.
        NdRuleAgentDevProxy agent = deployment.createRuleAgentProxy(deployment.createDeploymentResource());
        agent.compile(null);
        // The compiled rule base's source must equal Show SRL, and the compile must report zero
        // messages.
        assertEquals(rules, agent.getRuleBases()[0].getSourceText());
        assertEquals(0, agent.getCompilationException().getMessages().length);
        NdPromProject prom = reopened.getProjectManager().getProjectResource().getPromProject();
        // The release target is /Releases, so that directory is created under the repository root
        // before the project is released into it as "R1".
        m.getConnectionContext().getRoot().createDirectory("Releases", true);
        NdPromProject release = prom.getReleaseManager().releaseProject(NdPromProjectReleaseManagerContextFactory.newContext(prom),
                NdPromPublishedTargetContextFactory.createNewTargetContext(prom.getRomConnectionContext(), NdLocationFactory.createLocation("/Releases"), "R1"));
        // The released project's rule base must hold the same text again.
        assertEquals(rules, ((NdRuleBaseResource) new ResourceDeployer(null, null).getRuleBase((NdPromRulesProject) release).getResources()[0]).getText());
        return rules;
    }

    @Test
    public void aDecisionTableOfSixRowsMakesARuleOfEachRow() throws Exception
    {
        // Each test opens its own repository, so the names of templates and instances do not
        // collide between tests.
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        // the wizard's pages: two condition columns and an action column
        NdAdvisorBuilderContext context = open(m, wizard(11, NdDevDecTableOptions::new, 1, false, true, GROUPS, (r, d, action) -> action
                ? new NdDevActionCellGroupResource(r, false, d.getLabel(), d.getMode())
                : new NdDevConditionCellGroupResource(r, false, false, d.getLabel(), d.getMode())));
        // getInstanceFile runs the New command: the wizard's template comes first, then the
        // instance made from it.
        NdDevInnovatorInstanceFileResource pricing = new DecTableMetaphor(context).getInstanceFile();
        NdDecTableInstanceModel model = (NdDecTableInstanceModel) NdDecTableModelFactory.createDecTableModel();
        // The model edits the instance's instantiation element, which storedCompiledAndReleased
        // saves with the instance.
        model.setMetaphorInstance(pricing.getInstantiationElement());
        // An empty string leaves its cell as "Any", which adds no test to the rule: row 3 has no
        // age, and row 5 tests only the age set later. Row 4's "O'Brien & Sons" comes out as
        // 'O\'Brien & Sons'.
        String[][] rows = { { "18", "North", "5" }, { "30", "North", "10" }, { "18", "South", "0" }, { "", "South", "15" }, { "70", "O'Brien & Sons", "20" },
                { "", "", "25" } };
        for (int r = 0; r < rows.length; r++)
        {
            // Inserting at index r appends each row after the rows already there, so rules R1 to
            // R6 follow the rows' order.
            model.insertRow(r);
            // Field 0 is a cell's single value: 18 under age, 'North' under region and 5 under
            // discount in row 0.
            for (int c = 0; c < 3; c++)
                if (rows[r][c].length() > 0)
                    model.setCellFieldValue(new NdDecTableCellCoordinates(r, c), 0, rows[r][c]);
        }
        // a condition column offers the comparisons that its decision group binds, and refuses others
        assertEquals(Arrays.asList("Any", "Equal to", "Equals one of", "Less than", "Less than or equal to", "Greater than", "Greater than or equal to",
                "Include exclude range", "Exclude include range"), Arrays.asList(model.getAllowedCellTemplateDisplayNames(new NdDecTableCellCoordinates(0, 0))));
        // Region is a string parameter, so its column offers only Any and the two equality
        // formats; the ordering comparisons are refused.
        assertEquals(Arrays.asList("Any", "Equal to", "Equals one of"), Arrays.asList(model.getAllowedCellTemplateDisplayNames(new NdDecTableCellCoordinates(0, 1))));
        assertThrows(NdMetaphorModelException.class, () -> model.selectCellTemplate(new NdDecTableCellCoordinates(0, 1), "Less than"));
        // Row 1's age becomes a range whose fields 0 and 1 are 30 and 65, which R2 writes as age >
        // 30 and age <= 65.
        model.selectCellTemplate(new NdDecTableCellCoordinates(1, 0), "Exclude include range");
        model.setCellFieldValue(new NdDecTableCellCoordinates(1, 0), 0, "30");
        model.setCellFieldValue(new NdDecTableCellCoordinates(1, 0), 1, "65");
        // Row 2's age becomes a single bound, age <= 18 in R3.
        model.selectCellTemplate(new NdDecTableCellCoordinates(2, 0), "Less than or equal to");
        model.setCellFieldValue(new NdDecTableCellCoordinates(2, 0), 0, "18");
        // Row 3's region keeps 'South' as field 0 and gains 'West' as field 1, giving (region =
        // 'South' or region = 'West') in R4.
        model.selectCellTemplate(new NdDecTableCellCoordinates(3, 1), "Equals one of");
        model.setCellFieldValue(new NdDecTableCellCoordinates(3, 1), 1, "West");
        // Row 5's age becomes a list of three: 60 + 5 * v gives 60, 65 and 70.
        model.selectCellTemplate(new NdDecTableCellCoordinates(5, 0), "Equals one of");
        for (int v = 0; v < 3; v++)
            model.setCellFieldValue(new NdDecTableCellCoordinates(5, 0), v, String.valueOf(60 + 5 * v));
        // a pasted cell keeps the format of the copied one: a range onto an "Any" cell, a list of three onto a cell of one value
        paste(model, 1, 0, 3, 0);
        // The list of three replaces row 4's single 70, so R5 and R6 both test age = 60, 65 or 70;
        // the paste before it gives row 3's "Any" age the 30 to 65 range of R4.
        paste(model, 5, 0, 4, 0);
        // Each row's rule is named R and its row number counted from 1, and a cell left at "Any"
        // drops its test from the condition.
        assertEquals("ruleset decisionTableTemplate1 Instance(age is a integer, region is a string, discount is a integer) is {\n"
                + "rule R1 is {\nif age = 18 and region = 'North' then discount = 5;\n}\n"
                + "rule R2 is {\nif age > 30 and age <= 65 and region = 'North' then discount = 10;\n}\n"
                + "rule R3 is {\nif age <= 18 and region = 'South' then discount = 0;\n}\n"
                + "rule R4 is {\nif age > 30 and age <= 65 and (region = 'South' or region = 'West') then discount = 15;\n}\n"
                + "rule R5 is {\nif (age = 60 or age = 65 or age = 70) and region = 'O\\'Brien & Sons' then discount = 20;\n}\n"
                + "rule R6 is {\nif (age = 60 or age = 65 or age = 70) then discount = 25;\n}\n}\n", storedCompiledAndReleased(m, context));
    }

    /** Copies the cell at row and column of the table and pastes it at toRow and toColumn, as the table's Paste does. */
    private static void paste(NdDecTableInstanceModel model, int row, int column, int toRow, int toColumn)
    {
        // Copies a range of one cell of kind CELLS and pastes it at the target with 0 as the final
        // argument; the paste must report success.
        assertTrue(model.pasteCellsFromTransferable(model.copyCellsToTransferable(new NdDecTableCellRange(new NdDecTableCellCoordinates(row, column), 1, 1,
                NdDecTableCellRange.CELLS)), new NdDecTableCellCoordinates(toRow, toColumn), 0));
    }

    @Test
    public void aScoreModelOfTwoCharacteristicsMakesARuleOfEachBinAndFillsItsScaffold() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        // the wizard's characteristics page: two characteristics
        NdAdvisorBuilderContext context = open(m, wizard(13, NdDevScoreModelOptions::new, 2, true, false, new String[][] { { "age", "integer" },
                { "income", "integer" } }, (r, d, action) -> new NdDevConditionScoreModelGroupResource(r, d.isOptional(), d.getLabel())));
        // The score model's New command makes its template through the same wizard: two
        // characteristics, depth mode 2, cascading, and no action group.
        NdDevInnovatorInstanceFileResource risk = new ScoreModelTemplateEditor(context).getInstanceFile();
        NdScoreModelInstanceModel model = (NdScoreModelInstanceModel) NdScoreModelModelFactory.createScoreModelModel();
        model.setMetaphorInstance(risk.getInstantiationElement());
        // two bins of each characteristic before its bin for all other values (which scores 0)
        String[][][] bins = { { { "18", "30", "10" }, { "31", "65", "25" } }, { { "0", "20000", "5" }, { "20001", "100000", "30" } } };
        // Fills characteristic c's bin b for both bins of both characteristics, in that order.
        for (int c = 0; c < 2; c++)
            for (int b = 0; b < 2; b++)
            {
                // Inserts at index b, which places the new bin ahead of the characteristic's bin
                // for all other values; the rules show these bins as Bin 2 and Bin 3.
                model.insertNewBin(c, b);
                // Row 0 of the bin's range table takes the lower bound in field 0 and the upper
                // bound in field 1, giving age >= 18 and age <= 30 for the first bin.
                model.getBinRangeTableModel(c, b).setFieldValue(0, 0, bins[c][b][0]);
                model.getBinRangeTableModel(c, b).setFieldValue(0, 1, bins[c][b][1]);
                // The weight becomes the bin's partialScore in the rule, for example 10 for age
                // from 18 to 30.
                model.setBinScoreWeight(c, b, bins[c][b][2]);
            }
        // Only parts of the text are checked, because the score model's rules also contain its
        // scaffold.
        String rules = storedCompiledAndReleased(m, context);
        // each bin scores its characteristic; the scaffold's final rule hands the partial scores to the return info, which sums them
        assertTrue(rules, rules.contains("}\nrule ageBin2 is {\nif age >= 18 and age <= 30 then { characteristics[0].partialScore = 10; characteristics[0].binLabel = \"Bin 2\"; }\n}\n"
                + "rule ageBin3 is {\nif age >= 31 and age <= 65 then { characteristics[0].partialScore = 25; characteristics[0].binLabel = \"Bin 3\"; }\n}\n"
                + "rule incomeBin2 is {\nif income >= 0 and income <= 20000 then { characteristics[1].partialScore = 5; characteristics[1].binLabel = \"Bin 2\"; }\n}\n"
                + "rule incomeBin3 is {\nif income >= 20001 and income <= 100000 then { characteristics[1].partialScore = 30; characteristics[1].binLabel = \"Bin 3\"; }\n}\n"
                + "rule __ND_finalRule is {"));
        // the scaffold's value holders: the count of the characteristics and an initializer of each
        assertTrue(rules, rules.contains("initially a fixed array of 2 NdScoredCharacteristic initially {\na NdScoredCharacteristic,\na NdScoredCharacteristic,\n"));
        // The scaffold's final rule requires at least as many scored characteristics as the model
        // has, which here is 2.
        assertTrue(rules, rules.contains("scoredCharacteristics.count >= 2) then"));
        // The age characteristic's bins score 10, 25 and 0 for all other values, so maxBinScore is
        // 25 and minBinScore is 0; partialScore starts at 0 with the label "All other".
        assertTrue(rules, rules.contains("__ND_returnInfo.characteristicCount = 2;\n    characteristics[0].characteristicName = \"age\";\n"
                + "    characteristics[0].baselineScore = 0;\n    characteristics[0].maxBinScore = 25;\n    characteristics[0].minBinScore = 0;\n"
                + "    characteristics[0].partialScore = 0;\n    characteristics[0].binLabel = \"All other\";\n"));
    }

    @Test
    public void aDecisionTreeOfTwoLevelsMakesARuleOfEachLeafWithTheConditionsOnItsPath() throws Exception
    {
        NdRomConnectionManager m = ShippedAdminRepository.newRepository();
        // the wizard's pages: two condition groups and an action group
        NdAdvisorBuilderContext context = open(m, wizard(12, NdDevDecTreeOptions::new, 0, true, true, GROUPS, (r, d, action) -> action
                ? new NdDevActionNodeGroupResource(r, false, d.getLabel())
                : new NdDevConditionNodeGroupResource(r, false, d.getLabel())));
        // The tree's New command makes its template through the wizard: depth mode 0, cascading,
        // with discount as the action group.
        NdDevInnovatorInstanceFileResource discount = new DecTreeTemplateProvider(context).getInstanceFile();
        NdDecTreeInstanceModel model = (NdDecTreeInstanceModel) NdDecTreeModelFactory.createDecTreeModel();
        model.setMetaphorInstance(discount.getInstantiationElement());
        // the root tests the age, each of its two nodes the region; each leaf gives a discount
        NdDecTreePath root = new NdDecTreePath();
        model.selectConditionGroupForOutgoingLinks(root, "age");
        // "Otherwise" carries no values; a rule writes it as the negation of its sibling link's
        // condition.
        String[][] ages = { { "Less than", "30" }, { "Otherwise" } };
        String[][] regions = { { "Equal to", "North" }, { "Otherwise" } };
        // Discounts are indexed by age link, then by region link: age < 30 and North gives 5, and
        // Otherwise on both gives 15.
        String[][] discounts = { { "5", "10" }, { "0", "15" } };
        for (int a = 0; a < 2; a++)
        {
            NdDecTreePath age = link(model, root, ages[a]);
            // Each age node's outgoing links test region, so each leaf sits two links below the
            // root.
            model.selectConditionGroupForOutgoingLinks(age, "region");
            for (int r = 0; r < 2; r++)
            {
                NdDecTreePath leaf = link(model, age, regions[r]);
                // Inserts the leaf's first action and sets its field 0, the discount value.
                model.insertAction(leaf, 0);
                model.setActionValue(leaf, 0, 0, discounts[a][r]);
            }
        }
        // Each leaf makes one rule that joins the conditions on its path with "and", and each
        // Otherwise appears as not (...) of its sibling's condition.
        assertEquals("ruleset decisionTreeTemplate1 Instance(age is a integer, region is a string, discount is a integer) is {\n"
                + "rule node3 is {\nif age < 30 and region = 'North' then discount = 5;\n}\n"
                + "rule node4 is {\nif age < 30 and not (region = 'North') then discount = 10;\n}\n"
                + "rule node6 is {\nif not (age < 30) and region = 'North' then discount = 0;\n}\n"
                + "rule node7 is {\nif not (age < 30) and not (region = 'North') then discount = 15;\n}\n}\n", storedCompiledAndReleased(m, context));
    }

    /** A new link below the node, with that condition (a format and its values). */
    private static NdDecTreePath link(NdDecTreeInstanceModel model, NdDecTreePath parent, String[] condition) throws Exception
    {
        // Adds an unnamed link below the parent, then sets its format and its values, with
        // condition[1] going to value index 0.
        NdDecTreePath path = model.addNewLink(parent, "");
        model.selectIncomingLinkConditionFormat(path, condition[0]);
        for (int v = 1; v < condition.length; v++)
            model.setIncomingLinkConditionValue(path, v - 1, condition[v]);
        return path;
    }
}
