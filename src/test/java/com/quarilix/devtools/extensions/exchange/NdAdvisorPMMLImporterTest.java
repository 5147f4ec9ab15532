package com.quarilix.devtools.extensions.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilix.devtools.JobRun;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdAdvisorPMMLImporterTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A.4: the import works in a builder context, which the licence check refuses: exit 2, nothing created. */
    @Test
    public void theImportEndsInTheLicenceRefusal() throws Exception
    {
        String[] repository = JobRun.repository(folder.getRoot());
        File pmml = folder.newFile("model.pmml");
        Files.write(pmml.toPath(), "<PMML version=\"3.0\"><DataDictionary/></PMML>".getBytes("UTF-8"));

        JobRun run = JobRun.main(NdAdvisorPMMLImporter.class, true,
                JobRun.join(repository, "-pmml", pmml.getPath(), "-folder", "Rules"));

        assertEquals(run.out + run.err, 2, run.status);
        assertTrue(run.err, run.err.contains("NdDevLicenseRuntimeException"));
        assertEquals(0, new File(folder.getRoot(), "Loans/Rules").list().length);
    }
}
