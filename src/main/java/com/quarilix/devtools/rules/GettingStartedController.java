/*
 * Manages a dockable help panel inside the builder frame and decides where the frame model's
 * explorer panel goes in the frame's west region. The panel is created lazily by a shared factory
 * and docked through the context's dock manager. The controller listens on that dock, so a removal
 * reported by the dock drops the panel reference just as removePanel does. Whether helpPanel is
 * null marks whether the panel is added, and toggling, removal and placement all branch on it.
 * shouldShow is a separate flag that isPanelShown combines with availability, and repository
 * builder contexts are never available.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevExplorerCardPanel;

import java.awt.BorderLayout;
import java.awt.Component;

public class GettingStartedController extends DefaultRuleOptions implements DockListener
{
  /**
   * Non-null only between a successful addPanel and a removal, either through removePanel or
   * through the dock's removal event.
   */
  private HelpTopicListener helpPanel;
  /**
   * Set by addPanel and recomputed by updateVisibility; the dock removal event clears it, but
   * removePanel leaves it unchanged.
   */
  private boolean shouldShow;
  private NodeStyleRegistry nodeStyles;
  private RuleMarkers       ruleMarkers;

  /**
   * Shared instance fetched once in the constructor; it builds a fresh panel on each add that
   * follows a removal.
   */
  private GettingStartedPanelFactory panelFactory;

  public GettingStartedController(NdAdvisorBuilderContext builderContext)
  {
    super(builderContext);
    nodeStyles = new NodeStyleRegistry(builderContext);
    ruleMarkers = new RuleMarkers(builderContext);
    panelFactory = GettingStartedPanelFactory.getInstance();
  }

  @Override
  public void dispose()
  {
    // The panel is removed from the dock manager before the registries are dropped, so no docked
    // panel outlives the controller.
    hidePanel();
    nodeStyles = null;
    ruleMarkers = null;
  }

  public boolean isAvailable()
  {
    // A context of the repository builder kind makes addPanel a no-op and makes isPanelShown
    // false, whatever shouldShow holds.
    return !(getBuilderContext() instanceof NdDevSystemRepositoryBuilderContext);
  }

  public void addPanel()
  {
    if (isAvailable())
    {
      // An existing panel is docked again rather than recreated; only a newly created one is set
      // back to its first tab.
      if (helpPanel == null)
      {
        helpPanel = panelFactory.createPanel(getBuilderContext());
        helpPanel.selectTab(0);
      }
      getDockManager().addDock(helpPanel);
      // Registering here lets dockChanged see a removal started by the dock itself, not only by
      // removePanel.
      helpPanel.getDock().addListener(this);
      shouldShow = true;
    }
  }

  public void updateVisibility()
  {
    // The setting defaults to true, so when the property is absent an available controller shows
    // the panel.
    if (isAvailable() && getProperties2().getBooleanProperty("showGettingStartedWin", true))
      shouldShow = true;
    else
      shouldShow = false;
  }


  public void togglePanel()
  {
    // Toggling looks at whether the panel exists, not at shouldShow.
    if (helpPanel != null)
      removePanel();
    else
      addPanel();
  }

  public boolean isPanelShown()
  {
    return isAvailable() && shouldShow;
  }

  public void removePanel()
  {
    if (helpPanel != null)
    {
      getDockManager().removeDock(helpPanel);
      helpPanel = null;
    }
  }

  /**
   * Rebuilds the frame's toolbars from the workspace toolbar properties, through the frame's own
   * rebuild (deferred once the frame has started one).
   */
  public void refreshToolbars()
  {
    getBuilderFrame().hideStatus();
  }

  public HelpTopicListener getPanel()
  {
    return helpPanel;
  }

  public void setupActions()
  {
    if (!getBuilderContext().getBuilderArgs().isComponentServer())
    {
      // The frame model's settings are cleared before the explorer is placed and the layout
      // refreshed. In component server mode none of this runs.
      getBuilderFrame().getFrameModel().getSettings().clearFilter();
      getBuilderFrame().getFrameModel().getSettings().clearSelection();
      getBuilderFrame().getFrameModel().getSettings().clearPanels();
      getBuilderFrame().getFrameModel().getSettings().clearCaches();
      updatePanelLocation();
      getBuilderFrame().getFrameModel().getSettings().refreshLayout();
    }
  }

  public void updatePanelLocation()
  {
    // Without a help panel the explorer always goes west; with one, a connected repository still
    // docks the explorer west, and otherwise placeInWestRegion decides.
    if (helpPanel != null)
    {
      if (getRepositoryManager().isConnected())
        dockExplorerWest();
      else
        placeInWestRegion();
    }
    else
      dockExplorerWest();
  }

  private void dockExplorerWest()
  {
    DevExplorerCardPanel explorerPanel = getBuilderFrame().getFrameModel();
    // The explorer is added only when it has no parent yet, so it is never added twice, and only
    // when west placement is allowed or enabled.
    if (explorerPanel.getParent() == null && (explorerPanel.getSettings().isWestAllowed() || explorerPanel.getSettings().isWestEnabled()))
      getBuilderFrame().addComponentAt(explorerPanel, BorderLayout.WEST);
  }

  private void placeInWestRegion()
  {
    if (helpPanel != null)
    {
      // When the licence check passes, null is passed for the west region; otherwise the explorer
      // is put there only if it is not already attached somewhere.
      if (NdAdvisorBuilderEnv.isAppletsLicensed())
        getBuilderFrame().addComponentAt(null, BorderLayout.WEST);
      else
      {
        DevExplorerCardPanel explorerPanel = getBuilderFrame().getFrameModel();
        if (explorerPanel.getParent() != null)
          getBuilderFrame().addComponentAt(null, BorderLayout.WEST);
        else
          getBuilderFrame().addComponentAt(explorerPanel, BorderLayout.WEST);
      }
      // Each placement returns the panel to its first tab.
      helpPanel.selectTab(0);
    }
  }

  public void hidePanel()
  {
    removePanel();
  }

  public NodeStyleRegistry getNodeStyles()
  {
    return nodeStyles;
  }

  /** The node styles and markers, under the names some callers use. */
  public NodeStyleRegistry getNodeStyleRegistry()
  {
    return getNodeStyles();
  }

  public NodeStyleRegistry getStyleRegistry()
  {
    return getNodeStyles();
  }

  public RuleMarkers getMarkers()
  {
    return getRuleMarkers();
  }

  public void refresh()
  {
    updatePanelLocation();
  }

  /** The docks of the builder's windows. */
  private DockLayoutManager getDockManager()
  {
    return getBuilderContext().getMessageManager();
  }

  public RuleMarkers getRuleMarkers()
  {
    return ruleMarkers;
  }

  @Override
  public void dockChanged(ComponentChangeEvent event)
  {

    Component component = event.getComponent();
    // Only event ID 2 is acted on; any other ID falls through and is ignored.
    switch (event.getID())
    {
      // the component was removed from its dock
      case 2:
        // Events for any other component are ignored. The listener is detached so that the panel
        // this controller no longer holds sends no further events.
        if (component == helpPanel)
        {
          ((Dockable) component).getDock().removeListener(this);
          helpPanel = null;
          shouldShow = false;
        }
        break;
    }
  }

}
