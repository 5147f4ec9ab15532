/*
 * Declares the builder's shared context: getters for its services, managers, panels and event
 * channels, the build lifecycle calls, listener registration and access to the frames.
 * Implementations supply the abstract getters. Most default methods only return another method's
 * result under a second name, so overriding a base getter changes all its aliases at once, while
 * overriding a single alias makes it differ from the rest. The getBuilderHelper family builds a
 * new BuilderContextHelper around this context on each call. cancel only calls isCancelled, and
 * considerExpertClassesAndEnumerations reports debug mode.
 */
package com.quarilix.devtools.base;

import java.awt.Frame;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.ide.NdAdvisorIdeBrowserLauncher;
import com.quarilix.builder.integration.BuilderIdeIntegrationContext;
import com.quarilix.devtools.decgraph.NdDecGraphOptionsEventChannel;
import com.quarilix.devtools.dectable.DecTableOptionsBroadcaster;
import com.quarilix.devtools.dectree.NdDecTreeOptionsEventChannel;
import com.quarilix.devtools.deploygen.NdDevDeployManager;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.explorer.EventBroadcaster;
import com.quarilix.devtools.extensions.base.NdExtensionsManager;
import com.quarilix.devtools.iwag.WebAppGenerator;
import com.quarilix.devtools.iwag.ServerDeployer;
import com.quarilix.devtools.iwb.NdDevInnovatorExceptionManager;
import com.quarilix.devtools.iwb.NdDevRecentProjectListEventChannel;
import com.quarilix.devtools.metaphor.MetaphorManager;
import com.quarilix.devtools.mp.NdDevManagementPropertyManager;
import com.quarilix.devtools.plugin.NdDevPluginSupport;
import com.quarilix.devtools.queries.QueryProvider;
import com.quarilix.devtools.rules.EditorManager;
import com.quarilix.devtools.rules.NdAdvisorBuilderACManager;
import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;
import com.quarilix.devtools.rules.NdAdvisorBuilderListener;
import com.quarilix.devtools.rules.NdAdvisorBuilderManager;
import com.quarilix.devtools.rules.NdDevAdvisorResourceFactory;
import com.quarilix.devtools.rules.NdDevBreakpointEventChannel;
import com.quarilix.devtools.rules.NdDevBreakpointManager;
import com.quarilix.devtools.rules.NdDevCompilationEventChannel;
import com.quarilix.devtools.rules.NdDevDeploymentSupport;
import com.quarilix.devtools.rules.NdDevEditEventChannel;
import com.quarilix.devtools.rules.NdDevFilterManager;
import com.quarilix.devtools.rules.NdDevFocusEventChannel;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevNameManager;
import com.quarilix.devtools.rules.NdDevPerformanceListener;
import com.quarilix.devtools.rules.NdDevProjectEventChannel;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.NdDevResourceEventChannel;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSessionEventChannel;
import com.quarilix.devtools.rules.NdDevSessionManager;
import com.quarilix.devtools.rules.NdDevToolManager;
import com.quarilix.devtools.rules.DocumentManager;
import com.quarilix.devtools.rules.EventDispatcher;
import com.quarilix.devtools.rules.EventDispatcher2;
import com.quarilix.devtools.rules.DockLayoutManager;
import com.quarilix.devtools.rules.AdvisorExceptionHandler;
import com.quarilix.devtools.rules.RuleProjectCompiler;
import com.quarilix.devtools.rules.FilePathUtil;
import com.quarilix.devtools.rules.DockingEventDispatcher;
import com.quarilix.devtools.rules.RecentRepositoryManager;
import com.quarilix.devtools.rules.GettingStartedController;
import com.quarilix.devtools.rules.BreakpointRepainter;
import com.quarilix.devtools.rules.ResourceWatchList;
import com.quarilix.devtools.rules.ReleaseProjectAction;
import com.quarilix.devtools.rules.AdvisorResourceDialogs;
import com.quarilix.devtools.rules.BuilderContextHelper;
import com.quarilix.devtools.rules.BusinessTermSource;
import com.quarilix.devtools.rules.CursorManager;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.devtools.rules.DevOptionsEventDispatcher;
import com.quarilix.devtools.rules.ChangeNotifier;
import com.quarilix.devtools.rules.RemoteDebugManager;
import com.quarilix.devtools.rules.RuleSourceCompiler;
import com.quarilix.devtools.scoremodel.ScoreModelListenerHub;
import com.quarilix.devtools.text.TextOperatorEditor;
import com.quarilix.devtools.text.TextManager;
import com.quarilix.devtools.text.TextOpFactory;
import com.quarilix.devtools.ui.BrowserLauncher;
import com.quarilix.devtools.ui.TaskScrollPane;
import com.quarilix.devtools.ui.ButtonHolder;
import com.quarilix.devtools.ui.PopupMenuShower;
import com.quarilix.ide.NdAdvisorIdeContext;
import com.quarilix.ide.NdAdvisorIdeHelpLauncher;
import com.quarilix.ide.NdAdvisorIdeHelpProperties;
import com.quarilix.objects.base.ObjectFactory;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdOEMBrandingProperties;

