package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.CommandTargetBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.QueryBrowserBase;
import com.quarilix.devtools.iwb.NdDevRecentProjectListListener;
import com.quarilix.devtools.iwb.NdDevSubProjectReferenceResource;

import java.util.Vector;

import javax.swing.JMenuItem;

/*
 * Command group that is used for the project filter commands.
 */
public class NdDevFilterCommands extends NdDevCommands {

  //cached menu item used when there are no filters available
  private static final JMenuItem noFiltersItem = new JMenuItem(NdStrings.get("NoFiltersAvailable"));

  static {
    // The shared item is only a disabled placeholder. It is added to the menu when no filters
    // exist and never acts.
    noFiltersItem.setEnabled(false);
  }

  //labels used by various filter commands
  private static final String applyFilterLabel = NdStrings.get("ApplyFilter");
  private static final String clearFilterLabel = NdStrings.get("ClearFilter");

  //property used to configure the maximum number of entries in the filter menu
  private static final String maxFilterMenuItemsKey = "maxFilterMenuItems";

  //settings
  private int maxMenuItems;
  //created commands
  private NdDevCommandMenu applyFilterMenu;
  /**
   * This list is rebuilt on every submenu refresh. It starts empty rather than null, so length
   * checks never meet null.
   */
  private FilterMenuCommand[] filterMenuCommands;
  /**
   * The fallback list is created on first need and reused afterwards.
   */
  private AbstractCommandAction[] fallbackCommands;
  private NewFilterCommand newFilterCommand;
  private ApplyFilterToggleCommand applyFilterToggle;
  private ApplyFilterCommand applyFilterCommand;
  private ClearFilterCommand clearFilterCommand;

  public NdDevFilterCommands(NdAdvisorBuilderContext context) {
    super(context);

    //load the settings for this command group
    maxMenuItems = context.getProperties().getIntProperty(maxFilterMenuItemsKey, 10);

    //register for updates to event channels
    RefreshListener listener = new RefreshListener();
    // One listener serves all three channels. Each relevant event ends in a rebuild of the filter
    // submenu.
    getResourceChannel().addListener(listener);
    getProjectChannel().addListener(listener);
    getRecentProjectChannel().addRecentProjectListener(listener);
  //initialize the filter menu
    this.filterMenuCommands = new FilterMenuCommand[0];
  }

  /**
   * Returns an array of commands that are associated with each resource that can be
   * used as a filter.
   *
   * @return AbstractCommandAction[] All commands that can be used as filters
   */
  public AbstractCommandAction[] getFilterMenuCommands() {
    // Callers always get a non-empty array: either the live filter commands or a single disabled
    // placeholder.
    if (filterMenuCommands != null && filterMenuCommands.length > 0)
      return filterMenuCommands;

    if (fallbackCommands == null) {
      //no commands exist so return a fallback dummy command instead
      this.fallbackCommands = new AbstractCommandAction[1];
      this.fallbackCommands[0] = new NoFiltersCommand();
    }
    return fallbackCommands;
  }

  /**
   * Special command that is used as the default item in the filter menu when
   * there are no filters available.
   */
  private class NoFiltersCommand extends AbstractCommandAction {

    /**
     * Create the command that is used when there are no valid filters.
     */
    NoFiltersCommand() {
      super(NdStrings.get("NoFiltersAvailable"));
      setLabel(NdStrings.get("NoFiltersAvailable"));
      setEnabled(false);
    }

    /**
     * Command does not have any state changes.
     */
    @Override
    public void updateState() {}

    /**
     * Command should never execute because it is disabled.
     */
    @Override
    public void executeCommand() {}

  }


  /**
   * Internal command to create a new filter which simply forwards the
   * action to the filter manager.
   */
  public class NewFilterCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.ValidatingCommand {

    NewFilterCommand() {
      super("NewFilter");
      setLabel(NdStrings.get("NewFilter"));
    }

    @Override
    public void updateState() {
      //can only create a filter if editing is allowed, we are in single user mode,
      //and we are able to edit the current target or create an entry
      setEnabled(isEditingAllowed() && isSingleUserMode() && (canEditTarget() || canCreateEntry()));
    }

    @Override
    public void executeCommand() {
      getFilterManager().newProjectFilter();
    }
  }

