/*
 * Wraps one builder context and hands out its managers, event channels and services through
 * getters that go back to that context on every call; the helper holds no state other than the
 * context reference. The cursor and status helpers first notify a host callback when the builder
 * args report component-server mode. The cursor helpers then also update the local cursor manager
 * on the Swing event dispatch thread, running at once if already on it and queuing with
 * invokeLater otherwise. runWhileBusy pairs showBusyCursor2 and showDefaultCursor2 in try/finally,
 * so the default cursor comes back even when the task throws. Command-related lookups go through
 * the command manager; functional-resource lookups go through the flow resource manager base.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdAdvisorBuilderFrameBase;
import com.quarilix.devtools.base.NdDevConsoleManagerBase;
import com.quarilix.devtools.base.NdDevEntityStateManagerBase;
import com.quarilix.devtools.base.NdDevErrorManagerBase;
import com.quarilix.devtools.base.NdDevFlowResourceManagerBase;
import com.quarilix.devtools.base.NdDevInnovatorEditManagerBase;
import com.quarilix.devtools.base.NdDevProjectSupportBase;
import com.quarilix.devtools.base.NdDevRepositoryManagerBase;
import com.quarilix.devtools.base.NdDevResourceChangeHandlerBase;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.base.NdSrlInterfaceManagerBase;
import com.quarilix.devtools.base.NdSrlTemplateManagerBase;
import com.quarilix.devtools.base.AdvisorRulesBase;
import com.quarilix.devtools.base.CommandTargetBase;
import com.quarilix.devtools.base.EditorTableBase;
import com.quarilix.devtools.base.InstanceFileProviderBase;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.base.TemplateNameValidatorBase;
import com.quarilix.devtools.decgraph.NdDecGraphOptionsEventChannel;
import com.quarilix.devtools.dectable.DecTableOptionsBroadcaster;
import com.quarilix.devtools.dectree.NdDecTreeOptionsEventChannel;
import com.quarilix.devtools.deploygen.NdDevDeployManager;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.explorer.EventBroadcaster;
import com.quarilix.devtools.iwag.WebAppGenerator;
import com.quarilix.devtools.iwag.ServerDeployer;
import com.quarilix.devtools.iwb.NdDevInnovatorExceptionManager;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRecentProjectListEventChannel;
import com.quarilix.devtools.plugin.NdDevPluginSupport;
import com.quarilix.devtools.scoremodel.ScoreModelListenerHub;
import com.quarilix.devtools.text.TextOperatorEditor;
import com.quarilix.devtools.text.TextManager;
import com.quarilix.devtools.ui.BrowserLauncher;
import com.quarilix.devtools.ui.AdvisorBrowserLauncher;
import com.quarilix.devtools.ui.ButtonHolder;
import com.quarilix.devtools.ui.PopupMenuShower;
import com.quarilix.ide.NdAdvisorIdeHelpLauncher;
import com.quarilix.objects.java.NdCalendar;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.server.deploy.NdCompilationSupport;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdSystemProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.SwingUtilities;

public class BuilderContextHelper {

    /**
     * Final and assigned once, so every getter below resolves against the same context for the
     * helper's whole lifetime; a null context fails in the constructor, not at first use.
     */
    private final NdAdvisorBuilderContext builderContext;

    public BuilderContextHelper(NdAdvisorBuilderContext builderContext) {
        this.builderContext = builderContext;
        // Reading the builder args during construction means a context whose builder args are null
        // throws NullPointerException here.
        if ( this.builderContext.getBuilderArgs().isComponentServer() ) {
        }
    }

    protected String formatCurrentDate()
    {
        // The locale is fetched on each call, so a locale change in the project manager shows up
        // in the next formatted date.
        Locale locale = getBuilderContext().getProjectManager().getLocale();
        Date date = new Date();
        // SHORT is used for both the date style and the time style, so the result carries date and
        // time in the compact layout of the project locale rather than the JVM default locale.
        return NdCalendar.safeNewDefaultDateFormat(DateFormat.SHORT, DateFormat.SHORT, locale).format(date);
    }

    /**
     * The helper keeps only a reference to the context, so dispose leaves the context and all its
     * managers untouched.
     */
    public void dispose()
    {
    }

    public NdAdvisorBuilderContext getBuilderContext()
    {
        return builderContext;
    }

    public NdAdvisorBuilderFrameBase getBuilderFrame()
    {
        return getBuilderContext().getMainFrame();
    }

    public NdAdvisorBuilderArgs getBuilderArgs()
    {
        // The component-server checks in the cursor, status and runWhileBusy helpers all read
        // this.
        return getBuilderContext().getBuilderArgs();
    }

    public NdDevProperties getProperties2()
    {
        return getBuilderContext().getProperties();
    }

    public NdDevBreakpointEventChannel getBreakpointChannel()
    {
        return getBuilderContext().getBreakpointEvents();
    }

    public NdDevCompilationEventChannel getCompilationChannel()
    {
        return getBuilderContext().getCompilationEvents();
    }

    public DecTableOptionsBroadcaster getDecisionTable()
    {
        // Returns the context's table manager, typed as a DecTableOptionsBroadcaster.
        return getBuilderContext().getTableManager();
    }

    public NdDecTreeOptionsEventChannel getDecTreeOptionsChannel()
    {
        return getBuilderContext().getDecTreeEvents();
    }

    public NdDecGraphOptionsEventChannel getDecGraphOptionsChannel()
    {
        return getBuilderContext().getDecGraphEvents();
    }

    public ScoreModelListenerHub getScoreModelManager()
    {
        return getBuilderContext().getScoreModel();
    }

    public DockingEventDispatcher getCheckManager()
    {
        return getBuilderContext().getCheckManager();
    }

    public NdDevEditEventChannel getEditChannel()
    {
        return getBuilderContext().getEditEvents();
    }

    public EventBroadcaster getExplorerManager()
    {
        return getBuilderContext().getExplorer();
    }

    public NdDevFocusEventChannel getFocusChannel()
    {
        return getBuilderContext().getFocusEvents();
    }

    public DevOptionsEventDispatcher getSelectionManager()
    {
        return getBuilderContext().getSelectionManager();
    }

    public NdDevProjectEventChannel getProjectChannel()
    {
        return getBuilderContext().getProjectEvents();
    }

    public NdDevRecentProjectListEventChannel getRecentProjectChannel()
    {
        return getBuilderContext().getRecentProjectEvents();
    }

    public NdDevResourceEventChannel getResourceChannel()
    {
        return getBuilderContext().getResourceEvents();
    }

    public NdDevSessionEventChannel getSessionChannel()
    {
        return getBuilderContext().getSessionEvents();
    }

    public EventDispatcher2 getStyleManager()
    {
        return getBuilderContext().getStyleManager();
    }

    public EventDispatcher getPrintManager()
    {
        return getBuilderContext().getPrintManager();
    }

    //--------------------------------------------------------------------------
    //------------- accessor methods for sub managers --------------------------
    //--------------------------------------------------------------------------

    public NdAdvisorBuilderACManager getAdvisorBuilderACManager2()
    {
        return getBuilderContext().getAdvisorBuilderACManager();

    }

    public NdAdvisorBuilderManager getAdvisorBuilderManager()
    {
        // Unlike its neighbours, this reads from the builder args rather than directly from the
        // context.
        return getBuilderArgs().getAdvisorBuilderManager();
    }

    public NdDevBreakpointManager getBreakpointManager()
    {
        return getBuilderContext().getBreakpoints();
    }

    public AdvisorBrowserLauncher getAdvisorBuilderUI()
    {
        // The cast assumes the context's browser launcher is an AdvisorBrowserLauncher; any other
        // runtime type makes this throw ClassCastException.
        return (AdvisorBrowserLauncher) getBuilderContext().getBrowserLauncher();
    }

    public NdAdvisorIdeHelpLauncher getIdeHelpLauncher()
    {
        return getBuilderContext().getHelpLauncher();
    }

    public CommandTargetBase getCommandManager2()
    {
        // getComponent, getResource5, getResources3 and getSelectedResource5 forward here, and
        // getDefaultResource does so through getResource5.
        return getBuilderContext().getCommandManager();
    }


    public NdDevConsoleManagerBase getConsoleManager()
    {
        return getBuilderContext().getConsoleManager();
    }

    public CursorManager getCursorManager()

    {
        // Backed by the context's log manager. runOnEventThreadWithType, setEventThreadCursor,
        // showBusyCursor2 and showDefaultCursor2 all reach the cursor manager through this getter.
        return getBuilderContext().getLogManager();
    }

    public AdvisorRulesBase getDevBuildManager()

    {
        // Backed by the context's template manager.
        return getBuilderContext().getTemplateManager();
    }

    public InstanceFileProviderBase getPanelCache()
    {
        // The five panel getters share the InstanceFileProviderBase type but read five distinct
        // context members, so swapping one call for another still compiles and silently returns
        // the wrong provider.
        return getBuilderContext().getPanelCache();
    }

    public InstanceFileProviderBase getPanelLayout()
    {
        return getBuilderContext().getPanelLayout();
    }

    public InstanceFileProviderBase getPanelFonts()
    {
        return getBuilderContext().getPanelFonts();
    }

    public InstanceFileProviderBase getPanelStyles()
    {
        return getBuilderContext().getPanelStyles();
    }

    public InstanceFileProviderBase getPanelIcons()
    {
        return getBuilderContext().getPanelIcons();
    }

    public NdDevDeployManager getDeployer()
    {
        return getBuilderContext().getDeployer();
    }

    public NdDialogFactory getDialogFactory()
    {
        return getBuilderContext().getDialogs();
    }

    public EditorManager getTreeModel()
    {
        // Returns the same context member as getEditorManager.
        return getBuilderContext().getTreeModel();
    }

    /** The editor manager (the context's tree model), under the name most callers use. */
    public EditorManager getEditorManager()
    {
        return getBuilderContext().getTreeModel();
    }

    public NdDevPluginSupport getPluginSupport()
    {
        return getBuilderContext().getPluginSupport();
    }

    public NdDevEntityStateManagerBase getEntityStateManager()
    {
        return getBuilderContext().getEntityStates();
    }

    public AdvisorExceptionHandler getErrorManager()
    {
        // Backed by the context's query manager and used by showException. It is a different
        // member from the one returned by getErrorManagerBase and from the innovator exception
        // manager.
        return getBuilderContext().getQueryManager();
    }

    public BrowserLauncher getWidgetFactory()
    {
        return getBuilderContext().getWidgetFactory();
    }

    public FilePathUtil getSearchIndex()
    {
        return getBuilderContext().getSearchIndex();
    }

    public NdDevFilterManager getFilterManager()
    {
        return getBuilderContext().getFilters();
    }

    public EditorTableBase getCacheManager()
    {
        return getBuilderContext().getCacheManager();
    }

    public NdDevInnovatorEditManagerBase getInnovatorEditManager()
    {
        return getBuilderContext().getEditManager();
    }

    public NdDevInnovatorExceptionManager getInnovatorExceptionManager()
    {
        return getBuilderContext().getExceptions();
    }

    public NdDevRepositoryManagerBase getRepositoryManager()
    {
        return getBuilderContext().getRepositories();
    }

    public NdDevDeploymentSupport getDeploymentSupport() {
        return getBuilderContext().getDeploymentSupport();
    }

    /**
     * Registers the support's compilation annotation and the proxy's rule base again, so that
     * compilation messages map back to their sources after a deployment generation.
     */
    public void restoreCompilation(NdCompilationSupport support, NdRuleAgentDevProxy proxy) throws NdRomException {
        // Both arguments pass through unchanged, and any NdRomException from the deployment
        // support propagates to the caller.
        getDeploymentSupport().initializeRuleBases(support, proxy);
    }

    public NdAdvisorBuilderContext getParentContext() throws NdRomException {
        // Unlike the plain getters, this one declares NdRomException, so callers must handle it.
        return getBuilderContext().getParentContext();
    }

    public NdDevVersioningManagerBase getVersioningManager() {
        return getBuilderContext().getVersioning();
    }

    public BreakpointRepainter getSchemaManager() {
        return getBuilderContext().getSchemaManager();
    }

    public NdDevNameManager getNameManager() {
        return getBuilderContext().getNameManager();
    }

    /**
     * Backed by the context's performance member.
     */
    public NdDevPerformanceListener getPerformanceListener() {
        return getBuilderContext().getPerformance();
    }

    public ButtonHolder getFlowResourceManager() {
        // Returns the context's layout manager as a ButtonHolder. It is not the flow resource
        // manager base that the find methods below use.
        return getBuilderContext().getLayoutManager();
    }

    public PopupMenuShower getResourceChangeManager() {
        // Returns the context's view manager; the resource change handler comes from
        // getResourceChangeHandler2 instead.
        return getBuilderContext().getViewManager();
    }

    public ProjectManager getProjectManager2() {
        // getProjectManager2 and getProjectController read the same context member;
        // getProjectResource goes through this one.
        return getBuilderContext().getProjectManager();
    }
    public ProjectManager getProjectController() {
        return getBuilderContext().getProjectManager();
    }
    public NdDevProjectSupportBase getProjectSupport() {
        return getBuilderContext().getProjectSupport();
    }
    public ReleaseProjectAction getRuleEngine() {
        return getBuilderContext().getRuleEngine();
    }
    public TemplateNameValidatorBase getTaskManager() {
        return getBuilderContext().getTaskManager();
    }

    public NdDevResourceChangeHandlerBase getResourceChangeHandler2() {
        return getBuilderContext().getResourceChangeHandler();
    }
    public NdDevResourceManager getResourceManager2() {
        return getBuilderContext().getResources();
    }
    public RemoteDebugManager getScriptManager() {
        // isAdvisorWorkflowActive asks this manager.
        return getBuilderContext().getScriptManager();
    }

    public ServerDeployer getAdvisorWorkflowManager() {
        // Backed by the context's iwag manager.
        return getBuilderContext().getIwagManager();
    }
    public NdDevFlowResourceManagerBase getFlowResourceManagerBase() {
        // Both find methods below go through this getter, so they fetch the flow resource manager
        // base afresh on each lookup.
        return getBuilderContext().getFlowResources();
    }
    /** The functional resource a task block calls, looked up by the flow resource manager. */
    public NdDevFunctionalResource findFunctionalResource(NdDevResource container, NdDevFunctionalResourceSignature signature) {
        // Container and signature pass unchanged to the two-argument lookup of the flow resource
        // manager base.
        return getFlowResourceManagerBase().findFunctionalResource(container, signature);
    }

    public NdDevResource findBuilderResource(NdDevResource container, String rootResourceName,
            NdDevFunctionalResourceSignature signature, boolean overwrite) {
        // Calls the four-argument overload of findFunctionalResource with the root resource name
        // and overwrite flag as given. The result is typed as a plain NdDevResource.
        return getFlowResourceManagerBase().findFunctionalResource(container, rootResourceName, signature, overwrite);
    }

    /** The resource a command falls back to when it has no context resource: the selected one. */
    public NdDevResource getDefaultResource() {
        // Calls getResource5, and so the command manager's getResource5, not getSelectedResource5.
        return getResource5();
    }

    public NdDevSessionManager getSessionManager2() {
        return getBuilderContext().getSessions();
    }
    public BusinessTermSource getResourceLoader() {
        return getBuilderContext().getResourceLoader();
    }

    public NdSrlInterfaceManagerBase getSrlInterfaceManager() {
        return getBuilderContext().getSrlInterfaces();
    }
    public NdDevAdvisorResourceFactory getAdvisorResourceFactory() {
        return getBuilderContext().getAdvisorResources();
    }
    public NdSrlTemplateManagerBase getSrlTemplateManager() {
        return getBuilderContext().getSrlTemplates();
    }

    public RuleSourceCompiler getSchedulerManager() {
        return getBuilderContext().getSchedulerManager();
    }

    public TextManager getTextManager(){
        return getBuilderContext().getTextManager();
    }

    public TextOperatorEditor getTextFormatter() {
        return getBuilderContext().getTextFormatter();
    }

    public NdDevErrorManagerBase getErrorManagerBase()
    {
        // Backed by the context's errors member, which is separate from the query manager returned
        // by getErrorManager.
        return getBuilderContext().getErrors();
    }

    public NdDevToolManager getToolManager()
    {
        return getBuilderContext().getTools();
    }

    public NdDevBreakpointManager getBreakpointManagerBase()
    {
        // Reads the context's breakpoint registry, while getBreakpointManager reads its
        // breakpoints member. Both have the same type, so one can be mistaken for the other.
        return getBuilderContext().getBreakpointRegistry();
    }

    public NdDevSessionObjectManager getSessionObjectManager()
    {
        // Reached through the session manager, so it needs the context's sessions to be present.
        return getSessionManager2().getSessionObjectManager();
    }

    public GettingStartedController getOutlineManager()
    {
        return getBuilderContext().getOutlineManager();
    }

    public ResourceWatchList getDiagramManager()
    {
        return getBuilderContext().getDiagramManager();
    }

    public WebAppGenerator getReportManager()
    {
        return getBuilderContext().getReportManager();
    }

    public DockLayoutManager getMessageManager()
    {
        return getBuilderContext().getMessageManager();
    }

    public DocumentManager getDocumentManager()
    {
        return getBuilderContext().getDocumentManager();
    }

    //--------------------------------------------------------------------------
    //------------- contribution methods to facilitate operation access --------
    //--------------------------------------------------------------------------

    /**
    *  Displays an exception through the error manager.
    */

    public void showException(final Exception e)
    {
        // Passes the exception straight on without catching anything; whatever the error manager
        // does with it (or throws) reaches the caller.
        getErrorManager().showException(e);
    }

    /**
     * Forwards the given type to the cursor manager on the event dispatch thread.
     */

    public  void runOnEventThreadWithType(final int type)
    {

        // The type is captured by the Runnable, so it is the value given at call time that reaches
        // the cursor manager even if the work is queued.
        Runnable runnable = new Runnable() {
            public void run()
            {
                getCursorManager().runOnEventThreadWithType(type);
            }
        };

        // On the event dispatch thread the cursor manager is called before this method returns. On
        // any other thread the work is queued and the method returns at once, so the call happens
        // later in event-queue order.
        if ( !SwingUtilities.isEventDispatchThread() )
            SwingUtilities.invokeLater(runnable);
        else
            runnable.run();

    }

    /**
     * Redirects call to the method of the same name inside of CursorManager,
     * on the event dispatch thread.
     */

    public void setEventThreadCursor(final Cursor cursor)
    {
        // Uses the same dispatch rule as runOnEventThreadWithType; the cursor is captured as a
        // final value for the queued Runnable.
        Runnable runnable = new Runnable() {
            public void run()
            {
                getCursorManager().setEventThreadCursor(cursor);
            }
        };

        if ( !SwingUtilities.isEventDispatchThread() )
            SwingUtilities.invokeLater(runnable);
        else
            runnable.run();

    }

    public void showBusyCursor2() {

        // In component-server mode the host callback is told first, synchronously on the calling
        // thread, and the local cursor manager is then updated as well, so both are notified.
        if( getBuilderArgs().isComponentServer() ) {
            // Any null link in the chain of builder args, IDE integration and host callback throws
            // here, before any local cursor work is scheduled.
            getBuilderContext().getBuilderArgs().getIdeIntegration().getHostCallback().showBusyCursor();
        }

        final Runnable runnable = new Runnable() {
            public void run() {
                getCursorManager().showBusyCursor2();
            }
        };

        if ( !SwingUtilities.isEventDispatchThread() )
            SwingUtilities.invokeLater(runnable);
        else
            runnable.run();
    }

    /** Ends the busy cursor that showBusyCursor2 began. */
    public void hideBusyCursor2() {
        // Simply calls showDefaultCursor2, so it follows the same host-callback and event-thread
        // rules.
        showDefaultCursor2();
    }

    public void showDefaultCursor2()
    {

        // Mirrors showBusyCursor2: the host is notified synchronously first, then the cursor
        // manager on the event dispatch thread.
        if( getBuilderArgs().isComponentServer() ) {
            getBuilderContext().getBuilderArgs().getIdeIntegration().getHostCallback().showDefaultCursor();
        }

        final Runnable runnable = new Runnable() {
            public void run()
            {
                getCursorManager().showDefaultCursor2();
            }
        };

        if ( !SwingUtilities.isEventDispatchThread() )
            SwingUtilities.invokeLater(runnable);
        else
            runnable.run();
    }

    public void setWaitCursor(Container container)
    {
        // Applies the cursor directly to the given container on the calling thread, with no
        // event-thread switch and no host callback, unlike the cursor-manager helpers above.
        container.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setDefaultCursor(Container container)
    {
        // Has the same direct, same-thread behaviour as setWaitCursor; a null container throws
        // NullPointerException.
        container.setCursor(Cursor.getDefaultCursor());
    }

    public void updateStatusBarMessage2(String status_message) {

        // The message goes only to the host callback; outside component-server mode nothing
        // happens with it.
        if( getBuilderArgs().isComponentServer() ) {
            getBuilderContext().getBuilderArgs().getIdeIntegration().getHostCallback().updateStatusBarMessage(status_message);
        }

    }
    public boolean isAdvisorWorkflowActive() {
        // Answered by the script manager.
        return getScriptManager().isAdvisorWorkflowActive();
    }
    public NdDevProjectResource getProjectResource() {
        // Goes through getProjectManager2.
        return getProjectManager2().getProjectResource();
    }

    /**
     * Forwards to the Command Manager implementation.
     */

    public Component getComponent()
    {
        return getCommandManager2().getComponent();
    }

    /**
     * Forwards to the Command Manager implementation.
     */

    public NdDevResource getResource5()
    {
        return getCommandManager2().getResource5();
    }

    public NdDevResource[] getResources3(int which, int flags) {
        // Both which and flags pass through unchanged; their meaning is defined by the command
        // manager.
        return getCommandManager2().getResources3(which, flags);
    }

    /**
     * Delegate method to simplify showing
     * messages in the console manager. See {@link #showMessage(StyledText)}.
     * @param message the plain text message to issue.
     */
    public void showMessage(String message) {
        // Wraps the plain string in a StyledText and hands it to the StyledText overload, so both
        // overloads reach the console manager the same way.
        showMessage(new StyledText(message));
    }

    /**
     * Prints the message to the console.
     * @param message           The message string.
     */
    public void showMessage(StyledText message)
    {
        getConsoleManager().showMessage(message);
    }

    public NdDevResource getSelectedResource5()
    {
        return getCommandManager2().getSelectedResource5();
    }

    /**
     * Returns the localized string for the given key.
     */
    public String getLocalizedString(String key) {
        // A static lookup in NdStrings that does not use the builder context.
        return NdStrings.get(key);
    }

    /**
     * Runs task and shows busy indicator while running; in component-server
     * mode the host callback shows it.
     *
     * @param task the task to run
     */
    public void runWhileBusy(Runnable task) {
        // In component-server mode the host callback runs the task through showBusyWhile, and the
        // local cursor manager is never touched on this path.
        if ( builderContext.getBuilderArgs().isComponentServer() ) {
            builderContext.getBuilderArgs().getIdeIntegration().getHostCallback().showBusyWhile(task);

        } else {
            // If called off the event dispatch thread, the busy and default cursor updates are
            // queued while the task runs on the caller's thread; if called on the event thread,
            // both updates and the task run in line.
            showBusyCursor2();
            try {
                task.run();
            } finally {
                // Runs in finally, so an exception from the task still resets the cursor and then
                // propagates to the caller.
                showDefaultCursor2();
            }
        }
    }

    /**
     * Returns whether we are running headless or not.
     *
     */
    public boolean isHeadlessMode() {
        // Read from system properties, not from the builder args, so it is independent of
        // component-server mode.
        return NdSystemProperties.isHeadlessModeEnabled();
    }
}
