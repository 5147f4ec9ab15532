package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.quarilix.devtools.aai.NdDevAAICommands;
import com.quarilix.devtools.aai.NdSrlInterfaceManager;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.deploygen.NdDevDeployCommands;
import com.quarilix.devtools.deploygen.NdDevDeployManager;
import com.quarilix.devtools.deploygen.NdDevRuleServiceDefinitionResource;
import com.quarilix.devtools.iwag.NdWebAppGeneratorCommands;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.reports.NdDevRuleServiceReportConfigResource;
import com.quarilix.devtools.reports.NdReportCommands;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.AdvisorExceptionHandler;
import com.quarilix.devtools.rules.DevOptionsEventDispatcher;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.EventDispatcher2;
import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;
import com.quarilix.devtools.rules.NdAdvisorBuilderDefaultACManager;
import com.quarilix.devtools.rules.NdDevEditEventChannel;
import com.quarilix.devtools.rules.NdDevNameManager;
import com.quarilix.devtools.rules.NdDevProjectEventChannel;
import com.quarilix.devtools.rules.NdDevProjectSupport;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEventChannel;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSrlTemplateResource;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.devtools.text.TextOpFactory;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomConnectionManager;

/**
 * The Project menu's New Template, deployment, RMA, report and question group jobs, run through
 * their commands in a builder context over a memory repository with the folder Rules selected;
 * what they make is stored and reopened in a new context. An exception the builder would show
 * fails the test.
 */
public class NdDevNewItemJobsTest
{
    private final NdRomConnectionManager repository;
    private final NdDevProjectResource project;
    private final NdAdvisorBuilderContext context;
    private final NdDevResource rules;

    public NdDevNewItemJobsTest() throws Exception
    {
        repository = NdDevMetaphorTemplateResourceTest.newRepository();
        project = open();
        context = project.getResourceManager().getBuilderContext();
        rules = project.getResources()[0];
        context.getSelectionManager().selectResource(rules);
    }

