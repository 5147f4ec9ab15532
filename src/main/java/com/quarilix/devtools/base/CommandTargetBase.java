package com.quarilix.devtools.base;

import com.quarilix.devtools.aai.NdDevAAICommands;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandStateListener;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.commands.NdCommand;
import com.quarilix.devtools.commands.NdCommandTarget;
import com.quarilix.devtools.dectable.NdDevDecTableCommands;
import com.quarilix.devtools.iwb.NdDevRepositoryAdministrationCommands;
import com.quarilix.devtools.iwb.NdDevRepositoryConnectionCommands;
import com.quarilix.devtools.iwb.NdDevRepositoryFileCommands;
import com.quarilix.devtools.mp.NdDevManagementPropertyCommands;
import com.quarilix.devtools.rules.AbstractChoiceCommand;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.DevOptionsEventDispatcher;
import com.quarilix.devtools.rules.Dockable;
import com.quarilix.devtools.rules.NdDevAdvisorProjectCommands;
import com.quarilix.devtools.rules.NdDevViewCommands;
import com.quarilix.devtools.rules.NdDevCheckSRLForCodeGenCommands;
import com.quarilix.devtools.rules.NdDevClassImportCommands;
import com.quarilix.devtools.rules.NdDevDebugSessionCommands;
import com.quarilix.devtools.rules.NdDevFilterCommands;
import com.quarilix.devtools.rules.NdDevHelpCommands;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevLocalizationCommands;
import com.quarilix.devtools.rules.NdDevPrintCommands;
import com.quarilix.devtools.rules.NdDevProjectOptionsCommands;
import com.quarilix.devtools.rules.NdDevRecentProjectsCommands;
import com.quarilix.devtools.rules.NdDevReleaseTrackingCommands;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevRomQueryCommands;
import com.quarilix.devtools.rules.NdDevWindowCommands;
import com.quarilix.devtools.scoremodel.NdDevScoreModelCommands;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;

/**
 * Base class for command execution support.
 */
public abstract class CommandTargetBase extends DefaultRuleOptions implements NdCommandTarget
{
    /**
     * Build a command target.
     *
     * @param pContext The master builder environment.
     */
    protected CommandTargetBase(NdAdvisorBuilderContext pContext)
    {
        super(pContext);
    }

    /**
     * Get the advisor builder command executor.
     *
     * @return The advisor builder command executor.
     */
    public abstract NdAdvisorBuilderCommandsBase getBuilderCommands();

    /**
     * Get the advisor project command executor.
     *
     * @return The advisor project command executor.
     */
    public abstract NdDevAdvisorProjectCommands getAdvisorProjectCommands();

    /**
     * Get the advisor project options command executor.
     *
     * @return The advisor project options command executor.
     */
    public abstract NdDevProjectOptionsCommands getProjectOptionsCommands();

    /**
     * Get the advisor recent projects command executor.
     *
     * @return The advisor recent projects command executor.
     */
    public abstract NdDevRecentProjectsCommands getRecentProjectsCommands();

    /**
     * Get the advisor debug session command executor.
     *
     * @return The advisor debug session command executor.
     */
    public abstract NdDevDebugSessionCommands getDebugSessionCommands();

    /**
     * Get the advisor resource command executor.
     *
     * @return The advisor resource command executor.
     */
    public abstract ResourceCommandsBase getResourceCommands();

    /**
     * Get the advisor decision table command executor.
     *
     * @return The advisor decision table command executor.
     */
    public abstract NdDevDecTableCommands getDecTableCommands();

    /**
     * Get the advisor search command executor.
     *
     * @return The advisor search command executor.
     */
    public abstract BuilderCommands getSearchCommands();

    /**
     * Get the advisor status command executor.
     *
     * @return The advisor status command executor.
     */
    public abstract RuleNavigationCommandsBase getStatusCommands();

