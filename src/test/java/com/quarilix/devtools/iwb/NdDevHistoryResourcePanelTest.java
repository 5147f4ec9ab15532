/*
 * Drives the history view's table over a versioning repository made in a fresh folder. Each test
 * checks items in through an NdRomVersioningDirectory, then builds a proxy builder context whose
 * command manager ignores status text and view resets. It restores the repository manager from
 * that connection, and only then points an NdDevHistoryResourcePanel at the item. The first test
 * reads each cell as it renders. The second selects a row and sends a double-click, collecting
 * error dialogs in a list.
 */
package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;

import com.quarilix.devtools.UserSettingsFile;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.ProxyBuilderContext;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomExplicitEntrySet;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.impl.NdVersioningTest;

public class NdDevHistoryResourcePanelTest
{
    /**
     * Each test takes its repository folder from this rule's newFolder.
     */
    @Rule
    public UserSettingsFile folder = new UserSettingsFile();

    /**
     * The history view's table of an item ann checked in without a comment, then again with one:
     * under each header, as its cells render, the version's author and the first line of its
     * comment, empty where there is none.
     */
    @Test
    public void theHistoryShowsEachVersionsAuthorAndCommentUnderTheirHeaders() throws Exception
    {
        NdRomConnectionManager m = NdVersioningTest.connect(folder.newFolder());
        NdRomVersioningDirectory rules = (NdRomVersioningDirectory) m.getConnectionContext().getRoot().createDirectory("Rules", true);
        NdRomItem loan = rules.createItem("Loan", "if x then y", new NdRepositoryEntryAttribute[0], true);
        // The set holds just the Loan item, so each check-in and check-out below touches nothing
        // else in Rules.
        NdRomExplicitEntrySet set = new NdRomExplicitEntrySet(rules, false, new NdRomEntry[] { loan });
        // A null comment gives the first version, whose comment cell must render empty.
        rules.checkIn(null, set);
        // The item is checked out again before the second check-in, which records the two-line
        // comment.
        rules.checkOut(set);
        rules.checkIn("Raised the limit\nfor gold cards", set);
        NdAdvisorBuilderContext context = new ProxyBuilderContext("getQueryManager").with("getCommandManager", c -> new DevToolsAdvisorBuilder(c) {
            public void setStatusText(String text) {}
            public void resetView() {}
        }).make();
        ((NdDevRepositoryManager) context.getRepositories()).restoreState(m, null, null);

        // The panel is made, and given its item, only after the repository manager holds the
        // connection.
        NdDevHistoryResourcePanel panel = new NdDevHistoryResourcePanel(context);
        panel.setResource(new NdDevRepositoryItemResource(context.getResources(), loan));
        JTable table = panel.getHistoryTable();
        StringBuilder shown = new StringBuilder();
        for (int row = 0; row < table.getRowCount(); row++)
            for (String header : new String[] { NdDevHistoryResourcePanel.authorHeader, NdDevHistoryResourcePanel.commentHeader })
            {
                // Columns are found by their header identifier, so the check does not depend on
                // the order of the columns.
                int column = table.getColumnModel().getColumnIndex(header);
                // prepareRenderer returns the component configured for this cell, cast here to
                // JLabel. The text read is therefore what the table displays, including the
                // shortened comment.
                Component cell = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
                // A null label text becomes an empty string. Every cell adds a leading space, so
                // the older version's empty comment leaves the trailing space.
                shown.append(' ').append(Objects.toString(((JLabel) cell).getText(), ""));
            }
        // Trace: row 0 is the newer check-in, showing ann and the comment's first line followed by
        // three dots. Row 1 is the first check-in, showing ann and nothing else. So the newest
        // version comes first.
        assertEquals(" ann Raised the limit... ann ", shown.toString());
    }

    /**
     * The history of an item ann checked in and then deleted: double-clicking the version that
     * tells of the deletion shows the error that it cannot be opened.
     */
    @Test
    public void doubleClickingTheDeletionShowsTheErrorInsteadOfOpeningIt() throws Exception
    {
        NdRomConnectionManager m = NdVersioningTest.connect(folder.newFolder());
        NdRomVersioningDirectory rules = (NdRomVersioningDirectory) m.getConnectionContext().getRoot().createDirectory("Rules", true);
        NdRomItem loan = rules.createItem("Loan", "if x then y", new NdRepositoryEntryAttribute[0], true);
        // Only one version is checked in before the item is deleted.
        rules.checkIn(null, new NdRomExplicitEntrySet(rules, false, new NdRomEntry[] { loan }));
        rules.deleteEntry("Loan");
        List<String> errors = new ArrayList<String>();
        // getEditEvents is proxied here as well as the query manager. The dialog factory is
        // replaced so that errors are recorded instead of shown.
        NdAdvisorBuilderContext context = new ProxyBuilderContext("getQueryManager", "getEditEvents").with("getCommandManager", c -> new DevToolsAdvisorBuilder(c) {
            public void setStatusText(String text) {}
            public void resetView() {}
        }).with("getDialogs", c -> new NdDialogFactory("", null) {
            // Each error message is added to the list, so the assertion also counts how many
            // errors appeared.
            public void showErrorDialog(Component parent, String msg) { errors.add(msg); }
        }).make();
        ((NdDevRepositoryManager) context.getRepositories()).restoreState(m, null, null);

        NdDevHistoryResourcePanel panel = new NdDevHistoryResourcePanel(context);
        panel.setResource(new NdDevRepositoryItemResource(context.getResources(), loan));
        JTable table = panel.getHistoryTable();
        // Row 0, the version telling of the deletion, is selected as the target of the
        // double-click.
        table.setRowSelectionInterval(0, 0);
        // A MOUSE_CLICKED event at (5, 5), with no modifiers and a click count of 2, acts as the
        // double-click.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        // Exactly one error, the deleted-version message, must have been shown.
        assertEquals("[" + NdStrings.getString("UnableToOpenLogicallyDeletedVersion") + "]", errors.toString());
    }
}
