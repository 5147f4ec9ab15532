package com.quarilix.devtools.decgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilix.devtools.JobRun;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdDecGraphTRIADImporterTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A.9: the graph of the file becomes a template and the instance "myNewInstance" in the folder. */
    @Test
    public void theGraphBecomesATemplateAndTheInstanceMyNewInstance() throws Exception
    {
        String[] repository = JobRun.repository(folder.getRoot());
        File fsml = JobRun.fsml(folder.newFile("graph.xml"));

        JobRun run = JobRun.main(NdDecGraphTRIADImporter.class, true,
                JobRun.join(repository, "-fsml", fsml.getPath(), "-folder", "Rules"));

        assertEquals(run.out + run.err, 0, run.status);
        File rules = new File(folder.getRoot(), "Loans/Rules");
        assertTrue(new File(rules, "myNewInstance").isFile());
        assertEquals(2, rules.list((dir, name) -> !name.startsWith(".")).length);
    }
}