    /**
     * Get the advisor score model command executor.
     *
     * @return The advisor score model command executor.
     */
    public abstract NdDevScoreModelCommands getScoreModelCommands();

    /**
     * Get the advisor resource list command executor.
     *
     * @return The advisor resource list command executor.
     */
    public abstract ResourceListCommandsBase getResourceListCommands();

    /**
     * Get the advisor java class import command executor.
     *
     * @return The advisor java class import command executor.
     */
    public abstract NdDevClassImportCommands getClassImportCommands();

    /**
     * Get the advisor java class import settings command executor.
     *
     * @return The advisor java class import settings command executor.
     */
    public abstract NdDevClassImportCommands getClassImportSettings();

    /**
     * Get the advisor AAI command executor.
     *
     * @return The advisor AAI command executor.
     */
    public abstract NdDevAAICommands getAAICommands();

    /**
     * Get the advisor AAI model command executor.
     *
     * @return The advisor AAI model command executor.
     */
    public abstract NdDevAAICommands getAAIModelCommands();

    /**
     * Get the advisor check SRL for code gen command executor.
     *
     * @return The advisor check SRL for code gen command executor.
     */
    public abstract NdDevCheckSRLForCodeGenCommands getSRLCodeGenCommands();

    /**
     * Get the advisor rule design command executor.
     *
     * @return The advisor rule design command executor.
     */
    public abstract DevCommandSetBase getRuleDesignCommands();

    /**
     * Get the advisor release tracking command executor.
     *
     * @return The advisor release tracking command executor.
     */
    public abstract NdDevReleaseTrackingCommands getReleaseTrackingCommands();

    /**
     * Get the advisor help command executor.
     *
     * @return The advisor help command executor.
     */
    public abstract NdDevHelpCommands getHelpCommands();

    /**
     * Get the advisor innovator entities command executor.
     *
     * @return The advisor innovator entities command executor.
     */
    public abstract NdDevInnovatorEntitiesCommandsBase getInnovatorEntitiesCommands();

    /**
     * Get the advisor innovator entities view command executor.
     *
     * @return The advisor innovator entities view command executor.
     */
    public abstract NdDevInnovatorEntitiesCommandsBase getInnovatorEntitiesViewCommands();

    /**
     * Get the advisor innovator command executor.
     *
     * @return The advisor innovator command executor.
     */
    public abstract InnovatorCommandsBase getInnovatorCommands();

    /** The project commands are the innovator commands set (NdDevProjectCommands). */
    public InnovatorCommandsBase getProjectCommands() {
        return getInnovatorCommands();
    }

    /**
     * Get the advisor management property command executor.
     *
     * @return The advisor management property command executor.
     */
    public abstract NdDevManagementPropertyCommands getManagementPropertyCommands();

    /**
     * Get the advisor repository administration command executor.
     *
     * @return The advisor repository administration command executor.
     */
    public abstract NdDevRepositoryAdministrationCommands getRepositoryAdministrationCommands();

    /**
     * Get the advisor repository connection command executor.
     *
     * @return The advisor repository connection command executor.
     */
    public abstract NdDevRepositoryConnectionCommands getRepositoryConnectionCommands();

    /**
     * Get the advisor repository file command executor.
     *
     * @return The advisor repository file command executor.
     */
    public abstract NdDevRepositoryFileCommands getRepositoryFileCommands();

    /**
     * Get the advisor versioning command executor.
     *
     * @return The advisor versioning command executor.
     */
    public abstract NdDevVersioningCommandsBase getVersioningCommands();

    /**
     * Get the advisor print command executor.
     *
     * @return The advisor print command executor.
     */
    public abstract NdDevPrintCommands getPrintCommands();

    /**
     * Get the advisor context menu command executor.
     *
     * @return The advisor context menu command executor.
     */
    public abstract ContextMenuCommandsBase getContextMenuCommands();

    /**
     * Get the advisor import command executor.
     *
     * @return The advisor import command executor.
     */
    public abstract NamedCommandSetBase getImportCommands();

