/*
 * Builds, caches and drives the debugging-tool commands, which are reached through the getters
 * this class overrides from ResourceCommandsBase. Each getter creates its inner command on the
 * first call, registers it with addCommand and keeps it in a field, so later calls return the same
 * instance. Each inner command recomputes its enabled, selected and label state in updateState,
 * mostly gated on an open project through isDebugEnabled, and does its work in executeCommand by
 * calling managers reached through the builder context. The Debugging, ClearAllDebugging,
 * DebuggingWindows and RemoteDebugging commands do nothing when executed and take their enabled
 * state from other commands. The watch list from getWatchList is shared state: the performance
 * tracker, the watch toggle and the clear-watches command all read or change it.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.aai.NdDevAAIQuestionGroupResource;
import com.quarilix.devtools.aai.NdDevAAIQuestionResource;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ResourceCommandsBase;
import com.quarilix.devtools.base.EditorTableBase;
import com.quarilix.devtools.base.QueryBrowserBase;
import com.quarilix.devtools.base.RootResourceDisplay;
import com.quarilix.devtools.deploygen.NdDevConfigDefinitionResource;
import com.quarilix.devtools.iwb.NdDevDeletedProjectItemResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.smartform.NdDevPropertyHierarchyResource;
import com.quarilix.devtools.ui.DropDownButton;

import java.awt.Component;

/**
 *  Commands for the debugging tools.
 */
public class NdDevDebugToolsCommands extends ResourceCommandsBase
{
    /**
     * Each field holds the one command instance created by its getter. It stays null until that
     * getter first runs, and no code here resets it to null afterwards.
     */
    private ToggleRemoteTestModeCommand toggleRemoteTestModeCommand;
    private CheckSyntaxCommand checkSyntaxCommand;
    private ShowSrlCommand showSrlCommand;
    private CompileCommand compileCommand;

    private AddRemoveBreakpointCommand addRemoveBreakpointCommand;
    private AddRemoveTraceCommand addRemoveTraceCommand;
    private AddRemoveWatchCommand addRemoveWatchCommand;
    private ClearAllDebuggingCommand clearAllDebuggingCommand;
    private ClearBreakpointsCommand clearBreakpointsCommand;
    private ClearTracesCommand clearTracesCommand;
    private DebuggingCommand debuggingCommand;
    private ClearWatchesCommand clearWatchesCommand;
    private DebuggingWindowsCommand debuggingWindowsCommand;
    private ShowHideTraceCommand showHideTraceCommand;
    private ClearOutputPanelCommand clearOutputPanelCommand;
    private ShowBreakpointsCommand showBreakpointsCommand;
    private ShowTracesCommand showTracesCommand;
    private ShowWatchesCommand showWatchesCommand;
    private ShowAgendaCommand showAgendaCommand;
    private TrackPerformanceCommand trackPerformanceCommand;
    private ToggleShowDynamicObjectsFolderCommand toggleShowDynamicObjectsFolderCommand;

    /**
     * showPerformanceCommand is the choice command. The next three fields hold the items it runs,
     * built by getPaddingCommand, getWidthCommand and getMarginCommand.
     */
    private ShowPerformanceCommand showPerformanceCommand;
    private ShowLatestPerformanceCommand showLatestPerformanceCommand;
    private ShowMovingPerformanceCommand showMovingPerformanceCommand;
    private ShowOverallPerformanceCommand showOverallPerformanceCommand;

    /**
     * The browser, verification, unit test, details and remote debugging commands, each created
     * lazily by its own getter further down.
     */
    private ShowXRefBrowserCommand showXRefBrowserCommand;
    private ShowExecutionBrowserCommand showExecutionBrowserCommand;
    private ShowInXrefBrowserCommand showInXrefBrowserCommand;
    private ShowBOMInXrefBrowserCommand showBomInXrefBrowserCommand;
    private ShowInExecutionBrowserCommand showInExecutionBrowserCommand;
    private VerifyCommand verifyCommand;
    private ShowUnitTestRunnerCommand showUnitTestRunnerCommand;
    private ShowDetailsCommand showDetailsCommand;
    private RemoteDebuggingCommand remoteDebuggingCommand;

    /**
     * The constructor creates no commands. Each one is created and registered when its getter is
     * first called.
     */
    public NdDevDebugToolsCommands(NdAdvisorBuilderContext context)
    {
        super(context);
    }

    /**
     * Debug commands count as available whenever a project is open. Every updateState that calls
     * this disables its command while getProjectManager2 has no project resource.
     */
    private boolean isDebugEnabled()
    {
        return hasOpenProject();
    }

    /**
     * The ResourceWatchList comes from getDiagramManager. TrackPerformanceCommand,
     * AddRemoveWatchCommand and ClearWatchesCommand all use this list, so an entry added by one of
     * them is seen and can be removed by the others.
     */
    private ResourceWatchList getWatchList()
    {
        return getDiagramManager();
    }

    /**
     * The builder context's state store, used as a RuleProjectCompiler. The source view, build and
     * source-view reset calls below go through it.
     */
    private RuleProjectCompiler getCompilerManager()
    {
        return getBuilderContext().getStateStore();
    }

    /**
     * This method and getDebugViewManager both return getEditorManager(), so opening, activating
     * and refreshing all reach the same EditorManager.
     */
    private EditorManager getDockManager()
    {
        return getEditorManager();
    }

    private EditorManager getDebugViewManager()
    {
        return getEditorManager();
    }

    /**
     * The cache manager, used as an EditorTableBase. Its edited object is tested for
     * FieldBreakpoint when labels are chosen and for StyledText in ShowDetailsCommand.
     */
    private EditorTableBase getEditorHolder()
    {
        return getCacheManager();
    }

    /**
     * True only when getProjectManager2 reports a non-null project resource. No other project
     * condition is checked.
     */
    private boolean hasOpenProject()
    {
        return (getProjectManager2().getProjectResource() != null);
    }

    /**
     * Menu text for a resource, made by passing its label to TextUtils.collapseWhitespace. The *On
     * format strings below embed this result.
     */
    private String getResourceLabel(NdDevResource resource)
    {
        return TextUtils.collapseWhitespace(resource.getLabel(), 40);
    }

    /**
     * This is the lazy pattern every getter in the class follows: the first call creates the
     * command and registers it with addCommand, and later calls find the field set and return the
     * cached instance, so each command is registered only once. RemoteDebuggingCommand also calls
     * this getter to read the enabled state.
     */
    @Override
    public AbstractCommandAction getTitleCommand()
    {
        if (toggleRemoteTestModeCommand == null)
        {
            toggleRemoteTestModeCommand = new ToggleRemoteTestModeCommand();
            addCommand(toggleRemoteTestModeCommand);
        }
        return toggleRemoteTestModeCommand;
    }

    /**
     * A two-state command that enters or leaves remote test mode through the script manager.
     */
    public class ToggleRemoteTestModeCommand extends AbstractCommandAction
    {
        ToggleRemoteTestModeCommand()
        {
            super("ToggleRemoteTestMode");
            setOnOff(true);
            setLabelPair(NdStrings.get("OpenRemoteTestMode"), NdStrings.get("CloseRemoteTestMode"));
        }

