package com.quarilix.template.metaphor.decgraph;

import static org.junit.Assert.assertEquals;

import com.quarilix.devtools.JobRun;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.decgraph.NdDecGraphTRIADImporter;
import com.quarilix.devtools.rules.NdDevDeploymentSupport;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.deploy.ResourceDeployer;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DecisionGraphRulesJobTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The TRIAD importer (its command) makes the graph's instance in Rules; the project, opened in
     * a builder context, shows a rule of each path from the start node to a result in Show SRL and
     * compiles it.
     */
    @Test
    public void aTriadImportedGraphMakesARuleOfEachPathInShowSrlAndCompiles() throws Exception
    {
        String[] repository = JobRun.repository(folder.getRoot());
        File fsml = JobRun.fsml(folder.newFile("graph.xml"));
        JobRun run = JobRun.main(NdDecGraphTRIADImporter.class, true, JobRun.join(repository, "-fsml", fsml.getPath(), "-folder", "Rules"));
        assertEquals(run.out + run.err, 0, run.status);

        NdFileRepositoryConnection c = new NdFileRepositoryConnection();
        c.setRepositoryFolder(folder.getRoot().getPath());
        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(c);
        m.connect();
        ProxyBuilderContext builder = new ProxyBuilderContext("getEditEvents", "getCheckManager", "getSessionEvents", "getTreeModel", "getFilters", "getScriptManager", "getSessions");
        builder.open(m, "/Loans/Loans");
        NdAdvisorBuilderContext context = builder.make();
        String rules = ((NdRuleBaseResource) new ResourceDeployer(null, null).getRuleBase((NdPromRulesProject) context.getProjectManager()
                .getProjectResource().getPromProject()).getResources()[0]).getText();
        assertEquals("ruleset myNewInstance(input is a Object, output is a Object) is {\n"
                + "rule path_2_4 is {\nif input.Region = 'N' then output.Treatment = Decline;\n}\n"
                + "rule path_3_5 is {\nif input.Region = 'S' then output.Treatment = Approve;\n}\n}\n", rules);
        NdDevDeploymentSupport deployment = new NdDevDeploymentSupport(context);
        NdRuleAgentDevProxy agent = deployment.createRuleAgentProxy(deployment.createDeploymentResource());
        agent.compile(null);
        assertEquals(rules, agent.getRuleBases()[0].getSourceText());
        assertEquals(0, agent.getCompilationException().getMessages().length);
    }
}
