package com.quarilix.devtools.iwag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilix.devtools.JobRun;

import java.io.File;
import java.nio.file.Files;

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
        Files.write(connection.toPath(), ("repositoryFolder=" + folder.getRoot().getPath() + "\n").getBytes("UTF-8"));
        File out = folder.newFolder("rma");

        JobRun run = JobRun.main(NdWebAppGenerator.class, true,
                "-connection", connection.getPath(), "-project", "/Loans/Loans", "-outputDir", out.getPath());

        assertEquals(run.out + run.err, 0, run.status);
        assertTrue(run.err, run.err.contains("NdDevLicenseRuntimeException"));
        assertEquals(0, out.list().length);
    }
}
