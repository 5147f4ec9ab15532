/*
 * Builds the view-menu commands of the development frame and hands each one out through a getter
 * that creates it on first call, registers it with the base class and caches it in a field. Each
 * command's updateState reads live state (frame layout, stored properties, console and error
 * managers, the editor tab panel) to set its enabled and selected flags, and executeCommand acts
 * on that same state. The sort command stores the chosen order for repository or project items
 * under its own property key, asks the workspace layout to re-sort, then re-hands each matching
 * open folder editor its resource. The page commands walk the editor manager's tab panel forward
 * or back and offer at most fifteen tab labels as drop-down choices.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdAdvisorBuilderFrameBase;
import com.quarilix.devtools.base.NamedCommandSetBase;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.ui.DropDownButton;
import com.quarilix.util.NdNotImplementedYetException;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Every getter below uses the same null check, so a given instance creates and registers each
 * command at most once, and later calls return that same object with whatever state it has
 * gathered.
 */
public class NdDevViewCommands extends NamedCommandSetBase
{
    /**
     * Each field stays null until its getter first runs and holds the one registered instance
     * after that; code that needs a command should go through the getter, not read the field.
     */
    private ExpandAllCommand expandAllCommand;
    private CollapseAllCommand collapseAllCommand;
    private ExplorersCommand explorersCommand;
    private SortOrderCommand sortOrderCommand;
    private ShowGettingStartedCommand showGettingStartedCommand;
    private ShowHideRepositoryExplorerPanelCommand showHideRepositoryExplorerPanelCommand;
    private ShowHideProjectExplorerPanelCommand showHideProjectExplorerPanelCommand;
    private ShowHideToolPanelCommand showHideToolPanelCommand;
    private ShowHideConsolePanelCommand showHideConsolePanelCommand;
    private ShowHideCompilationOutputPanelCommand showHideCompilationOutputPanelCommand;
    private ShowHideSessionOutputPanelCommand showHideSessionOutputPanelCommand;
    private ShowHideErrorsListPanelCommand showHideErrorsListPanelCommand;
    private ToolbarCommand toolbarCommand;
    private StandardToolbarCommand standardToolbarCommand;
    private EntityToolbarCommand entityToolbarCommand;
    private TestToolbarCommand testToolbarCommand;
    private NextPageCommand nextPageCommand;
    private PreviousPageCommand previousPageCommand;
    private SelectFolderViewColumnsCommand selectFolderViewColumnsCommand;

    /**
     * Caps the drop-down lists of the next and previous page commands; for example, 30 tabs after
     * the current one still yield only 15 choices, the nearest ones.
     */
    private static final int MAX_PAGE_MENU_ITEMS = 15;


    /**
     * The commands below reach the frame, properties and managers through getBuilderContext and
     * the other base-class accessors.
     */
    public NdDevViewCommands(NdAdvisorBuilderContext builderContext)
    {
        super(builderContext);
    }

    /** The panel show/hide toggles work only when a frame shows the panels, so never headless. */
    private boolean isPanelToggleEnabled()
    {
        return !isHeadlessMode();
    }

    /** The controller of the getting-started panel, which the builder context keeps. */
    private GettingStartedController getGettingStartedHelper()
    {
        return getBuilderContext().getOutlineManager();
    }

    @Override
    public AbstractCommandAction getLabelCommand() {
        // The first call creates and registers the command; every later call skips the block and
        // returns the cached instance.
        if (expandAllCommand == null) {
            expandAllCommand = new ExpandAllCommand();
            registerCommand(expandAllCommand);
        }
        return expandAllCommand;
    }

    public class ExpandAllCommand extends AbstractCommandAction {
        /**
         * The id given to super and the key used to look up the label are both "ExpandAll".
         */
        ExpandAllCommand() {
            super("ExpandAll");
            setLabel(NdStrings.get("ExpandAll"));
        }

        @Override
        public void updateState() {
        }

        @Override
        public void executeCommand() {
            throw new NdNotImplementedYetException();
        }

    }

    @Override
    public AbstractCommandAction getTextCommand() {
        if (collapseAllCommand == null) {
            collapseAllCommand = new CollapseAllCommand();
            registerCommand(collapseAllCommand);
        }
        return collapseAllCommand;
    }