        @Override
        public void updateState()
        {
            // Example: with the QDeployer available and no project open, the command is enabled
            // only while the advisor workflow is active, so the mode can still be left after the
            // project is gone. Without the QDeployer it is always disabled.
            setEnabled(NdAdvisorBuilderEnv.isQDeployerAvailable()
                        && (isDebugEnabled() || isAdvisorWorkflowActive()));
            // The selected state mirrors the inherited isAdvisorWorkflowActive flag, so the on/off
            // look follows the mode even when something other than this command changed it.
            setSelected(isAdvisorWorkflowActive());
        }

        @Override
        public void executeCommand()
        {
            // The branch reads the script manager's flag at execution time, not this command's
            // selected state, so a stale checkbox cannot make it enter the mode twice.
            if (!getScriptManager().isAdvisorWorkflowActive())
            {
                getScriptManager().enterRemoteTestMode(null);
            }
            else
            {
                getScriptManager().exitRemoteTestMode();
            }
        }

    }

    /**
     * getLabelCommand hands out the syntax-check command.
     */
    @Override
    public AbstractCommandAction getLabelCommand()
    {
        if (checkSyntaxCommand == null)
        {
            checkSyntaxCommand = new CheckSyntaxCommand();
            addCommand(checkSyntaxCommand);
        }
        return checkSyntaxCommand;
    }

    public class CheckSyntaxCommand extends AbstractCommandAction
    {
        CheckSyntaxCommand()
        {
            super("CheckSyntax");

            setLabel(NdStrings.get("CheckSyntax"));
            setImage(NdDevImage.getImage("CheckSyntax"));
        }

        @Override
        public void updateState()
        {
            // Syntax checking needs an open project and is disabled while the advisor workflow is
            // active. Compile, ShowSrl and Verify use the same rule.
            setEnabled(isDebugEnabled() && !isAdvisorWorkflowActive());
        }

        @Override
        public void executeCommand()
        {
        }
    }

    /**
     * getHintCommand hands out the command that shows the rule source view.
     */
    @Override
    public AbstractCommandAction getHintCommand()
    {
        if (showSrlCommand == null)
        {
            showSrlCommand = new ShowSrlCommand();
            addCommand(showSrlCommand);
        }
        return showSrlCommand;
    }

    public class ShowSrlCommand extends AbstractCommandAction
    {
        ShowSrlCommand()
        {
            super("ShowSrl");

            setLabel(NdStrings.get("ShowSrlCode"));
            setImage(NdDevImage.getImage("SrlCode"));
        }

        @Override
        public void updateState()
        {
            setEnabled(isDebugEnabled() && !isAdvisorWorkflowActive());
        }

        @Override
        public void executeCommand()
        {
            // Opens the rule source view held by the state store. ClearOutputPanelCommand resets
            // this same view when it has focus.
            getCompilerManager().showRuleSourceView();
        }
    }

    /**
     * getIconCommand hands out the compile command.
     */
    @Override
    public AbstractCommandAction getIconCommand()
    {
        if (compileCommand == null)
        {
            compileCommand = new CompileCommand();
            addCommand(compileCommand);
        }
        return compileCommand;
    }

    public class CompileCommand extends AbstractCommandAction
    {
        CompileCommand()
        {
            super("Compile");

            setLabel(NdStrings.get("Compile"));
            setImage(NdDevImage.getImage("Compile"));
        }

        @Override
        public void updateState()
        {
            setEnabled(isDebugEnabled() && !isAdvisorWorkflowActive());
        }

        @Override
        public void executeCommand()
        {
            // Starts a build on the state store. Nothing here waits for the build or reads its
            // result.
            getCompilerManager().build();
        }
    }

    /**
     * getColorCommand hands out the performance tracking toggle.
     */
    @Override
    public AbstractCommandAction getColorCommand()
    {
        if (trackPerformanceCommand == null)
        {
            trackPerformanceCommand = new TrackPerformanceCommand();
            addCommand(trackPerformanceCommand);
        }
        return trackPerformanceCommand;
    }

    /**
     * Performance tracking is stored as an entry for the project in the shared watch list, paired
     * with the tracing flag on the performance listener.
     */
    public class TrackPerformanceCommand extends AbstractCommandAction
    {
        TrackPerformanceCommand()
        {
            super("TrackPerformance");

            setOnOff(true);
            setLabelPair(NdStrings.get("TrackPerformance"), NdStrings.get("DontTrackPerformance"));
            setImagePair(NdDevImage.getImage("AddPerformanceTracker"),
                        NdDevImage.getImage("AddPerformanceTracker"));
        }

        @Override
        public void updateState()
        {
            // Enablement checks getProjectResource directly rather than isDebugEnabled. The toggle
            // shows as on only while the watch list holds the project.
            NdDevProjectResource project = getProjectResource();
            setEnabled(project != null);
            setSelected((project != null) && (getWatchList().contains(project)));
        }

        @Override
        public void executeCommand()
        {
            NdDevProjectResource resource = getProjectResource();
            if (resource != null)
            {
                // findItem decides the direction. Example: on the first run no holder exists, so a
                // ProjectResourceAdvisorHolder is added and tracing is switched on. On the next
                // run that holder is found, removed and tracing is switched off.
                ResourceAdvisorHolder item = getWatchList().findItem(resource);
                if (item != null)
                {
                    getWatchList().removeItem(item);
                    getPerformanceListener().setTracing(false);
                    // The selected state is set right away so the button matches the new state
                    // before the next updateState.
                    setSelected(false);
                }
                else
                {
                    // The project is wrapped in a holder. contains(project) in updateState is what
                    // reports this entry as present.
                    getWatchList().addItem(new ProjectResourceAdvisorHolder(resource));
                    getPerformanceListener().setTracing(true);
                    setSelected(true);
                }
            }
        }
    }


    /**
     * getFontCommand hands out the Debugging submenu, which only groups the breakpoint, trace and
     * watch toggles.
     */
    @Override
    public AbstractCommandAction getFontCommand()
    {
        if (debuggingCommand == null)
        {
            debuggingCommand = new DebuggingCommand();
            addCommand(debuggingCommand);
        }
        return debuggingCommand;
    }

    public class DebuggingCommand extends AbstractCommandAction
    {
        DebuggingCommand()
        {
            super("Debugging");
            setLabel(NdStrings.get("DebuggingSubMenu"));
        }

        @Override
        public void updateState()
        {
            // The submenu is enabled when any of the breakpoint, trace or watch toggles is
            // enabled. Calling these getters also creates and registers any toggle that does not
            // exist yet.
            boolean enabled = (getSizeCommand().isEnabled()
                        || getOrderCommand().isEnabled()
                        || getGroupCommand().isEnabled());
            setEnabled(enabled);

            // The generic title is used when nothing is selected, when the submenu is disabled, or
            // when the edited object is a FieldBreakpoint. Otherwise the title names the selected
            // resource.
            NdDevResource resource = getSelectedResource5();
            if ((resource == null)
                        || (!enabled)
                        || (getEditorHolder().getEditedObject() instanceof FieldBreakpoint))
            {
                setLabel(NdStrings.get("DebuggingSubMenu"));
            }
            else
            {
                setLabel(NdStrings.format("DebuggingOnSubMenu", getResourceLabel(resource)));
            }
        }

