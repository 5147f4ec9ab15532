/*
 * Runs the web application generator end to end through JobRun and also drives its Start/Stop DB
 * command directly. The first two tests judge a run by its exit status and its captured streams.
 * The third builds a proxy builder context and calls one command object twice, so its second call
 * depends on the database state the first call left behind.
 */
package com.quarilix.devtools.iwag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarilix.devtools.JobRun;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwag.java.NdJspAppGeneratorManager;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.MessagesConsoleManager;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.devtools.rules.StyledText;
import com.quarilix.rmaserver.security.admin.NdDBLauncherFactory;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdWebAppGeneratorTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Generation needs a builder, which the licence check refuses: exit 0 as always, nothing generated. */
    @Test
    public void theGenerationEndsInTheLicenceRefusal() throws Exception
    {
        JobRun.repository(folder.getRoot());
        File connection = folder.newFile("repository.properties");
        // The connection file holds one property, which names the temporary folder as the
        // repository folder; it is written as UTF-8 bytes.
        Files.write(connection.toPath(), ("com_quarilix_repository_repositoryfolder=" + folder.getRoot().getPath() + "\n").getBytes("UTF-8"));
        File out = folder.newFolder("rma");

        JobRun run = JobRun.main(NdWebAppGenerator.class, true,
                "-connection", connection.getPath(), "-project", "/Loans/Loans", "-outputDir", out.getPath());

        // The captured output and error streams are the failure message, so a nonzero status shows
        // everything the run printed.
        assertEquals(run.out + run.err, 0, run.status);
        // The licence refusal appears only as text on the error stream, while the status stays 0.
        assertTrue(run.err, run.err.contains("NdDevLicenseRuntimeException"));
        // The output directory was created empty and must still hold no entry after the run.
        assertEquals(0, out.list().length);
    }

    /** With -help, the usage is printed and the run stops there, short of the builder. */
    @Test
    public void helpPrintsTheUsageAndStops() throws Exception
    {
        JobRun run = JobRun.main(NdWebAppGenerator.class, true, "-help");

        assertEquals(run.out + run.err, 0, run.status);
        // The usage text names the standaloneRMA type, which shows the usage went to standard
        // output.
        assertTrue(run.out, run.out.contains("standaloneRMA"));
        // No licence exception means -help returned before any builder was made.
        assertFalse(run.err, run.err.contains("NdDevLicenseRuntimeException"));
    }

    /** Tools, RMA: Start/Stop DB with the shipped settings hands the database launcher the port the options page shows, and stops it. */
    @Test
    public void startDbStartsTheDatabaseOnTheDefaultPortAndStopsIt() throws Exception
    {
        // Only the builder args and properties come from the proxy. The console manager drops
        // every message, and the report manager is made from the context, so the command runs with
        // no window.
        NdAdvisorBuilderContext context = ProxyBuilderContext.only("getBuilderArgs", "getProperties").with("getConsoleManager", c -> new MessagesConsoleManager(c) {
            public void showMessage(StyledText message) {
            }
        }).with("getReportManager", NdJspAppGeneratorManager::new).make();
        AbstractCommandAction startStop = new NdWebAppGeneratorCommands(context).startDbCommand(true);

        // The same command object toggles. This first call starts the database, and afterwards the
        // launcher reports port 9500.
        startStop.executeCommand();
        assertEquals("9500", NdDBLauncherFactory.launchDB().getPort());
        // The second call on the same object stops the database, so the order of these two calls
        // matters.
        startStop.executeCommand();
        assertFalse(NdDBLauncherFactory.launchDB().isDBRunning());
    }
}
