package com.quarilix.devtools.iwb;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;

import com.quarilix.devtools.UserSettingsFile;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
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
        NdRomExplicitEntrySet set = new NdRomExplicitEntrySet(rules, false, new NdRomEntry[] { loan });
        rules.checkIn(null, set);
        rules.checkOut(set);
        rules.checkIn("Raised the limit\nfor gold cards", set);
        NdAdvisorBuilderContext context = new ProxyBuilderContext("getQueryManager").with("getCommandManager", c -> new DevToolsAdvisorBuilder(c) {
            public void setStatusText(String text) {}
            public void resetView() {}
        }).make();
        ((NdDevRepositoryManager) context.getRepositories()).restoreState(m, null, null);

        NdDevHistoryResourcePanel panel = new NdDevHistoryResourcePanel(context);
        panel.setResource(new NdDevRepositoryItemResource(context.getResources(), loan));
        JTable table = panel.getHistoryTable();
        StringBuilder shown = new StringBuilder();
        for (int row = 0; row < table.getRowCount(); row++)
            for (String header : new String[] { NdDevHistoryResourcePanel.authorHeader, NdDevHistoryResourcePanel.commentHeader })
            {
                int column = table.getColumnModel().getColumnIndex(header);
                Component cell = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
                shown.append(' ').append(Objects.toString(((JLabel) cell).getText(), ""));
            }
        assertEquals(" ann Raised the limit... ann ", shown.toString());
    }
}