  /**
   * Commands are created and registered once on first request. Later calls share the same
   * instance.
   */
  public AbstractCommandAction getNewFilterCommand() {
    if (newFilterCommand == null) {
      newFilterCommand = new NewFilterCommand();
      registerCommand(newFilterCommand);
    }
    return newFilterCommand;
  }


  /**
   * The cached toggle command used to initiate the apply filter toggle.
   */
  public AbstractChoiceCommand getApplyFilterToggleCommand() {
    if (applyFilterToggle == null) {
      applyFilterToggle = new ApplyFilterToggleCommand();
      registerCommand(applyFilterToggle);
    }
    return applyFilterToggle;
  }

  /** The toggle under the names the IDE integration uses: its state and its filter list. */
  public AbstractChoiceCommand getFilterStateCommand() {
    return getApplyFilterToggleCommand();
  }

  public AbstractChoiceCommand getFilterMultiCommand() {
    return getApplyFilterToggleCommand();
  }

  public AbstractCommandAction[] getFilterItems() {
    return getFilterMenuCommands();
  }

  /**
   * Command that is used to initiate the apply filter toggle with the ability to choose
   * the filter by name.
   */
  class ApplyFilterToggleCommand extends ManagedMultiCommand {

    /**
     * -1 means no drop-down item was picked. executeCommand resets the index to it after every
     * run.
     */
    private static final int NO_ITEM_INDEX = -1;

    /**
     * Create the underlying commands with the appropriate icons and labels.
     */
    ApplyFilterToggleCommand() {
      super();
      assignId("ApplyFilterToggle");
      setOnOff(true);
      setLabel(applyFilterLabel);
      setImage(NdDevImage.getImage("ApplyFilter"));
      setSelectedItemIndex(NO_ITEM_INDEX);
    }

    @Override
    public void updateState() {
      //can only edit the target in single user mode
      boolean canEditTarget = (canEditTarget() || canCreateEntry());
      //whether a filter is currently applied
      boolean isFiltered = false;

      // While a filter is applied, the toggle stays usable so the filter can be cleared. Editing
      // and single-user checks only apply when nothing is filtered.
      if (getFilterManager().getFilteredProjectView() != null) {
        isFiltered = true;
      }
      else {
        canEditTarget = (canEditTarget && isEditingAllowed() && isSingleUserMode());
      }

      //set the subcommands equal to the filter commands.
      setCommands(NdDevFilterCommands.this.filterMenuCommands);
      //this means that there are subcommands that can be executed.
      setEnabled(canEditTarget && filterMenuCommands.length > 0);
      // The pressed state mirrors whether a filter is applied. The label switches between the
      // clear and apply forms to match.
      setSelected(isFiltered);
      if (isFiltered) {
        setLabel(getClearFilterLabel());
      }
      else {
        setLabel(getApplyFilterToggleLabel());
      }
    }

    private String getApplyFilterToggleLabel() {
      //retrieve the currently selected item (which may be -1)
      int index = getSelectedItemIndex();

      //the toggle name includes the label of the first filter in the menu.
      if (filterMenuCommands.length > 0) {
        if (index == -1)
          index = 0;
        return NdStrings.format("ApplyFilterName", filterMenuCommands[0].getLabel());
      }
      //generic label about applying a filter since there are no valid filters which can be applied
      else
        return applyFilterLabel;
    }

    @Override
    public void executeCommand() {

      //retrieve the currently selected item (which may be -1)
      int index = getSelectedItemIndex();

      //When a filter is applied, the filter can be cleared by toggling off the 'clear filter' button
      if (getFilterManager().getFilteredProjectView() != null) {
        // With a filter applied, pressing the button itself clears it. Picking a menu item instead
        // applies that filter through the multi-command.
        if (index == -1) {
          getFilterManager().clearProjectFilter();
        }
        //the selected filter in the button has changed, so apply a new filter
        else {
          super.executeCommand();
        }
      }
      //if there's no filter, the user may be changing the button label, or activating the current label
      //we so need to check the selected menu in the button.
      else if (filterMenuCommands.length > 0) {
        if (index == -1) {
          // With no filter applied, pressing the button without picking an item uses the first
          // filter in the menu.
          setSelectedItemIndex(0);
        }
        super.executeCommand();
      }
      //reset the selected item
      setSelectedItemIndex(NO_ITEM_INDEX);
    }

  }