    public class CollapseAllCommand extends AbstractCommandAction {
        /**
         * The id given to super and the key used to look up the label are both "CollapseAll".
         */
        CollapseAllCommand() {
            super("CollapseAll");
            setLabel(NdStrings.get("CollapseAll"));
        }

        @Override
        public void updateState() {
        }

        @Override
        public void executeCommand() {
            throw new NdNotImplementedYetException();
        }

    }

    @Override
    public AbstractCommandAction getIconCommand() {
        if (explorersCommand == null) {
            explorersCommand = new ExplorersCommand();
            registerCommand(explorersCommand);
        }
        return explorersCommand;
    }

    public class ExplorersCommand extends AbstractCommandAction {
        ExplorersCommand() {
            super("Explorers");
            setLabel(NdStrings.get("Explorers"));
        }

        @Override
        public void updateState() {
            // Nothing is checked here, so this entry is enabled in every state.
            setEnabled(true);
        }

        @Override
        public void executeCommand() {
        }

    }

    @Override
    public AbstractChoiceCommand getSortMenu() {
        if (sortOrderCommand == null) {
            sortOrderCommand = new SortOrderCommand();
            registerCommand(sortOrderCommand);
        }
        return sortOrderCommand;
    }

    /**
     * The choice order matters: executeCommand passes the selected index straight to setSortMode
     * or setDisplayMode, which store "Name" only when that index equals SORT_BY_NAME, so the
     * positions in the array must match the numeric values of SORT_BY_TYPE and SORT_BY_NAME.
     */
    public class SortOrderCommand extends AbstractChoiceCommand {
        /**
         * Field initializers run before the constructor body, so both labels are already looked up
         * when setChoices uses them.
         */
        private String sortByTypeAndNameLabel = NdStrings.get("SortByTypeAndName");
        private String sortByNameLabel = NdStrings.get("SortByName");

        SortOrderCommand() {
            super("SortOrder");
            setLabel(NdStrings.get("SortOrder"));
            setImage(NdDevImage.getImage("SortOrder"));
            setChoices(new String[] {sortByTypeAndNameLabel, sortByNameLabel});
        }

        @Override
        public void updateState() {
            setEnabled(true);
        }

        /**
         * Which tree the command sorts comes from the workspace layout's sort order; a value other
         * than 0 or 1 makes this method do nothing.
         */
        @Override
        public void executeCommand() {
            // 0 sorts the repository items, 1 the project items
            int sortOrder = getBuilderFrame().getFrameModel().getWorkspaceLayout().getSortOrder();
            if (sortOrder == 0) {
                // Without a drop-down the stored mode is written back unchanged, so a plain press
                // only re-applies the current order; a drop-down pick replaces it with the
                // selected index.
                int sortMode = getSortMode();
                if (getExecutionContext() instanceof DropDownButton) {
                    sortMode = getSelectedItemIndex();
                }
                // The property is written before the layout re-sorts and before the editors are
                // refreshed, so both steps run after the new setting is stored.
                setSortMode(sortMode);
                getBuilderFrame().getFrameModel().getWorkspaceLayout().applySortByType();
                // Mode 0 here matches the repository branch of refreshResourceEditors, which only
                // re-hands repository folder editors.
                refreshResourceEditors(0);
            }
            else if (sortOrder == 1) {
                // Mirrors the branch above for project items, using the display-mode property and
                // mode 1 for the editor refresh.
                int displayMode = getDisplayMode();
                if (getExecutionContext() instanceof DropDownButton) {
                    displayMode = getSelectedItemIndex();
                }
                setDisplayMode(displayMode);
                getBuilderFrame().getFrameModel().getWorkspaceLayout().applySortByName();
                refreshResourceEditors(1);
            }
        }

    }


    /**
     * A missing key defaults to "TypeAndName", and any stored value other than the exact,
     * case-sensitive "Name" also yields SORT_BY_TYPE.
     */
    @Override
    public int getSortMode()
    {
        if ("Name".equals(getProperties2().getProperty("workspace.sortRepositoryItems", "TypeAndName"))) {
            return NamedCommandSetBase.SORT_BY_NAME;
        }
        else {
            return NamedCommandSetBase.SORT_BY_TYPE;
        }
    }

