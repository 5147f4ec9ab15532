package com.quarilix.devtools.extensions.exchange.mb4dt;

import static org.junit.Assert.assertEquals;

import com.quarilix.devtools.JobRun;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdMB4DTDecisionGraphSourceTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The decision graph import reads an FSML file as the exporters write it (a header naming
     * the project and the strategy, the decision keys, the action key) through the strategy-graph
     * loader: one graph named by the header's project, the key as a variable, each action by its
     * Name, and the comments the template gets.
     */
    @Test
    public void anExportedFsmlFileIsReadAsOneGraphWithItsKeysAndActions() throws Exception
    {
        File file = JobRun.fsml(folder.newFile("graph.xml"));
        Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("<dictionary>",
                "<header defaults=\"false\"><info section=\"SOURCE\" name=\"Project\" value=\"Loans\"/>"
                + "<property name=\"STRATEGY_LABEL\" value=\"Loan\"/></header><dictionary>").getBytes(StandardCharsets.UTF_8));
        NdMB4DTDecisionGraphSource source = (NdMB4DTDecisionGraphSource) new NdMB4DTDecisionGraphSourceFactory(null, null).newRuleExchangerFunctionalSource(null);
        source.importFilesWithoutWizard(null, file.getPath());

        assertEquals(1, source.getDecisionGraphCount());
        assertEquals("Loans", source.getDesiredFunctionalName(0));
        assertEquals("Loan", source.getDecisionGraphName(0));
        assertEquals("{Region={}}", source.getVariableProperties().toString());
        assertEquals("[Approve, Decline]", new TreeSet<Object>(source.getActionIds().keySet()).toString());
        assertEquals("[// @Project \"Loans\", // @Imported \"graph.xml\"]", Arrays.toString(new String[] {
                source.getFunctionalComments(0)[0], source.getFunctionalComments(0)[2] }));
    }
}