    /**
     * Get the advisor window command executor.
     *
     * @return The advisor window command executor.
     */
    public abstract NdDevWindowCommands getWindowCommands();

    /**
     * Get the advisor ROM query command executor.
     *
     * @return The advisor ROM query command executor.
     */
    public abstract NdDevRomQueryCommands getRomQueryCommands();

    /**
     * Get the advisor filter command executor.
     *
     * @return The advisor filter command executor.
     */
    public abstract NdDevFilterCommands getFilterCommands();

    /**
     * Get the advisor localization command executor.
     *
     * @return The advisor localization command executor.
     */
    public abstract NdDevLocalizationCommands getLocalizationCommands();

    /**
     * Get the advisor view command executor.
     *
     * @return The advisor view command executor.
     */
    public abstract NdDevViewCommands getViewCommands();

    /**
     * Add a command item to the command target.
     *
     * @param pItem The item to add to the target.
     */
    public abstract void addCommandItem(CommandStateListener pItem);

    /**
     * Remove a command item from the command target.
     *
     * @param pItem The item to remove from the target.
     */
    public abstract void removeCommandItem(CommandStateListener pItem);

    /**
     * Get the command items.
     *
     * @return The command items.
     */
    public abstract CommandStateListener[] getCommandItems();

    /**
     * Clear all commands in the command target.
     */
    public abstract void clearCommands();

    /**
     * Refresh the commands in the command target.
     */
    public abstract void refreshCommands();

    /**
     * Execute a command using the command target.
     *
     * @param pCommand The command to execute.
     */
    @Override
    public abstract void executeCommand(NdCommand pCommand);

    /**
     * Toggle the read mode of the command target.
     *
     * @param pState The command target read mode.
     */
    public abstract void setReadOnly(boolean pState);

    /**
     * Show status text for the command target.
     *
     * @param pText The text to show in the target.
     */
    public abstract void setStatusText(String pText);

    /**
     * Show the command entry for the command target.
     *
     * @param pItem The selected item in the command target.
     */
    public abstract void showCommandEntry(CommandItem pItem);

    /**
     * Reset the command target window.
     */
    public abstract void resetView();

    /**
     * Get the primary selected resource.
     *
     * @return The command target resource.
     */
    @Override
    public abstract NdDevResource getResource5();

    /**
     * Get the selected primary resource.
     *
     * @return The selected primary resource.
     */
    @Override
    public abstract NdDevResource getSelectedResource5();

    /**
     * Get the primary command target component.
     *
     * @return The primary command target component.
     */
    @Override
    public abstract Component getComponent();

    /**
     * Run a command.
     *
     * @param pCommand The command to run.
     *
     * @return The result of the command.
     */
    public abstract Dockable runCommand(NdCommand pCommand);

    /**
     * Get the command result.
     *
     * @return The command result.
     */
    public abstract Dockable getCommandResult();

    /**
     * Show the selected frame result for the target.
     *
     * @param pFrame The frame to show.
     *
     * @return The result of the command.
     */
    public abstract Dockable showFrameResult(Frame pFrame);

    /**
     * Add a tool bar target to the command target.
     *
     * @param pTool The tool bar to add.
     */
    public abstract void addToolbarTarget(CommandToolBar pTool);

    /**
     * Remove a tool bar target from the command target.
     *
     * @param pTool The tool bar to remove.
     */
    public abstract void removeToolbarTarget(CommandToolBar pTool);

    /**
     * Update a tool bar target in the command target.
     *
     * @param pTool The tool bar to update.
     */
    public abstract void updateToolbarTarget(CommandToolBar pTool);

    /**
     * Show a context menu target for a command target.
     *
     * @param pMenu  The menu to show.
     * @param pPoint The location to show the menu.
     */
    public abstract void showPopupAt(CommandPopupMenu pMenu, Point pPoint);