    /**
     * Any value other than SORT_BY_NAME, including an out-of-range drop-down index, stores
     * "TypeAndName", so the property only ever holds one of two values.
     */
    @Override
    public void setSortMode(int sortMode)
    {
        if (sortMode == NamedCommandSetBase.SORT_BY_NAME) {
            getProperties2().setProperty("workspace.sortRepositoryItems", "Name");
        }
        else {
            getProperties2().setProperty("workspace.sortRepositoryItems", "TypeAndName");
        }
    }

    /**
     * Same mapping as getSortMode but over the project-items key; for example, a stored "name" in
     * lower case still gives SORT_BY_TYPE.
     */
    @Override
    public int getDisplayMode() {
        if ("Name".equals(getProperties2().getProperty("workspace.sortProjectItems", "TypeAndName"))) {
            return NamedCommandSetBase.SORT_BY_NAME;
        }
        else {
            return NamedCommandSetBase.SORT_BY_TYPE;
        }
    }


    /**
     * As in setSortMode, anything but SORT_BY_NAME falls back to "TypeAndName" under the
     * project-items key.
     */
    @Override
    public void setDisplayMode(int displayMode)
    {
        if (displayMode == NamedCommandSetBase.SORT_BY_NAME) {
            getProperties2().setProperty("workspace.sortProjectItems", "Name");
        }
        else {
            getProperties2().setProperty("workspace.sortProjectItems", "TypeAndName");
        }
    }

    /**
     * Walks every dock manager of the tree model and, for each whose contents is a resource
     * editor, passes the editor its own resource again through setEditedResource.
     */
    private void refreshResourceEditors(int mode) {
        DockManager[] managers = getBuilderContext().getTreeModel().getDockManagers();
        for (int tableIndex = 0; tableIndex < managers.length; tableIndex ++)
        {
            Dockable dockable = managers[tableIndex].getContents2();
            // Contents that are not resource editors, and editors whose resource is null, fail the
            // instanceof tests and are left alone.
            if (dockable instanceof NdDevResourceEditor) {
                NdDevResourceEditor editor = (NdDevResourceEditor) dockable;
                NdDevResource editedResource = editor.getEditedResource();
                // Mode 1 covers project folder editors only; any mode other than 0 or 1 touches no
                // editor.
                if (mode == 1) {
                    if (editedResource instanceof NdDevProjectFolderResource) {
                        editor.setEditedResource(editedResource);
                    }
                }
                else if (mode == 0) {
                    // Project folder resources are excluded here even if they are also repository
                    // folder resources, so a repository re-sort never re-hands a project folder
                    // editor.
                    if (editedResource instanceof NdDevRepositoryFolderResource && !(editedResource instanceof NdDevProjectFolderResource)) {
                        editor.setEditedResource(editedResource);
                    }
                }
            }
        }
    }



    @Override
    public AbstractCommandAction getSortByTypeCommand() {
        if (showGettingStartedCommand == null) {
            showGettingStartedCommand = new ShowGettingStartedCommand();
            registerCommand(showGettingStartedCommand);
        }
        return showGettingStartedCommand;
    }

    /**
     * An on/off command whose label switches between the show and hide strings according to its
     * selected flag.
     */
    public class ShowGettingStartedCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.ValidatingCommand {
        ShowGettingStartedCommand() {
            super("ShowGettingStarted");
            setOnOff(true);
            setLabelPair(NdStrings.get("ShowGettingStartedWindow"), NdStrings.get("HideGettingStartedWindow"));
            setImage(NdDevImage.getImage("GettingStarted"));
        }

        @Override
        public void updateState() {
            // The toggle counts as on exactly while the helper has a panel; a null panel reads as
            // hidden.
            setSelected(getGettingStartedHelper().getPanel() != null);
        }

        @Override
        public void executeCommand() {
            // The helper flips the panel itself; the next updateState picks up the new panel
            // state.
            getGettingStartedHelper().togglePanel();
        }

    }