/**
 * Common IDE context of the builder.
 */
public interface NdAdvisorBuilderContext extends NdAdvisorIdeContext, com.quarilix.util.NdClassLoadingContextProvider {
    ObjectFactory getObjectFactory();

    /**
     * Support for Custom Class Loading.
     */
    NdClassLoadingContext useClassLoader(NdClassLoadingContext instanceLoader);

    /**
     * Direct access to builder arguments.
     */
    NdAdvisorBuilderArgs getBuilderArgs();

    /**
     * Main Frame access.
     */
    NdAdvisorBuilderFrameBase getFrame(boolean accessore);

    NdAdvisorBuilderFrameBase getMainFrame();

    /**
     * Font properties.
     */
    NdDevFont getFont();

    /**
     * Properties support.
     */
    NdDevProperties getProperties();

    /**
     * OEM branding properties.
     */
    NdOEMBrandingProperties getBrandingProperties();

    /**
     * Help properties access.
     */
    NdAdvisorIdeHelpProperties getHelpProperties();

    /**
     * User properties.
     */
    NdDevUserProperties getUserProperties();

    boolean isSaveEnabled();

    boolean isDebugMode();

    boolean isHeadless();

    NdAdvisorBuilderACManager getAdvisorBuilderACManager();

    NdDevBreakpointManager getBreakpoints();

    /**
     * Overrides the inherited declaration with the return type NdAdvisorIdeHelpLauncher, which
     * getHelpSystem, getHelp, getHelpHandler and getHelpService pass on unchanged.
     */
    @Override
    NdAdvisorIdeHelpLauncher getHelpLauncher();

    NdAdvisorBuilderManager getAdvisorManager();

    CommandTargetBase getCommandManager();

    RuleProjectCompiler getStateStore();

    NdDevConsoleManagerBase getConsoleManager();

    CursorManager getLogManager();

    NdDialogFactory getDialogs();

    /**
     * The message dialogs, as getDialogs (the name some callers use).
     */
    default NdDialogFactory getMessages() {
        return getDialogs();
    }

    default NdDialogFactory getMessageBox() {
        // getMessageBox, getDialogManager, getDialogFactory, getDialogHelper, getDialogService and
        // getMessageDialogs also return getDialogs(), so one dialog factory stands behind every
        // one of these names unless an implementation overrides one of them.
        return getDialogs();
    }

    default NdDialogFactory getDialogManager() {
        return getDialogs();
    }

    AdvisorResourceDialogs getSearchManager();

    AdvisorRulesBase getTemplateManager();

    InstanceFileProviderBase getPanelCache();

    InstanceFileProviderBase getPanelLayout();

    InstanceFileProviderBase getPanelStyles();

    InstanceFileProviderBase getPanelFonts();

    InstanceFileProviderBase getPanelIcons();

    NdDevDeployManager getDeployer();

    EditorManager getTreeModel();

    NdDevPluginSupport getPluginSupport();

    NdDevEntityStateManagerBase getEntityStates();

    AdvisorExceptionHandler getQueryManager();

    /**
     * The exception handler, as getQueryManager (the name some callers use).
     */
    default AdvisorExceptionHandler getExceptionHandler() {
        return getQueryManager();
    }