    /**
     * Select all items in a command target under context menu.
     *
     * @param pMenu The menu to select.
     */
    public abstract void selectPopupTarget(CommandPopupMenu pMenu);

    /**
     * Expand all items in a command target under context menu.
     *
     * @param pMenu The menu to expand.
     */
    public abstract void expandPopupTarget(CommandPopupMenu pMenu);

    /**
     * Collapse all items in a command target under context menu.
     *
     * @param pMenu The menu to collapse.
     */
    public abstract void collapsePopupTarget(CommandPopupMenu pMenu);

    /**
     * Refresh all resources in a command target under context menu.
     *
     * @param pMenu The menu to refresh.
     */
    public abstract void refreshPopupTarget(CommandPopupMenu pMenu);

    /**
     * Lock the resource in the command target.
     *
     * @param pMenu The menu to lock.
     */
    public abstract void lockPopupTarget(CommandPopupMenu pMenu);

    /**
     * Open the resource in a command target under context menu.
     *
     * @param pMenu  The menu to open.
     * @param pPoint A location in the command target.
     */
    public abstract void openPopupAt(CommandPopupMenu pMenu, Point pPoint);

    /**
     * Draw a popup item at X,Y in a command target.
     *
     * @param pItem The popup item to draw.
     * @param pX    The X coordinate of the item in the target.
     * @param pY    The Y coordinate of the item in the target.
     */
    public abstract void drawComponentAt(Component pItem, int pX, int pY);

    /**
     * Resolve a resource for the given object.
     *
     * @param pName The object to resolve.
     *
     * @return The resolved resource.
     */
    public abstract NdDevResource resolveResource(Object pName);

    /*
     * The names below are the ones callers use for members held above under another name; each
     * hands on to that member.
     */
    public NdDevDebugSessionCommands getStepCommands() {
        return getDebugSessionCommands();
    }

    public NdDevDebugSessionCommands getRunCommands() {
        return getDebugSessionCommands();
    }

    public DevCommandSetBase getEditCommands() {
        return getRuleDesignCommands();
    }

    public DevCommandSetBase getMoveCommands() {
        return getRuleDesignCommands();
    }

    public NdDevVersioningCommandsBase getMultiRowCommands() {
        return getVersioningCommands();
    }

    public NdDevRepositoryConnectionCommands getRepositoryCommands() {
        return getRepositoryConnectionCommands();
    }

    public NdDevAdvisorProjectCommands getProjectService() {
        return getAdvisorProjectCommands();
    }

    public NdDevAdvisorProjectCommands getSelectionState() {
        return getAdvisorProjectCommands();
    }

    public NamedCommandSetBase getCommandSet() {
        return getImportCommands();
    }

    public NdDevRepositoryFileCommands getFileCommands() {
        return getRepositoryFileCommands();
    }

    public NdDevRomQueryCommands getQueryCommands() {
        return getRomQueryCommands();
    }

    public NdDevInnovatorEntitiesCommandsBase getJumpCommands() {
        return getInnovatorEntitiesCommands();
    }

    /** Shows the command on the status bar until endCommand. */
    public void beginCommand(CommandItem pItem) {
        showCommandEntry(pItem);
    }

    public void endCommand() {
        resetView();
    }

    public void setStatus(String pText) {
        setStatusText(pText);
    }

    public void showBusyMessage(String pText) {
        setStatusText(pText);
    }

    public void clearStatus() {
        resetView();
    }

    public void clearBusyMessage() {
        resetView();
    }

    public void updateCommandStates() {
        refreshCommands();
    }

    public void refreshCommandStates() {
        refreshCommands();
    }

    public void refreshCommandState() {
        refreshCommands();
    }

    public void updateState() {
        refreshCommands();
    }

    public void updateCommands() {
        refreshCommands();
    }

    public void invalidateCommands() {
        refreshCommands();
    }

    public void registerCommand(CommandStateListener pItem) {
        addCommandItem(pItem);
    }