        @Override
        public void executeCommand()
        {
        }
    }

    /**
     * getSizeCommand hands out the breakpoint toggle.
     */
    @Override
    public AbstractCommandAction getSizeCommand()
    {
        if (addRemoveBreakpointCommand == null)
        {
            addRemoveBreakpointCommand = new AddRemoveBreakpointCommand();
            addCommand(addRemoveBreakpointCommand);
        }
        return addRemoveBreakpointCommand;
    }

    public class AddRemoveBreakpointCommand extends AbstractCommandAction
    {
        AddRemoveBreakpointCommand()
        {
            super("AddRemoveBreakpoint");
            setOnOff(true);
            setLabelPair(NdStrings.get("AddBreakpoint"), NdStrings.get("RemoveBreakpoint"));
            setImagePair(NdDevImage.getImage("AddBreakpoint"),
                        NdDevImage.getImage("AddBreakpoint"));
        }

        @Override
        public void updateState()
        {
            // The breakpoint manager decides both whether toggling is possible and whether a
            // breakpoint is active. executeCommand passes it no resource, so the manager also
            // picks the target.
            setEnabled(getBreakpointManager().canToggle());
            setSelected(getBreakpointManager().isActive());

            // Label rules: a project resource gets the project wording. A null or non-breakable
            // resource, or a FieldBreakpoint being edited, gets the plain wording. Any other
            // breakable resource gets its label built in. Example: a breakable rule gets
            // AddBreakpointOn and RemoveBreakpointOn formatted with its label.
            NdDevResource resource = getResource5();
            if (resource instanceof NdDevProjectResource)
            {
                setLabelPair(NdStrings.get("AddProjectBreakpoint"), NdStrings.get("RemoveProjectBreakpoint"));
            }
            else
            {
                if ((resource == null)
                            || (!resource.isBreakable())
                            || (getEditorHolder().getEditedObject() instanceof FieldBreakpoint))
                {
                    setLabelPair(NdStrings.get("AddBreakpoint"), NdStrings.get("RemoveBreakpoint"));
                }
                else
                {
                    String label = getResourceLabel(resource);
                    setLabelPair(NdStrings.format("AddBreakpointOn", label),
                                NdStrings.format("RemoveBreakpointOn", label));
                }
            }
        }

        @Override
        public void executeCommand()
        {
            getBreakpointManager().toggle();
        }
    }

    /**
     * getOrderCommand hands out the trace toggle. It follows the breakpoint toggle exactly but
     * works through getBreakpointManagerBase.
     */
    @Override
    public AbstractCommandAction getOrderCommand()
    {
        if (addRemoveTraceCommand == null)
        {
            addRemoveTraceCommand = new AddRemoveTraceCommand();
            addCommand(addRemoveTraceCommand);
        }
        return addRemoveTraceCommand;
    }

    public class AddRemoveTraceCommand extends AbstractCommandAction
    {
        AddRemoveTraceCommand()
        {
            super("AddRemoveTrace");
            setOnOff(true);
            setLabelPair(NdStrings.get("AddTrace"), NdStrings.get("RemoveTrace"));
            setImagePair(NdDevImage.getImage("AddTrace"),
                        NdDevImage.getImage("AddTrace"));
        }

        @Override
        public void updateState()
        {
            // Enablement, the active state and the toggle target all come from
            // getBreakpointManagerBase, which is kept apart from the breakpoint manager.
            setEnabled(getBreakpointManagerBase().canToggle());
            setSelected(getBreakpointManagerBase().isActive());

            // Same label rules as the breakpoint toggle, using the trace format strings: project
            // wording, plain wording, or wording with the resource label.
            NdDevResource resource = getResource5();
            if (resource instanceof NdDevProjectResource)
            {
                setLabelPair(NdStrings.get("AddProjectTrace"), NdStrings.get("RemoveProjectTrace"));
            }
            else
            {
                if ((resource == null)
                            || (!resource.isBreakable())
                            || (getEditorHolder().getEditedObject() instanceof FieldBreakpoint))
                {
                    setLabelPair(NdStrings.get("AddTrace"), NdStrings.get("RemoveTrace"));
                }
                else
                {
                    String label = getResourceLabel(resource);
                    setLabelPair(NdStrings.format("AddTraceOn", label),
                                NdStrings.format("RemoveTraceOn", label));
                }
            }
        }

        @Override
        public void executeCommand()
        {
            getBreakpointManagerBase().toggle();
        }
    }

    /**
     * getGroupCommand hands out the watch toggle, which works on the shared watch list.
     */
    @Override
    public AbstractCommandAction getGroupCommand()
    {
        if (addRemoveWatchCommand == null)
        {
            addRemoveWatchCommand = new AddRemoveWatchCommand();
            addCommand(addRemoveWatchCommand);
        }
        return addRemoveWatchCommand;
    }

    public class AddRemoveWatchCommand extends AbstractCommandAction
    {
        AddRemoveWatchCommand()
        {
            super("AddRemoveWatch");
            setOnOff(true);
            setLabelPair(NdStrings.get("AddWatch"), NdStrings.get("RemoveWatch"));
            setImagePair(NdDevImage.getImage("AddWatch"),
                        NdDevImage.getImage("AddWatch"));
        }

        @Override
        public void updateState()
        {
            ResourceWatchList watchList = getWatchList();
            // The watch list itself decides whether the current resource can be watched.
            // Enablement, the selected state and the label choice all follow this one flag.
            boolean watchable = watchList.isCurrentWatchable();
            setEnabled(watchable);
            NdDevResource resource = getResource5();
            // The command shows as selected only when watching is possible and the list already
            // holds the resource from getResource5.
            setSelected(watchable && watchList.contains(resource));

            if (watchable)
            {
                // When watching is possible, the label embeds the resource from getResource5.
                // Otherwise the plain AddWatch and RemoveWatch wording is used.
                String label = getResourceLabel(resource);
                setLabelPair(NdStrings.format("AddWatchOn", label),
                            NdStrings.format("RemoveWatchOn", label));
            }
            else
            {
                setLabelPair(NdStrings.get("AddWatch"), NdStrings.get("RemoveWatch"));
            }
        }

        @Override
        public void executeCommand()
        {
            // toggleItem adds the resource if it is absent and removes it if it is present, with
            // the same resource that updateState checked.
            getWatchList().toggleItem(getResource5());
        }
    }

    /**
     * getParentCommand hands out the Clear Debugging submenu, which groups the three clear
     * commands.
     */
    @Override
    public AbstractCommandAction getParentCommand()
    {
        if (clearAllDebuggingCommand == null)
        {
            clearAllDebuggingCommand = new ClearAllDebuggingCommand();
            addCommand(clearAllDebuggingCommand);
        }
        return clearAllDebuggingCommand;
    }

    public class ClearAllDebuggingCommand extends AbstractCommandAction
    {
        ClearAllDebuggingCommand()
        {
            super("ClearAllDebugging");
            setLabel(NdStrings.get("ClearDebuggingSubMenu"));
        }

