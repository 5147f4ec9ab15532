package com.quarilix.devtools.extensions.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilix.devtools.JobRun;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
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
import com.quarilix.template.repository.NdRomConnectionManager;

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
     * import writes the regression model's scoring function into Rules, and the project reopens
     * with it.
     */
    @Test
    public void theApiImportsARegressionModelIntoTheProjectFolder() throws Exception
    {
        File pmml = folder.newFile("lin.pmml");
        Files.write(pmml.toPath(), ("<PMML><DataDictionary><DataField name=\"x\" dataType=\"double\"/><DataField name=\"y\" dataType=\"double\"/>"
                + "</DataDictionary><RegressionModel modelName=\"lin\" modelType=\"linearRegression\"><MiningSchema><MiningField name=\"x\"/>"
                + "<MiningField name=\"y\" usageType=\"predicted\"/></MiningSchema><RegressionTable intercept=\"1.5\">"
                + "<NumericPredictor name=\"x\" coefficient=\"3\"/></RegressionTable></RegressionModel></PMML>").getBytes("UTF-8"));

        JobRun run = JobRun.main(NdAdvisorPMMLImporterTest.class, false, pmml.getPath());

        assertEquals(run.out + run.err, "[lin NdDevFunctionResource]\n", run.out);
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
        api.importModel(pmml);
        api.saveProject();

        List<String> imported = new ArrayList<String>();
        for (NdDevResource r : NdDevMetaphorTemplateResourceTest.open(m).getResources()[0].getResources())
            imported.add(r.getName() + " " + r.getClass().getSimpleName());
        System.out.println(imported);
        System.exit(0);
    }
}
