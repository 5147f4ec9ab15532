/*
 * Runs the FSML importer in a child JVM against a repository that already holds the graph Loan and
 * its template. It passes that template so the new graph becomes another instance of it.
 */
package com.quarilix.devtools.decgraph;

import static org.junit.Assert.assertEquals;

import com.quarilix.devtools.JobRun;

import java.io.File;
import java.io.FilenameFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdDecGraphFSMLImporterTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final FilenameFilter ITEMS = (dir, name) -> !name.startsWith(".");

    /** The graph of the file becomes one more instance of the template, saved in the folder. */
    @Test
    public void theGraphBecomesAnInstanceOfTheTemplate() throws Exception
    {
        // After the import in projectWithGraph the folder holds Loan and one other item, its
        // template; the loop keeps that other name.
        String[] repository = NdDecGraphTRIADExporterTest.projectWithGraph(folder);
        File rules = new File(folder.getRoot(), "Loans/Rules");
        String template = null;
        for (String name : rules.list(ITEMS))
            if (!name.equals("Loan"))
                template = name;

        JobRun run = JobRun.main(NdDecGraphFSMLImporter.class, true, JobRun.join(repository,
                "-fsml", JobRun.fsml(folder.newFile("next.xml")).getPath(), "-folder", "Rules", "-template", "Rules/" + template));

        assertEquals(run.out + run.err, 0, run.status);
        // Three items: Loan, the template and the new instance.
        assertEquals(3, rules.list(ITEMS).length);
    }
}