        @Override
        public void updateState()
        {
            // The submenu is enabled when any of the breakpoint, trace or watch clear commands is
            // enabled, and each of those requires a non-empty collection.
            boolean enabled = ((getChildCommand().isEnabled())
                        || (getDefaultCommand().isEnabled())
                        || (getValueCommand().isEnabled()));
            setEnabled(enabled);
        }

        @Override
        public void executeCommand()
        {
        }
    }

    /**
     * getChildCommand hands out the command that clears all breakpoints.
     */
    @Override
    public AbstractCommandAction getChildCommand()
    {
        if (clearBreakpointsCommand == null)
        {
            clearBreakpointsCommand = new ClearBreakpointsCommand();
            addCommand(clearBreakpointsCommand);
        }
        return clearBreakpointsCommand;
    }

    public class ClearBreakpointsCommand extends AbstractCommandAction
    {
        ClearBreakpointsCommand()
        {
            super("ClearBreakpoints");
            setLabel(NdStrings.get("ClearBreakpoints"));
        }

        @Override
        public void updateState()
        {
            // Disabled when the breakpoint manager's count is zero, so it is never offered with
            // nothing to clear.
            setEnabled(getBreakpointManager().getCount() > 0);
        }

        @Override
        public void executeCommand()
        {
            // The editor manager is refreshed after clearing so open debug views stop showing the
            // removed breakpoints.
            getBreakpointManager().clear();
            getDebugViewManager().refresh();
        }
    }

    /**
     * getDefaultCommand hands out the command that clears all traces.
     */
    @Override
    public AbstractCommandAction getDefaultCommand()
    {
        if (clearTracesCommand == null)
        {
            clearTracesCommand = new ClearTracesCommand();
            addCommand(clearTracesCommand);
        }
        return clearTracesCommand;
    }

    public class ClearTracesCommand extends AbstractCommandAction
    {
        ClearTracesCommand()
        {
            super("ClearTraces");
            setLabel(NdStrings.get("ClearTraces"));
        }

        @Override
        public void updateState()
        {
            // Counts traces on getBreakpointManagerBase, the same manager the trace toggle uses.
            setEnabled(getBreakpointManagerBase().getCount() > 0);
        }

        @Override
        public void executeCommand()
        {
            // Clears the traces, then refreshes the editor manager, in the same order as the
            // breakpoint clear.
            getBreakpointManagerBase().clear();
            getDebugViewManager().refresh();
        }
    }

    /**
     * getValueCommand hands out the command that clears the watch list.
     */
    @Override
    public AbstractCommandAction getValueCommand()
    {
        if (clearWatchesCommand == null)
        {
            clearWatchesCommand = new ClearWatchesCommand();
            addCommand(clearWatchesCommand);
        }
        return clearWatchesCommand;
    }

    public class ClearWatchesCommand extends AbstractCommandAction
    {
        ClearWatchesCommand()
        {
            super("ClearWatches");
            setLabel(NdStrings.get("ClearWatches"));
        }

        @Override
        public void updateState()
        {
            // Enabled only while the shared watch list has at least one entry.
            setEnabled(getWatchList().size() > 0);
        }

        @Override
        public void executeCommand()
        {
            // Empties the whole shared watch list, the same list TrackPerformanceCommand adds its
            // project holder to. Unlike the other clear commands, no refresh follows.
            getWatchList().removeAll();
        }
    }

    /**
     * getMinCommand hands out the Debugging Windows submenu.
     */
    @Override
    public AbstractCommandAction getMinCommand()
    {
        if (debuggingWindowsCommand == null)
        {
            debuggingWindowsCommand = new DebuggingWindowsCommand();
            addCommand(debuggingWindowsCommand);
        }
        return debuggingWindowsCommand;
    }

    public class DebuggingWindowsCommand extends AbstractCommandAction
    {
        DebuggingWindowsCommand()
        {
            super("DebuggingWindows");
            setLabel(NdStrings.get("DebuggingWindowsSubMenu"));
        }

        @Override
        public void updateState()
        {
            // The submenu is enabled when any of the breakpoints, traces, watches or agenda window
            // commands is enabled.
            setEnabled(getUnitCommand().isEnabled()
                        || getFormatCommand().isEnabled()
                        || getStyleCommand().isEnabled()
                        || getBorderCommand().isEnabled());
        }

        @Override
        public void executeCommand()
        {
        }
    }

    /**
     * getMaxCommand hands out the show/hide command for the output trace.
     */
    @Override
    public AbstractCommandAction getMaxCommand()
    {
        if (showHideTraceCommand == null)
        {
            showHideTraceCommand = new ShowHideTraceCommand();
            addCommand(showHideTraceCommand);
        }
        return showHideTraceCommand;
    }

    public class ShowHideTraceCommand extends AbstractCommandAction
    {
        ShowHideTraceCommand()
        {
            super("ShowHideTrace");
            setLabelPair(NdStrings.get("ShowOutputTrace"), NdStrings.get("HideOutputTrace"));
        }

        @Override
        public void updateState()
        {
            setEnabled(isDebugEnabled());
            // The selected state reads the session manager, so it follows the trace panel even
            // when something else shows or hides it.
            setSelected(getSessionManager2().isTraceVisible());
        }

        @Override
        public void executeCommand()
        {
            // Flips the current visibility read from the session manager instead of trusting this
            // command's selected state.
            getSessionManager2().setTraceVisible(
                        !getSessionManager2().isTraceVisible());
        }
    }

    /**
     * getStepCommand hands out the command that clears the output panel, the rule source view or
     * the console, whichever has focus.
     */
    @Override
    public AbstractCommandAction getStepCommand()
    {
        if (clearOutputPanelCommand == null)
        {
            clearOutputPanelCommand = new ClearOutputPanelCommand();
            addCommand(clearOutputPanelCommand);
        }
        return clearOutputPanelCommand;
    }

    public class ClearOutputPanelCommand extends AbstractCommandAction
    {
        ClearOutputPanelCommand()
        {
            super("ClearOutputPanel");
            setLabel(NdStrings.get("ClearOutputPanel"));
        }

        @Override
        public void updateState()
        {
            Component focused = getToolManager().getFocusedComponent();
            // Enabled when the console has focus, or when a project is open and a ResourceListPane
            // has focus. No other focused component enables it.
            setEnabled((focused == getConsoleManager().getConsoleComponent())
                        || (isDebugEnabled() && (focused instanceof ResourceListPane)));
        }

        @Override
        public void executeCommand()
        {
            // Focus is read again at execution time and compared by identity with the output
            // panel, the rule source view and the console, in that order. Any other focused
            // component leaves everything unchanged.
            Component focused = getToolManager().getFocusedComponent();
            if (focused == getSessionManager2().getOutputPanel())
            {
                getSessionManager2().clearOutput();
            }
            else if (focused == getCompilerManager().getRuleSourceView())
            {
                getCompilerManager().resetSourceView();
            }
            else if (focused == getConsoleManager().getConsoleComponent())
            {
                getConsoleManager().clearConsole();
            }
        }
    }

