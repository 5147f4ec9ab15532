package com.quarilix.devtools.extensions.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilix.devtools.JobRun;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryManager;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.rules.EventDispatcher2;
import com.quarilix.devtools.rules.MessagesConsoleManager;
import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;
import com.quarilix.devtools.rules.NdDevNameManager;
import com.quarilix.devtools.rules.NdDevProjectEventChannel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEventChannel;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.deploy.ResourceDeployer;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdAdvisorPMMLImporterTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A.4: the import works in a builder context, which the licence check refuses: exit 2, nothing created. */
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

    /**
     * A.4 behind the licence check, as main calls the API, in a headless child JVM (the builder's
     * frame is behind the check): a builder context connected to a memory repository with no
     * project open; setProject opens /Loans/Loans (loading the system project beside it), the
     * import writes the regression model's input and output classes and its scoring function,
     * which takes the input class, into Rules (only the classes with -importObjectOnly), and the
     * project reopens with them.
     */
    @Test
    public void theApiImportsARegressionModelIntoTheProjectFolder() throws Exception
    {
        String pmml = "<PMML><DataDictionary><DataField name=\"x\" dataType=\"double\"/><DataField name=\"y\" dataType=\"double\"/>"
                + "</DataDictionary><RegressionModel modelName=\"lin\" modelType=\"linearRegression\"><MiningSchema><MiningField name=\"x\"/>"
                + "<MiningField name=\"y\" usageType=\"predicted\"/></MiningSchema><RegressionTable intercept=\"1.5\">"
                + "<NumericPredictor name=\"x\" coefficient=\"3\"/></RegressionTable></RegressionModel></PMML>";
        String classes = "class linIn is {\nx is a real.\n}\nclass linOut is {\ny is a real.\n}\n";

        assertEquals("[linIn NdDevSrlClassResource, linOut NdDevSrlClassResource, lin NdDevFunctionResource]\n" + classes
                + "function lin(input is a linIn) returns real is {\nreturn 1.5 + 3 * input.x;\n}\n", importInto(pmml, false));
        assertEquals("[linIn NdDevSrlClassResource, linOut NdDevSrlClassResource]\n" + classes, importInto(pmml, true));
    }

    /** A.4: a tree model is imported as its classes and the function of its decision tree. */
    @Test
    public void aTreeModelIsImportedAsTheFunctionOfItsDecisionTree() throws Exception
    {
        assertEquals("[treeIn NdDevSrlClassResource, treeOut NdDevSrlClassResource, tree NdDevFunctionResource]\n"
                + "class treeIn is {\nage is a real.\nregion is a string.\n}\nclass treeOut is {\nrisk is a string.\n}\n"
                + "function tree(input is a treeIn) returns string is {\nreturn (if (input.age < 30) then (if ((input.region = \"N\") or true) then \"high\" "
                + "else \"mid\") else (if false then \"none\" else \"low\"));\n}\n",
                importInto("<PMML><DataDictionary><DataField name=\"age\" dataType=\"double\"/><DataField name=\"region\" dataType=\"string\"/>"
                        + "<DataField name=\"risk\" dataType=\"string\"/></DataDictionary><TreeModel modelName=\"tree\"><MiningSchema>"
                        + "<MiningField name=\"age\"/><MiningField name=\"region\"/><MiningField name=\"risk\" usageType=\"predicted\"/>"
                        + "</MiningSchema><Node score=\"low\"><True/><Node score=\"mid\"><SimplePredicate field=\"age\" operator=\"lessThan\" value=\"30\"/>"
                        + "<Node score=\"high\"><CompoundPredicate booleanOperator=\"or\"><SimplePredicate field=\"region\" operator=\"equal\" value=\"N\"/>"
                        + "<True/></CompoundPredicate></Node></Node><Node score=\"none\"><False/></Node></Node></TreeModel></PMML>", false));
    }

    /** What main below prints after importing the PMML text, with or without -importObjectOnly. */
    private String importInto(String pmmlText, boolean objectOnly) throws Exception
    {
        File pmml = folder.newFile();
        Files.write(pmml.toPath(), pmmlText.getBytes("UTF-8"));
        JobRun run = JobRun.main(NdAdvisorPMMLImporterTest.class, false, pmml.getPath(), String.valueOf(objectOnly));
        assertEquals(run.out + run.err, 0, run.status);
        return run.out;
    }

    public static void main(String[] pmml) throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        NdRomConnectionManager m = NdDevMetaphorTemplateResourceTest.newRepository();
        Map<String, Object> parts = new HashMap<String, Object>();
        NdAdvisorBuilderContext context = (NdAdvisorBuilderContext) Proxy.newProxyInstance(NdAdvisorPMMLImporterTest.class.getClassLoader(),
                new Class[] { NdAdvisorBuilderContext.class }, (p, method, a) -> parts.containsKey(method.getName()) ? parts.get(method.getName())
                        : method.isDefault() ? InvocationHandler.invokeDefault(p, method, a) : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        NdAdvisorBuilderArgs args = new NdAdvisorBuilderArgs(new String[0]);
        parts.put("getBuilderArgs", args);
        parts.put("getProperties", args.getDevProperties());
        parts.put("getProjectEvents", new NdDevProjectEventChannel());
        parts.put("getResourceEvents", new NdDevResourceEventChannel());
        parts.put("getStyleManager", new EventDispatcher2());
        parts.put("getProjectManager", new ProjectManager(context));
        parts.put("getNameManager", new NdDevNameManager(context) {});
        parts.put("getResources", new NdDevResourceManager(context) {});
        parts.put("getConsoleManager", new MessagesConsoleManager(context));
        NdDevRepositoryManager repositories = new NdDevRepositoryManager(context);
        parts.put("getRepositories", repositories);
        repositories.restoreState(m, null, null);

        NdAdvisorPMMLImportAPI api = new NdAdvisorPMMLImportAPI();
        api.setBuilderContext(context);
        api.setProject("/Loans", "Loans");
        api.setProjectImportFolder("Rules");
        api.setImportObjectModelOnly(Boolean.parseBoolean(pmml[1]));
        api.importModel(new String[] { pmml[0] });
        api.saveProject();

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