    /**
     * getErrorHandler, getErrorReporter and getWarningReporter, like getExceptionHandler, return
     * getQueryManager(), so errors and warnings all reach the same AdvisorExceptionHandler.
     */
    default AdvisorExceptionHandler getErrorHandler() {
        return getQueryManager();
    }

    default AdvisorExceptionHandler getErrorReporter() {
        return getQueryManager();
    }

    default AdvisorExceptionHandler getWarningReporter() {
        return getQueryManager();
    }

    BrowserLauncher getWidgetFactory();

    FilePathUtil getSearchIndex();

    NdDevFilterManager getFilters();

    EditorTableBase getCacheManager();

    NdDevInnovatorEditManagerBase getEditManager();

    NdDevInnovatorExceptionManager getExceptions();

    NdDevRepositoryManagerBase getRepositories();

    /**
     * The repository manager, as getRepositories (the name some callers use).
     */
    default NdDevRepositoryManagerBase getRepositoryManager() {
        return getRepositories();
    }

    NdDevConnectionManagerBase getConnections();

    QueryBrowserBase getLicenseManager();

    NdDevManagementPropertyManager getManagementProperties();

    NdDevDeploymentSupport getDeploymentSupport();

    /**
     * Declared to throw the checked NdRomException, so every caller must catch or declare it.
     */
    NdAdvisorBuilderContext getParentContext() throws NdRomException;

    NdDevVersioningManagerBase getVersioning();

    BreakpointRepainter getSchemaManager();

    NdDevNameManager getNameManager();

    NdDevPerformanceListener getPerformance();

    ButtonHolder getLayoutManager();

    PopupMenuShower getViewManager();

    ProjectManager getProjectManager();

    RecentRepositoryManager getInstallManager();

    NdDevProjectSupportBase getProjectSupport();

    TemplateNameValidatorBase getTaskManager();

    MetaphorManager getMetaphorManager();

    NdDevResourceChangeHandlerBase getResourceChangeHandler();

    NdDevResourceManager getResources();

    RuleflowListenerBase getImportManager();

    NdDevFlowResourceManagerBase getFlowResources();

    QueryProvider getQueryRunner();

    ReleaseProjectAction getRuleEngine();

    RemoteDebugManager getScriptManager();

    ServerDeployer getIwagManager();

    void refresh();

    NdDevSessionManager getSessions();

    BusinessTermSource getResourceLoader();

    NdSrlInterfaceManagerBase getSrlInterfaces();

    NdDevAdvisorResourceFactory getAdvisorResources();

    NdSrlTemplateManagerBase getSrlTemplates();

    RuleSourceCompiler getSchedulerManager();

    TextManager getTextManager();

    TextOperatorEditor getTextFormatter();

    TextOpFactory getTextCache();

    NdDevErrorManagerBase getErrors();

    NdDevToolManager getTools();

    NdDevBreakpointManager getBreakpointRegistry();

    GettingStartedController getOutlineManager();

    ResourceWatchList getDiagramManager();

    TaskScrollPane getUiFactory();

    WebAppGenerator getReportManager();

    DockLayoutManager getMessageManager();

    DocumentManager getDocumentManager();

    NdExtensionsManager getExtensions();

    NdDevBreakpointEventChannel getBreakpointEvents();

    NdDevCompilationEventChannel getCompilationEvents();

    DecTableOptionsBroadcaster getTableManager();

    NdDecTreeOptionsEventChannel getDecTreeEvents();

    NdDecGraphOptionsEventChannel getDecGraphEvents();

    ScoreModelListenerHub getScoreModel();

    ChangeNotifier getPolicyManager();

    DockingEventDispatcher getCheckManager();

    NdDevEditEventChannel getEditEvents();

    EventBroadcaster getExplorer();

    NdDevFocusEventChannel getFocusEvents();

    DevOptionsEventDispatcher getSelectionManager();

    NdDevProjectEventChannel getProjectEvents();

    NdDevRecentProjectListEventChannel getRecentProjectEvents();

    NdDevResourceEventChannel getResourceEvents();

    NdDevSessionEventChannel getSessionEvents();

    EventDispatcher getPrintManager();

    EventDispatcher2 getStyleManager();

    ProgressServiceProvider getHistoryManager();

    void initialize();

    BuilderIdeIntegrationContext getBuilderIntegration();


