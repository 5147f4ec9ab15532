/*
 * Manages a set of dockable debug windows, each held in a field that is created lazily. For most
 * windows one method creates the window if it is absent and adds it to the dock layout manager. A
 * partner method removes it and clears the field. Each inner window class also clears its field in
 * its own dispose, so a window disposed elsewhere is built anew on the next open. closeAllViews
 * closes every window, and dispose runs it. Through rebuildRuleTree it also disables the
 * performance listener and drops the current project resource's holder from the watched-resource
 * registry.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.AdvisorRulesBase;
import com.quarilix.devtools.base.WizardStateSource;
import com.quarilix.devtools.base.WizardStepSource;
import com.quarilix.devtools.explorer.ExplorerPanel;
import com.quarilix.devtools.explorer.ExplorerView;
import com.quarilix.devtools.iwb.NdDevProjectResource;

public class DebugViewManager extends AdvisorRulesBase {
    private boolean active;

    public DebugViewManager(NdAdvisorBuilderContext context) {
        super(context);
    }

    /** The watched resources, each held with its advisor. */
    private ResourceWatchList getAdvisorRegistry() {
        return getDiagramManager();
    }

    /** The debug windows are docked and released by the builder's dock layout manager. */
    private DockLayoutManager getWindowManager() {
        // Every window is opened and closed through this manager: addWindow on open, removeWindow
        // on close.
        return getMessageManager();
    }

    @Override
    public void dispose() {
        // After this, every window field managed here is null, because each close step clears its
        // field whether or not the window disposes itself.
        closeAllViews();
    }

    private BreakpointsWindow breakpointsWindow;

    @Override
    public void refreshAll() {

        // Reuse the existing window so repeated calls do not build a second one. The field is only
        // cleared by validateAll, closeAllViews or the window's own dispose.
        if (breakpointsWindow == null) {
            breakpointsWindow = new BreakpointsWindow(getBuilderContext());
        }
        getWindowManager().addWindow(breakpointsWindow);
    }

    @Override
    public void validateAll() {
        // Does nothing when the window was never opened or is already gone, so a second call has
        // no effect.
        if (breakpointsWindow != null) {
            getWindowManager().removeWindow(breakpointsWindow);
            breakpointsWindow = null;
        }
    }

    BreakpointsWindow getBreakpointsWindow() {
        return breakpointsWindow;
    }

    /**
     * An inner class so that its dispose can clear the manager's field. Its dock state is stored
     * under the workspace.breakwin key in the builder's properties.
     */
    class BreakpointsWindow extends BreakpointTreePanel {
        BreakpointsWindow(NdAdvisorBuilderContext context) {
            super(context, context.getBreakpoints());
        }

        @Override
        public void saveDockState() {
            DockManager.saveState(getContext().getProperties(), getDock(),
                    "workspace.breakwin");
        }

        @Override
        public void initDockState() {

            // Title and icon are set before the saved dock state is restored.
            getDock().setTitle(NdStrings.get("Breakpoints"));
            getDock().setIcon(NdDevImage.getImage("ShowBreakpoints"));
            DockManager.restoreState(getContext().getProperties(), getDock(),
                    "workspace.breakwin");
        }

        @Override
        public void dispose() {
            super.dispose();
            // Clearing the field after super.dispose means the next refreshAll builds a new window
            // instead of re-adding a disposed one.
            breakpointsWindow = null;
        }
    }

    private TracesWindow tracesWindow;

    @Override
    public void saveAll() {

        if (tracesWindow == null) {
            tracesWindow = new TracesWindow(getBuilderContext());
        }
        getWindowManager().addWindow(tracesWindow);
    }

    @Override
    public void closeAll() {
        if (tracesWindow != null) {
            getWindowManager().removeWindow(tracesWindow);
            tracesWindow = null;
        }
    }

    TracesWindow getTracesWindow() {
        return tracesWindow;
    }

    /**
     * Same panel type as the breakpoints window, but fed from the context's breakpoint registry
     * and stored under its own workspace.tracewin key.
     */
    class TracesWindow extends BreakpointTreePanel {
        TracesWindow(NdAdvisorBuilderContext context) {
            super(context, context.getBreakpointRegistry());
        }

        @Override
        public void saveDockState() {
            DockManager.saveState(getContext().getProperties(), getDock(),
                    "workspace.tracewin");
        }

        @Override
        public void initDockState() {

            getDock().setTitle(NdStrings.get("Traces"));
            getDock().setIcon(NdDevImage.getImage("ShowTraces"));
            DockManager.restoreState(getContext().getProperties(), getDock(),
                    "workspace.tracewin");
        }

        @Override
        public void dispose() {
            super.dispose();
            tracesWindow = null;
        }
    }

    private OutputWindow outputWindow;

    @Override
    public void reloadAll() {

        if (outputWindow == null) {
            outputWindow = new OutputWindow(getBuilderContext());
        }
        getWindowManager().addWindow(outputWindow);
    }

    @Override
    public void expandAll() {
        if (outputWindow != null) {
            getWindowManager().removeWindow(outputWindow);
            outputWindow = null;
        }
    }

    OutputWindow getOutputWindow() {
        return outputWindow;
    }

    /**
     * A watches panel over the context's diagram manager. It has no dock-state overrides here, so
     * it uses whatever the panel type provides.
     */
    class OutputWindow extends WatchesPanel {
        OutputWindow(NdAdvisorBuilderContext context) {
            super(context, context.getDiagramManager());
        }

        @Override
        public void dispose() {
            super.dispose();
            outputWindow = null;
        }
    }

    private ExecutionView executionView;

    @Override
    public void collapseAll() {

        // Called for its side effect: it creates the view when absent, so the field below is
        // non-null when it is added.
        getExecutionView();
        getWindowManager().addWindow(executionView);
    }

    @Override
    public void selectAll() {

        if (executionView != null) {
            getWindowManager().removeWindow(executionView);
            executionView = null;
        }
    }

    @Override
    public DebugStackTree getExecutionView() {
        if (executionView == null) {
            executionView = new ExecutionView(getBuilderContext());
        }
        return executionView;
    }

    class ExecutionView extends DebugStackTree {
        ExecutionView(NdAdvisorBuilderContext context) {
            super(context);
        }

        @Override
        public void dispose() {
            super.dispose();
            executionView = null;
        }
    }

    private StackView stackView;

    @Override
    public void clearSelection() {

        if (stackView == null) {
            stackView = new StackView(getBuilderContext());
        }
        getWindowManager().addWindow(stackView);
    }

    @Override
    public void showRulesView() {
        if (stackView != null) {
            getWindowManager().removeWindow(stackView);
            stackView = null;
        }
    }

    @Override
    public PerformanceReportPanel getRuleSetEditor() {
        // Unlike getExecutionView, this does not create the view: it is null until clearSelection
        // has run or after showRulesView.
        return stackView;
    }

    class StackView extends PerformanceReportPanel {
        StackView(NdAdvisorBuilderContext context) {
            super(context);
        }

        @Override
        public void dispose() {
            super.dispose();
            stackView = null;
        }
    }

    private VariablesView variablesView;

    @Override
    public MovingPerformanceRulesAdvisor getProjectRuleEditor() {
        // Null until hideRulesView has run, and again after updateRulesView or the view's dispose.
        return variablesView;
    }

    @Override
    public void hideRulesView() {

        if (variablesView == null) {
            variablesView = new VariablesView(getBuilderContext());
        }
        getWindowManager().addWindow(variablesView);
    }

    @Override
    public void updateRulesView() {
        if (variablesView != null) {
            getWindowManager().removeWindow(variablesView);
            variablesView = null;
        }
    }

    class VariablesView extends MovingPerformanceRulesAdvisor {
        VariablesView(NdAdvisorBuilderContext context) {
            super(context);
        }

        @Override
        public void dispose() {
            super.dispose();
            variablesView = null;
        }
    }

    private WatchesView watchesView;

    @Override
    public RulesPerformanceOverall getRuleFlowEditor() {
        // Null until lockRules has run, and again after unlockRules or the view's dispose.
        return watchesView;
    }

    @Override
    public void lockRules() {

        if (watchesView == null) {
            watchesView = new WatchesView(getBuilderContext());
        }
        getWindowManager().addWindow(watchesView);
    }

    @Override
    public void unlockRules() {
        if (watchesView != null) {
            getWindowManager().removeWindow(watchesView);
            watchesView = null;
        }
    }

    class WatchesView extends RulesPerformanceOverall {
        WatchesView(NdAdvisorBuilderContext context) {
            super(context);
        }

        @Override
        public void dispose() {
            super.dispose();
            watchesView = null;
        }
    }

    @Override
    public void sortRules() {
        // The cast holds because getRuleTree only ever stores and returns a ProjectView, creating
        // it on first use.
        getWindowManager().addWindow((ProjectView) getRuleTree());
    }

    private ProjectView projectView;

    @Override
    public void filterRules() {
        if (projectView != null) {
            getWindowManager().removeWindow(projectView);
            projectView = null;
        }
    }

    @Override
    public WizardStepSource getRuleTree() {
        if (projectView == null) {
            // The query runner's return value is discarded; the call is made before the panel is
            // constructed, as in getRuleOutline and resetRules.
            getBuilderContext().getQueryRunner();
            projectView = new ProjectView(getBuilderContext());
        }
        return projectView;
    }

    class ProjectView extends ExplorerPanel implements WizardStepSource {
        ProjectView(NdAdvisorBuilderContext context) {
            // The project explorer is built under ExplorerView.PROJECT_VIEW_NAME, while
            // ExecutionPanel uses the literal name "Execution".
            super(context, ExplorerView.PROJECT_VIEW_NAME);
        }

        @Override
        public void dispose() {
            super.dispose();
            projectView = null;
        }
    }

    private ExecutionPanel executionPanel;

    @Override
    public void enableRules() {
        // As in sortRules, the view is created on demand by getRuleOutline, and the cast matches
        // the only type it stores.
        getWindowManager().addWindow((ExecutionPanel) getRuleOutline());
    }

    @Override
    public void disableRules() {
        if (executionPanel != null) {
            getWindowManager().removeWindow(executionPanel);
            executionPanel = null;
        }
    }

    @Override
    public WizardStateSource getRuleOutline() {
        if (executionPanel == null) {
            getBuilderContext().getQueryRunner();
            executionPanel = new ExecutionPanel(getBuilderContext());
        }
        return executionPanel;
    }

    class ExecutionPanel extends ExplorerPanel implements WizardStateSource {
        ExecutionPanel(NdAdvisorBuilderContext context) {
            super(context, "Execution");
        }

        @Override
        public void dispose() {
            super.dispose();
            executionPanel = null;
        }
    }

    private SessionView sessionView;

    @Override
    public void resetRules() {

        if (sessionView == null) {
            getBuilderContext().getQueryRunner();
            sessionView = new SessionView(getBuilderContext());
        }
        getWindowManager().addWindow(sessionView);
    }

    /**
     * Public rather than an override; closeAllViews uses it to close the session view.
     */
    public void detachSessionView() {
        if (sessionView != null) {
            getWindowManager().removeWindow(sessionView);
            sessionView = null;
        }
    }

    @Override
    public RuleEditorPanel getSessionView() {
        return sessionView;
    }

    /**
     * Holds its own DockManager. getDock returns null until setDock has run, so both dock-state
     * methods need setDock called first.
     */
    class SessionView extends RuleEditorPanel implements Dockable {
        private DockManager dock;

        SessionView(NdAdvisorBuilderContext context) {
            super(context);
        }

        @Override
        public void setDock(DockManager dock) {
            this.dock = dock;
        }

        @Override
        public DockManager getDock() {
            return dock;
        }

        @Override
        public void initDockState() {
            // Only a title is set here; unlike the other windows, no icon is given.
            getDock().setTitle(NdStrings.get("Session"));
            DockManager.restoreState(getBuilderContext().getProperties(), getDock(), "workspace.sessionwin");
        }

        @Override
        public void saveDockState() {
            DockManager.saveState(getBuilderContext().getProperties(), getDock(), "workspace.sessionwin");
        }

        @Override
        public void dispose() {
            super.dispose();
            sessionView = null;
        }
    }

    private UnitTestView unitTestView;

    @Override
    public void showUnitTests() {
        if (unitTestView == null) {
            unitTestView = new UnitTestView(getBuilderContext());
        }
        getWindowManager().addWindow(unitTestView);
    }

    @Override
    public UnitTestPanel getUnitTestWindow() {
        return unitTestView;
    }

    class UnitTestView extends UnitTestPanel {
        UnitTestView(NdAdvisorBuilderContext context) {
            super(context);
        }

        @Override
        public void dispose() {
            super.dispose();
            unitTestView = null;
        }
    }

    /**
     * Closes all views.
     */
    @Override
    public void closeAllViews() {

        // Each step does nothing for a window that was never opened, so this can run at any time.
        selectAll();
        validateAll();
        closeAll();
        expandAll();
        filterRules();
        disableRules();
        // Closes the stack, watches and variables views, and also disables the performance
        // listener and drops the advisor holder.
        rebuildRuleTree();
        detachSessionView();
        // The unit test view has no separate close method, so it is removed inline here.
        if (unitTestView != null) {
            getWindowManager().removeWindow(unitTestView);
            unitTestView = null;
        }
    }

    @Override
    public void rebuildRuleTree() {

        showRulesView();
        unlockRules();
        updateRulesView();
        // Turned off before the registry entry is removed, as part of tearing down the rule views.
        getPerformanceListener().setEnabled(false);
        NdDevProjectResource resource = getProjectResource();
        // Without an open project resource there is no registry entry to drop.
        if (resource != null) {
            ResourceAdvisorHolder o = getAdvisorRegistry()
                    .findHolder(resource);
            // findHolder returns null when the resource has no holder; only an existing holder is
            // removed.
            if (o != null) {
                getAdvisorRegistry().removeHolder(o);
            }
        }
    }

}
