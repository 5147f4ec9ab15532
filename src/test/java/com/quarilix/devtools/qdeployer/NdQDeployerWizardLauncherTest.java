package com.quarilix.devtools.qdeployer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilix.devtools.JobRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdQDeployerWizardLauncherTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A.10: the launcher makes a builder context before any wizard, which the licence check refuses: exit 1. */
    @Test
    public void theLauncherEndsInTheLicenceRefusal() throws Exception
    {
        String adv = folder.newFile("Loans.adv").getPath();

        JobRun run = JobRun.main(NdQDeployerWizardLauncher.class, true, "-j", adv);

        assertEquals(run.out + run.err, 1, run.status);
        assertTrue(run.err, run.err.contains("NdDevLicenseRuntimeException"));
    }
}