    /**
     * getUnitCommand hands out the command that shows the breakpoints window.
     */
    @Override
    public AbstractCommandAction getUnitCommand()
    {
        if (showBreakpointsCommand == null)
        {
            showBreakpointsCommand = new ShowBreakpointsCommand();
            addCommand(showBreakpointsCommand);
        }
        return showBreakpointsCommand;
    }

    public class ShowBreakpointsCommand extends AbstractCommandAction
    {
        ShowBreakpointsCommand()
        {
            super("ShowBreakpoints");

            setLabel(NdStrings.get("ShowBreakpoints"));
            setImage(NdDevImage.getImage("ShowBreakpoints"));
        }

        @Override
        public void updateState()
        {
            setEnabled(isDebugEnabled());
        }

        @Override
        public void executeCommand()
        {
            // Opening the window is left to the dev build manager. This command only gates it on
            // an open project.
            getDevBuildManager().showBreakpoints();
        }
    }

    /**
     * getFormatCommand hands out the command that shows the traces window.
     */
    @Override
    public AbstractCommandAction getFormatCommand()
    {
        if (showTracesCommand == null)
        {
            showTracesCommand = new ShowTracesCommand();
            addCommand(showTracesCommand);
        }
        return showTracesCommand;
    }

    public class ShowTracesCommand extends AbstractCommandAction
    {
        ShowTracesCommand()
        {
            super("ShowTraces");

            setLabel(NdStrings.get("ShowTraces"));
            setImage(NdDevImage.getImage("ShowTraces"));
        }

        @Override
        public void updateState()
        {
            setEnabled(isDebugEnabled());
        }

        @Override
        public void executeCommand()
        {
            getDevBuildManager().showTraces();
        }
    }

    /**
     * getStyleCommand hands out the command that shows the watches window.
     */
    @Override
    public AbstractCommandAction getStyleCommand()
    {
        if (showWatchesCommand == null)
        {
            showWatchesCommand = new ShowWatchesCommand();
            addCommand(showWatchesCommand);
        }
        return showWatchesCommand;
    }

    public class ShowWatchesCommand extends AbstractCommandAction
    {
        ShowWatchesCommand()
        {
            super("ShowWatches");

            setLabel(NdStrings.get("ShowWatches"));
            setImage(NdDevImage.getImage("ShowWatches"));
        }

        @Override
        public void updateState()
        {
            setEnabled(isDebugEnabled());
        }

        @Override
        public void executeCommand()
        {
            getDevBuildManager().showWatches();
        }
    }

    /**
     * getBorderCommand hands out the agenda command, whose label reads ShowDebugPanel.
     */
    @Override
    public AbstractCommandAction getBorderCommand()
    {
        if (showAgendaCommand == null)
        {
            showAgendaCommand = new ShowAgendaCommand();
            addCommand(showAgendaCommand);
        }
        return showAgendaCommand;
    }

    public class ShowAgendaCommand extends AbstractCommandAction
    {
        ShowAgendaCommand()
        {
            super("ShowAgenda");

            setLabel(NdStrings.get("ShowDebugPanel"));
            setImage(NdDevImage.getImage("ShowAgenda"));
        }

        @Override
        public void updateState()
        {
            setEnabled(isDebugEnabled());
        }

        @Override
        public void executeCommand()
        {
            getDevBuildManager().showAgenda();
        }
    }

    /**
     * getAlignCommand hands out the toggle for the dynamic objects folder.
     */
    @Override
    public AbstractCommandAction getAlignCommand() {
        if (toggleShowDynamicObjectsFolderCommand == null)
        {
            toggleShowDynamicObjectsFolderCommand = new ToggleShowDynamicObjectsFolderCommand();
            addCommand(toggleShowDynamicObjectsFolderCommand);
        }
        return toggleShowDynamicObjectsFolderCommand;
    }

    public class ToggleShowDynamicObjectsFolderCommand extends AbstractCommandAction
    {

        ToggleShowDynamicObjectsFolderCommand()
        {
            super("ToggleShowDynamicObjectsFolder");
            setOnOff(true);
            setLabelPair(NdStrings.get("ShowDynamicObjectsFolder"), NdStrings.get("HideDynamicObjectsFolder"));
            setImage(NdDevImage.getImage("DynamicObjectsFolder"));

            // The selected state is set from the session object manager at construction, so the
            // toggle is correct before its first updateState.
            setSelected(getSessionManager2().getSessionObjectManager().isShowDynamicObjectsFolder());
        }

        @Override
        public void updateState()
        {
            setEnabled(isDebugEnabled());
            setSelected(getSessionManager2().getSessionObjectManager().isShowDynamicObjectsFolder());
        }

        @Override
        public void executeCommand()
        {
            // Reads the current flag and stores its negation, so each run flips the folder's
            // visibility whatever this command's selected state shows.
            final boolean enabled = getSessionManager2().getSessionObjectManager().isShowDynamicObjectsFolder();
            getSessionManager2().getSessionObjectManager().setShowDynamicObjectsFolder(!enabled);
        }
    }

    /**
     * This getter returns an AbstractChoiceCommand rather than a plain action, and it is created
     * lazily in the same way as the others.
     */
    @Override
    public AbstractChoiceCommand getOwnerResource()
    {
        if (showPerformanceCommand == null)
        {
            showPerformanceCommand = new ShowPerformanceCommand();
            addCommand(showPerformanceCommand);
        }
        return showPerformanceCommand;
    }

    @Override
    public AbstractCommandAction[] getAllItemCommands()
    {
        // The cast holds because getOwnerResource only ever returns the ShowPerformanceCommand
        // stored in its field.
        return ((ShowPerformanceCommand)getOwnerResource()).getCommands();
    }

    /**
     * A choice command with three labelled choices. Each choice maps by position to one of the
     * latest, overall and moving performance commands.
     */
    public class ShowPerformanceCommand extends AbstractChoiceCommand
    {
        /**
         * Holds the three item commands once built. It is null until getCommands first runs and
         * after any setChoices call.
         */
        private AbstractCommandAction[] commandCache = null;
        /**
         * Field initializers run after super(...) returns and before the rest of the constructor
         * body, so these labels are already set when the constructor calls setChoices.
         */
        private String latestLabel = NdStrings.get("Latest");
        private String overallLabel = NdStrings.get("OverallSummary");
        private String movingLabel = NdStrings.get("MovingSummary");

        ShowPerformanceCommand()
        {
            super("ShowPerformance");

            setLabel(NdStrings.get("ShowPerformance"));
            setImage(NdDevImage.getImage("ShowPerformance"));
            // The choice order is latest, overall, moving. getCommands must keep the same order,
            // because executeCommand uses the selected index on its array.
            setChoices(new String[]{latestLabel, overallLabel, movingLabel});
        }

        @Override
        public void updateState()
        {
            setEnabled(isDebugEnabled());
        }

        /**
         * Replacing the choices drops the cached command array, so the next getCommands call
         * builds it again.
         */
        public void setChoices(String[] choices)
        {
            super.setChoices(choices);
            commandCache = null;
        }