    @Override
    public AbstractCommandAction getSortByNameCommand() {
        if (showHideRepositoryExplorerPanelCommand == null) {
            showHideRepositoryExplorerPanelCommand = new ShowHideRepositoryExplorerPanelCommand();
            registerCommand(showHideRepositoryExplorerPanelCommand);
        }
        return showHideRepositoryExplorerPanelCommand;
    }

    public class ShowHideRepositoryExplorerPanelCommand extends AbstractCommandAction {
        ShowHideRepositoryExplorerPanelCommand() {
            super("ShowHideRepositoryExplorerPanel");
            setOnOff(true);
            setLabelPair(NdStrings.get("ShowRepositoryExplorerPanel"), NdStrings.get("HideRepositoryExplorerPanel"));
            setImage(NdDevImage.getImage("ShowRepositoryExplorer"));
        }

        @Override
        public void updateState() {
            // When no repository is available the command is both disabled and unselected,
            // whatever the layout says about the explorer.
            if (isRepositoryAvailable()) {
                setEnabled(true);
                setSelected(getBuilderFrame().getFrameModel().getWorkspaceLayout().isRepositoryExplorerVisible());
            }
            else {
                setEnabled(false);
                setSelected(false);
            }
        }

        @Override
        public void executeCommand() {
            getBuilderFrame().getFrameModel().getWorkspaceLayout().setExplorersVisible(true, false);
        }

    }

    @Override
    public AbstractCommandAction getGroupCommand() {
        if (showHideProjectExplorerPanelCommand == null) {
            showHideProjectExplorerPanelCommand = new ShowHideProjectExplorerPanelCommand();
            registerCommand(showHideProjectExplorerPanelCommand);
        }
        return showHideProjectExplorerPanelCommand;
    }

    public class ShowHideProjectExplorerPanelCommand extends AbstractCommandAction {
        ShowHideProjectExplorerPanelCommand() {
            super("ShowHideProjectExplorerPanel");
            setOnOff(true);
            setLabelPair(NdStrings.get("ShowProjectExplorerPanel"), NdStrings.get("HideProjectExplorerPanel"));
        }

        @Override
        public void updateState() {
            // Only the enabled flag depends on headless mode; the selected flag still follows the
            // layout, so in headless mode the toggle can show as on while it cannot be used.
            setEnabled(isPanelToggleEnabled());
            setSelected(getBuilderFrame().getFrameModel().getWorkspaceLayout().isProjectExplorerVisible());
        }

        @Override
        public void executeCommand() {
            getBuilderFrame().getFrameModel().getWorkspaceLayout().setExplorersVisible(false, true);
        }

    }

    public AbstractCommandAction getShowHideToolPanelCommand() {
        if (showHideToolPanelCommand == null) {
            showHideToolPanelCommand = new ShowHideToolPanelCommand();
            registerCommand(showHideToolPanelCommand);
        }
        return showHideToolPanelCommand;
    }

    public class ShowHideToolPanelCommand extends AbstractCommandAction {
        ShowHideToolPanelCommand() {
            super("ShowHideToolPanel");
            setOnOff(true);
            setLabelPair(NdStrings.get("ShowTools"), NdStrings.get("HideTools"));
            setImage(NdDevImage.getImage("ShowTools"));
        }

        @Override
        public void updateState() {
            setEnabled(isPanelToggleEnabled());
            // The tool panel counts as shown while the workspace component has a parent container.
            setSelected(getBuilderFrame().getWorkspace().getParent() != null);
        }

        @Override
        public void executeCommand() {
            NdAdvisorBuilderFrameBase builderFrame = getBuilderFrame();
            // A workspace with no parent is brought back with restoreState; otherwise the frame is
            // packed, and the next updateState reads the parent again to set the toggle.
            if (builderFrame.getWorkspace().getParent() == null) {
                builderFrame.restoreState();
            }
            else {
                builderFrame.packFrame();
            }
        }

    }

    @Override
    public AbstractCommandAction getUngroupCommand() {
        if (showHideConsolePanelCommand == null) {
            showHideConsolePanelCommand = new ShowHideConsolePanelCommand();
            registerCommand(showHideConsolePanelCommand);
        }
        return showHideConsolePanelCommand;
    }