    /**
     * Support for Custom Class Loading.
     */
    NdClassLoadingContext getClassLoading();

    default NdClassLoadingContext getClassLoadingContext() {
        // Returns getClassLoading() unchanged; a context set through useClassLoader appears here
        // only if the implementation's getClassLoading reflects it.
        return getClassLoading();
    }

    void addListener(NdAdvisorBuilderListener listener);

    void removeListener(NdAdvisorBuilderListener listener);

    /**
     * waitForBuild and awaitBuild both throw the checked InterruptedException, so callers must
     * handle an interrupted wait.
     */
    boolean waitForBuild()
            throws InterruptedException;

    void awaitBuild() throws InterruptedException;

    void stopBuild();

    void startBuild();

    void pauseBuild();

    void resumeBuild();

    boolean isBuilding();

    boolean isIdle();

    void clearBuild();

    boolean isCancelled();

    boolean closeBuilder(boolean withinDebug, boolean forExit);

    void attachProxy(NdRuleAgentDevProxy agentProxy);

    /**
     * Opens pages in a browser (the help launcher may be the same object).
     */
    NdAdvisorIdeBrowserLauncher getBrowserLauncher();

    /**
     * The open project; a project must be open.
     */
    NdPromProject getPromProject();

    /**
     * The AWT frame that getDialogParent, getParentComponent, getParentWindow, getDialogFrame,
     * getShell and getRootScope all return; it is a separate getter from getMainFrame, so whether
     * the two give the same object depends on the implementation.
     */
    Frame getAwtFrame();

    RuleflowListenerBase getFlowSupport();

    /*
     * The names below are the ones callers use for getters the implementation holds under
     * another name; each hands on to that getter.
     */
    default NdDevResourceManager getResourceManager() {
        // getResourceManager, getResourceChannel2, getResourceFactory, getInstanceContext,
        // getWorkbench, getFileManager and getLocationNotifier all return getResources(): one
        // NdDevResourceManager under seven names.
        return getResources();
    }

    /** The resource change handler, under the names the importers use to report new resources. */
    default NdDevResourceChangeHandlerBase getResourceRegistry() {
        // getResourceRegistry, getResourceSaver, getBuilder, getChangeTracker and
        // getResourceNotifier are five names for getResourceChangeHandler(); getBuilder in
        // particular returns that handler.
        return getResourceChangeHandler();
    }

    default NdDevResourceChangeHandlerBase getResourceSaver() {
        return getResourceChangeHandler();
    }

    default NdDevResourceChangeHandlerBase getBuilder() {
        return getResourceChangeHandler();
    }

    default NdDevResourceChangeHandlerBase getChangeTracker() {
        return getResourceChangeHandler();
    }

    default NdDevResourceChangeHandlerBase getResourceNotifier() {
        return getResourceChangeHandler();
    }

    default NdDevResourceManager getResourceChannel2() {
        return getResources();
    }

    default NdAdvisorIdeHelpLauncher getHelpSystem() {
        // One of four names for getHelpLauncher(); a topic shown through any of them goes to the
        // same launcher object.
        return getHelpLauncher();
    }

    default NdAdvisorIdeHelpLauncher getHelp() {
        return getHelpLauncher();
    }

    default NdAdvisorIdeHelpLauncher getHelpHandler() {
        return getHelpLauncher();
    }

    default NdAdvisorIdeHelpLauncher getHelpService() {
        return getHelpLauncher();
    }

    default TextOpFactory getEditFactory() {
        // getEditFactory and getTextEditFactory both return getTextCache(), the getter whose type
        // is TextOpFactory.
        return getTextCache();
    }

    default TextOpFactory getTextEditFactory() {
        return getTextCache();
    }

    default NdAdvisorIdeBrowserLauncher getBrowser() {
        // getBrowser, getHelpBrowser, getHelpViewer, getNavigator and getPages all return
        // getBrowserLauncher().
        return getBrowserLauncher();
    }

    default NdAdvisorIdeBrowserLauncher getHelpBrowser() {
        return getBrowserLauncher();
    }

    default NdAdvisorIdeBrowserLauncher getHelpViewer() {
        return getBrowserLauncher();
    }

    default NdAdvisorIdeBrowserLauncher getNavigator() {
        return getBrowserLauncher();
    }