    public void registerCommandListener(CommandStateListener pItem) {
        addCommandItem(pItem);
    }

    public void addCommandStateListener(CommandStateListener pItem) {
        addCommandItem(pItem);
    }

    public void unregisterCommandListener(CommandStateListener pItem) {
        removeCommandItem(pItem);
    }

    public Dockable getActiveDockable() {
        return getCommandResult();
    }

    public Dockable getDockableForCommand(NdCommand pCommand) {
        return runCommand(pCommand);
    }

    public Dockable getDockableForFrame(Frame pFrame) {
        return showFrameResult(pFrame);
    }

    public void showPopup(Component pItem, int pX, int pY) {
        drawComponentAt(pItem, pX, pY);
    }

    public NdDevDebugSessionCommands getCommandRegistry() {
        return getDebugSessionCommands();
    }

    public NdDevInnovatorEntitiesCommandsBase getEntitiesCommands() {
        return getInnovatorEntitiesCommands();
    }

    public NdDevInnovatorEntitiesCommandsBase getInstanceCreator() {
        return getInnovatorEntitiesCommands();
    }

    public NdDevInnovatorEntitiesCommandsBase getInstanceCommands() {
        return getInnovatorEntitiesCommands();
    }

    public NdDevInnovatorEntitiesCommandsBase getLocalCommands() {
        return getInnovatorEntitiesCommands();
    }

    public NdDevDecTableCommands getJumpToRuleSupport() {
        return getDecTableCommands();
    }

    public RuleNavigationCommandsBase getRuleCommands() {
        return getStatusCommands();
    }

    public RuleNavigationCommandsBase getNavigationCommands() {
        return getStatusCommands();
    }

    public NdDevVersioningCommandsBase getSingleRowCommands() {
        return getVersioningCommands();
    }

    public NdDevVersioningCommandsBase getCommandProvider() {
        return getVersioningCommands();
    }

    public NdDevReleaseTrackingCommands getReleaseCommands() {
        return getReleaseTrackingCommands();
    }

    public NdDevRomQueryCommands getVerificationCommands() {
        return getRomQueryCommands();
    }

    public NdDevWindowCommands getEditorCommands() {
        return getWindowCommands();
    }

    public NdDevClassImportCommands getSettingsCommands() {
        return getClassImportSettings();
    }

    public AbstractCommandAction getDeleteCommand() {
        return getRuleDesignCommands().getDeleteCommand();
    }

    public NdDevRepositoryManagerBase getFolderCommands() {
        return getRepositoryManager();
    }

    public DevOptionsEventDispatcher getSelection() {
        return getSelectionManager();
    }

    public NdDevResource getActiveResource() {
        return getResource5();
    }

    public NdDevResource getCurrentResource() {
        return getResource5();
    }

    /** The view commands hold the sort and display modes. */
    public NdDevViewCommands getSortCommands() {
        return getViewCommands();
    }

    /** The COBOL commands: the check of SRL for COBOL code generation. */
    public NdDevCheckSRLForCodeGenCommands getCobolCommands() {
        return getSRLCodeGenCommands();
    }

    public NdDevCheckSRLForCodeGenCommands getCobolCommandSet() {
        return getSRLCodeGenCommands();
    }

    public ContextMenuCommandsBase getToolSet() {
        return getContextMenuCommands();
    }

    public ContextMenuCommandsBase getTemplateCommands() {
        return getContextMenuCommands();
    }

    public ContextMenuCommandsBase getInsertTagCommands() {
        return getContextMenuCommands();
    }

    public NdDevLocalizationCommands getLocalizationSupport() {
        return getLocalizationCommands();
    }

    public Object getSelectedObject() {
        return getSelectionManager().getSelectedObject();
    }

    public Object getSelectedItem() {
        return getSelectionManager().getSelectedObject();
    }

    public Component getCurrentComponent() {
        return getComponent();
    }

    public Component getFocusedComponent() {
        return getComponent();
    }