    public class ShowHideConsolePanelCommand extends AbstractCommandAction {
        ShowHideConsolePanelCommand() {
            super("ShowHideConsolePanel");
            setOnOff(true);
            setLabelPair(NdStrings.get("ShowMessageConsole"), NdStrings.get("HideMessageConsole"));
            setImage(NdDevImage.getImage("Console"));
        }

        @Override
        public void updateState() {
            setEnabled(isPanelToggleEnabled());
            // Shown state comes from the console manager, the same source executeCommand checks
            // before it chooses to show or hide.
            setSelected(getConsoleManager().isShown());
        }

        @Override
        public void executeCommand() {
            // The component is fetched before the check so the same object goes to the tool
            // manager whichever way the toggle goes.
            Component component = getConsoleManager().getComponent();
            // The current state is read at the moment of the call, so each run flips the console:
            // hidden becomes shown and shown becomes hidden.
            if (!getConsoleManager().isShown()) {
                getToolManager().showComponent(component);
            }
            else {
                getToolManager().hideComponent(component);
            }
        }

    }

    @Override
    public AbstractCommandAction getFilterCommand() {
        if (showHideCompilationOutputPanelCommand == null) {
            showHideCompilationOutputPanelCommand = new ShowHideCompilationOutputPanelCommand();
            registerCommand(showHideCompilationOutputPanelCommand);
        }
        return showHideCompilationOutputPanelCommand;
    }

    public class ShowHideCompilationOutputPanelCommand extends AbstractCommandAction {
        ShowHideCompilationOutputPanelCommand() {
            super("ShowHideCompilationOutputPanel");
            setOnOff(true);
            setLabelPair(NdStrings.get("ShowCompilationOutput"), NdStrings.get("HideCompilationOutput"));
            setImage(NdDevImage.getImage("CompilationConsole"));
        }

        @Override
        public void updateState() {
            setEnabled(isPanelToggleEnabled());
            // Visibility and the component both come from the state store, keeping this toggle and
            // executeCommand in step.
            setSelected(getBuilderContext().getStateStore().isConsoleVisible());
        }

        @Override
        public void executeCommand() {
            Component component = getBuilderContext().getStateStore().getConsoleComponent();
            // Reads visibility first, then shows or hides that same component through the tool
            // manager, so each run flips the panel.
            if (!getBuilderContext().getStateStore().isConsoleVisible()) {
                getToolManager().showComponent(component);
            }
            else {
                getToolManager().hideComponent(component);
            }
        }

    }

    @Override
    public AbstractCommandAction getClearFilterCommand() {
        if (showHideSessionOutputPanelCommand == null) {
            showHideSessionOutputPanelCommand = new ShowHideSessionOutputPanelCommand();
            registerCommand(showHideSessionOutputPanelCommand);
        }
        return showHideSessionOutputPanelCommand;
    }

    public class ShowHideSessionOutputPanelCommand extends AbstractCommandAction {
        ShowHideSessionOutputPanelCommand() {
            super("ShowHideSessionOutputPanel");
            setOnOff(true);
            setLabelPair(NdStrings.get("ShowSessionOutputPanel"), NdStrings.get("HideSessionOutputPanel"));
            setImage(NdDevImage.getImage("SessionConsole"));
        }

        @Override
        public void updateState() {
            setEnabled(isPanelToggleEnabled());
            // Selected tracks whether the session manager reports its console as visible.
            setSelected(getSessionManager2().isSessionConsoleVisible());
        }

        @Override
        public void executeCommand() {
            Component component = getSessionManager2().getSessionConsole();
            // Same flip as the other panel toggles, with the session console as the component.
            if (!getSessionManager2().isSessionConsoleVisible()) {
                getToolManager().showComponent(component);
            }
            else {
                getToolManager().hideComponent(component);
            }
        }

    }

    @Override
    public AbstractCommandAction getShowAllCommand() {
        if (showHideErrorsListPanelCommand == null) {
            showHideErrorsListPanelCommand = new ShowHideErrorsListPanelCommand();
            registerCommand(showHideErrorsListPanelCommand);
        }
        return showHideErrorsListPanelCommand;
    }

