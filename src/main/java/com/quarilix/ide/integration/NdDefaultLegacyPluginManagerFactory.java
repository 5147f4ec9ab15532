package com.quarilix.ide.integration;

import com.quarilix.devtools.plugin.NdAdvisorBuilderPluginContext;
import com.quarilix.ide.LegacyPluginManagerFactory;
import com.quarilix.plugin.NdLegacyAdvisorPluginManager;
import com.quarilix.plugin.NdPluginManager;

/**
 * The plainest factory a host can hand in: each builder context gets the builder's own plug-in
 * manager, as the stand-alone builder does, and the host keeps nothing to release.
 */
public class NdDefaultLegacyPluginManagerFactory implements LegacyPluginManagerFactory {
    public NdLegacyAdvisorPluginManager createLegacyPluginManager(NdAdvisorBuilderPluginContext context) {
        return new NdPluginManager();
    }

    public void releasePluginContext(NdAdvisorBuilderPluginContext context) {
    }
}
