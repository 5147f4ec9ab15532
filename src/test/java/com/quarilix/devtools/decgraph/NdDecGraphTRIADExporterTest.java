/*
 * Puts a decision graph instance into a file repository through the TRIAD import API in this JVM,
 * then runs the exporter in a child JVM and checks the FSML file it writes.
 */
package com.quarilix.devtools.decgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fairisaac.strategy.impl.loader.fsml.TRIADDecGraphObj;
import com.quarilix.devtools.JobRun;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdDecGraphTRIADExporterTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A decision graph instance "Loan" in /Loans/Rules, imported as the TRIAD import API does it. */
    static String[] projectWithGraph(TemporaryFolder folder) throws Exception
    {
        String[] repository = JobRun.repository(folder.getRoot());
        NdDecGraphTRIADImportAPI api = new NdDecGraphTRIADImportAPI();
        Hashtable connection = new Hashtable();
        // The API is connected to the same folder that the child job's -repositoryFolder argument
        // names, so the exporter sees the imported graph.
        connection.put("com_quarilix_repository_repositoryfolder", folder.getRoot().getPath());
        api.connect(connection);
        // Project /Loans/Loans, matching the project file that JobRun.repository writes.
        api.setProject("/Loans", "Loans");
        api.setFolder("Rules");
        api.setInstanceName("Loan");
        TRIADDecGraphObj graph = new TRIADDecGraphObj();
        graph.setFsml(new String(Files.readAllBytes(JobRun.fsml(folder.newFile("graph.xml")).toPath()), StandardCharsets.UTF_8));
        api.importGraph(graph);
        // The import is finished and disconnected before any test starts a child job on the same
        // folder.
        api.disconnect();
        return repository;
    }

    /** The instance is written as FSML text that holds its keys and results. */
    @Test
    public void theGraphIsWrittenAsFsml() throws Exception
    {
        String[] repository = projectWithGraph(folder);
        File out = new File(folder.getRoot(), "out.fsml");

        JobRun run = JobRun.main(NdDecGraphTRIADExporter.class, true,
                JobRun.join(repository, "-graph", "Loan", "-folder", "Rules", "-fsml", out.getPath()));

        assertEquals(run.out + run.err, 0, run.status);
        String fsml = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // Only a loose check: the written text must hold the FSML root, the key Region and the
        // result Approve from the imported graph.
        assertTrue(fsml, fsml.contains("<fsml") && fsml.contains("Region") && fsml.contains("Approve"));
    }
}
