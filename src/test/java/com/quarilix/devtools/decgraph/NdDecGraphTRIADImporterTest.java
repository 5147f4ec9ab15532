/*
 * Runs the TRIAD importer as a command-line job in a child JVM on FSML files written into a
 * temporary repository, and checks what lands in /Loans/Rules. Each test starts from the empty
 * project of JobRun.repository and varies only the graph text. The variants are the plain Region
 * graph, a Region key typed as enumeration, a coded Grade key with string ranges, and a graph
 * widened to 999 nodes. One test reads the made template back through the repository API, and
 * another exports the imported instance again with the exporter job.
 */
package com.quarilix.devtools.decgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilix.devtools.JobRun;
import com.quarilix.ide.util.NdParameterUIUtil;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdDecGraphTRIADImporterTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The graph of the file becomes a template and the instance "myNewInstance" in the folder. */
    @Test
    public void theGraphBecomesATemplateAndTheInstanceMyNewInstance() throws Exception
    {
        String[] repository = JobRun.repository(folder.getRoot());
        File fsml = JobRun.fsml(folder.newFile("graph.xml"));

        JobRun run = JobRun.main(NdDecGraphTRIADImporter.class, true,
                JobRun.join(repository, "-fsml", fsml.getPath(), "-folder", "Rules"));

        assertEquals(run.out + run.err, 0, run.status);
        File rules = new File(folder.getRoot(), "Loans/Rules");
        assertTrue(new File(rules, "myNewInstance").isFile());
        // Two items, the instance myNewInstance and the template made for it; names starting with
        // a dot are left out of the count.
        assertEquals(2, rules.list((dir, name) -> !name.startsWith(".")).length);
    }

    /** A condition on a key of enumerated values takes one or more of its values in the template made. */
    @Test
    public void aConditionOnAValueListTakesOneOrMoreValues() throws Exception
    {
        String[] repository = JobRun.repository(folder.getRoot());
        File fsml = JobRun.fsml(folder.newFile("graph.xml"));
        String text = new String(Files.readAllBytes(fsml.toPath()), StandardCharsets.UTF_8);
        // The first match of this text is the DATA_TYPE attribute of the Region key, just before
        // its category N, so only Region becomes an enumeration and the result key is untouched.
        Files.write(fsml.toPath(), text.replace("value=\"string\"/><category name=\"N\"/>",
                "value=\"enumeration\"/><category name=\"N\"/>").getBytes(StandardCharsets.UTF_8));

        JobRun run = JobRun.main(NdDecGraphTRIADImporter.class, true,
                JobRun.join(repository, "-fsml", fsml.getPath(), "-folder", "Rules"));

        assertEquals(run.out + run.err, 0, run.status);
        // The job has ended, so the repository is opened again here in this JVM to read the
        // template it wrote.
        NdFileRepositoryConnection connection = new NdFileRepositoryConnection();
        connection.setRepositoryFolder(folder.getRoot().getPath());
        NdRomConnectionManager manager = NdRomFactory.newRepositoryConnectionManager(connection);
        manager.connect();
        NdPromProject project = manager.getConnectionContext().getProjectFactory()
                .createProject(NdLocationFactory.createLocation("/Loans/Loans"));
        NdStructuredTemplate template = (NdStructuredTemplate) ((NdPromItem) project.lookupEntry(
                NdLocationFactory.createLocation("Rules/myNewInstanceTemplate"))).getItemContent();
        // The condition for Region's "Equals one of" test is looked up by its full name within the
        // template.
        NdStructuredTemplate condition = (NdStructuredTemplate) template.lookupTemplate("input_Region_Equals one of");
        // Its value parameter has a maximum of -1 here, which the test takes as one or more values
        // rather than a single one.
        assertEquals(-1, NdParameterUIUtil.getMaximum(condition.lookupParameter("value")));
    }

    /** A graph on a coded key (a string range) is imported and exported again with its branches A-B and C-E. */
    @Test
    public void aGraphOnACodedKeyIsImportedAndExported() throws Exception
    {
        String[] repository = JobRun.repository(folder.getRoot());
        // A coded key has no categories: the dictionary gives Grade a range A to E, and the two
        // branches split it into A-B and C-E, each inclusive at both ends.
        File fsml = folder.newFile("coded.xml");
        Files.write(fsml.toPath(), ("<fsml version=\"1\"><dictionary>"
                + "<key kind=\"coded\" name=\"Grade\"><attribute name=\"DATA_TYPE\" type=\"string\" value=\"string\"/>"
                + "<range minText=\"A\" maxText=\"E\" minInclusive=\"true\" maxInclusive=\"true\"/></key>"
                + "<key kind=\"result\" name=\"_FIAction\">"
                + "<category name=\"Offer\"><attribute name=\"Name\" type=\"string\" value=\"Offer\"/></category>"
                + "<category name=\"Refer\"><attribute name=\"Name\" type=\"string\" value=\"Refer\"/></category></key>"
                + "</dictionary><graph name=\"G\"><level key=\"Grade\"/><node id=\"0\"/>"
                + "<node id=\"1\" key=\"Grade\"><range minText=\"A\" maxText=\"B\" minInclusive=\"true\" maxInclusive=\"true\"/></node>"
                + "<node id=\"2\" key=\"Grade\"><range minText=\"C\" maxText=\"E\" minInclusive=\"true\" maxInclusive=\"true\"/></node>"
                + "<node id=\"3\" key=\"_FIAction\" result=\"Offer\"/><node id=\"4\" key=\"_FIAction\" result=\"Refer\"/>"
                + "<edge parent=\"0\" child=\"1\"/><edge parent=\"0\" child=\"2\"/>"
                + "<edge parent=\"1\" child=\"3\"/><edge parent=\"2\" child=\"4\"/></graph></fsml>").getBytes(StandardCharsets.UTF_8));

        JobRun run = JobRun.main(NdDecGraphTRIADImporter.class, true,
                JobRun.join(repository, "-fsml", fsml.getPath(), "-folder", "Rules"));

        assertEquals(run.out + run.err, 0, run.status);
        File out = new File(folder.getRoot(), "out.fsml");
        // The exporter gets the same repository and the instance name myNewInstance, which the
        // importer gave the graph.
        run = JobRun.main(NdDecGraphTRIADExporter.class, true,
                JobRun.join(repository, "-graph", "myNewInstance", "-folder", "Rules", "-fsml", out.getPath()));
        assertEquals(run.out + run.err, 0, run.status);
        String exported = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // The exporter writes each range's attributes in a different order from the input
        // (maxText, minInclusive, minText), so the check looks for that order; the min and max
        // texts of both branches must come through.
        assertTrue(exported, exported.contains("maxText=\"B\" minInclusive=\"true\" minText=\"A\"")
                && exported.contains("maxText=\"E\" minInclusive=\"true\" minText=\"C\""));
    }

    /** A graph of 999 nodes after the start node (one short of a full block of the model) is imported. */
    @Test
    public void aGraphOf999NodesIsImported() throws Exception
    {
        String[] repository = JobRun.repository(folder.getRoot());
        File fsml = folder.newFile("large.xml");
        // Node 0 is the start and node 999 the one result node. The loop adds nodes 1 to 998, each
        // a Region N branch from the start that leads to 999, so 998 branches plus the result make
        // 999 nodes after the start.
        StringBuilder nodes = new StringBuilder("<node id=\"0\"/><node id=\"999\" key=\"_FIAction\" result=\"Approve\"/>");
        for (int i = 1; i < 999; i++)
            nodes.append("<node id=\"" + i + "\" key=\"Region\"><value>N</value></node>")
                    .append("<edge parent=\"0\" child=\"" + i + "\"/><edge parent=\"" + i + "\" child=\"999\"/>");
        // The dictionary and level of the plain graph are kept. Everything from its first node on
        // is replaced by the generated nodes and edges, and then the graph and root are closed
        // again.
        String text = new String(Files.readAllBytes(JobRun.fsml(fsml).toPath()), StandardCharsets.UTF_8);
        Files.write(fsml.toPath(), (text.substring(0, text.indexOf("<node ")) + nodes + "</graph></fsml>").getBytes(StandardCharsets.UTF_8));

        JobRun run = JobRun.main(NdDecGraphTRIADImporter.class, true,
                JobRun.join(repository, "-fsml", fsml.getPath(), "-folder", "Rules"));

        assertEquals(run.out + run.err, 0, run.status);
        // Only a successful exit and the instance file are checked, not how many nodes were
        // stored.
        assertTrue(new File(folder.getRoot(), "Loans/Rules/myNewInstance").isFile());
    }
}
