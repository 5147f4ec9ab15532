package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quarilix.devtools.JobRun;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdAdvisorBuilderTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The standalone start ends in the licence warning and exit status 1. It runs without a
     * display, so that the warning can't wait for a click: making the warning's parent frame in
     * main then fails, which shows that main reached the warning.
     */
    @Test
    public void theStandaloneStartEndsInTheLicenceWarning() throws Exception
    {
        JobRun run = JobRun.main(NdAdvisorBuilderInternal.class, false);

        assertEquals(run.out + run.err, 1, run.status);
        assertTrue(run.err, run.err.contains("java.awt.HeadlessException") && Pattern.compile(
                "Frame\\.<init>\\(Frame\\.java:\\d+\\)\\s+at com\\.quarilix\\.devtools\\.rules\\.NdAdvisorBuilder\\.main\\(")
                .matcher(run.err).find());
    }

    /**
     * With connection and remote-debug options the start is refused before the workspace is
     * connected, and no debug session listens.
     */
    @Test
    public void openingAProjectWithRemoteDebuggingIsRefusedByTheLicenceCheck() throws Exception
    {
        int port;
        try (ServerSocket probe = new ServerSocket(0))
        {
            port = probe.getLocalPort();
        }
        NdAdvisorBuilderArgs args = new NdAdvisorBuilderArgs(JobRun.join(JobRun.repository(folder.getRoot()),
                "-remoteDebug.name", "dbg", "-remoteDebug.host", "localhost", "-remoteDebug.port", String.valueOf(port)));
        try
        {
            args.getAdvisorBuilderFactory().createContext(args);
            fail("the unlicensed builder started");
        }
        catch (NdDevLicenseRuntimeException expected)
        {
        }
        try (Socket s = new Socket("localhost", port))
        {
            fail("a remote debug session listens");
        }
        catch (ConnectException expected)
        {
        }
    }
}
