package com.quarilix.ide.integration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowListener;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;

import com.quarilix.devtools.UserSettingsFile;
import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;

public class NdExampleIdeHostTest
{
    @Rule
    public UserSettingsFile folder = new UserSettingsFile();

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

    /**
     * D: hosted, the builder asks the host's factory for its plug-in manager when it makes its
     * resources; the example host's factory gives the builder's own.
     */
    @Test
    public void theHostedBuilderGetsItsResources()
    {
        // the builder isn't started here, so the session events it queues are dropped as while the host closes
        NdIdeHostCallback callback = (NdIdeHostCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { NdIdeHostCallback.class }, (p, m, a) -> m.getName().equals("isClosing"));
        NdIdeIntegrationArgs hostArgs = new NdIdeIntegrationArgs(callback, new NdDefaultLegacyPluginManagerFactory(), null, null, null);
        // the host's NdBuilderIdeIntegration answers these two from its arguments
        NdIdeIntegration host = (NdIdeIntegration) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { NdIdeIntegration.class },
                (p, m, a) -> m.getName().equals("getHostCallback") ? callback
                        : m.getName().equals("getLegacyPluginManagerFactory") ? hostArgs.getLegacyAdvisorPluginManagerFactory() : null);
        // the hosted start's arguments (NdBuilderIdeIntegration puts -componentServer first)
        NdAdvisorBuilderArgs args = new NdAdvisorBuilderArgs(new String[] { "-componentServer" }, host, hostArgs);
        assertNotNull(args.getAdvisorBuilderFactory().createContext(args).getResources());
    }
}
