/*
 * Tests the builder's option pages and OptionsDialog.applyOptions, the step OK runs, on contexts
 * made by ProxyBuilderContext. In each context getSelectionManager is replaced by this test's own
 * options event dispatcher, so a listener can hear what OK sends. The tests build pages and walk
 * their Swing trees to find labels, check boxes, number fields and choices. They change what a
 * page shows, call applyOptions on the event thread, and read the stored properties back.
 */
package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

import com.quarilix.devtools.UserSettingsFile;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.decgraph.NdDevDecGraphAppletOptions;
import com.quarilix.devtools.decgraph.NdDevDecGraphOptions;
import com.quarilix.devtools.dectable.NdDevDecTableAppletOptions;
import com.quarilix.devtools.dectable.NdDevDecTableOptions;
import com.quarilix.devtools.dectree.NdDevDecTreeAppletOptions;
import com.quarilix.devtools.dectree.NdDevDecTreeOptions;
import com.quarilix.devtools.flow.NdFlowEditorGeneralGraphicOptions;
import com.quarilix.devtools.flow.NdFlowEditorNodesGraphicOptions;
import com.quarilix.devtools.scoremodel.NdDevScoreModelAppletOptions;
import com.quarilix.devtools.scoremodel.NdDevScoreModelOptions;
import com.quarilix.devtools.text.NdDevTextEditorOptions;
import com.quarilix.devtools.text.SyntaxColorManager;
import com.quarilix.devtools.ui.OptionColumn;
import com.quarilix.util.NdBaseObject;

/** Tools > Options of the standalone builder: its pages build, and OK applies them. */
public class OptionsDialogTest
{
    @Rule
    public UserSettingsFile settings = new UserSettingsFile();

    /**
     * JUnit makes a new test instance for each test method, so every test gets a fresh dispatcher.
     * It is shared by every context that test makes.
     */
    private final DevOptionsEventDispatcher selection = new DevOptionsEventDispatcher();

    /** A standalone builder's context with its settings and the options' listeners. */
    private NdAdvisorBuilderContext context() throws Exception
    {
        // only() makes just the builder arguments and properties, plus the shared dispatcher as
        // the selection manager. Any other getter on the proxy returns false for a boolean and
        // null otherwise.
        return ProxyBuilderContext.only("getBuilderArgs", "getProperties").with("getSelectionManager", c -> selection).make();
    }

    /**
     * The text editor's page builds; in each column the labels of its rows (a field, a choice,
     * check boxes) share one width.
     */
    @Test
    public void aPageBuildsWithTheLabelsOfEachColumnOfOneWidth() throws Exception
    {
        // There is one set of label widths per column. A column passes when its set holds a single
        // width.
        List<Set<Integer>> columns = new ArrayList<Set<Integer>>();
        collectLabelWidths((Container) new NdDevTextEditorOptions(context()).getOptionsComponent(), columns);
        // Without this check the loop below would pass on a page where no OptionColumn was found.
        assertFalse(columns.isEmpty());
        // The set is the failure message, so a failing run shows the differing widths.
        for (Set<Integer> widths : columns)
            assertEquals(widths.toString(), 1, widths.size());
    }

    /** With the shipped default settings every page opens: each colour it shows has a value. */
    @Test
    public void everyPageOpensWithTheDefaultSettings() throws Exception
    {
        // Each page class must have a public constructor taking the context, and each page gets a
        // new context. Any page whose constructor or getOptionsComponent throws fails the test.
        for (Class<?> page : new Class<?>[] { NdDevTextEditorOptions.class, NdFlowEditorGeneralGraphicOptions.class,
                NdFlowEditorNodesGraphicOptions.class, NdDevDecTableOptions.class, NdDevDecTableAppletOptions.class,
                NdDevDecTreeOptions.class, NdDevDecTreeAppletOptions.class, NdDevDecGraphOptions.class,
                NdDevDecGraphAppletOptions.class, NdDevScoreModelOptions.class, NdDevScoreModelAppletOptions.class,
                NdDevDiffQueryOptions.class })
            ((AbstractOptionsPanel) page.getConstructor(NdAdvisorBuilderContext.class).newInstance(context())).getOptionsComponent();
    }

    /**
     * OK stores what a page shows: code completion, its auto-complete and syntax hints show as on,
     * as the editor reads them unset, and the link width shows as the graph view reads it.
     */
    @Test
    public void okStoresWhatTheReadersRead() throws Exception
    {
        NdAdvisorBuilderContext context = context();
        NdDevTextEditorOptions text = new NdDevTextEditorOptions(context);
        for (String key : new String[] { "codeCompletion.enabled", "codeCompletion.autoComplete", "syntaxHints.enabled" })
        {
            // The check box is an inner class, so it is made on the text editor page that owns it.
            AbstractOptionsPanel.CheckBoxOption box = text.new CheckBoxOption(key);
            // init shows the stored value, and validateComponent, the step OK takes, writes the
            // shown state back. With the key unset, reading it with a default of true must then
            // give true.
            box.init();
            box.validateComponent();
            assertTrue(key, context.getProperties().getBooleanProperty(key, true));
        }
        NdDevDecGraphOptions graph = new NdDevDecGraphOptions(context);
        // The link width is read before the page touches it: this is the value the graph view
        // would read.
        int linkWidth = graph.getIntegerOption("decgraph.link.width");
        AbstractOptionsPanel.IntegerFieldOption field = graph.new IntegerFieldOption("decgraph.link.width");
        field.init();
        // After storing what the field shows, the option must read the same as before, for example
        // 2 in and 2 out.
        field.validateComponent();
        assertEquals(linkWidth, graph.getIntegerOption("decgraph.link.width"));
    }

