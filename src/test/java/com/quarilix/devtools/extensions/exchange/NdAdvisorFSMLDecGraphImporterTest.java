package com.quarilix.devtools.extensions.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilix.devtools.JobRun;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.exchange.mb4dt.NdMB4DTDecisionGraphWizardEditContext;
import com.quarilix.devtools.flow.NdDevFlowResourceManager;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryManager;
import com.quarilix.devtools.iwb.NdDevVersioningManager;
import com.quarilix.devtools.metaphor.MetaphorManager;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.EventDispatcher2;
import com.quarilix.devtools.rules.MessagesConsoleManager;
import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;
import com.quarilix.devtools.rules.NdAdvisorBuilderDefaultACManager;
import com.quarilix.devtools.rules.NdDevNameManager;
import com.quarilix.devtools.rules.NdDevProjectEventChannel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceChangeHandler;
import com.quarilix.devtools.rules.NdDevResourceEventChannel;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSrlResource;
import com.quarilix.devtools.rules.NdDevSrlTypeSupport;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.devtools.text.TextOpFactory;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomConnectionManager;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdAdvisorFSMLDecGraphImporterTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The import works in a builder context, which the licence check refuses: exit 2, nothing created. */
    @Test
    public void theImportEndsInTheLicenceRefusal() throws Exception
    {
        String[] repository = JobRun.repository(folder.getRoot());
        File fsml = JobRun.fsml(folder.newFile("graph.xml"));

        JobRun run = JobRun.main(NdAdvisorFSMLDecGraphImporter.class, true,
                JobRun.join(repository, "-fsml", fsml.getPath(), "-folder", "Rules"));

        assertEquals(run.out + run.err, 2, run.status);
        assertTrue(run.err, run.err.contains("NdDevLicenseRuntimeException"));
        assertEquals(0, new File(folder.getRoot(), "Loans/Rules").list().length);
    }

    /**
     * The import behind the licence check, as main calls the API, in a headless child JVM: an FSML file
     * as the exporters write it (a header naming the project), of a graph on a categorical string
     * key, is imported into Rules as its input and output classes (the key a string property, its
     * categories a value list) and a decision graph template with a condition group per key and the
     * code template of its action's assignment (a code template of the project, made by
     * MetaphorManager.importTemplates), which reopens. The template only:
     * NdDevInnovatorEntitiesCommands.generateInstance refuses an instance of a decision graph
     * template (DeprecatedTemplate).
     */
    @Test
    public void theApiImportsTheGraphsTemplateIntoTheProjectFolder() throws Exception
    {
        File fsml = JobRun.fsml(folder.newFile("graph.xml"));
        Files.write(fsml.toPath(), new String(Files.readAllBytes(fsml.toPath()), StandardCharsets.UTF_8).replace("<dictionary>",
                "<header defaults=\"false\"><info section=\"SOURCE\" name=\"Project\" value=\"Loans\"/></header><dictionary>").getBytes(StandardCharsets.UTF_8));
        JobRun run = JobRun.main(NdAdvisorFSMLDecGraphImporterTest.class, false, fsml.getPath());
        assertEquals(run.out + run.err, 0, run.status);
        assertEquals("LoansInput NdDevSrlClassResource [Region string]\nLoansOutput NdDevSrlClassResource [actions string]\n"
                + "Loans NdDevDecGraphTemplateResource [rulesetName, output_actions_Assignment, RegionValueList, actionsValueList,  void, Region, __ND_ActionGroupName]\n", run.out);
    }

    /**
     * The same import of a file without a header (as the TRIAD importer's test file): its project
     * unknown, the classes take the import's name for an unknown one, the template the default name.
     */
    @Test
    public void aFileWithoutAHeaderImportsItsGraphsTemplate() throws Exception
    {
        File fsml = JobRun.fsml(folder.newFile("graph.xml"));
        JobRun run = JobRun.main(NdAdvisorFSMLDecGraphImporterTest.class, false, fsml.getPath());
        assertEquals(run.out + run.err, 0, run.status);
        String unknown = NdMB4DTDecisionGraphWizardEditContext.UNKNOWN;
        assertEquals(unknown + "Input NdDevSrlClassResource [Region string]\n" + unknown + "Output NdDevSrlClassResource [actions string]\n"
                + "DecisionGraph NdDevDecGraphTemplateResource [rulesetName, output_actions_Assignment, RegionValueList, actionsValueList,  void, Region, __ND_ActionGroupName]\n", run.out);
    }

    /** A builder context over the repository, with what the import and the template generation ask of it. */
    static NdAdvisorBuilderContext context(NdRomConnectionManager m) throws Exception
    {
        Map<String, Object> parts = new HashMap<String, Object>();
        NdAdvisorBuilderContext context = (NdAdvisorBuilderContext) Proxy.newProxyInstance(NdAdvisorFSMLDecGraphImporterTest.class.getClassLoader(),
                new Class[] { NdAdvisorBuilderContext.class }, (p, method, a) -> parts.containsKey(method.getName()) ? parts.get(method.getName())
                        : method.isDefault() ? InvocationHandler.invokeDefault(p, method, a) : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        NdAdvisorBuilderArgs args = new NdAdvisorBuilderArgs(new String[0]);
        parts.put("getBuilderArgs", args);
        parts.put("getProperties", args.getDevProperties());
        parts.put("getProjectEvents", new NdDevProjectEventChannel());
        parts.put("getResourceEvents", new NdDevResourceEventChannel());
        parts.put("getAdvisorBuilderACManager", new NdAdvisorBuilderDefaultACManager());
        parts.put("getStyleManager", new EventDispatcher2());
        ProjectManager projects = new ProjectManager(context);
        parts.put("getProjectManager", projects);
        parts.put("getCommandManager", new DevToolsAdvisorBuilder(context));
        parts.put("getTextCache", new TextOpFactory(() -> projects.getClassLoadingContext2()));
        parts.put("getNameManager", new NdDevNameManager(context) {});
        parts.put("getVersioning", new NdDevVersioningManager(context));
        parts.put("getResources", new NdDevResourceManager(context) {});
        parts.put("getConsoleManager", new MessagesConsoleManager(context));
        parts.put("getFlowResources", new NdDevFlowResourceManager(context));
        parts.put("getResourceChangeHandler", new NdDevResourceChangeHandler(context));
        parts.put("getTaskManager", new NdDevSrlTypeSupport(context));
        parts.put("getMetaphorManager", new MetaphorManager(context));
        NdDevRepositoryManager repositories = new NdDevRepositoryManager(context);
        parts.put("getRepositories", repositories);
        repositories.restoreState(m, null, null);
        return context;
    }

    /** Imports the FSML file (the template only), saves, and prints what Rules holds when reopened in a new context. */
    public static void main(String[] fsml) throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        NdRomConnectionManager m = NdDevMetaphorTemplateResourceTest.newRepository();
        NdAdvisorFSMLDecGraphImportAPI api = new NdAdvisorFSMLDecGraphImportAPI();
        api.setBuilderContext(context(m));
        api.setProject("/Loans", "Loans");
        api.setProjectImportFolder("Rules");
        api.setImportObjectModelOnly(true);
        api.importModel(fsml);
        api.saveProject();

        NdAdvisorBuilderContext context = context(m);
        NdDevProjectResource project = new NdDevProjectResource(context.getResources(),
                m.getConnectionContext().getProjectFactory().createProject(NdLocationFactory.createLocation("/Loans/Loans")));
        ((ProjectManager) context.getProjectManager()).setActiveProject(project);
        for (NdDevResource r : project.getResources()[0].getResources())
        {
            java.util.List<String> parts = new java.util.ArrayList<String>();
            for (NdDevResource part : r.getResources())
                parts.add(part.getName() + (part instanceof NdDevSrlResource ? " " + ((NdDevSrlResource) part).getContent().getTextString() : ""));
            System.out.println(r.getName() + " " + r.getClass().getSimpleName() + " " + parts);
        }
        System.exit(0);
    }
}