    public class ShowHideErrorsListPanelCommand extends AbstractCommandAction {
        ShowHideErrorsListPanelCommand() {
            super("ShowHideErrorsListPanel");
            setOnOff(true);
            setLabelPair(NdStrings.get("ShowErrorsListPanel"), NdStrings.get("HideErrorsListPanel"));
            setImage(NdDevImage.getImage("ErrorConsole"));
        }

        @Override
        public void updateState() {
            setEnabled(isPanelToggleEnabled());
            // Selected tracks whether the error manager reports its component as shown.
            setSelected(getErrorManagerBase().isShown());
        }

        @Override
        public void executeCommand() {
            Component component = getErrorManagerBase().getComponent();
            // Same flip as the other panel toggles, with the error manager's component.
            if (!getErrorManagerBase().isShown()) {
                getToolManager().showComponent(component);
            }
            else {
                getToolManager().hideComponent(component);
            }
        }

    }

    @Override
    public AbstractCommandAction getHideAllCommand() {
        if (toolbarCommand == null) {
            toolbarCommand = new ToolbarCommand();
            registerCommand(toolbarCommand);
        }
        return toolbarCommand;
    }

    public class ToolbarCommand extends AbstractCommandAction {
        ToolbarCommand() {
            super("Toolbars");
            setLabel(NdStrings.get("Toolbars"));
        }

        @Override
        public void updateState() {
            // Nothing is checked here, so this entry is enabled in every state.
            setEnabled(true);
        }

        @Override
        public void executeCommand() {
        }

    }

    @Override
    public AbstractCommandAction getExpandAllCommand() {
        if (standardToolbarCommand == null) {
            standardToolbarCommand = new StandardToolbarCommand();
            registerCommand(standardToolbarCommand);
        }
        return standardToolbarCommand;
    }

    public class StandardToolbarCommand extends AbstractCommandAction {
        StandardToolbarCommand() {
            super("StandardToolbar");
            setOnOff(true);
            setLabelPair(NdStrings.get("ShowStandardToolbar"), NdStrings.get("HideStandardToolbar"));
        }

        @Override
        public void updateState() {
            // The default of true means a missing key shows the standard toolbar as on.
            setSelected(getProperties2().getBooleanProperty("workspace.showMainToolbar", true));
        }

        @Override
        public void executeCommand() {
            // Stores the command's selected flag under the key updateState reads, then asks the
            // helper to refresh the toolbars so the change takes effect.
            getBuilderContext().getProperties().setBooleanProperty("workspace.showMainToolbar", isSelected());
            getGettingStartedHelper().refreshToolbars();
            getBuilderFrame().showStatus();
            getBuilderFrame().hideStatus();
        }

    }

    @Override
    public AbstractCommandAction getCollapseAllCommand() {
        if (entityToolbarCommand == null) {
            entityToolbarCommand = new EntityToolbarCommand();
            registerCommand(entityToolbarCommand);
        }
        return entityToolbarCommand;
    }

    public class EntityToolbarCommand extends AbstractCommandAction {
        EntityToolbarCommand() {
            super("EntityToolbar");
            setOnOff(true);
            setLabelPair(NdStrings.get("ShowEntityToolbar"), NdStrings.get("HideEntityToolbar"));
        }

        @Override
        public void updateState() {
            // The default of true means a missing key shows the entity toolbar as on.
            setSelected(getProperties2().getBooleanProperty("workspace.showEntitiesToolbar", true));
        }

        @Override
        public void executeCommand() {
            // Stores the selected flag under the entity-toolbar key, then has the helper refresh
            // the toolbars.
            getBuilderContext().getProperties().setBooleanProperty("workspace.showEntitiesToolbar", isSelected());
            getGettingStartedHelper().refreshToolbars();
            getBuilderFrame().showStatus();
            getBuilderFrame().hideStatus();
        }

    }

    @Override
    public AbstractCommandAction getRefreshListCommand() {
        if (testToolbarCommand == null) {
            testToolbarCommand = new TestToolbarCommand();
            registerCommand(testToolbarCommand);
        }
        return testToolbarCommand;
    }

    public class TestToolbarCommand extends AbstractCommandAction {
        TestToolbarCommand() {
            super("TestToolbar");
            setOnOff(true);
            setLabelPair(NdStrings.get("ShowTestToolbar"), NdStrings.get("HideTestToolbar"));
        }

