package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.quarilix.devtools.aai.NdDevAAICommands;
import com.quarilix.devtools.aai.NdSrlInterfaceManager;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.deploygen.NdDevDeployCommands;
import com.quarilix.devtools.deploygen.NdDevRuleServiceDefinitionResource;
import com.quarilix.devtools.iwag.NdWebAppGeneratorCommands;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.devtools.reports.NdDevRuleServiceReportConfigResource;
import com.quarilix.devtools.reports.NdReportCommands;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevSrlTemplateResource;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.ide.text.NdTextContent;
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
        return new ProxyBuilderContext("getEditEvents", "getSelectionManager", "getTextCache", "getProjectSupport", "getDeployer", "getQueryManager")
                .with("getSrlInterfaces", NdSrlInterfaceManager::new).open(repository, "/Loans/Loans");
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