    default NdAdvisorIdeBrowserLauncher getPages() {
        return getBrowserLauncher();
    }

    default NdDialogFactory getDialogFactory() {
        return getDialogs();
    }

    default NdDialogFactory getDialogHelper() {
        return getDialogs();
    }

    default NdDialogFactory getDialogService() {
        return getDialogs();
    }

    default NdDialogFactory getMessageDialogs() {
        return getDialogs();
    }

    default DockLayoutManager getDockingManager() {
        // Hands on to getMessageManager, the getter whose type is DockLayoutManager.
        return getMessageManager();
    }

    default NdDevDeployManager getDeployManager() {
        return getDeployer();
    }

    default BuilderIdeIntegrationContext getIntegrationContext() {
        return getBuilderIntegration();
    }

    default QueryBrowserBase getQueryBrowser() {
        // Returns getLicenseManager(), the getter whose type is QueryBrowserBase.
        return getLicenseManager();
    }

    default NdDevNameManager getNamingService() {
        // getNamingService and getNameGenerator both return getNameManager().
        return getNameManager();
    }

    default NdDevNameManager getNameGenerator() {
        return getNameManager();
    }

    default NdPromProject getProject() {
        // getProject, getCurrentProject, getProjectInfo and getDefaultProject all return
        // getPromProject(), so each carries its precondition that a project is open.
        return getPromProject();
    }

    default NdPromProject getCurrentProject() {
        return getPromProject();
    }

    default NdPromProject getProjectInfo() {
        return getPromProject();
    }

    default NdPromProject getDefaultProject() {
        return getPromProject();
    }

    default NdDevVersioningManagerBase getVersioningManager() {
        return getVersioning();
    }

    default NdDevProperties getDevProperties() {
        // getDevProperties, getOptions, getBuilderProperties, getPreferences and
        // getEnvironmentProperties are five names for getProperties(); user properties and
        // branding properties have their own getters and are not returned here.
        return getProperties();
    }

    default NdDevProperties getOptions() {
        return getProperties();
    }

    default NdDevProperties getBuilderProperties() {
        return getProperties();
    }

    default NdDevProperties getPreferences() {
        return getProperties();
    }

    default NdDevProperties getEnvironmentProperties() {
        return getProperties();
    }

    default NdDevErrorManagerBase getErrorManager() {
        // getErrorManager and getExceptionReporter return getErrors(), which is distinct from
        // getExceptions() and from the getQueryManager aliases.
        return getErrors();
    }

    default NdDevErrorManagerBase getExceptionReporter() {
        return getErrors();
    }

    /** The console that messages are written to. */
    default NdDevConsoleManagerBase getMessageLog() {
        return getConsoleManager();
    }

    default NdDevFont getLookAndFeel() {
        // Returns the NdDevFont from getFont() and nothing else.
        return getFont();
    }

    default NdDevRepositoryManagerBase getRepositoryContext() {
        // getRepositoryContext and getBuilderRomContext, like getRepositoryManager, return
        // getRepositories().
        return getRepositories();
    }

    /** The frame as its own type, as BuilderContextHelper.getBuilderFrame gives it. */
    default NdAdvisorBuilderFrameBase getBuilderFrame() {
        // Returns getMainFrame(); getFrame(boolean) is not called, so its flag has no bearing on
        // this result.
        return getMainFrame();
    }

    /** The frame that dialogs are shown over. */
    default Frame getDialogParent() {
        return getAwtFrame();
    }

    default Frame getParentComponent() {
        return getAwtFrame();
    }

    default Frame getParentWindow() {
        return getAwtFrame();
    }

    default Frame getDialogFrame() {
        return getAwtFrame();
    }

    default Frame getShell() {
        return getAwtFrame();
    }

    /** The helper that wraps this context (busy cursor, messages, frame). */
    /** The editor manager, under the names some callers use for getTreeModel. */
    default EditorManager getEditorManager() {
        // getEditorManager, getDockManager and getResourceEditor all return getTreeModel(), the
        // getter whose type is EditorManager.
        return getTreeModel();
    }

    default EditorManager getDockManager() {
        return getTreeModel();
    }

    default EditorManager getResourceEditor() {
        return getTreeModel();
    }