  /**
   * Cached command that is used to initiate the apply filter action.
   */
  public AbstractCommandAction getApplyFilterCommand() {
    if (applyFilterCommand == null) {
      applyFilterCommand = new ApplyFilterCommand();
      registerCommand(applyFilterCommand);
    }
    return applyFilterCommand;
  }

  /**
   * Command that applies the current resource as a filter to the project.
   */
  class ApplyFilterCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.ValidatingCommand {

    /**
     * Create the apply filter command.
     */
    ApplyFilterCommand() {
      super("ApplyFilter");
      setLabel(applyFilterLabel);
      setImage(NdDevImage.getImage("ApplyFilter"));
    }

    /**
     * We are only available if the current resource can be used as a filter.
     */
    @Override
    public void updateState() {
      // getCurrentResource falls back to the default resource when the context has none.
      NdDevResource resource = getCurrentResource();
      setEnabled(getFilterManager().isFilterableResource(resource));
    }

    /**
     * Apply the current resource as the project filter if it is filterable.
     */
    @Override
    public void executeCommand() {
      NdDevResource resource = getCurrentResource();
      // Filterability is checked again because the resource may have changed since the last state
      // update.
      if (getFilterManager().isFilterableResource(resource))
        getFilterManager().applyProjectFilter(resource);
    }

  }

  /**
   * Returns the current resource for the context menu.
   *
   * @return NdDevResource The context filter resource
   */
  private NdDevResource getCurrentResource() {
    NdDevResource resource = getContextResource();
    //fall back to the default resource when there is no context resource.
    if (resource == null)
      resource = this.getContextHelper().getDefaultResource();
    return resource;
  }

  /**
   * A cached command that is used to clear the currently applied filter.
   */
  public AbstractCommandAction getClearFilterCommand() {
    if (clearFilterCommand == null) {
      clearFilterCommand = new ClearFilterCommand();
      registerCommand(clearFilterCommand);
    }
    return clearFilterCommand;
  }

  /**
   * Command that clears the currently applied filter on the project tab.  It can only
   * be executed if there is currently a filter that is applied.
   */
  public class ClearFilterCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.ValidatingCommand {

    ClearFilterCommand() {
      super("ClearFilter");
      setLabel(clearFilterLabel);
    }

    @Override
    public void updateState() {
      boolean enabled = false;

      if (getFilterManager().getFilteredProjectView() != null)
        enabled = true;

      setEnabled(enabled);

      setLabel(getClearFilterLabel());
    }

    @Override
    public void executeCommand() {

      // This uses the menu list of the filter group held by the command registry. The filter is
      // cleared, and any selected item has its selection dropped.
      FilterMenuCommand[] menuCommands = getCommandRegistry().getFilterCommands().filterMenuCommands;
      //clear the applied filter
      getFilterManager().clearProjectFilter();
      for (int i = 0; i < menuCommands.length; i++) {
        if (menuCommands[i].isSelected()) {
          //cancel the selection
          menuCommands[i].setSelected(false);
        }
      }
    }
  }

  /**
   * While a filter is applied, the label names the filter resource. Otherwise the plain clear
   * label is used.
   */
  private String getClearFilterLabel() {
    if (getFilterManager().getFilteredProjectView() != null)
      return NdStrings.format("ClearFilterName", getFilterManager().getFilterResource().getDisplayName());
    return clearFilterLabel;
  }

  /**
   * Command used as the root for the filter menu commands that can be used.
   */
  public class FilterMenuCommand extends AbstractCommandAction {

    /**
     * Only the query reference is kept. The resource is looked up again from its location on each
     * run.
     */
    private final QueryBrowserBase.QueryReference queryReference;

    FilterMenuCommand(QueryBrowserBase.QueryReference reference) {
      super("FilterMenu");
      setLabel(reference.getQueryName());
      setImage(reference.getQueryImage());
      this.queryReference = reference;
    }

    @Override
    public void updateState() {
      //only enabled when editing is allowed
      setEnabled(isEditingAllowed());
    }