        public AbstractCommandAction[] getCommands()
        {
            if (commandCache == null)
            {
                // Position 0 is the latest view (padding getter), 1 is the overall view (width
                // getter) and 2 is the moving view (margin getter), matching the choice labels.
                commandCache = new AbstractCommandAction[]{getPaddingCommand(),
                                                            getWidthCommand(),
                                                            getMarginCommand()
                };
            }
            return commandCache;
        }

        @Override
        public void executeCommand()
        {
            // The drop-down button picks the choice; elsewhere the first one runs
            int index = 0;
            if (getExecutionContext() instanceof DropDownButton)
            {
                index = getSelectedItemIndex();
            }
            // Example: picking OverallSummary in the drop-down gives index 1 and runs
            // ShowOverallPerformanceCommand. An index outside 0 to 2, such as -1, throws
            // ArrayIndexOutOfBoundsException, which is caught here, so nothing runs.
            try
            {
                getCommands()[index].executeCommand();
            }
            catch (IndexOutOfBoundsException e)
            {
            }
        }
    }

    /**
     * getPaddingCommand hands out the latest-performance item, choice 0 of ShowPerformanceCommand.
     */
    @Override
    public AbstractCommandAction getPaddingCommand()
    {
        if (showLatestPerformanceCommand == null)
        {
            showLatestPerformanceCommand = new ShowLatestPerformanceCommand();
            addCommand(showLatestPerformanceCommand);
        }
        return showLatestPerformanceCommand;
    }

    public class ShowLatestPerformanceCommand extends AbstractCommandAction
    {
        ShowLatestPerformanceCommand()
        {
            super("ShowLatestPerformance");

            setLabel(NdStrings.get("RulesPerformanceLatest"));
            setImage(NdDevImage.getImage("ShowPerformance"));

        }

        @Override
        public void updateState()
        {
            setEnabled(isDebugEnabled());
        }

        @Override
        public void executeCommand()
        {
            getDevBuildManager().showLatestPerformance();
        }
    }

    /**
     * getMarginCommand hands out the moving-performance item, choice 2 of ShowPerformanceCommand.
     */
    @Override
    public AbstractCommandAction getMarginCommand()
    {
        if (showMovingPerformanceCommand == null)
        {
            showMovingPerformanceCommand = new ShowMovingPerformanceCommand();
            addCommand(showMovingPerformanceCommand);
        }
        return showMovingPerformanceCommand;
    }

    public class ShowMovingPerformanceCommand extends AbstractCommandAction
    {
        ShowMovingPerformanceCommand()
        {
            super("ShowMovingPerformance");

            setLabel(NdStrings.get("RulesPerformanceMoving"));
            setImage(NdDevImage.getImage("ShowPerformance"));
        }

        @Override
        public void updateState()
        {
            setEnabled(isDebugEnabled());
        }

        @Override
        public void executeCommand()
        {
            getDevBuildManager().showMovingPerformance();
        }
    }

    /**
     * getWidthCommand hands out the overall-performance item, choice 1 of ShowPerformanceCommand.
     */
    @Override
    public AbstractCommandAction getWidthCommand()
    {
        if (showOverallPerformanceCommand == null)
        {
            showOverallPerformanceCommand = new ShowOverallPerformanceCommand();
            addCommand(showOverallPerformanceCommand);
        }
        return showOverallPerformanceCommand;
    }

    public class ShowOverallPerformanceCommand extends AbstractCommandAction
    {
        ShowOverallPerformanceCommand()
        {
            super("ShowOverallPerformance");

            setLabel(NdStrings.get("RulesPerformanceOverall"));
            setImage(NdDevImage.getImage("ShowPerformance"));
        }

        @Override
        public void updateState()
        {
            setEnabled(isDebugEnabled());
        }

        @Override
        public void executeCommand()
        {
            getDevBuildManager().showOverallPerformance();
        }
    }

    /**
     * getHeightCommand hands out the command that opens the cross-reference browser with no
     * target.
     */
    @Override
    public AbstractCommandAction getHeightCommand()
    {
        if (showXRefBrowserCommand == null)
        {
            showXRefBrowserCommand = new ShowXRefBrowserCommand();
            addCommand(showXRefBrowserCommand);
        }
        return showXRefBrowserCommand;
    }

    public class ShowXRefBrowserCommand extends AbstractCommandAction
    {
        ShowXRefBrowserCommand()
        {
            super("ShowXRefBrowser");

            setLabel(NdStrings.get("ShowCrossReferenceBrowser"));
            setImage(NdDevImage.getImage("ShowXRefBrowser"));
        }

        @Override
        public void updateState()
        {
            setEnabled(isDebugEnabled());
        }

        @Override
        public void executeCommand()
        {
            getDevBuildManager().showXRefBrowser();
        }
    }

    /**
     * getEnabledCommand hands out the command that opens the execution browser with no target.
     */
    @Override
    public AbstractCommandAction getEnabledCommand()
    {
        if (showExecutionBrowserCommand == null)
        {
            showExecutionBrowserCommand = new ShowExecutionBrowserCommand();
            addCommand(showExecutionBrowserCommand);
        }
        return showExecutionBrowserCommand;
    }

    public class ShowExecutionBrowserCommand extends AbstractCommandAction
    {
        ShowExecutionBrowserCommand()
        {
            super("ShowExecutionBrowser");

            setLabel(NdStrings.get("ShowExecBrowser"));
            setImage(NdDevImage.getImage("ShowExecBrowser"));
        }

        @Override
        public void updateState()
        {
            setEnabled(isDebugEnabled());
        }

        @Override
        public void executeCommand()
        {
            getDevBuildManager().showExecutionBrowser();
        }
    }

    @Override
    public boolean canEdit(NdDevResource resource)
    {
        // A resource is editable unless it is a folder, property hierarchy, config definition or
        // deleted project item. The browser commands below use this as their filter.
        return ((!(resource instanceof NdDevFolderResource))
                    && (!(resource instanceof NdDevPropertyHierarchyResource))
                    && (!(resource instanceof NdDevConfigDefinitionResource))
                    && (!(resource instanceof NdDevDeletedProjectItemResource))
        );
    }

    @Override
    public boolean canDelete(NdDevResource resource)
    {
        // Deletable means editable and also not one of seven further types. Example: a
        // NdDevProjectResource passes canEdit but fails here, so it can be sent to the
        // cross-reference browser but not to the execution browser.
        return (canEdit(resource)
                    && (!(resource instanceof NdDevExternalBomResource))
                    && (!(resource instanceof NdDevGroupResource))
                    && (!(resource instanceof NdDevReasonCodeListResource))
                    && (!(resource instanceof NdDevReasonCodeResource))
                    && (!(resource instanceof NdDevAAIQuestionGroupResource))
                    && (!(resource instanceof NdDevAAIQuestionResource))
                    && (!(resource instanceof NdDevProjectResource))
        );
    }

    /**
     * getVisibleCommand hands out the command that adds the current resources to the
     * cross-reference browser.
     */
    @Override
    public AbstractCommandAction getVisibleCommand()
    {
        if (showInXrefBrowserCommand == null)
        {
            showInXrefBrowserCommand = new ShowInXrefBrowserCommand();
            addCommand(showInXrefBrowserCommand);
        }
        return showInXrefBrowserCommand;
    }

