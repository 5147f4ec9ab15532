package com.quarilix.ide.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowListener;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdExampleIdeHostTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * D: the hosted start (NdBuilderIdeIntegration behind the example host, which passes no
     * licence check by design) connects the host's repository and shows the builder's main
     * window as a tab of the host's window.
     */
    @Test
    public void theHostShowsTheBuilderOnItsRepository() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        NdExampleIdeHost.main(new String[] { folder.getRoot().getPath() });
        Frame host = null;
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && "Example host IDE".equals(f.getTitle()))
                host = f;
        assertTrue(host != null);
        final JTabbedPane tabs = find(host, JTabbedPane.class);
        final int[] tabCount = new int[1];
        for (int i = 0; i < 300 && tabCount[0] == 0; i++)
        {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> tabCount[0] = tabs.getTabCount());
        }
        for (WindowListener l : host.getWindowListeners())
            host.removeWindowListener(l); // closing the host exits the JVM
        host.dispose();
        assertEquals(1, tabCount[0]);
    }

    private static <T> T find(Container c, Class<T> type)
    {
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child))
                return type.cast(child);
            if (child instanceof Container)
            {
                T found = find((Container) child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