    @Override
    public void executeCommand() {
      //make sure the resource still exists, and if so, use the current menuitem for the filter.
      NdDevResource resource = NdDevResourceManager.findResourceAtLocation(getProjectController().getProjectResource(), queryReference.getQueryLocation());
      // If no resource is found at the stored location, the command does nothing.
      if (resource == null)
        return;

      //if a filter is applied and the command is selected, then the filter should be cleared.
      //This acts like a toggle -- select to apply the filter, then select again to clear the filter.
      if (getFilterManager().getFilterResource() != null && isSelected()) {
        // A second press on the selected item clears the filter and drops the selection, so the
        // item acts as a toggle.
        NdDevFilterCommands.this.getClearFilterCommand().executeCommand();
        setSelected(false);
        return;
      }

      //clear all selected commands, and then set the selected state for this command
      FilterMenuCommand[] menuCommands = getCommandRegistry().getFilterCommands().filterMenuCommands;
      // Every other selection is cleared along with its filter, so only this item ends up selected
      // once the new filter is applied.
      for (int i = 0; i < menuCommands.length; i++) {
        if (menuCommands[i].isSelected()) {
          //clear the selected filter
          getFilterManager().clearProjectFilter();
          //cancel the selection
          menuCommands[i].setSelected(false);
        }
      }

      getFilterManager().applyProjectFilter(resource);
      setSelected(true);

    }

  }

  public NdDevCommandMenu getApplyFilterMenu() {
    if (applyFilterMenu == null) {
      // The menu is built with a limit of 10 and filled right away. This makes filterMenuCommands
      // match the project before the menu is first shown.
      applyFilterMenu = new FilterSubMenu(getBuilderContext(), "ApplyFilter", applyFilterLabel, 10);
      applyFilterMenu.updateState();
      registerCommand(applyFilterMenu);
    }
    return applyFilterMenu;
  }


  /**
   * Menu that is used to contain all project filter commands which can be used to set
   * up a project filter.
   */
  class FilterSubMenu extends NdDevSubMenuCommandMenu {

    FilterSubMenu(NdAdvisorBuilderContext builderContext, String commandId, String text, int maxItems) {
      super(builderContext, commandId, text, maxItems);
    }

    @Override
    public void updateSubMenuCommands() {
      // The submenu is rebuilt from scratch each time, and the old items are removed first.
      clearSubMenuCommands();

      //keep track of each menu item that is added by the filter command, but make sure
      //to also add a command when there are no valid items.
      Vector elements = new Vector();
      boolean isEmpty = true;

      // Without a project resource no filters are added, so only the placeholder item is shown.
      if (getProjectController().getProjectResource() != null) {

        NdDevFilterManager.DefaultFilterReference[] filters = getFilterManager().getDefaultFilterList();
        //keep track of how many items we added to the menu
        int index = Math.min(maxMenuItems, filters.length);

        for (int i = 0; i < index; i++) {
          // Separators are compared by identity with the shared separator entry. A separator in
          // the last slot is replaced by the next entry, so the menu never ends on a separator.
          // For example, with a limit of 10 and a separator at index 9, filters[10] is shown
          // instead.
          if (filters[i] == QueryBrowserBase.SEPARATOR_QUERY) {
            //If this item is the last item in our menu and it's a separator, add the next entry instead.
            if (i == index - 1 && index < filters.length) {
              FilterMenuCommand command = new FilterMenuCommand(filters[index]);
              addCommand(command);
              elements.addElement(command);
              isEmpty = false;
            }
            else if (i < index - 1) {
              addSeparator();
            }
          }
          else {
            FilterMenuCommand command = new FilterMenuCommand(filters[i]);
            addCommand(command);
            elements.addElement(command);
            isEmpty = false;
          }
        }
      }

      //convert all commands in the list to an array of menu objects that will be
      //used by the toggle.
      int size = elements.size();
      // The array is always replaced, and it is empty when nothing was added. The toggle and clear
      // commands then see the current list.
      filterMenuCommands = new FilterMenuCommand[size];
      if (size > 0)
        elements.copyInto(filterMenuCommands);

      //if there are no filters available when the menu is shown, create a special
      //menu item that indicates that no filters are available.
      if (isEmpty) {
        // Separators alone leave isEmpty true, so the disabled placeholder is still added.
        add(noFiltersItem);
      }

    }

  }

