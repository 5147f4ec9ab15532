package com.quarilix.devtools.extensions.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilix.devtools.JobRun;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryManager;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.rules.MessagesConsoleManager;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.deploy.ResourceDeployer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdAdvisorPMMLImporterTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The import works in a builder context, which the licence check refuses: exit 2, nothing created. */
    @Test
    public void theImportEndsInTheLicenceRefusal() throws Exception
    {
        String[] repository = JobRun.repository(folder.getRoot());
        File pmml = folder.newFile("model.pmml");
        Files.write(pmml.toPath(), "<PMML version=\"3.0\"><DataDictionary/></PMML>".getBytes("UTF-8"));

        JobRun run = JobRun.main(NdAdvisorPMMLImporter.class, true,
                JobRun.join(repository, "-pmml", pmml.getPath(), "-folder", "Rules"));

        assertEquals(run.out + run.err, 2, run.status);
        assertTrue(run.err, run.err.contains("NdDevLicenseRuntimeException"));
        assertEquals(0, new File(folder.getRoot(), "Loans/Rules").list().length);
    }

    /** Connection options without -pmml print the usage and exit 2 before any import starts. */
    @Test
    public void aRunWithoutAFilePrintsTheUsage() throws Exception
    {
        JobRun run = JobRun.main(NdAdvisorPMMLImporter.class, true, JobRun.repository(folder.getRoot()));

        assertEquals(run.out + run.err, 2, run.status);
        assertTrue(run.out, run.out.startsWith("Usage: "));
    }

    /**
     * The import behind the licence check, as main calls the API, in a headless child JVM (the builder's
     * frame is behind the check): a builder context connected to a memory repository with no
     * project open; setProject opens /Loans/Loans (loading the system project beside it), the
     * import writes the regression model's input and output classes and its scoring function,
     * which takes the input class, into Rules (only the classes with -importObjectOnly), and the
     * project reopens with them.
     */
    @Test
    public void theApiImportsARegressionModelIntoTheProjectFolder() throws Exception
    {
        assertEquals(LINEAR_ITEMS + LINEAR_CLASSES + LINEAR_FUNCTION, importInto(LINEAR, false));
        assertEquals("[linIn NdDevSrlClassResource, linOut NdDevSrlClassResource]\n" + LINEAR_CLASSES, importInto(LINEAR, true));
    }

    /** A tree model is imported as its classes and the function of its decision tree. */
    @Test
    public void aTreeModelIsImportedAsTheFunctionOfItsDecisionTree() throws Exception
    {
        assertEquals(TREE_ITEMS + TREE_SRL, importInto(TREE, false));
    }

    /** One import of two files makes the models of both. */
    @Test
    public void anImportOfTwoFilesMakesTheModelsOfBoth() throws Exception
    {
        assertEquals(LINEAR_ITEMS.replace("]\n", ", ") + TREE_ITEMS.substring(1) + LINEAR_CLASSES + LINEAR_FUNCTION + TREE_SRL,
                imports("|" + file(LINEAR) + "|" + file(TREE)));
    }

    /**
     * Importing the model again (its intercept changed) replaces what the first import made
     * with -overwriteEntities true, names the model, its classes and function anew with
     * -generateUniqueNames true, and is refused with neither.
     */
    @Test
    public void aModelImportedAgainIsReplacedRenamedOrRefusedAsTheOptionsSay() throws Exception
    {
        String changed = file(LINEAR.replace("1.5", "2.5"));
        String srl = (LINEAR_CLASSES + LINEAR_FUNCTION).replace("1.5", "2.5");
        assertEquals("refused: The project already holds linIn: the model lin is not imported\n"
                + LINEAR_ITEMS.replace("]", ", lin2In NdDevSrlClassResource, lin2Out NdDevSrlClassResource, lin2 NdDevFunctionResource]")
                + srl + srl.replace("lin", "lin2"), imports("|" + file(LINEAR), "w|" + changed, "u|" + changed, "|" + changed));
    }

    /** A score card is imported as its classes and a function that sums its initial and partial scores. */
    @Test
    public void aScorecardIsImportedAsTheFunctionOfItsScore() throws Exception
    {
        assertEquals("[cardIn NdDevSrlClassResource, cardOut NdDevSrlClassResource, card NdDevFunctionResource]\n"
                + "class cardIn is {\nage is a real.\nregion is a string.\n}\nclass cardOut is {\nscore is a real.\n}\n"
                + "function card(input is a cardIn) returns real is {\nreturn 10 + (if (input.age < 30) then 5 else (if true then 15 else 0)) "
                + "+ (if (input.region = \"N\") then -2 else 0);\n}\n",
                importInto("<PMML><DataDictionary><DataField name=\"age\" dataType=\"double\"/><DataField name=\"region\" dataType=\"string\"/>"
                        + "<DataField name=\"score\" dataType=\"double\"/></DataDictionary><Scorecard modelName=\"card\" initialScore=\"10\">"
                        + "<MiningSchema><MiningField name=\"age\"/><MiningField name=\"region\"/><MiningField name=\"score\" usageType=\"predicted\"/>"
                        + "</MiningSchema><Characteristics><Characteristic name=\"ageScore\"><Attribute partialScore=\"5\">"
                        + "<SimplePredicate field=\"age\" operator=\"lessThan\" value=\"30\"/></Attribute><Attribute partialScore=\"15\"><True/>"
                        + "</Attribute></Characteristic><Characteristic name=\"regionScore\"><Attribute partialScore=\"-2\"><SimplePredicate "
                        + "field=\"region\" operator=\"equal\" value=\"N\"/></Attribute></Characteristic></Characteristics></Scorecard></PMML>", false));
    }

    /**
     * A classification regression with logit normalization returns the category of the larger
     * probability: 1 / (1 + exp(-y)) of its first table's category, the rest of the other's (at
     * debt 4, y = -1: "yes" 0.269, "no" 0.731).
     */
    @Test
    public void aLogitClassificationReturnsTheCategoryOfTheLargerProbability() throws Exception
    {
        String p = "1 / (1 + exp(-(-3 + 0.5 * input.debt)))";
        String srl = importInto("<PMML><DataDictionary><DataField name=\"debt\" dataType=\"double\"/><DataField name=\"late\" dataType=\"string\"/>"
                + "</DataDictionary><RegressionModel modelName=\"pay\" functionName=\"classification\" normalizationMethod=\"logit\"><MiningSchema>"
                + "<MiningField name=\"debt\"/><MiningField name=\"late\" usageType=\"predicted\"/></MiningSchema><RegressionTable intercept=\"-3\" "
                + "targetCategory=\"yes\"><NumericPredictor name=\"debt\" coefficient=\"0.5\"/></RegressionTable><RegressionTable intercept=\"0\" "
                + "targetCategory=\"no\"/></RegressionModel></PMML>", false);
        assertTrue(srl, srl.endsWith("class payOut is {\nlate is a string.\n}\n"
                + "function pay(input is a payIn) returns string is {\nreturn (if (" + p + " >= 1 - " + p + ") then \"yes\" else \"no\");\n}\n"));
    }

    private static final String LINEAR = "<PMML><DataDictionary><DataField name=\"x\" dataType=\"double\"/><DataField name=\"y\" dataType=\"double\"/>"
            + "</DataDictionary><RegressionModel modelName=\"lin\" modelType=\"linearRegression\"><MiningSchema><MiningField name=\"x\"/>"
            + "<MiningField name=\"y\" usageType=\"predicted\"/></MiningSchema><RegressionTable intercept=\"1.5\">"
            + "<NumericPredictor name=\"x\" coefficient=\"3\"/></RegressionTable></RegressionModel></PMML>";
    private static final String LINEAR_ITEMS = "[linIn NdDevSrlClassResource, linOut NdDevSrlClassResource, lin NdDevFunctionResource]\n";
    private static final String LINEAR_CLASSES = "class linIn is {\nx is a real.\n}\nclass linOut is {\ny is a real.\n}\n";
    private static final String LINEAR_FUNCTION = "function lin(input is a linIn) returns real is {\nreturn 1.5 + 3 * input.x;\n}\n";
    private static final String TREE = "<PMML><DataDictionary><DataField name=\"age\" dataType=\"double\"/><DataField name=\"region\" dataType=\"string\"/>"
            + "<DataField name=\"risk\" dataType=\"string\"/></DataDictionary><TreeModel modelName=\"tree\"><MiningSchema>"
            + "<MiningField name=\"age\"/><MiningField name=\"region\"/><MiningField name=\"risk\" usageType=\"predicted\"/>"
            + "</MiningSchema><Node score=\"low\"><True/><Node score=\"mid\"><SimplePredicate field=\"age\" operator=\"lessThan\" value=\"30\"/>"
            + "<Node score=\"high\"><CompoundPredicate booleanOperator=\"or\"><SimplePredicate field=\"region\" operator=\"equal\" value=\"N\"/>"
            + "<True/></CompoundPredicate></Node></Node><Node score=\"none\"><False/></Node></Node></TreeModel></PMML>";
    private static final String TREE_ITEMS = "[treeIn NdDevSrlClassResource, treeOut NdDevSrlClassResource, tree NdDevFunctionResource]\n";
    private static final String TREE_SRL = "class treeIn is {\nage is a real.\nregion is a string.\n}\nclass treeOut is {\nrisk is a string.\n}\n"
            + "function tree(input is a treeIn) returns string is {\nreturn (if (input.age < 30) then (if ((input.region = \"N\") or true) then \"high\" "
            + "else \"mid\") else (if false then \"none\" else \"low\"));\n}\n";

    /** What main below prints after importing the PMML text, with or without -importObjectOnly. */
    private String importInto(String pmmlText, boolean objectOnly) throws Exception
    {
        return imports((objectOnly ? "o|" : "|") + file(pmmlText));
    }

    /**
     * What main below prints after the imports, one a step "OPTIONS|file|file…", OPTIONS holding o
     * for -importObjectOnly, w for -overwriteEntities true and u for -generateUniqueNames true.
     */
    private String imports(String... steps) throws Exception
    {
        JobRun run = JobRun.main(NdAdvisorPMMLImporterTest.class, false, steps);
        assertEquals(run.out + run.err, 0, run.status);
        return run.out;
    }

    private String file(String pmmlText) throws Exception
    {
        File pmml = folder.newFile();
        Files.write(pmml.toPath(), pmmlText.getBytes("UTF-8"));
        return pmml.getPath();
    }

    public static void main(String[] pmml) throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        NdRomConnectionManager m = NdDevMetaphorTemplateResourceTest.newRepository();
        for (String step : pmml)
        {
            // each import as main runs it, in a builder context of its own
            NdAdvisorBuilderContext context = new ProxyBuilderContext().with("getConsoleManager", MessagesConsoleManager::new).make();
            ((NdDevRepositoryManager) context.getRepositories()).restoreState(m, null, null);
            String[] options = step.split("\\|");
            NdAdvisorPMMLImportAPI api = new NdAdvisorPMMLImportAPI();
            api.setBuilderContext(context);
            api.setProject("/Loans", "Loans");
            api.setOverwriteEntities(options[0].contains("w"));
            api.setGenerateUniqueNames(options[0].contains("u"));
            api.setProjectImportFolder("Rules");
            api.setImportObjectModelOnly(options[0].contains("o"));
            try
            {
                api.importModel(Arrays.copyOfRange(options, 1, options.length));
                api.saveProject();
            }
            catch (NdRuleExchangerException e)
            {
                System.out.println("refused: " + e.getMessage().trim());
            }
        }

        List<String> imported = new ArrayList<String>();
        NdDevProjectResource project = NdDevMetaphorTemplateResourceTest.open(m);
        for (NdDevResource r : project.getResources()[0].getResources())
            imported.add(r.getName() + " " + r.getClass().getSimpleName());
        System.out.println(imported);
        System.out.print(((NdRuleBaseResource) new ResourceDeployer(null, null).getRuleBase((NdPromRulesProject) project.getPromProject())
                .getResources()[0]).getText());
        System.exit(0);
    }
}