    /** Disabling the commands holds the same read-only flag that executeCommand checks. */
    public void setEnabledCommands(boolean pEnabled) {
        setReadOnly(!pEnabled);
    }

    public void enableCommands() {
        setReadOnly(false);
    }

    public void disableCommands() {
        setReadOnly(true);
    }

    /** Called with false as a modal editor with its own tool bar opens, as setCommandStateLocked(false) is: that tool bar's commands must run. */
    public void setToolBarsEnabled(boolean pEnabled) {
        setCommandStateLocked(pEnabled);
    }

    public void setEditorEnabled(boolean pEnabled) {
        setCommandStateLocked(pEnabled);
    }

    public void setCommandStateLocked(boolean pLocked) {
        setReadOnly(pLocked);
    }

    public void notifyChanged() {
        refreshCommands();
    }

    public void endCommandUpdate() {
        refreshCommands();
    }

    public void hideProgress() {
        hideBusyCursor2();
    }

    /** The edit commands that every editor tool bar starts with. */
    public void registerToolBar(CommandToolBar pTool) {
        addToolbarTarget(pTool);
    }

    public void addToolBar(CommandToolBar pTool) {
        addToolbarTarget(pTool);
    }

    public void setToolbar(CommandToolBar pTool) {
        addToolbarTarget(pTool);
    }

    public void setCurrentToolBar(CommandToolBar pTool) {
        addToolbarTarget(pTool);
    }

    public void populateToolBar(CommandToolBar pTool) {
        addToolbarTarget(pTool);
    }

    public void addCommands(CommandToolBar pTool) {
        addToolbarTarget(pTool);
    }

    public void addUpDownCommands(CommandToolBar pTool) {
        pTool.addCommand(getRuleDesignCommands().getMoveUpCommand());
        pTool.addCommand(getRuleDesignCommands().getMoveDownCommand());
    }

    /** The edit menu of an editor: undo and redo, then the clipboard, then the selection. */
    public void addEditItems(CommandPopupMenu pMenu) {
        pMenu.addCommand(getRuleDesignCommands().getUndoCommand());
        pMenu.addCommand(getRuleDesignCommands().getRedoCommand());
    }

    public void addClipboardItems(CommandPopupMenu pMenu) {
        pMenu.addCommand(getRuleDesignCommands().getCutCommand());
        pMenu.addCommand(getRuleDesignCommands().getCopyCommand());
        pMenu.addCommand(getRuleDesignCommands().getPasteCommand());
        pMenu.addCommand(getRuleDesignCommands().getDeleteCommand());
    }

    public void addSelectionItems(CommandPopupMenu pMenu) {
        pMenu.addCommand(getRuleDesignCommands().getSelectAllCommand());
    }

    /** Brings forward the editor tab that the window menu lists under this label. */
    public void activateWindowByLabel(String pLabel) {
        getEditorManager().getResourceSelection().getCardPanel().activateTabByLabel(pLabel);
    }

    /*
     * The sets below are asked for by callers under names of their own; this target answers for
     * each and hands on to the command that does the work.
     */
    public CommandTargetBase getCommandContext() {
        return this;
    }

    public CommandTargetBase getRepositoryLoader() {
        return this;
    }

    public CommandTargetBase getStandardCommands() {
        return this;
    }

    public CommandTargetBase getCommandActions() {
        return this;
    }

    public CommandTargetBase getResourceChooser() {
        return this;
    }

    public CommandTargetBase getApplication() {
        return this;
    }

    public CommandTargetBase getToolbarCommands() {
        return this;
    }

    public CommandTargetBase getIdeCommands() {
        return this;
    }

    public CommandTargetBase getCommands() {
        return this;
    }

    /** The command being run; what it opens is authorized against it. */
    private NdCommand runningCommand;

    protected void setRunningCommand(NdCommand pCommand) {
        runningCommand = pCommand;
    }

    public NdCommand getCommandId() {
        return runningCommand;
    }