    default BuilderContextHelper getBuilderHelper() {
        // Builds a new BuilderContextHelper around this context on each call, as do
        // getContextHelper, getFrameProvider and getMessageHelper. Two calls never return the same
        // object, so keep a reference if the helper's state must last, and do not compare results
        // by identity.
        return new BuilderContextHelper(this);
    }

    default BuilderContextHelper getContextHelper() {
        return new BuilderContextHelper(this);
    }

    default BuilderContextHelper getFrameProvider() {
        return new BuilderContextHelper(this);
    }

    default BuilderContextHelper getMessageHelper() {
        return new BuilderContextHelper(this);
    }

    /** The resource and breakpoint event channels, under the names some callers use. */
    default NdDevResourceEventChannel getResourceEventManager() {
        // getResourceEventManager and getResourceEventSupport both return getResourceEvents().
        return getResourceEvents();
    }

    default NdDevResourceEventChannel getResourceEventSupport() {
        return getResourceEvents();
    }

    /** The breakpoints and the traces each have their manager (see the debug windows). */
    default NdDevBreakpointManager getBreakpointManager() {
        // getBreakpointManager returns getBreakpoints() while getTraceManager returns
        // getBreakpointRegistry(): two abstract getters of the same type that an implementation
        // may back with different objects.
        return getBreakpoints();
    }

    default NdDevBreakpointManager getTraceManager() {
        return getBreakpointRegistry();
    }

    default NdDevBreakpointEventChannel getBreakpointEventManager() {
        return getBreakpointEvents();
    }

    /** Closes this builder if the project manager allows it (isCancelled, as the remote debug manager does). */
    default void cancel() {
        // The boolean from isCancelled is discarded and nothing else happens here, so any effect
        // of cancel comes from the implementation's isCancelled.
        isCancelled();
    }

    /** The "expertmode" option also shows expert classes and enumerations. */
    default boolean considerExpertClassesAndEnumerations() {
        // The result is exactly isDebugMode(); no separate expert setting is read here.
        return isDebugMode();
    }

    /** The language options (COBOL and C code generation) are the builder arguments'. */
    default NdAdvisorBuilderArgs getLanguageSupport() {
        // Returns the same object that getBuilderArgs gives.
        return getBuilderArgs();
    }

    default NdDevRepositoryManagerBase getBuilderRomContext() {
        return getRepositories();
    }

    /** The resource manager holds the resource factory, the instances' and the files' support. */
    default NdDevResourceManager getResourceFactory() {
        return getResources();
    }

    default NdDevResourceManager getInstanceContext() {
        return getResources();
    }

    default NdDevResourceManager getWorkbench() {
        return getResources();
    }

    default NdDevResourceManager getFileManager() {
        return getResources();
    }

    /** The session manager runs the rule agent, the debugger, its breakpoint messages and questions. */
    default NdDevSessionManager getAgentManager() {
        // getAgentManager, getDebugManager, getBreakpointDisplay and getQuestionView all return
        // getSessions().
        return getSessions();
    }

    default NdDevSessionManager getDebugManager() {
        return getSessions();
    }

    default NdDevSessionManager getBreakpointDisplay() {
        return getSessions();
    }

    default NdDevSessionManager getQuestionView(boolean create) {
        // The create flag is not read: true and false both return getSessions().
        return getSessions();
    }

    default ProgressServiceProvider getProgressService() {
        // Hands on to getHistoryManager, the getter whose type is ProgressServiceProvider.
        return getHistoryManager();
    }

    default DocumentManager getWizardManager() {
        // Returns getDocumentManager().
        return getDocumentManager();
    }

    /** Where the component that commands act on is kept: the focused editor component. */
    default EditorTableBase getActionContext() {
        // Returns getCacheManager(); this interface has no other getter of type EditorTableBase.
        return getCacheManager();
    }

    default NdDevResourceManager getLocationNotifier() {
        return getResources();
    }

    default NdDevProjectSupportBase getProjectSettings() {
        // Returns getProjectSupport().
        return getProjectSupport();
    }

    /** The naming checks take the frame as the owner of their messages. */
    default Frame getRootScope() {
        // The same AWT frame that getDialogParent and the other getAwtFrame aliases return.
        return getAwtFrame();
    }
}
