package com.quarilix.devtools.extensions.exchange.mb4dt;

import static org.junit.Assert.assertEquals;

import com.quarilix.template.metaphor.decgraph.MetaphorFsmlSource;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdMB4DTDecisionGraphSourceTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A.5: the FSML source that the decision graph import's edit context reads its file into (a
     * MetaphorFsmlSource) is the model source the edit context and the graph sink ask for the
     * file's variables and actions.
     */
    @Test
    public void theGraphFilesVariablesAndActionsAreReadFromItsFsmlSource() throws Exception
    {
        NdMB4DTDecisionGraphSource source = (NdMB4DTDecisionGraphSource) new NdMB4DTDecisionGraphSourceFactory(null, null).newRuleExchangerFunctionalSource(null);
        source.setEditContext();
        File file = folder.newFile("graph.xml");
        Files.write(file.toPath(), "<model><Variable name=\"Region\" ID=\"7\"/><Action Name=\"Approve\" ID=\"1\"/></model>".getBytes("UTF-8"));
        ((MetaphorFsmlSource) source.getEditContext().getFsmlSource()).read(file.getPath());

        assertEquals("{Region={ID=7}}", source.getVariableProperties().toString());
        assertEquals("{Approve=1}", source.getActionIds().toString());
    }
}