  /**
   * Event listeners that relates to updating filter state.
   */
  private class RefreshListener implements ResourceEventListener, ProjectEventListener, NdDevRecentProjectListListener {

    /**
     * Updates the filter menu when filter related resources change, and stores the
     * location of a filterable resource in the applied filter settings.
     */
    @Override
    public void onNdDevResourceEvent(ResourceEvent event) {
      //retrieve the resource associated with the event
      NdDevResource resource = event.getResource();

      switch (event.getId()) {
        // Only filterable resources and folder or sub-project references are handled. The menu is
        // refreshed, and if this resource is the active filter, that filter is cleared.
        case ResourceEvent.DELETED:
          if (!getFilterManager().isFilterableResource(resource)
              && !(resource instanceof NdDevProjectFolderReferenceResource)
              && !(resource instanceof NdDevSubProjectReferenceResource)) {
            break;
          }

          refreshSubMenu();

          //if the resource is the one currently used as the filter, then clear the filter
          if (getFilterManager().getFilteredProjectView() != null) {
            if (resource == getFilterManager().getFilterResource()) {
              getFilterManager().clearProjectFilter();
            }
          }
          break;
        // Folder and sub-project references only refresh the menu. Other resources fall through to
        // the field check below.
        case ResourceEvent.CREATED:
          if ((resource instanceof NdDevProjectFolderReferenceResource) || (resource instanceof NdDevSubProjectReferenceResource)) {
            refreshSubMenu();
            break;
          }
          //other resources are handled like a field change
        case ResourceEvent.MODIFIED:

          // Only a change to the name field falls through to the next case. Other fields, or no
          // field at all, are ignored.
          NdDevResourceField field = event.getField();

          //current implementation: we only process the name field
          if (field == null || field != NdDevResource.FIELD_NAME)
            break;

        case ResourceEvent.SAVED:

          //if the resource can be used as a filter, store its location in the applied filter settings
          if (getFilterManager().isFilterableResource(resource)) {
            // The resource location is saved under "appliedFilters" with an empty value, and then
            // the menu is rebuilt.
            getResourceSettings().addRecentItem("appliedFilters", resource.getAbsoluteLocation(), "");
            refreshSubMenu();
          }
          break;
        default:
        //ignore event
        break;
      } //switch
    } //onNdDevResourceEvent


    /**
     * Filter commands are always refreshed when the project is changed.
     *
     * @param event Project change event being processed
     */
    @Override
    public void onNdDevProjectEvent(ProjectEvent event) {
      // EVENT_CREATED, EVENT_OPENED and EVENT_CLOSED all rebuild the menu. Any other id is ignored.
      switch (event.getId()) {
        case ProjectEvent.EVENT_CREATED:
        case ProjectEvent.EVENT_OPENED:
        case ProjectEvent.EVENT_CLOSED:
          refreshSubMenu();
          break;
        default:
        break;
      }
    }

    @Override
    public void onRecentProjectChanged(ProjectEvent2 event) {
      switch (event.getId()) {
        case ProjectEvent2.PROJECT_ITEM_LIST_MODIFIED:

          // A PROJECT_ITEM_LIST_MODIFIED event must carry a non-null detail. Only the
          // "appliedFilters" detail triggers a rebuild.
          if (event.getDetail().equals("appliedFilters")) {
            refreshSubMenu();
          }
          break;
        default:
          break;

      }

    }

    /**
     * Going through getApplyFilterMenu creates the menu on the first refresh if needed. It is
     * always a FilterSubMenu, so the cast holds.
     */
    private void refreshSubMenu() {
      ((FilterSubMenu) getApplyFilterMenu()).updateSubMenuCommands();
    }

  }

  /*
   * The names below are the ones the commands use for members held under another name.
   */
  private boolean isEditingAllowed() {
    return isEditable();
  }

  private CommandTargetBase getCommandRegistry() {
    return getCommandManager2();
  }

  private NdDevResource getContextResource() {
    return getSelectedResource5();
  }

  private BuilderContextHelper getContextHelper() {
    return getBuilderContext().getContextHelper();
  }

  /** The applied filters are kept with the recent items of the project. */
  private RecentRepositoryManager getResourceSettings() {
    return getBuilderContext().getInstallManager();
  }
}
