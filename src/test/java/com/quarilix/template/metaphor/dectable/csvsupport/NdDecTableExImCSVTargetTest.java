/*
 * Tests CSV export and import of decision tables through the CSV target. A table is written to a
 * string or a file, then read into a table with the same columns. Round trips cover the default
 * format, the split-cell format with append mode, and a table without rows. Cell text holds
 * commas, quotes, a line break, a bar and a trailing backslash. Imports with the wrong column
 * count or an unclosed quote must fail. The last test drives the import manager's options dialog
 * on the Swing event thread and checks that a cancelled second import leaves later edits
 * untouched.
 */
package com.quarilix.template.metaphor.dectable.csvsupport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quarilix.devtools.dectable.csvsupport.NdDecTableExImManager;
import com.quarilix.devtools.dectable.csvsupport.NdDecTableImportOptionsPanel;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.dectable.NdDecTableCellCoordinates;
import com.quarilix.template.metaphor.dectable.NdDecTableInstanceModel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class NdDecTableExImCSVTargetTest {

    /** Two condition columns and one action column; rows hold awkward text and a range. */
    private static NdDecTableInstanceModel table() {
        NdDecTableInstanceModel t = new NdDecTableInstanceModel();
        t.insertColumn(0, "Age", NdDecTableInstanceModel.CONDITION);
        t.insertColumn(1, "Region, zone", NdDecTableInstanceModel.CONDITION);
        t.insertColumn(2, "Offer", NdDecTableInstanceModel.ACTION);
        t.insertRow(0);
        t.insertRow(1);
        NdDecTableCellCoordinates age = new NdDecTableCellCoordinates(0, 0);
        // Selecting "Between" gives the Age cell two fields, 18 and 65, which is why the split
        // format writes two Age columns.
        t.selectCellTemplate(age, "Between");
        t.setCellFieldValue(age, 0, "18");
        t.setCellFieldValue(age, 1, "65");
        // Each value holds something CSV must escape: a quote and a comma here, a newline in the
        // next line, and a trailing backslash at row 1's Offer.
        t.setCellFieldValue(new NdDecTableCellCoordinates(0, 1), 0, "North \"A\", east|west");
        t.setCellFieldValue(new NdDecTableCellCoordinates(0, 2), 0, "line1\nline2");
        t.setCellFieldValue(new NdDecTableCellCoordinates(1, 0), 0, "70");
        t.setCellFieldValue(new NdDecTableCellCoordinates(1, 2), 0, "none\\");
        return t;
    }

    /**
     * Has the same column titles and kinds as table() but no rows, so it matches the header that
     * either table writes.
     */
    private static NdDecTableInstanceModel emptyLike() {
        NdDecTableInstanceModel t = new NdDecTableInstanceModel();
        t.insertColumn(0, "Age", NdDecTableInstanceModel.CONDITION);
        t.insertColumn(1, "Region, zone", NdDecTableInstanceModel.CONDITION);
        t.insertColumn(2, "Offer", NdDecTableInstanceModel.ACTION);
        return t;
    }

    /**
     * In each call here either the source, for writing, or the target, for reading, is null. The
     * connection and user infos are empty strings, and the last constructor argument is null.
     */
    private static NdDecTableExImCSVTarget target(NdDecTableInstanceModel source, NdDecTableInstanceModel target,
            String format, boolean append) {
        NdDecTableExImFormatInfo formatInfo = new NdDecTableExImFormatInfo();
        formatInfo.setExImFormatAttributes();
        formatInfo.setExImFormatType(format);
        formatInfo.setAppendOnly(append);
        return new NdDecTableExImCSVTarget(new NdDecTableExImConnectionInfo("", "", "", "", ""),
            new NdDecTableExImUserInfo("", new Date(), ""), formatInfo, source, target, null);
    }

    /**
     * Compares every cell of expected with the cell rowOffset rows lower in actual, so an appended
     * copy can be checked at offset 2. The message names the cell that differs.
     */
    private static void assertSameCells(NdDecTableInstanceModel expected, NdDecTableInstanceModel actual, int rowOffset) {
        for (int r = 0; r < expected.getRowCount(); r++) {
            for (int c = 0; c < expected.getColumnCount(); c++) {
                assertArrayEquals("cell " + r + "," + c,
                    expected.getCellValues(new NdDecTableCellCoordinates(r, c)),
                    actual.getCellValues(new NdDecTableCellCoordinates(r + rowOffset, c)));
            }
        }
    }

    @Test
    public void defaultFormatRoundTripKeepsEveryValue() throws Exception {
        NdDecTableInstanceModel source = table();
        StringWriter csv = new StringWriter();
        target(source, null, NdDecTableExImFormatInfo.DEFAULT_FORMAT, false).write(csv);
        // Lines end in CRLF. The header quotes only the title that contains a comma.
        assertEquals("Age,\"Region, zone\",Offer", csv.toString().split("\r\n")[0]);

        NdDecTableInstanceModel copy = emptyLike();
        // read returns the number of rows it added, here the two rows written above.
        int rows = target(null, copy, NdDecTableExImFormatInfo.DEFAULT_FORMAT, false).read(new StringReader(csv.toString()));
        assertEquals(2, rows);
        assertEquals(2, copy.getRowCount());
        assertSameCells(source, copy, 0);
    }

    @Test
    public void splitFormatRoundTripAndAppend() throws Exception {
        NdDecTableInstanceModel source = table();
        StringWriter csv = new StringWriter();
        target(source, null, NdDecTableExImFormatInfo.SPLIT_CELL_FORMAT, false).write(csv);
        // In split format each field gets its own column with a #n suffix: Age has two because of
        // the Between cell, and the other columns have one each.
        assertEquals("Age#1,Age#2,\"Region, zone#1\",Offer#1", csv.toString().split("\r\n")[0]);

        NdDecTableInstanceModel copy = table();
        // Reading in append mode into a table that already holds the same two rows adds the read
        // rows after them, giving 4 rows, which are checked at offsets 0 and 2.
        target(null, copy, NdDecTableExImFormatInfo.SPLIT_CELL_FORMAT, true).read(new StringReader(csv.toString()));
        assertEquals(4, copy.getRowCount());
        assertSameCells(source, copy, 0);
        assertSameCells(source, copy, 2);
    }

    @Test
    public void importRejectsAFileWithOtherColumns() throws Exception {
        NdDecTableInstanceModel copy = emptyLike();
        try {
            // The header names two columns against the table's three, so the read must fail and no
            // row may be added.
            target(null, copy, NdDecTableExImFormatInfo.DEFAULT_FORMAT, false).read(new StringReader("Age,Offer\r\n1,2\r\n"));
            fail("a file with two columns was read into a table with three");
        } catch (NdMetaphorModelException expected) {
            assertEquals(0, copy.getRowCount());
        }
    }

    @Test
    public void importRejectsAnUnclosedQuote() throws Exception {
        try {
            target(null, emptyLike(), NdDecTableExImFormatInfo.DEFAULT_FORMAT, false)
                .read(new StringReader("Age,Region,Offer\r\n\"1,2,3\r\n"));
            fail("an unclosed quote was accepted");
        } catch (NdMetaphorModelException expected) {
        }
    }

    @Test
    public void splitFormatRoundTripOfATableWithoutRows() throws Exception {
        StringWriter csv = new StringWriter();
        target(emptyLike(), null, NdDecTableExImFormatInfo.SPLIT_CELL_FORMAT, false).write(csv);
        // A table without rows still writes its split header, and reading that header back adds 0
        // rows.
        assertEquals(0, target(null, emptyLike(), NdDecTableExImFormatInfo.SPLIT_CELL_FORMAT, false)
            .read(new StringReader(csv.toString())));
    }

    @Test
    public void aCancelledImportAfterAnImportLeavesTheTableAlone() throws Exception {
        // The CSV goes to a temporary file because the import manager takes a file path typed into
        // its dialog.
        File csv = File.createTempFile("table", ".csv");
        csv.deleteOnExit();
        try (FileWriter out = new FileWriter(csv)) {
            target(table(), null, NdDecTableExImFormatInfo.DEFAULT_FORMAT, false).write(out);
        }
        // This dialog factory's information dialog shows nothing, so no message box is left open
        // for a click.
        NdDialogFactory quiet = new NdDialogFactory("", null) {
            @Override
            public void showResizableInformationDialog(Component parent, String msg) {
            }
        };
        // Dynamic proxy for the editor context: getDialogFactory returns the quiet factory and
        // every other method returns null.
        NdEditorContext context = (NdEditorContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {NdEditorContext.class}, (proxy, method, args) -> method.getName().equals("getDialogFactory") ? quiet : null);
        NdDecTableInstanceModel into = emptyLike();
        // The same empty-like table is passed as both of the first two arguments.
        NdDecTableExImManager manager = new NdDecTableExImManager(into, into, context, null);
        manager.initialize();
        assertTrue(answerImport(manager, csv.getPath()));
        NdDecTableCellCoordinates offer = new NdDecTableCellCoordinates(1, 2);
        // This edit is made after the first import, and the cancelled import that follows must not
        // undo it.
        into.setCellFieldValue(offer, 0, "edited");

        // Answering Cancel makes importDecTable return false.
        assertFalse(answerImport(manager, null));
        assertArrayEquals(new String[] {"edited"}, into.getCellValues(offer));
    }

    /** Runs an import and answers its options dialog: Finish with the file given, else Cancel. */
    private static boolean answerImport(NdDecTableExImManager manager, String file) throws Exception {
        // The import runs on the event thread inside a FutureTask, so its Boolean result can be
        // collected at the end while this thread looks for the dialog.
        FutureTask<Boolean> run = new FutureTask<Boolean>(manager::importDecTable);
        SwingUtilities.invokeLater(run);
        NdDecTableImportOptionsPanel panel = null;
        // Polls every 20 ms for a showing JDialog whose first content component is the options
        // panel, and stops early if the import task has already ended.
        while (panel == null && !run.isDone()) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog
                    && ((JDialog) w).getContentPane().getComponent(0) instanceof NdDecTableImportOptionsPanel)
                    panel = (NdDecTableImportOptionsPanel) ((JDialog) w).getContentPane().getComponent(0);
            Thread.sleep(20);
        }
        NdDecTableImportOptionsPanel shown = panel;
        // The text field and the panel are touched only on the event dispatch thread, and
        // invokeAndWait holds this thread until they have been.
        SwingUtilities.invokeAndWait(() -> {
            if (file != null)
                textField(shown).setText(file);
            // The command string "Finish" or "Cancel" is sent straight to the panel's
            // actionPerformed, as a button press would be.
            shown.actionPerformed(new ActionEvent(shown, ActionEvent.ACTION_PERFORMED, file != null ? "Finish" : "Cancel"));
        });
        // Waits at most 30 seconds, and a TimeoutException ends the test if the import never
        // returns.
        return run.get(30, TimeUnit.SECONDS);
    }

    /**
     * Depth-first search that returns the first JTextField in the component tree, or null if there
     * is none.
     */
    private static JTextField textField(Component c) {
        if (c instanceof JTextField)
            return (JTextField) c;
        if (c instanceof java.awt.Container)
            for (Component child : ((java.awt.Container) c).getComponents())
                if (textField(child) != null)
                    return textField(child);
        return null;
    }
}