    /** OK on a changed text editor page restyles the open editors on the event thread. */
    @Test
    public void okRestylesTheOpenEditorsOnTheEventThread() throws Exception
    {
        // The queue holds one element, so add throws IllegalStateException if getResourceListeners
        // is called a second time before the poll.
        BlockingQueue<Boolean> onEventThread = new ArrayBlockingQueue<Boolean>(1);
        // This context has the core parts plus the check manager and edit events. It adds the
        // shared dispatcher, a syntax colour manager on the context's properties, and an editor
        // manager whose getResourceListeners records the thread it runs on.
        NdAdvisorBuilderContext context = new ProxyBuilderContext("getCheckManager", "getEditEvents").with("getSelectionManager", c -> selection)
                .with("getTextManager", c -> new SyntaxColorManager(c.getProperties())).with("getTreeModel", c -> new EditorManager(c) {
                    @Override
                    public DockManager[] getResourceListeners()
                    {
                        onEventThread.add(SwingUtilities.isEventDispatchThread());
                        // An empty array means no dock manager is restyled; only the calling
                        // thread matters here.
                        return new DockManager[0];
                    }
                }).make();
        NdDevTextEditorOptions text = new NdDevTextEditorOptions(context);
        List<Component> boxes = new ArrayList<Component>();
        // The first check box found is clicked next, so the page has a change for OK to apply.
        collect((Container) text.getOptionsComponent(), AbstractOptionsPanel.CheckBoxOption.class, boxes);
        ((AbstractOptionsPanel.CheckBoxOption) boxes.get(0)).doClick();
        // applyOptions runs on the event thread, as OK would, and returns true when every page was
        // stored.
        SwingUtilities.invokeAndWait(() -> assertTrue(OptionsDialog.applyOptions(context, new RuleOptionsPage[] { text }, this)));
        // The poll waits up to ten seconds and gives null if the listeners were never asked, so a
        // restyle posted later still counts.
        assertEquals(Boolean.TRUE, onEventThread.poll(10, TimeUnit.SECONDS));
    }

    /**
     * OK with a node separation cleared keeps the dialog open, and still stores the page's later
     * orientation.
     */
    @Test
    public void okWithAClearedNumberFieldKeepsTheDialogOpenAndStoresTheOtherOptions() throws Exception
    {
        // getQueryManager is included because its showException throws an AssertionError, so an
        // error the builder would show fails the test.
        NdAdvisorBuilderContext context = ProxyBuilderContext.only("getBuilderArgs", "getProperties", "getQueryManager").with("getSelectionManager", c -> selection).make();
        NdFlowEditorGeneralGraphicOptions flow = new NdFlowEditorGeneralGraphicOptions(context);
        Container page = (Container) flow.getOptionsComponent();
        List<Component> fields = new ArrayList<Component>();
        collect(page, AbstractOptionsPanel.FloatFieldOption.class, fields);
        ((AbstractOptionsPanel.FloatFieldOption) fields.get(0)).setText("");
        List<Component> choices = new ArrayList<Component>();
        collect(page, AbstractOptionsPanel.ChoiceOption.class, choices);
        // The last choice on the page is taken as the orientation.
        AbstractOptionsPanel.ChoiceOption orientation = (AbstractOptionsPanel.ChoiceOption) choices.get(choices.size() - 1);
        // The index moves on by one and wraps; with three items, index 2 becomes 0, so the stored
        // value must differ.
        orientation.setSelectedIndex((orientation.getSelectedIndex() + 1) % orientation.getItemCount());
        String key = "ruleflow.graphics.general.drawing.orientation";
        String before = context.getProperties().getProperty(key);
        // false means the cleared number field kept the dialog open.
        SwingUtilities.invokeAndWait(() -> assertFalse(OptionsDialog.applyOptions(context, new RuleOptionsPage[] { flow }, this)));
        // A changed orientation shows that the page's later options were still stored despite the
        // cleared field.
        assertFalse(NdBaseObject.areEqual(before, context.getProperties().getProperty(key)));
    }

    /**
     * A depth-first search that also descends into a matching component, so nested matches are
     * found as well.
     */
    private static void collect(Container c, Class<?> type, List<Component> found)
    {
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child))
                found.add(child);
            if (child instanceof Container)
                collect((Container) child, type, found);
        }
    }

    /**
     * For each OptionColumn, this gathers the preferred widths of labels found two levels down, in
     * the column's rows and then in each row's parts. Each row must be a Container, or the cast
     * fails.
     */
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
                // A column with no labels adds no set, so it cannot fail the width check.
                if (!widths.isEmpty())
                    columns.add(widths);
            }
            // The search also descends into an OptionColumn, so columns nested inside it are
            // collected too.
            if (child instanceof Container)
                collectLabelWidths((Container) child, columns);
        }
    }

    /** Standalone, OK tells the options' listeners at once, and reaches for no host. */
    @Test
    public void okInTheStandaloneBuilderTellsTheListenersAtOnce() throws Exception
    {
        NdAdvisorBuilderContext context = context();
        // A Vector, which is synchronized, collects the events, since the listener's thread is not
        // fixed by the test.
        Vector<DevOptionsEvent> heard = new Vector<DevOptionsEvent>();
        selection.addListener(heard::add);
        // The count is checked inside the same event-thread task, before applyOptions returns to
        // the caller, so exactly one event must already have arrived. With no pages, applyOptions
        // must still return true.
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(OptionsDialog.applyOptions(context, new RuleOptionsPage[0], this));
            assertEquals(1, heard.size());
        });
    }
}
