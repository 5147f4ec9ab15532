package com.quarilix.template.metaphor.decgraph;

import static org.junit.Assert.assertEquals;

import com.quarilix.devtools.JobRun;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.decgraph.NdDecGraphTRIADExporter;
import com.quarilix.devtools.decgraph.NdDecGraphTRIADImporter;
import com.quarilix.devtools.decgraph.NdDevDecGraphTemplateResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFileCommands;
import com.quarilix.devtools.rules.NdDevDeploymentSupport;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.ShippedAdminRepository;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.deploy.ResourceDeployer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DecisionGraphRulesJobTest
{
    /**
     * A graph in FSML on a categorical key (Region), a coded one (Grade, codes A to E), two integer
     * ones (Score, Income) and a real one (Ratio): Region N declines; Region S or W, Grade A to C,
     * Score from 300 to below 650, Ratio from 0.35 to 0.6 and Income from 30000 approves.
     */
    private static final String RANGES = "<fsml version=\"1\"><dictionary>"
            + "<key kind=\"categorical\" name=\"Region\"><attribute name=\"DATA_TYPE\" type=\"string\" value=\"string\"/><category name=\"N\"/><category name=\"S\"/><category name=\"W\"/></key>"
            + "<key kind=\"coded\" name=\"Grade\"><attribute name=\"DATA_TYPE\" type=\"string\" value=\"string\"/><range minText=\"A\" maxText=\"E\" minInclusive=\"true\" maxInclusive=\"true\"/></key>"
            + key("Score", "integer", "900") + key("Ratio", "real", "1") + key("Income", "integer", "100000")
            + "<key kind=\"result\" name=\"_FIAction\"><category name=\"Approve\"><attribute name=\"Name\" type=\"string\" value=\"Approve\"/></category><category name=\"Decline\"><attribute name=\"Name\" type=\"string\" value=\"Decline\"/></category></key>"
            + "</dictionary><graph name=\"G\"><level key=\"Region\"/><level key=\"Grade\"/><level key=\"Score\"/><level key=\"Ratio\"/><level key=\"Income\"/><node id=\"0\"/>"
            + "<node id=\"1\" key=\"Region\"><value>N</value></node><node id=\"2\" key=\"Region\"><value>S</value><value>W</value></node>"
            + "<node id=\"3\" key=\"Grade\"><range minText=\"A\" maxText=\"C\" minInclusive=\"true\" maxInclusive=\"true\"/></node>"
            + "<node id=\"4\" key=\"Score\"><range min=\"300\" max=\"650\" minInclusive=\"true\" maxInclusive=\"false\"/></node>"
            + "<node id=\"5\" key=\"Ratio\"><range min=\"0.35\" max=\"0.6\" minInclusive=\"true\" maxInclusive=\"true\"/></node>"
            + "<node id=\"6\" key=\"Income\"><range min=\"30000\" max=\"100000\" minInclusive=\"true\" maxInclusive=\"true\"/></node>"
            + "<node id=\"7\" key=\"_FIAction\" result=\"Decline\"/><node id=\"8\" key=\"_FIAction\" result=\"Approve\"/>"
            + "<edge parent=\"0\" child=\"1\"/><edge parent=\"0\" child=\"2\"/><edge parent=\"1\" child=\"7\"/><edge parent=\"2\" child=\"3\"/>"
            + "<edge parent=\"3\" child=\"4\"/><edge parent=\"4\" child=\"5\"/><edge parent=\"5\" child=\"6\"/><edge parent=\"6\" child=\"8\"/></graph></fsml>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ProxyBuilderContext builder;

    private static String key(String name, String type, String max)
    {
        return "<key kind=\"numerical\" name=\"" + name + "\"><attribute name=\"DATA_TYPE\" type=\"string\" value=\"" + type + "\"/>"
                + "<range min=\"0\" max=\"" + max + "\" minInclusive=\"true\" maxInclusive=\"true\"/></key>";
    }

    /**
     * A file repository made as the builder makes one, with the project /Loans/Loans, into whose
     * Rules the TRIAD importer (its command) imports the graph; returns the repository's options.
     */
    private String[] imported(File fsml) throws Exception
    {
        ShippedAdminRepository.copy();
        NdFileRepositoryConnection c = new NdFileRepositoryConnection();
        c.setRepositoryFolder(folder.getRoot().getPath());
        NdRomFactory.createRepository(null, c);
        String[] repository = JobRun.repository(folder.getRoot());
        JobRun run = JobRun.main(NdDecGraphTRIADImporter.class, true, JobRun.join(repository, "-fsml", fsml.getPath(), "-folder", "Rules"));
        assertEquals(run.out + run.err, 0, run.status);
        return repository;
    }

    /** The project opened in a builder context. */
    private NdDevProjectResource open() throws Exception
    {
        NdFileRepositoryConnection c = new NdFileRepositoryConnection();
        c.setRepositoryFolder(folder.getRoot().getPath());
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(c);
        m.connect();
        builder = new ProxyBuilderContext("getTextCache", "getEditEvents", "getCheckManager", "getSessionEvents", "getFilters", "getScriptManager", "getSessions");
        return builder.open(m, "/Loans/Loans");
    }

    private static String showSrl(NdDevProjectResource project) throws Exception
    {
        return ((NdRuleBaseResource) new ResourceDeployer(null, null).getRuleBase((NdPromRulesProject) project.getPromProject()).getResources()[0]).getText();
    }

    /**
     * The TRIAD importer makes the graph's instance in Rules; the project, opened in a builder
     * context, shows a rule of each path from the start node to a result in Show SRL, each step
     * testing its key as the node does (a category or any of several; a range with the comparison
     * of each bound; a number as the rule language writes it, codes and categories quoted), and
     * compiles it.
     */
    @Test
    public void aTriadImportedGraphMakesARuleOfEachPathInShowSrlAndCompiles() throws Exception
    {
        File fsml = folder.newFile("graph.xml");
        Files.write(fsml.toPath(), RANGES.getBytes(StandardCharsets.UTF_8));
        imported(fsml);
        NdDevProjectResource project = open();
        String rules = showSrl(project);
        assertEquals("ruleset myNewInstance(input is a Object, output is a Object) is {\n"
                + "rule path_2_4 is {\nif input.Region = 'N' then output.Treatment = Decline;\n}\n"
                + "rule path_3_5_6_7_8_9 is {\nif (input.Region = 'S' or input.Region = 'W') and input.Grade >= 'A' and input.Grade <= 'C'"
                + " and input.Score >= 300 and input.Score < 650 and input.Ratio >= 0.35 and input.Ratio <= 0.6 and input.Income >= 30000"
                + " then output.Treatment = Approve;\n}\n}\n", rules);
        NdAdvisorBuilderContext context = builder.with("getTreeModel").make();
        NdDevDeploymentSupport deployment = new NdDevDeploymentSupport(context);
        NdRuleAgentDevProxy agent = deployment.createRuleAgentProxy(deployment.createDeploymentResource());
        agent.compile(null);
        assertEquals(rules, agent.getRuleBases()[0].getSourceText());
        assertEquals(0, agent.getCompilationException().getMessages().length);
    }

    /**
     * The graph's template saved by the builder's Save and reopened keeps its keys' types: Show
     * SRL quotes the categories as before, and the TRIAD exporter (its command) exports the graph.
     */
    @Test
    public void aGraphTemplateSavedInTheBuilderKeepsItsKeyTypes() throws Exception
    {
        String[] repository = imported(JobRun.fsml(folder.newFile("graph.xml")));
        NdDevProjectResource project = open();
        String rules = showSrl(project);
        NdDevRepositoryFileCommands.saveResource(project.getResources()[0].getResources(NdDevDecGraphTemplateResource.class)[0]);
        assertEquals(rules, showSrl(open()));
        JobRun run = JobRun.main(NdDecGraphTRIADExporter.class, true,
                JobRun.join(repository, "-graph", "myNewInstance", "-folder", "Rules", "-fsml", new File(folder.getRoot(), "out.fsml").getPath()));
        assertEquals(run.out + run.err, 0, run.status);
    }
}
