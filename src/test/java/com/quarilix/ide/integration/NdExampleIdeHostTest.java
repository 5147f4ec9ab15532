package com.quarilix.ide.integration;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowListener;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdExampleIdeHostTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void closeTheHost()
    {
        for (Frame f : Frame.getFrames())
            if ("Example host IDE".equals(f.getTitle()))
            {
                for (WindowListener l : f.getWindowListeners())
                    f.removeWindowListener(l); // closing the host exits the JVM
                f.dispose();
            }
    }

    /**
     * D: the hosted start (NdBuilderIdeIntegration behind the example host) skips the builder's
     * own licence check, but the builder's main window is made of the widget library, whose base
     * component verifies the licence when it loads: the start ends in that refusal.
     */
    @Test
    public void theHostedBuilderEndsInTheWidgetLicenceRefusal() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        try
        {
            NdExampleIdeHost.main(new String[] { folder.getRoot().getPath() });
            fail("the builder's window was made without a licence");
        }
        catch (Throwable t)
        {
            StringBuilder chain = new StringBuilder();
            for (Throwable c = t; c != null; c = c.getCause())
                chain.append(c).append('\n');
            assertTrue(chain.toString(), chain.indexOf("No licence") >= 0);
        }
    }
}
