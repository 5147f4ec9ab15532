package com.quarilix.ide.integration;

/**
 * A view (cross reference, search, unit tests, ...) that the host shows.
 */
public interface NdIdeViewComponent extends NdIdeTopLevelComponent {
    public int getViewID();

    public NdIdeViewActionsCallback getViewActionsCallback();

    public void setViewActionsCallback(NdIdeViewActionsCallback callback);
}
