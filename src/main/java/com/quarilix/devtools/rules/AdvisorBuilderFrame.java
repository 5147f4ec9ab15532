/*
 * A Swing frame that holds the builder context and hands its properties, resources and IDE
 * integration to subclasses and callers. Every IDE accessor is derived from that context:
 * hasIdeIntegration and getIdeIntegrationContext depend on the context's builder integration.
 * invokeLaterOnHostThread sends work through the host callback when the IDE integration supplies
 * one.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ide.NdAdvisorIdeContext;
import com.quarilix.ide.integration.NdIdeHostCallback;
import com.quarilix.ide.integration.NdIdeIntegration;
import com.quarilix.ide.integration.NdIdeIntegrationContext;
import com.quarilix.ide.integration.IdeIntegrationHost;

import java.awt.AWTEvent;

import javax.swing.JFrame;

public abstract class AdvisorBuilderFrame extends JFrame implements IdeIntegrationHost {

    private NdAdvisorBuilderContext builderContext;

    public AdvisorBuilderFrame(NdAdvisorBuilderContext builderContext) {
        super("");
        // Window events reach processWindowEvent even when no WindowListener is registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        this.builderContext = builderContext;
    }

    public NdAdvisorBuilderContext getBuilderContext() {
        return builderContext;
    }

    /**
     * Throws NullPointerException when the frame was built with a null context, unlike the IDE
     * accessors, which check for it.
     */
    public NdDevProperties getProperties() {
        return getBuilderContext().getProperties();
    }

    public NdDevResourceManager getResourceManager() {
        return getBuilderContext().getResources();
    }

    public boolean hasIdeIntegration() {
        return getIdeIntegrationContext() != null;
    }

    /**
     * Null when there is no context or when the builder args carry no IDE integration.
     */
    private NdIdeHostCallback getHostCallback() {
        NdIdeHostCallback hostCallback = null;
        if (builderContext != null) {
            NdIdeIntegration integration = builderContext.getBuilderArgs().getIdeIntegration();
            if (integration != null)
                hostCallback = integration.getHostCallback();
        }
        return hostCallback;
    }

    /**
     * With a host callback the task is queued on the host's event thread and this method returns
     * at once; without one the task runs synchronously on the calling thread before this method
     * returns.
     */
    public void invokeLaterOnHostThread(Runnable atask) {
        NdIdeHostCallback hostCallback = getHostCallback();
        if (hostCallback != null)
            hostCallback.invokeLaterOnHostEventThread(atask);
        else
            atask.run();
    }

    @Override
    public NdIdeIntegrationContext getIdeIntegrationContext() {
        return (builderContext != null) ? builderContext.getBuilderIntegration() : null;
    }

    @Override
    public NdAdvisorIdeContext getAdvisorIdeContext() {
        return builderContext;
    }
}