        @Override
        public void updateState() {
            // The default of true means a missing key shows the test toolbar as on.
            setSelected(getProperties2().getBooleanProperty("workspace.showTestToolbar", true));
        }

        @Override
        public void executeCommand() {
            // Stores the selected flag under the test-toolbar key, then has the helper refresh the
            // toolbars.
            getBuilderContext().getProperties().setBooleanProperty("workspace.showTestToolbar", isSelected());
            getGettingStartedHelper().refreshToolbars();
            getBuilderFrame().showStatus();
            getBuilderFrame().hideStatus();
        }

    }

    @Override
    public AbstractChoiceCommand getGroupMenu() {
        if (nextPageCommand == null) {
            nextPageCommand = new NextPageCommand();
            registerCommand(nextPageCommand);
        }
        return nextPageCommand;
    }

    public class NextPageCommand extends AbstractChoiceCommand {
        NextPageCommand() {
            super("NextPage");
            setLabel(NdStrings.get("NextPage"));
            setImage(NdDevImage.getImage("NextPage"));
            // Ctrl+Alt+Right triggers a plain press, which moves one tab to the right.
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
            // Starts disabled; it stays that way until updateState finds at least one tab after
            // the current one.
            setEnabled(false);
        }

        @Override
        public void updateState() {
            ResourceTabPanel tabPanel = getDockManager().getTabPanelHolder().getResourceTabPanel();
            int currentIndex = tabPanel.getCurrentIndex();
            // Counts the tabs after the current one; for example, 5 tabs with index 1 current give
            // (5 - 1) - 1 = 3.
            int count = (tabPanel.getEntryCount() - 1) - currentIndex;
            if (count > MAX_PAGE_MENU_ITEMS) {
                count = MAX_PAGE_MENU_ITEMS;
            }
            setEnabled(count > 0);
            if (count > 0) {
                String[] items = new String[count];
                for (int itemIndex = 0; itemIndex < count; itemIndex ++) {
                    // Labels are taken nearest first, so item 0 is the tab right after the current
                    // one; with index 1 current the items are tabs 2, 3 and 4.
                    String label = tabPanel.getEntryLabel(currentIndex + 1 + itemIndex);
                    items[itemIndex] = label;
                }
                setChoices(items);
            }
            else {
                // With no tab after the current one, the choice list is cleared and the command
                // stays disabled.
                setChoices(null);
            }
        }

        @Override
        public void executeCommand() {
            ResourceTabPanel tabPanel = getDockManager().getTabPanelHolder().getResourceTabPanel();
            int currentIndex = tabPanel.getCurrentIndex();
            int entryCount = tabPanel.getEntryCount();
            if (getExecutionContext() instanceof DropDownButton) {
                int selectedIndex = getSelectedItemIndex();
                // Drop-down item i maps to tab currentIndex + 1 + i, the same order updateState
                // built; the bounds check covers a list that no longer matches the panel. For
                // example, index 2 current and item 1 picked select tab 4 only if there are at
                // least 5 tabs.
                if (currentIndex >= 0 && currentIndex + 1 + selectedIndex < entryCount) {
                    tabPanel.setSelectedIndex(currentIndex + 1 + selectedIndex);
                }
            }
            else {
                // A plain press moves one tab right, and only when a tab exists there.
                if (currentIndex >= 0 && currentIndex + 1 < entryCount) {
                    tabPanel.setSelectedIndex(currentIndex + 1);
                }
            }
        }

    }

    @Override
    public AbstractChoiceCommand getFilterMenu() {
        if (previousPageCommand == null) {
            previousPageCommand = new PreviousPageCommand();
            registerCommand(previousPageCommand);
        }
        return previousPageCommand;
    }

    public class PreviousPageCommand extends AbstractChoiceCommand {
        PreviousPageCommand() {
            super("PreviousPage");
            setLabel(NdStrings.get("PreviousPage"));
            setImage(NdDevImage.getImage("PreviousPage"));
            // Ctrl+Alt+Left triggers a plain press, which moves one tab to the left.
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
            setEnabled(false);
        }