    public class ShowInXrefBrowserCommand extends AbstractCommandAction
    {
        ShowInXrefBrowserCommand()
        {
            super("ShowInXrefBrowser");

            setLabel(NdStrings.get("ShowInXrefBrowser"));
        }

        /**
         * The first source found wins: the resources from getResources3(1, 0), then getResource5,
         * then the resource the dock manager maps to the focused component. The result is never
         * null, because when all of these fail it is the shared NO_RESOURCES array.
         */
        private NdDevResource[] findTargetResources()
        {
            NdDevResource[] resources = getResources3(1, 0);
            if (resources.length < 1)
            {
                NdDevResource resource = getResource5();
                if (resource == null)
                {
                    Component focused = getComponent();
                    if (focused != null)
                    {
                        resource = getDockManager().getResourceForComponent(focused);
                    }
                }

                if (resource != null)
                {
                    resources = new NdDevResource[]{resource};
                }
                else
                {
                    resources = DevToolsAdvisorBuilder.NO_RESOURCES;
                }
            }
            return resources;
        }

        @Override
        public void updateState()
        {
            // Enabled only with an open project and at least one editable target. The loop stops
            // at the first editable resource, and an empty array leaves the command disabled.
            boolean enabled = isDebugEnabled();
            if (enabled)
            {
                enabled = false;
                NdDevResource[] resources = findTargetResources();
                for (int i = 0; i < resources.length; i++)
                {
                    enabled = canEdit(resources[i]);
                    if (enabled)
                    {
                        break;
                    }
                }
            }
            setEnabled(enabled);
        }

        @Override
        public void executeCommand()
        {
            // Each editable target is shown or added as a root in the cross-reference display, and
            // non-editable ones are skipped. The browser is opened whenever the target array is
            // non-empty, even if every entry was skipped.
            NdDevResource[] resources = findTargetResources();
            if (resources.length > 0)
            {
                RootResourceDisplay w = getDevBuildManager().getXRefDisplay();
                for (int i = 0; i < resources.length; i++)
                {
                    if (canEdit(resources[i]))
                    {
                        w.showOrAddRootResource(resources[i]);
                    }
                }
                getDevBuildManager().showXRefBrowser();
            }
        }
    }

    /**
     * getTooltipCommand hands out the variant that targets the object being edited instead of the
     * selection.
     */
    @Override
    public AbstractCommandAction getTooltipCommand()
    {
        if (showBomInXrefBrowserCommand == null)
        {
            showBomInXrefBrowserCommand = new ShowBOMInXrefBrowserCommand();
            addCommand(showBomInXrefBrowserCommand);
        }
        return showBomInXrefBrowserCommand;
    }

    public class ShowBOMInXrefBrowserCommand extends AbstractCommandAction
    {
        ShowBOMInXrefBrowserCommand()
        {
            super("ShowInXrefBrowser");

            setLabel(NdStrings.get("ShowInXrefBrowser"));
        }

        /**
         * The edited object is resolved to a resource through the command manager. The method
         * returns null, not an empty array, when nothing resolves, so both callers check for null
         * first.
         */
        private NdDevResource[] findBomResources()
        {
            NdDevResource[] resources = null;

            Object editedBom = getBuilderContext().getCacheManager().getEditedObject();
            NdDevResource resource =
                        getBuilderContext().getCommandManager().resolveResource(editedBom);
            if (resource != null)
            {
                resources = new NdDevResource[]{resource};
            }
            return resources;
        }

        @Override
        public void updateState()
        {
            boolean enabled = isDebugEnabled();
            if (enabled)
            {
                enabled = false;
                NdDevResource[] resources = findBomResources();
                // A null result leaves the command disabled. Otherwise, as in
                // ShowInXrefBrowserCommand, one editable resource is enough to enable it.
                if (resources != null)
                {
                    for (int i = 0; i < resources.length; i++)
                    {
                        enabled = canEdit(resources[i]);
                        if (enabled)
                        {
                            break;
                        }
                    }
                }
            }
            setEnabled(enabled);
        }

        @Override
        public void executeCommand()
        {
            NdDevResource[] resources = findBomResources();
            // Both null and empty are skipped. The display and browser steps match
            // ShowInXrefBrowserCommand.
            if (resources != null && resources.length > 0)
            {
                RootResourceDisplay w = getDevBuildManager().getXRefDisplay();
                for (int i = 0; i < resources.length; i++)
                {
                    if (canEdit(resources[i]))
                    {
                        w.showOrAddRootResource(resources[i]);
                    }
                }
                getDevBuildManager().showXRefBrowser();
            }
        }
    }

    /**
     * getHelpCommand hands out the command that adds the selected resources to the execution
     * browser.
     */
    @Override
    public AbstractCommandAction getHelpCommand()
    {
        if (showInExecutionBrowserCommand == null)
        {
            showInExecutionBrowserCommand = new ShowInExecutionBrowserCommand();
            addCommand(showInExecutionBrowserCommand);
        }
        return showInExecutionBrowserCommand;
    }

    public class ShowInExecutionBrowserCommand extends AbstractCommandAction
    {
        ShowInExecutionBrowserCommand()
        {
            super("ShowInExecutionBrowser");

            setLabel(NdStrings.get("ShowInExecBrowser"));
        }

        @Override
        public void updateState()
        {
            boolean enabled = isDebugEnabled();
            if (enabled)
            {
                enabled = false;
                // The filter here is canDelete, not canEdit, so projects, groups, reason codes,
                // AAI questions and external BOMs never enable this command.
                NdDevResource[] resources = getResources3(1, 0);
                for (int i = 0; i < resources.length; i++)
                {
                    enabled = canDelete(resources[i]);
                    if (enabled)
                    {
                        break;
                    }
                }
            }
            setEnabled(enabled);
        }

        @Override
        public void executeCommand()
        {
            // Execution is refused while a compile is pending. A warning dialog is shown and the
            // selection is not read, although updateState does not check this and the command
            // stays enabled.
            if (getBuilderContext().getResources().isCompileNeeded())
            {
                String message = NdStrings.get("CompileNeeded");
                getBuilderContext().getDialogs().showWarningDialog(getBuilderFrame(), message);
                return;
            }

            NdDevResource[] resources = getResources3(1, 0);
            if (resources.length > 0)
            {
                // Only resources that pass canDelete are added as roots in the execution display.
                // The browser opens when the selection is non-empty.
                RootResourceDisplay w = getDevBuildManager().getExecutionDisplay();
                for (int i = 0; i < resources.length; i++)
                {
                    if (canDelete(resources[i]))
                    {
                        w.showOrAddRootResource(resources[i]);
                    }
                }
                getDevBuildManager().showExecutionBrowser();
            }
        }
    }

    /**
     * getSourceCommand hands out the project verification command.
     */
    @Override
    public AbstractCommandAction getSourceCommand()
    {
        if (verifyCommand == null)
        {
            verifyCommand = new VerifyCommand();
            addCommand(verifyCommand);
        }
        return verifyCommand;
    }