    /** NdDevMetaphorTemplateResourceTest.open, with the selection, edit events, deployer, project support and SRL interfaces. */
    private NdDevProjectResource open() throws Exception
    {
        Map<String, Object> parts = new HashMap<String, Object>();
        NdAdvisorBuilderContext c = (NdAdvisorBuilderContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { NdAdvisorBuilderContext.class }, (p, method, a) -> parts.containsKey(method.getName()) ? parts.get(method.getName())
                        : method.isDefault() ? InvocationHandler.invokeDefault(p, method, a) : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        NdAdvisorBuilderArgs args = new NdAdvisorBuilderArgs(new String[0]);
        parts.put("getBuilderArgs", args);
        parts.put("getProperties", args.getDevProperties());
        parts.put("getProjectEvents", new NdDevProjectEventChannel());
        parts.put("getResourceEvents", new NdDevResourceEventChannel());
        parts.put("getEditEvents", new NdDevEditEventChannel());
        parts.put("getAdvisorBuilderACManager", new NdAdvisorBuilderDefaultACManager());
        parts.put("getStyleManager", new EventDispatcher2());
        ProjectManager projects = new ProjectManager(c);
        parts.put("getProjectManager", projects);
        parts.put("getCommandManager", new DevToolsAdvisorBuilder(c));
        parts.put("getSelectionManager", new DevOptionsEventDispatcher(c));
        parts.put("getTextCache", new TextOpFactory(() -> projects.getClassLoadingContext2()));
        parts.put("getNameManager", new NdDevNameManager(c) {});
        parts.put("getVersioning", new NdDevVersioningManager(c));
        parts.put("getResources", new NdDevResourceManager(c) {});
        parts.put("getProjectSupport", new NdDevProjectSupport(c));
        parts.put("getDeployer", new NdDevDeployManager(c));
        parts.put("getSrlInterfaces", new NdSrlInterfaceManager(c));
        parts.put("getQueryManager", new AdvisorExceptionHandler(c) {
            public void showException(Exception e)
            {
                throw new AssertionError("shown: " + e, e);
            }
        });
        NdDevRepositoryManager repositories = new NdDevRepositoryManager(c);
        parts.put("getRepositories", repositories);
        repositories.restoreState(repository, null, null);
        NdDevProjectResource opened = new NdDevProjectResource((NdDevResourceManager) parts.get("getResources"),
                repository.getConnectionContext().getProjectFactory().createProject(NdLocationFactory.createLocation("/Loans/Loans")));
        projects.setActiveProject(opened);
        return opened;
    }

    /** Runs the commands, stores what is in Rules and reopens it: the items of Rules, as resources of a new context. */
    private List<NdDevResource> runAndReopen(AbstractCommandAction... commands) throws Exception
    {
        for (AbstractCommandAction command : commands)
            command.executeCommand();
        for (NdDevResource r : rules.getResources())
            project.getResourceManager().saveResource(r);
        NdDevProjectResource reopened = open();
        List<NdDevResource> items = new ArrayList<NdDevResource>();
        for (NdPromEntry entry : reopened.getPromProject().getAllDirectories()[0].getEntries())
            items.add(reopened.getResourceManager().getResourceFactory().toResource((NdPromItem) entry));
        return items;
    }

    private static String kinds(List<NdDevResource> items)
    {
        StringBuilder b = new StringBuilder();
        for (NdDevResource r : items)
            b.append(r.getName()).append(':').append(r.getClass().getSimpleName()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void newClassEnumerationAndPatternTemplatesHoldTheirEntityThroughStoreAndReopen() throws Exception
    {
        NdDevInnovatorEntitiesCommands commands = (NdDevInnovatorEntitiesCommands) context.getCommandManager().getInnovatorEntitiesCommands();
        for (int type : new int[] { 18, 19, 14 })
            commands.createEntityResource(NdDevSrlTemplateResource.class, null, type, 0, rules);
        StringBuilder entities = new StringBuilder();
        for (NdDevResource template : runAndReopen())
            entities.append(template.getResources()[0].getClass().getSimpleName()).append(' ');
        assertEquals("NdDevSrlClassResource NdDevSrlEnumerationResource NdDevPatternResource ", entities.toString());
    }

    @Test
    public void newRuleServiceDeploymentAndSystemDefinitionsAreStoredAndReopenWithWhatWasSet() throws Exception
    {
        NdDevDeployCommands commands = new NdDevDeployCommands(context);
        commands.getNewRuleServiceDefinitionCommand().executeCommand();
        ((NdDevRuleServiceDefinitionResource) rules.getResources()[0]).setRuleServiceNameContent(new NdTextContent("LoanService"));
        List<NdDevResource> items = runAndReopen(commands.getNewDeploymentDefinitionCommand(),
                commands.getNewSystemDefinitionCommand());
        assertEquals("RuleServiceDefinition1:NdDevRuleServiceDefinitionResource DeploymentDefinition1:NdDevDeploymentDefinitionResource"
                + " SystemDefinition1:NdDevSystemDefinitionResource", kinds(items));
        assertEquals("LoanService", ((NdDevRuleServiceDefinitionResource) items.get(0)).getRuleServiceNameContent().toString());
    }

    @Test
    public void newRmaAndReportDefinitionsAreStoredAndReopenWithWhatWasSet() throws Exception
    {
        new NdWebAppGeneratorCommands(context).rmaDefinitionCommand().executeCommand();
        new NdReportCommands(context).getNewRuleServiceReportDefinitionCommand().executeCommand();
        ((NdDevRuleServiceReportConfigResource) rules.getResources()[1]).setReportTitle(new NdTextContent("Loans report"));
        List<NdDevResource> items = runAndReopen();
        assertEquals("RMADefinition1:NdDevRMADefinitionResource RuleServiceReportDefinition1:NdDevRuleServiceReportConfigResource", kinds(items));
        assertEquals("Loans report", ((NdDevRuleServiceReportConfigResource) items.get(1)).getReportTitle().toString());
    }

    @Test
    public void newQuestionSetMakesAQuestionGroupInTheTargetFolder() throws Exception
    {
        assertEquals("questionGroup1:NdDevAAIQuestionGroupResource",
                kinds(runAndReopen(new NdDevAAICommands(context).getQuestionSetCommand())));
    }
}
