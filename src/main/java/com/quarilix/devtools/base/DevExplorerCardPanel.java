/*
 * Declares the explorer card panel's contract. Subclasses supply the explorer panel and its
 * refresh, reload, show and selection behaviour, and every concrete method here only forwards to
 * one of those abstract methods. Several getters return getExplorerPanel's result under other
 * names, so overriding getExplorerPanel changes what all of them return.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.NdDevCardPanel;
import com.quarilix.devtools.rules.NdDevResource;

public abstract class DevExplorerCardPanel extends NdDevCardPanel
{
    protected DevExplorerCardPanel(NdAdvisorBuilderContext context)
    {
        super(context);
    }
    
    public abstract void refreshExplorer();

    public abstract void selectExplorerResource(NdDevResource newValue);

    public abstract NdDevInnovatorExplorerPanelBase getExplorerPanel();

    /** The explorer panel, under the name some callers use. */
    public NdDevInnovatorExplorerPanelBase getInnovatorExplorer() {
        return getExplorerPanel();
    }

    /**
     * Returns whatever getExplorerPanel returns, as do getSettings and getContentModel below.
     */
    public NdDevInnovatorExplorerPanelBase getFrameExplorer() {
        return getExplorerPanel();
    }

    /** The explorer panel keeps the layout of the repository and project explorers. */
    public NdDevInnovatorExplorerPanelBase getWorkspaceLayout() {
        return getExplorerPanel();
    }

    public NdDevInnovatorExplorerPanelBase getSettings() {
        return getExplorerPanel();
    }

    public NdDevInnovatorExplorerPanelBase getContentModel() {
        return getExplorerPanel();
    }

    /**
     * Forwards to selectExplorerResource with no null check, so how a null resource is handled is
     * up to the subclass.
     */
    public void selectResource(NdDevResource resource) {
        selectExplorerResource(resource);
    }

    public abstract void reloadExplorerPanel();

    public abstract void showExplorer();
}
