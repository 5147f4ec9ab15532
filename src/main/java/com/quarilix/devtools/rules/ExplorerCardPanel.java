/*
 * Card panel that builds its NdDevInnovatorExplorerPanel on first need and adds it as a card.
 * refreshExplorer and selectExplorerResource do nothing until the panel exists.
 * reloadExplorerPanel and showExplorer go through getExplorerPanel, so either one creates the
 * panel and then acts on it.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.DevExplorerCardPanel;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevInnovatorExplorerPanelBase;
import com.quarilix.devtools.iwb.NdDevInnovatorExplorerPanel;

public class ExplorerCardPanel extends DevExplorerCardPanel {

    private NdDevInnovatorExplorerPanelBase explorerPanel;

    public ExplorerCardPanel(NdAdvisorBuilderContext context) {
        super(context);
    }
    
    @Override
    public void refreshExplorer() {
        // The panel is not created here, so a refresh before first use is skipped.
        if(explorerPanel != null) {
            explorerPanel.refreshExplorer();
        }
    }

    @Override
    public void selectExplorerResource(NdDevResource resource) {
        if(explorerPanel != null) {
            explorerPanel.selectResource(resource);
        }
    }

    @Override
    public NdDevInnovatorExplorerPanelBase getExplorerPanel() {
        // The panel is built once with the advisor context. Later calls return the same instance,
        // so addCard runs only once.
        if(explorerPanel == null) {
            explorerPanel = new NdDevInnovatorExplorerPanel(getAdvisorContext());
            addCard(explorerPanel);
        }
        return explorerPanel;
    }
    
    @Override
    public void reloadExplorerPanel() {
        // Creates the panel if needed and reloads its content.
        getExplorerPanel().reloadContent();
    }

    @Override
    public void showExplorer() {
        // The panel is made the visible card first, then all its nodes are expanded, and then its
        // content is reloaded.
        showCard(getExplorerPanel());

        getExplorerPanel().expandAll();
        getExplorerPanel().reloadContent();
    }
}