        @Override
        public void updateState() {
            ResourceTabPanel tabPanel = getDockManager().getTabPanelHolder().getResourceTabPanel();
            int currentIndex = tabPanel.getCurrentIndex();
            // The number of tabs before the current one equals its index; for example, index 4
            // current gives 4 choices, and index 20 is capped to 15.
            int count = currentIndex;
            if (count > MAX_PAGE_MENU_ITEMS) {
                count = MAX_PAGE_MENU_ITEMS;
            }
            setEnabled(count > 0);
            if (count > 0) {
                String[] items = new String[count];
                for (int itemIndex = 0; itemIndex < count; itemIndex ++) {
                    // Labels run from the nearest tab backwards, so with index 4 current the items
                    // are tabs 3, 2, 1 and 0; with index 20 current they are tabs 19 down to 5.
                    String label = tabPanel.getEntryLabel((currentIndex - 1) - itemIndex);
                    items[itemIndex] = label;
                }
                setChoices(items);
            }
            else {
                setChoices(null);
            }
        }

        @Override
        public void executeCommand() {
            ResourceTabPanel tabPanel = getDockManager().getTabPanelHolder().getResourceTabPanel();
            int currentIndex = tabPanel.getCurrentIndex();
            if (getExecutionContext() instanceof DropDownButton) {
                int selectedIndex = getSelectedItemIndex();
                // Drop-down item i maps to tab currentIndex - 1 - i; requiring i below
                // currentIndex keeps that target at 0 or above. For example, index 4 current and
                // item 3 picked select tab 0.
                if (selectedIndex < currentIndex) {
                    tabPanel.setSelectedIndex((currentIndex - 1) - selectedIndex);
                }
            }
            else {
                // A plain press moves one tab left, and only when the current tab is not the
                // first.
                if (currentIndex > 0) {
                    tabPanel.setSelectedIndex(currentIndex - 1);
                }
            }
        }

    }

    @Override
    public AbstractCommandAction getEmptyCommand() {
        if (selectFolderViewColumnsCommand == null) {
            selectFolderViewColumnsCommand = new SelectFolderViewColumnsCommand();
            registerCommand(selectFolderViewColumnsCommand);
        }
        return selectFolderViewColumnsCommand;
    }

    public class SelectFolderViewColumnsCommand extends AbstractCommandAction {
        SelectFolderViewColumnsCommand() {
            super("SelectFolderViewColumns");
            setLabel(NdStrings.get("SelectFolderViewColumns"));
            setImage(NdDevImage.getImage("SelectFolderViewColumns"));
        }

        @Override
        public void updateState() {
        }

        @Override
        public void executeCommand() {
            // The snapshot is taken before the options editor runs, so listeners get the values as
            // they were before editing; the cast throws ClassCastException if the clone is not an
            // NdDevProperties.
            NdDevProperties oldProperties = (NdDevProperties) getBuilderContext().getProperties().clone();
            NdDevProjectResource projectResource = getProjectManager2().getProjectResource();
            getBuilderContext().getManagementProperties().getViewOptions().editFolderOptions(
                    projectResource, NdStrings.get("FolderViewOptions"), null, "folderViewColumnCount", "folderViewColumn");
            // Read after editing, so this holds whatever the options editor left in the builder
            // context's properties.
            NdDevProperties newProperties = getBuilderContext().getProperties();
            // Listeners receive both snapshots, with this command as the source, and can compare
            // the old folder-view settings to the new ones.
            getBuilderContext().getSelectionManager().notifyPropertiesChanged(this, oldProperties, newProperties);
        }

    }

    /** The editor manager whose tab panel the page commands walk. */
    private EditorManager getDockManager()
    {
        return getBuilderContext().getDockManager();
    }

    /** The explorer toolbar offers the sort order; editor menus offer the explorers entry. */
    public AbstractChoiceCommand getOpenCommand()
    {
        // Returns the same instance as getSortMenu, so both callers share one registered command,
        // its choices and its state.
        return getSortMenu();
    }

    public AbstractCommandAction getViewItem()
    {
        // Returns the same instance as getIconCommand, so this item and that command share one
        // registered ExplorersCommand.
        return getIconCommand();
    }
}
