package com.quarilix.devtools.iwag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarilix.devtools.JobRun;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwag.java.NdJspAppGeneratorManager;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.MessagesConsoleManager;
import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;
import com.quarilix.devtools.rules.StyledText;
import com.quarilix.rmaserver.security.admin.NdDBLauncherFactory;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdWebAppGeneratorTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A.3: generation needs a builder, which the licence check refuses: exit 0 as always, nothing generated. */
    @Test
    public void theGenerationEndsInTheLicenceRefusal() throws Exception
    {
        JobRun.repository(folder.getRoot());
        File connection = folder.newFile("repository.properties");
        Files.write(connection.toPath(), ("com_quarilix_repository_repositoryfolder=" + folder.getRoot().getPath() + "\n").getBytes("UTF-8"));
        File out = folder.newFolder("rma");

        JobRun run = JobRun.main(NdWebAppGenerator.class, true,
                "-connection", connection.getPath(), "-project", "/Loans/Loans", "-outputDir", out.getPath());

        assertEquals(run.out + run.err, 0, run.status);
        assertTrue(run.err, run.err.contains("NdDevLicenseRuntimeException"));
        assertEquals(0, out.list().length);
    }

    /** Tools, RMA: Start/Stop DB with the shipped settings hands the database launcher the port the options page shows, and stops it. */
    @Test
    public void startDbStartsTheDatabaseOnTheDefaultPortAndStopsIt() throws Exception
    {
        Map<String, Object> parts = new HashMap<String, Object>();
        NdAdvisorBuilderContext context = (NdAdvisorBuilderContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { NdAdvisorBuilderContext.class }, (p, m, a) -> parts.getOrDefault(m.getName(), m.getReturnType() == boolean.class ? false : null));
        NdAdvisorBuilderArgs args = new NdAdvisorBuilderArgs(new String[0]);
        parts.put("getBuilderArgs", args);
        parts.put("getProperties", args.getDevProperties());
        parts.put("getConsoleManager", new MessagesConsoleManager(context) {
            public void showMessage(StyledText message) {
            }
        });
        parts.put("getReportManager", new NdJspAppGeneratorManager(context));
        AbstractCommandAction startStop = new NdWebAppGeneratorCommands(context).startDbCommand(true);

        startStop.executeCommand();
        assertEquals("9500", NdDBLauncherFactory.launchDB().getPort());
        startStop.executeCommand();
        assertFalse(NdDBLauncherFactory.launchDB().isDBRunning());
    }
}
