package com.quarilix.devtools.extensions.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fairisaac.strategy.impl.loader.fsml.TRIADDecGraphObj;
import com.quarilix.devtools.JobRun;
import com.quarilix.devtools.decgraph.NdDecGraphTRIADImportAPI;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdAdvisorFSMLDecGraphExporterTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The export works in a builder context, which the licence check refuses: exit 2, no file. */
    @Test
    public void theExportEndsInTheLicenceRefusal() throws Exception
    {
        String[] repository = JobRun.repository(folder.getRoot());
        File out = new File(folder.getRoot(), "out.fsml");

        JobRun run = JobRun.main(NdAdvisorFSMLDecGraphExporter.class, true,
                JobRun.join(repository, "-filename", out.getPath(), "-folder", "Rules"));

        assertEquals(run.out + run.err, 2, run.status);
        assertTrue(run.err, run.err.contains("NdDevLicenseRuntimeException"));
        assertFalse(out.exists());
    }

    /**
     * The export behind the licence check, as main calls the API, in a headless child JVM: the decision
     * graph instance Loan (made by the TRIAD import) is written as FSML with the header the import
     * reads (project, strategy label), its categorical key and its actions.
     */
    @Test
    public void theApiExportsTheGraphAsFsml() throws Exception
    {
        JobRun run = JobRun.main(NdAdvisorFSMLDecGraphExporterTest.class, false, folder.getRoot().getPath());
        assertEquals(run.out + run.err, 0, run.status);
        assertTrue(run.out, run.out.contains("<info name=\"Project\" section=\"SOURCE\" value=\"Loans\"/>")
                && run.out.contains("<property name=\"STRATEGY_LABEL\" value=\"Loan\"/>")
                && run.out.replaceAll("\\s+", "").contains("<categoryname=\"N\"/><categoryname=\"S\"/></key><keydescription=\"_FIAction\"kind=\"result\"")
                && run.out.contains("<category name=\"Approve\">") && run.out.contains("<category name=\"Decline\">"));
    }

    /** Makes the instance in a file repository (with the system project that opening a project loads beside it), exports it and prints the file. */
    public static void main(String[] root) throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        JobRun.repository(new File(root[0]));
        new File(root[0], "system").mkdirs();
        Files.write(new File(root[0], "system/System Project").toPath(), "@innovatorItemType=project\n@@\n".getBytes(StandardCharsets.UTF_8));
        Hashtable connection = new Hashtable();
        connection.put("com_quarilix_repository_repositoryfolder", root[0]);
        NdDecGraphTRIADImportAPI triad = new NdDecGraphTRIADImportAPI();
        triad.connect(connection);
        triad.setProject("/Loans", "Loans");
        triad.setFolder("Rules");
        triad.setInstanceName("Loan");
        TRIADDecGraphObj graph = new TRIADDecGraphObj();
        graph.setFsml(new String(Files.readAllBytes(JobRun.fsml(new File(root[0], "graph.xml")).toPath()), StandardCharsets.UTF_8));
        triad.importGraph(graph);
        triad.disconnect();

        NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(connection);
        m.connect();
        NdAdvisorFSMLDecGraphExportAPI api = new NdAdvisorFSMLDecGraphExportAPI();
        api.setBuilderContext(NdAdvisorFSMLDecGraphImporterTest.context(m));
        api.setProject("/Loans", "Loans");
        api.setProjectFolder("Rules");
        api.setGraphNames(new String[] { "Loan" });
        File out = new File(root[0], "out.fsml");
        api.exportGraphs(out.getPath());
        System.out.print(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        System.exit(0);
    }
}
