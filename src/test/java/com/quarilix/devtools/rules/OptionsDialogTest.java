package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

import com.quarilix.devtools.UserSettingsFile;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.text.NdDevTextEditorOptions;
import com.quarilix.devtools.ui.OptionColumn;
import com.quarilix.engines.rules.parser.CodeEditorNames;

/** Tools > Options of the standalone builder: its pages build, and OK applies them. */
public class OptionsDialogTest
{
    @Rule
    public UserSettingsFile settings = new UserSettingsFile();

    private final DevOptionsEventDispatcher selection = new DevOptionsEventDispatcher();

    /** A standalone builder's context with its settings and the options' listeners. */
    private NdAdvisorBuilderContext context()
    {
        NdAdvisorBuilderArgs args = new NdAdvisorBuilderArgs(new String[0]);
        return (NdAdvisorBuilderContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { NdAdvisorBuilderContext.class },
                (p, m, a) -> m.getName().equals("getBuilderArgs") ? args : m.getName().equals("getProperties") ? args.getDevProperties()
                        : m.getName().equals("getSelectionManager") ? selection : null);
    }

    /**
     * The text editor's page builds; in each column the labels of its rows (a field, a choice,
     * check boxes) share one width. The user has chosen the syntax colours.
     */
    @Test
    public void aPageBuildsWithTheLabelsOfEachColumnOfOneWidth() throws Exception
    {
        NdAdvisorBuilderContext context = context();
        for (int i = 0; i < 7; i++)
            context.getProperties().setProperty("syntaxColor." + CodeEditorNames.getNameAt(i), "0 0 128");
        List<Set<Integer>> columns = new ArrayList<Set<Integer>>();
        collectLabelWidths((Container) new NdDevTextEditorOptions(context).getOptionsComponent(), columns);
        assertFalse(columns.isEmpty());
        for (Set<Integer> widths : columns)
            assertEquals(widths.toString(), 1, widths.size());
    }

    private static void collectLabelWidths(Container c, List<Set<Integer>> columns)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof OptionColumn)
            {
                Set<Integer> widths = new HashSet<Integer>();
                for (Component row : ((Container) child).getComponents())
                    for (Component part : ((Container) row).getComponents())
                        if (part instanceof JLabel)
                            widths.add(part.getPreferredSize().width);
                if (!widths.isEmpty())
                    columns.add(widths);
            }
            if (child instanceof Container)
                collectLabelWidths((Container) child, columns);
        }
    }

    /** Standalone, OK tells the options' listeners at once, and reaches for no host. */
    @Test
    public void okInTheStandaloneBuilderTellsTheListenersAtOnce() throws Exception
    {
        NdAdvisorBuilderContext context = context();
        Vector<DevOptionsEvent> heard = new Vector<DevOptionsEvent>();
        selection.addListener(heard::add);
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(OptionsDialog.applyOptions(context, new RuleOptionsPage[0], this));
            assertEquals(1, heard.size());
        });
    }
}
