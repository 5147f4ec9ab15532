package com.quarilix.ide.integration;

import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.ide.LegacyPluginManagerFactory;
import com.quarilix.ide.NdIdeProperties;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;

/**
 * The builder loaded as a plug-in of a host IDE. The host creates it with its arguments, tells it
 * of each project and connection it opens and closes, and gets an integration context for each.
 */
public interface NdIdeIntegration {
    public NdIdeConfiguration getConfiguration();

    public NdIdeIntegrationContext projectOpened(NdIdeIntegrationContextArgs args) throws Exception;

    public void projectPreClose(NdPromProject project);

    public void projectClosed(NdPromProject project) throws Exception;

    public void beginReplaceProject(NdPromProject project, NdPromProject replacement) throws NdRomException;

    public void endReplaceProject(NdPromProject project, NdPromProject replacement) throws NdRomException;

    public NdIdeIntegrationContext connectionOpened(NdIdeIntegrationContextArgs args) throws Exception;

    public void connectionClosed(NdRomConnectionContext connectionContext);

    /** The context of the open project, or the global context for null. */
    public NdIdeIntegrationContext getIntegrationContext(NdPromProject project);

    public NdIdeIntegrationContext getIntegrationContext(NdRomConnectionContext connectionContext);

    public NdRomConnectionManager connectToWorkspaceAndMigrateIfNeeded(NdWorkspaceConnection connection,
            int storageVersionValidationMode, int newStorageVersionHandling) throws NdRomException;

    public NdIdeProperties getPropertiesSupport();

    public void setProjectDefaults(NdProjectAttributes attributes);

    /** The repository entry of a model object (an entry or an item), or null. */
    public NdRomEntry tryGetRomEntryForModelObject(Object object);

    public String getLocalizedUIString(String key);

    public void setShowTooltipsDisabled(boolean disabled);

    public boolean isShowTooltipsDisabled();

    public void setSkipAllBreakpointsEnabled(boolean skipAll);

    public NdIdeHostCallback getHostCallback();

    public NdIdeWorkspaceConnectionRegistryCallback getWorkspaceConnectionRegistryCallback();

    public void setWorkspaceConnectionRegistryCallback(NdIdeWorkspaceConnectionRegistryCallback callback);

    public NdIdeWorkspaceConnectionManager getWorkspaceConnectionManager();

    public LegacyPluginManagerFactory getLegacyPluginManagerFactory();

    /** Shuts the builder down. */
    public void dispose() throws Exception;
}