    public class VerifyCommand extends AbstractCommandAction
    {
        VerifyCommand()
        {
            super("Verify");

            setLabel(NdStrings.get("VerifyProject"));
            setImage(NdDevImage.getImage("ShowVerifyWindow"));
        }

        @Override
        public void updateState()
        {
            setEnabled(isDebugEnabled() && !isAdvisorWorkflowActive());
        }

        @Override
        public void executeCommand()
        {
            // The default query reference comes from the license manager. Without one, a warning
            // is shown and no verification is opened.
            QueryBrowserBase.QueryReference ref =
                        getBuilderContext().getLicenseManager().getDefaultQuery();
            if (ref == null)
            {
                String msg = NdStrings.get("UnableToFindDefaultVerificationTemplate");
                getDialogFactory().showWarningDialog(getBuilderFrame(), msg);
                return;
            }

            openVerification(ref);
        }
    }

    /**
     * When shouldShowDirectly is set, the query resource is opened through the dock manager every
     * time. Otherwise an already open verification editor is reused and only activated. The
     * reference is applied only when a new editor had to be opened and openResource returned one.
     */
    public void openVerification(QueryBrowserBase.QueryReference reference)
    {
        // The query instance is created before either branch, so it is made even when an already
        // open editor is reused.
        NdDevRomQueryInstanceResource query =
                    getBuilderContext().getLicenseManager().createQueryInstance(1, reference);

        // The builder arguments' shouldShowDirectly flag selects the direct path, which skips the
        // search for an open editor.
        if (getBuilderContext().getBuilderArgs().shouldShowDirectly())
        {
            getDockManager().openResource(query);
        }
        else
        {
            NdDevRomVerificationQueryInstanceResourceEditor editor = findOpenVerificationEditor();
            if (editor != null)
            {
                // The existing editor is activated through the frame context's dock manager, and
                // the reference is not applied to it again.
                getBuilderFrame().getFrameContext().getDockManager().activateEditor(editor);
            }
            else
            {
                // The cast assumes openResource returns a verification editor for this query, and
                // a null return is checked before the reference is applied.
                editor = (NdDevRomVerificationQueryInstanceResourceEditor) getDockManager().openResource(query);
                if (editor != null)
                {
                    editor.applyReference(reference);
                }
            }
        }
    }

    /**
     * Returns the first editor found among the dock managers, or null when none qualifies.
     */
    private NdDevRomVerificationQueryInstanceResourceEditor findOpenVerificationEditor()
    {
        NdDevRomVerificationQueryInstanceResourceEditor result = null;

        DockManager[] managers = getDockManager().getDockManagers();
        for (int i = 0; i < managers.length; i++)
        {
            Dockable contents = managers[i].getContents2();
            // Contents that are not resource editors are skipped. An editor qualifies only if it
            // edits a NonPersistentQueryInstance and is itself a verification editor, and the loop
            // stops at the first match.
            if (!(contents instanceof NdDevResourceEditor))
            {
                continue;
            }
            Object resource = ((NdDevResourceEditor) contents).getEditedResource();
            if (resource instanceof RomQueryAdvisor.NonPersistentQueryInstance)
            {
                if (contents instanceof NdDevRomVerificationQueryInstanceResourceEditor)
                {
                    result = (NdDevRomVerificationQueryInstanceResourceEditor) contents;
                    break;
                }
            }
        }

        return result;
    }


    /**
     * getCodeCommand hands out the command that opens the unit test runner.
     */
    @Override
    public AbstractCommandAction getCodeCommand()
    {
        if (showUnitTestRunnerCommand == null)
        {
            showUnitTestRunnerCommand = new ShowUnitTestRunnerCommand();
            addCommand(showUnitTestRunnerCommand);
        }
        return showUnitTestRunnerCommand;
    }

    public class ShowUnitTestRunnerCommand extends AbstractCommandAction
    {
        ShowUnitTestRunnerCommand()
        {
            super("ShowUnitTestRunner");

            setLabel(NdStrings.get("ShowUnitTestRunner"));
            setImage(NdDevImage.getImage("ShowUnitTestWindow"));
        }

        @Override
        public void updateState()
        {
            setEnabled(isDebugEnabled());
        }

        @Override
        public void executeCommand()
        {
            // The project is checked again at execution time. The unit test view is shown before
            // the runner starts on the current project.
            if (getProjectManager2().getProjectResource() != null)
            {
                getDevBuildManager().showUnitTests();
                getDevBuildManager().getUnitTestRunner().runFor(getProjectManager2().getProjectResource());
            }
        }
    }

    /**
     * getTargetCommand hands out the command that shows a hint in a dialog.
     */
    @Override
    public AbstractCommandAction getTargetCommand()
    {
        if (showDetailsCommand == null)
        {
            showDetailsCommand = new ShowDetailsCommand();
            addCommand(showDetailsCommand);
        }
        return showDetailsCommand;
    }

    public class ShowDetailsCommand extends AbstractCommandAction
    {
        ShowDetailsCommand()
        {
            super("ShowDetails");

            setLabel(NdStrings.get("ShowDetails"));
        }

        @Override
        public void updateState()
        {
            setEnabled(isDebugEnabled());
        }

        @Override
        public void executeCommand()
        {
            final Object view = getEditorHolder().getEditedObject();
            // Acts only when the edited object is StyledText with a non-null hint, which is shown
            // in a resizable information dialog. Any other case does nothing.
            if (view instanceof StyledText)
            {
                StyledText text = (StyledText) view;
                if (text.getHint() != null)
                {
                    getDialogFactory().showResizableInformationDialog(getBuilderFrame(), text.getHint());
                }
            }
        }
    }

    /**
     * getNameCommand hands out the Remote Debugging submenu.
     */
    @Override
    public AbstractCommandAction getNameCommand()
    {
        if (remoteDebuggingCommand == null)
        {
            remoteDebuggingCommand = new RemoteDebuggingCommand();
            addCommand(remoteDebuggingCommand);
        }
        return remoteDebuggingCommand;
    }

    public class RemoteDebuggingCommand extends AbstractCommandAction
    {
        RemoteDebuggingCommand()
        {
            super("RemoteDebugging");
            setLabel(NdStrings.get("RemoteDebuggingSubMenu"));
        }

        @Override
        public void updateState()
        {
            NdDevDebugSessionCommands debugCommands = getCommandManager2().getDebugSessionCommands();

            boolean anyVisible = false;
            // The advisor manager's debugger commands are scanned until one is enabled. An empty
            // array leaves anyVisible false.
            FontAwareCommand[] advisorCommands =
                getCommandManager2().getBuilderContext().getAdvisorManager().getDebuggerArray();
            for (int i = 0; i < advisorCommands.length; i++) {
                if (advisorCommands[i].isEnabled()) {
                    anyVisible = true;
                    break;
                }
            }
            // The submenu is enabled when the remote test mode toggle, the debug session start
            // command or any advisor debugger command is enabled.
            setEnabled(
                getTitleCommand().isEnabled() ||
                    debugCommands.getStartCommand().isEnabled() ||
                        anyVisible);
        }

        @Override
        public void executeCommand()
        {
        }
    }

}
