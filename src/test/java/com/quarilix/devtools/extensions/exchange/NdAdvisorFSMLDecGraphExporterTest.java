package com.quarilix.devtools.extensions.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarilix.devtools.JobRun;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdAdvisorFSMLDecGraphExporterTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A.6: the export works in a builder context, which the licence check refuses: exit 2, no file. */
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
}
