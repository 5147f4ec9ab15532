package com.quarilix.ide;

import com.quarilix.devtools.plugin.NdAdvisorBuilderPluginContext;
import com.quarilix.plugin.NdLegacyAdvisorPluginManager;

/**
 * Supplied by the host: creates the manager of the older plug-ins for a builder context, and
 * takes the context back when the builder closes.
 */
public interface LegacyPluginManagerFactory {
    public NdLegacyAdvisorPluginManager createLegacyPluginManager(NdAdvisorBuilderPluginContext context);

    public void releasePluginContext(NdAdvisorBuilderPluginContext context);
}
