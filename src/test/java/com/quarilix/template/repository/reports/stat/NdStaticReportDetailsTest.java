/*
 * Checks the static report of a project built in a memory repository around one decision table.
 * The project helper creates the repository, the project item and a Pricing table from the TABLE
 * template, and each test runs NdStaticReportDetails from NdStaticReportDetailsFactory on that
 * project. One test expects the table's rule source and its picture in the page, with an option
 * changing a picture colour. The other cancels the report session before finish and expects no
 * page.
 */
package com.quarilix.template.repository.reports.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.TemplateParser;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableInstanceModel;
import com.quarilix.template.metaphor.dectable.NdDecTableModelFactory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.reports.NdReportConfig;
import com.quarilix.template.repository.util.NdPromProjectUtil;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdStaticReportDetailsTest {
    /**
     * A decision table template whose srl section holds fixed rule text, written with &gt; inside
     * the XML; the page is expected to show this text with &gt; kept.
     */
    private static final String TABLE = "<template name='Pricing' type='Decision Table Template'>"
        + "<valued-template name='MetaphorContent' provider='NdStringProvider' default='' hidden='true'/>"
        + "<parameter name='metaphorContent' template='MetaphorContent'/>"
        + "<section name='srl'>ruleset Pricing is rule R1 is if age &gt; 30 then rate := 5 end</section>"
        + "</template>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A project whose one folder holds a decision table: age over 30 gives a rate of 5. */
    private static NdPromProject project() throws Exception {
        NdMemoryRepositoryConnection connection = new NdMemoryRepositoryConnection();
        // The name ends in the current nanoTime, so each call gets a repository under a different
        // name.
        connection.setRepositoryName(NdStaticReportDetailsTest.class.getName() + System.nanoTime());
        NdRomConnectionManager manager = NdRomFactory.newRepositoryConnectionManager(connection);
        manager.connect();
        NdRomConnectionContext context = manager.getConnectionContext();
        NdRomVersioningDirectory loans = (NdRomVersioningDirectory) context.getRoot().createDirectory("Loans", true);
        loans.createDirectory("Rules", true);
        // The Loans item marks the Loans directory as holding a project, and its text names
        // /Loans/Rules as the project's directory; createProject then opens the project by its
        // location, /Loans/Loans.
        loans.createItem("Loans", "directory=/Loans/Rules\n", new NdRepositoryEntryAttribute[] {
            new NdRepositoryEntryAttribute(NdRomProject.ITEM_TYPE_ATTRIBUTE, NdRomProject.PROJECT_ITEM_TYPE) }, true);
        NdPromProject project = context.getProjectFactory().createProject(NdLocationFactory.createLocation("/Loans/Loans"));

        NdTemplate template = new TemplateParser(project.getTemplateManager()).parse(TABLE);
        NdPromInstance instance = new NdPromInstance(template);
        instance.createChildInstances();
        instance.setName("Pricing");
        NdDecTableInstanceModel table = (NdDecTableInstanceModel) NdDecTableModelFactory.createDecTableModel();
        NdDecTableModelFactory.setDecTableInstance(table, instance);
        // Column 0 is the Age condition and column 1 the Rate action, so the action column is the
        // rightmost one.
        table.insertColumn(0, "Age", NdDecTableInstanceModel.CONDITION);
        table.insertColumn(1, "Rate", NdDecTableInstanceModel.ACTION);
        table.insertRow(0);
        // Row 0 gets the Greater than cell template with 30 for Age and 5 for Rate.
        table.selectCellTemplate(new NdDecTableCellCoordinates(0, 0), "Greater than");
        table.setCellFieldValue(new NdDecTableCellCoordinates(0, 0), 0, "30");
        table.setCellFieldValue(new NdDecTableCellCoordinates(0, 1), 0, "5");
        // The instance is wrapped as an item in the project's first directory.
        project.getDirectories()[0].addItem(NdPromProjectUtil.newItem(instance, project));
        return project;
    }

    @Test
    public void aDecisionTableIsShownWithItsRuleSourceAndItsPictureInTheCommandsColours() throws Exception {
        NdReportConfig config = new NdReportConfig();
        config.setProperty("prefix", "loans");
        config.setProperty("location", folder.getRoot().getPath());
        // For decision tables the page is to show the rule source and a picture.
        config.setCompoundProperty("entityDisplay", "dectable", new Vector<Object>(Arrays.asList("srlSource", "image")));
        NdStaticReportDetails details = NdStaticReportDetailsFactory.createReportDetails(project(), config);
        // The option is added before finish, which writes the page and the picture.
        details.addOption("dectable.color.action.header", Color.red);
        details.finish();

        String page = new String(Files.readAllBytes(new File(folder.getRoot(), "loans.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<li>Pricing<pre>ruleset Pricing is rule R1 is if age &gt; 30 then rate := 5 end"));
        // The picture's file name is taken from the img tag and read relative to the report
        // folder.
        Matcher img = Pattern.compile("<img src='([^']+)'").matcher(page);
        assertTrue(page, img.find());
        BufferedImage picture = ImageIO.read(new File(folder.getRoot(), img.group(1)));
        // the header of the action column is drawn in the colour the command set
        assertEquals(Color.red.getRGB(), picture.getRGB(picture.getWidth() - 3, 3));
        assertEquals(0, details.getExceptions().length);
    }

    @Test
    public void aReportCancelledWhileItsItemsAreWalkedEndsWithoutAPage() throws Exception {
        NdStaticReportDetails details = NdStaticReportDetailsFactory.createReportDetails(project(), new NdReportConfig());
        // The session is cancelled before finish walks the items, so finish ends without a page
        // and no start URL is set.
        details.getReportSession().cancel();
        details.finish();
        assertEquals(null, details.getStartURL());
    }
}
