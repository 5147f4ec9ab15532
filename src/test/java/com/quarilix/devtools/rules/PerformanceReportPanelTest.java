package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;

import com.quarilix.devtools.UserSettingsFile;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.perf.NdPerformanceItem;
import com.quarilix.engines.rules.NdFileRuleBaseResource;
import com.quarilix.engines.rules.NdProjectResource;
import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.engines.rules.NdScriptContext;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceTrackerConfigBase;

/**
 * The performance views (the latest report, whose panel the moving and overall views extend, and
 * the host's views 8, 11 and 12) are made on a project before any run: the panel itself, as its
 * trees need no widget of com.quarilix.ui.
 */
public class PerformanceReportPanelTest
{
    @Rule
    public UserSettingsFile settings = new UserSettingsFile();

    /** Its execution-path and object trees show that they wait for a record of the project, the hot-spot tree is blank. */
    @Test
    public void theLatestPerformanceViewIsMadeWaitingForAPerformanceRecord() throws Exception
    {
        ProxyBuilderContext builder = new ProxyBuilderContext().with("getPerformance", NdDevPerformanceListener::new);
        NdDevProjectResource project = builder.openProject();
        List<String> roots = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> roots(new PerformanceReportPanel(builder.context), roots));
        String waiting = NdStrings.format("WaitingForPerfInfo", project.getItemDisplay());
        assertEquals(Arrays.asList(waiting, null, waiting), roots);
    }

    /** A double-click on the execution-path tree's waiting root, before any record, opens nothing and throws nothing. */
    @Test
    public void aDoubleClickOnTheWaitingRootOpensNothing() throws Exception
    {
        ProxyBuilderContext builder = new ProxyBuilderContext().with("getPerformance", NdDevPerformanceListener::new);
        builder.openProject();
        SwingUtilities.invokeAndWait(() -> {
            List<JTree> trees = new ArrayList<JTree>();
            trees(new PerformanceReportPanel(builder.context), trees);
            JTree paths = trees.get(0);
            paths.setSize(400, 300);
            java.awt.Rectangle root = paths.getRowBounds(0);
            paths.dispatchEvent(new java.awt.event.MouseEvent(paths, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0,
                    root.x + 1, root.y + 1, 2, false, java.awt.event.MouseEvent.BUTTON1));
        });
    }

    /**
     * Two tracked runs of main, each in the script context of its own compile, handed to the
     * builder's performance listener as the session manager hands them: the Overall and Moving
     * views' execution paths count main twice.
     */
    @Test
    public void theOverallAndMovingViewsCountTheRunsOfEachCompile() throws Exception
    {
        ProxyBuilderContext builder = new ProxyBuilderContext().with("getPerformance", NdDevPerformanceListener::new);
        builder.openProject();
        assertEquals(Arrays.asList("main 2", "main 2"), runMainTwice(builder));
    }

    /**
     * A negative sample size, which the performance options page stores as typed, read when the
     * builder starts: the runs still reach the views, the Overall view counting main twice and the
     * Moving view once.
     */
    @Test
    public void aNegativeSampleSizeFromTheOptionsPageStillCountsTheRuns() throws Exception
    {
        ProxyBuilderContext builder = new ProxyBuilderContext();
        builder.openProject();
        NdDevPerformancePanelOptions page = new NdDevPerformancePanelOptions(builder.context);
        List<JTextField> fields = new ArrayList<JTextField>();
        components((Container) page.getOptionsComponent(), JTextField.class, fields);
        fields.get(0).setText("-1");
        page.onOptionsDialogValidated();
        builder.with("getPerformance", NdDevPerformanceListener::new);
        assertEquals(Arrays.asList("main 2", "main 1"), runMainTwice(builder));
    }

    /**
     * Two tracked runs of main, each in the script context of its own compile, handed to the
     * builder's performance listener as the session manager hands them; returns what the Overall
     * and Moving views' execution paths then show.
     */
    private static List<String> runMainTwice(ProxyBuilderContext builder) throws Exception
    {
        List<PerformanceReportPanel> views = new ArrayList<PerformanceReportPanel>();
        SwingUtilities.invokeAndWait(() -> views.addAll(Arrays.asList(new RulesPerformanceOverall(builder.context),
                new MovingPerformanceRulesAdvisor(builder.context))));
        for (int run = 0; run < 2; run++)
        {
            NdFileRuleBaseResource source = new NdFileRuleBaseResource();
            source.setText("ruleset main is {\n}\n");
            NdProjectResource project = new NdProjectResource();
            project.addResource(source);
            NdRuleAgent agent = new NdRuleAgent(project);
            agent.compile();
            NdScriptContext context = agent.getExecutionScriptContext();
            context.setDefaultScriptContextPerformanceTrackerConfig(new NdScriptContextPerformanceTrackerConfigBase(
                    NdScriptContextPerformanceTrackerConfigBase.getFactoryClassForName(null), true, true, true, false, false, false, false, true, false));
            context.addNdScriptContextPerformanceListener(builder.context.getPerformance());
            context.execute("main");
        }
        List<String> paths = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            for (PerformanceReportPanel view : views)
            {
                List<JTree> trees = new ArrayList<JTree>();
                trees(view, trees);
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) trees.get(0).getModel().getRoot();
                for (int i = 0; i < root.getChildCount(); i++)
                {
                    NdPerformanceItem item = (NdPerformanceItem) ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject();
                    paths.add(item.getGenericDesc() + " " + item.getNumInstances());
                }
            }
        });
        return paths;
    }

    private static <T> void components(Container c, Class<T> type, List<T> found)
    {
        for (Component child : c.getComponents())
            if (type.isInstance(child))
                found.add(type.cast(child));
            else if (child instanceof Container)
                components((Container) child, type, found);
    }

    private static void trees(Container c, List<JTree> trees)
    {
        for (Component child : c.getComponents())
            if (child instanceof JTree)
                trees.add((JTree) child);
            else if (child instanceof Container)
                trees((Container) child, trees);
    }

    /** The text each tree of the container shows for its root (null for a tree without a model). */
    private static void roots(Container c, List<String> roots)
    {
        for (Component child : c.getComponents())
            if (child instanceof JTree)
            {
                JTree tree = (JTree) child;
                roots.add(tree.getModel() == null ? null
                        : ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getModel().getRoot(), false, false, true, 0, false)).getText());
            }
            else if (child instanceof Container)
                roots((Container) child, roots);
    }
}
