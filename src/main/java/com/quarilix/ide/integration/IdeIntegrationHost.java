package com.quarilix.ide.integration;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ide.NdAdvisorIdeContext;

/**
 * A window of the builder that knows its builder context and integration context, so dialogs
 * shown in it can reach the host.
 */
public interface IdeIntegrationHost {
    public NdAdvisorIdeContext getAdvisorIdeContext();

    /** The integration context of the window's builder context, or null when it has none. */
    public default NdIdeIntegrationContext getIntegrationContext() {
        NdAdvisorIdeContext context = getAdvisorIdeContext();
        return context instanceof NdAdvisorBuilderContext ? ((NdAdvisorBuilderContext) context).getBuilderIntegration() : null;
    }

    /** The same as getIntegrationContext. */
    public default NdIdeIntegrationContext getIdeIntegrationContext() {
        return getIntegrationContext();
    }
}
