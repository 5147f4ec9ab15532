package com.quarilix.devtools.iwag;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The generator's option checks, which run before its builder is made: 1 stops the run. */
public class NdWebAppGeneratorArgsTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static int check(String... args) throws Exception
    {
        return new NdWebAppGenerator(args).processArgs();
    }

    /** The connection file, the project and an output directory (or -rmagConfig) are required; the RMA type is one of two. */
    @Test
    public void requiredOptionsAndTheirValuesAreChecked() throws Exception
    {
        String conn = folder.newFile("repository.properties").getPath();
        String out = folder.newFolder("rma").getPath();
        String none = new File(folder.getRoot(), "none").getPath();

        assertEquals(0, check("-help"));
        assertEquals(0, check("-connection", conn, "-project", "/Loans/Loans", "-outputDir", out, "-RMAType", "embeddedRMA"));
        // option names and the RMA type ignore case; -rmagConfig stands in for the output directory
        assertEquals(0, check("-CONNECTION", conn, "-Project", "/Loans/Loans", "-rmagConfig", "rmag.xml", "-RMAType", "STANDALONErma"));

        assertEquals(1, check("-project", "/Loans/Loans", "-outputDir", out));
        assertEquals(1, check("-connection", none, "-project", "/Loans/Loans", "-outputDir", out));
        assertEquals(1, check("-connection", out, "-project", "/Loans/Loans", "-outputDir", out));
        assertEquals(1, check("-connection", conn, "-outputDir", out));
        assertEquals(1, check("-connection", conn, "-project", "/Loans/Loans"));
        assertEquals(1, check("-connection", conn, "-project", "/Loans/Loans", "-outputDir", out, "-RMAType", "cloudRMA"));
        assertEquals(1, check("-configuration", none, "-connection", conn, "-project", "/Loans/Loans", "-outputDir", out));
        assertEquals(1, check("-configuration", out, "-connection", conn, "-project", "/Loans/Loans", "-outputDir", out));
    }
}
