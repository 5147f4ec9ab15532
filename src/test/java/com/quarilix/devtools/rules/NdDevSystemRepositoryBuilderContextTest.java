/*
 * Checks that a builder started with the -componentServer argument inside a host gets a system
 * context whose parent context's project sits at /Connection Project. The host and its callback
 * are dynamic proxies. The callback's handler returns false. The host answers getHostCallback with
 * that callback and getLegacyPluginManagerFactory with the factory held by the host arguments, and
 * returns null for anything else. AWT headless mode is switched on only around the check and put
 * back in the finally block.
 */
package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.quarilix.ide.integration.NdDefaultLegacyPluginManagerFactory;
import com.quarilix.ide.integration.NdIdeHostCallback;
import com.quarilix.ide.integration.NdIdeIntegration;
import com.quarilix.ide.integration.NdIdeIntegrationArgs;

public class NdDevSystemRepositoryBuilderContextTest
{
    /**
     * D: a hosted builder (-componentServer, in a host without a display, where no builder window
     * is made) reads its connections through its system context, opened on the shipped admin
     * repository's /Connection Project.
     */
    @Test
    public void aHostedBuildersSystemContextOpensTheConnectionProject() throws Exception
    {
        ShippedAdminRepository.copy();
        NdIdeHostCallback callback = (NdIdeHostCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { NdIdeHostCallback.class }, (p, m, a) -> false);
        NdIdeIntegrationArgs hostArgs = new NdIdeIntegrationArgs(callback, new NdDefaultLegacyPluginManagerFactory(), null, null, null);
        NdIdeIntegration host = (NdIdeIntegration) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { NdIdeIntegration.class },
                (p, m, a) -> m.getName().equals("getHostCallback") ? callback
                        : m.getName().equals("getLegacyPluginManagerFactory") ? hostArgs.getLegacyAdvisorPluginManagerFactory() : null);
        // setProperty returns the previous value, or null when the property was unset. It is kept
        // so that the finally block can restore it, or clear it, and later tests in the same JVM
        // do not run headless.
        String headless = System.setProperty("java.awt.headless", "true");
        try
        {
            NdAdvisorBuilderArgs args = new NdAdvisorBuilderArgs(new String[] { "-componentServer" }, host, hostArgs);
            // The expected string is the absolute location of the project resource that the parent
            // context's project manager holds, in its string form.
            assertEquals("/Connection Project", args.getAdvisorBuilderFactory().createContext(args).getParentContext()
                    .getProjectManager().getProjectResource().getAbsoluteLocation().toString());
        }
        finally
        {
            if (headless == null)
                System.clearProperty("java.awt.headless");
            else
                System.setProperty("java.awt.headless", headless);
        }
    }
}
