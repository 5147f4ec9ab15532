package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quarilix.devtools.iwb.NdDevProjectResource;

/**
 * The performance views (the latest report, whose panel the moving and overall views extend, and
 * the host's views 8, 11 and 12) are made on a project before any run: the panel itself, as its
 * trees need no widget of com.quarilix.ui.
 */
public class PerformanceReportPanelTest
{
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