    /** The edit commands: they hold the update command and know whether the project may be written. */
    public DevCommandSetBase getItemCommands() {
        return getRuleDesignCommands();
    }

    public DevCommandSetBase getDevCommands() {
        return getRuleDesignCommands();
    }

    /** A command may run unless the session is busy, as executeCommand decides. */
    public boolean canExecute() {
        return !getSessionManager2().isBusy();
    }

    /** The examples repository, and any repository folder, is reached through its connection. */
    public NdDevInnovatorInstanceFileResource loadRepository(String pPath) {
        return getInnovatorCommands().findInstanceByPath(pPath);
    }

    /** The no-code (AAI) command that a table's new items end with stays enabled when read-only. */
    public AbstractCommandAction getPreservedCommand() {
        return getAAICommands().getDefaultCommand();
    }

    public AbstractCommandAction getDefaultCommandAction() {
        return getAAICommands().getDefaultCommand();
    }

    /** The second new item of a reference table: the project's new item for variants. */
    public AbstractChoiceCommand getAlternateCommand() {
        return getInnovatorCommands().getSecondaryOwner();
    }

    /** A connection file is chosen and imported. */
    public NdDevInnovatorInstanceFileResource pickResource(Frame pFrame) {
        return getRepositoryAdministrationCommands().promptAndImportConnection(pFrame);
    }

    public NdDevResource chooseResource(Frame pFrame) {
        return pickResource(pFrame);
    }

    /** Another builder, with the arguments of this one. */
    public NdAdvisorBuilderContext createBuilderContext() {
        return getBuilderArgs().createAdvisorBuilderContext();
    }

    public AbstractCommandAction getExtraItems() {
        return getViewCommands().getViewItem();
    }

    public AbstractCommandAction getImportProjectCommand() {
        return getRepositoryFileCommands().getImportAdvisorProjectIntoHostIdeCommand();
    }

    /** The edit command of an object model (BOM) editor. */
    public AbstractCommandAction getEditCommand() {
        return getClassImportCommands().getEditObjectModelsCommand();
    }

    /** A view's own menu gets the plug-in commands for the component and resource at hand. */
    public abstract void addPluginCommands(CommandPopupMenu pMenu);

    public void decorateNodeMenu(CommandPopupMenu pMenu) {
        addPluginCommands(pMenu);
    }

    public void decorateBackgroundMenu(CommandPopupMenu pMenu) {
        addPluginCommands(pMenu);
    }

    /** A rule opened at its decision tree node, or decision table cell. */
    public ResourceCommand getDecisionTreeCommand() {
        return new ResourceCommand(getSearchCommands().getJumpToNodeCommand());
    }

    public ResourceCommand getDecisionTableCommand() {
        return new ResourceCommand(getDecTableCommands().getJumpToCellCommand());
    }

    /** Runs a command on a resource: the resource is selected first, as a click on it does. */
    public class ResourceCommand {
        private final AbstractCommandAction command;

        ResourceCommand(AbstractCommandAction pCommand) {
            command = pCommand;
        }

        public void run(NdDevResource pResource) {
            getSelectionManager().selectResource(pResource);
            command.updateState();
            executeCommand(command);
        }
    }

    /** The selected resource as a node of its parent: moving it shifts it among its siblings. */
    public SelectedNode getSelectedNode() {
        NdDevResource resource = getSelectionManager().getSelectedResource();
        return resource == null || resource.getParentResource() == null ? null : new SelectedNode(resource);
    }

    public static class SelectedNode {
        private final NdDevResource resource;

        SelectedNode(NdDevResource pResource) {
            resource = pResource;
        }

        public void move(int pOffset) {
            NdDevResource parent = resource.getParentResource();
            int index = parent.indexOf(resource) + pOffset;
            if (index < 0 || index >= parent.getResources().length) {
                return;
            }
            parent.removeResource(resource);
            parent.insertResourceAt(resource, index);
        }
    }
}
