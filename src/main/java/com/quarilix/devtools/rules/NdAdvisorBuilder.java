package com.quarilix.devtools.rules;

import com.quarilix.builder.integration.BuilderIdeIntegrationContext;
import com.quarilix.devtools.aai.NdSrlInterfaceManager;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdAdvisorBuilderFrameBase;
import com.quarilix.devtools.base.NdDevConnectionManagerBase;
import com.quarilix.devtools.base.NdDevConsoleManagerBase;
import com.quarilix.devtools.base.NdDevEntityStateManagerBase;
import com.quarilix.devtools.base.NdDevErrorManagerBase;
import com.quarilix.devtools.base.NdDevFlowResourceManagerBase;
import com.quarilix.devtools.base.NdDevInnovatorEditManagerBase;
import com.quarilix.devtools.base.NdDevProjectSupportBase;
import com.quarilix.devtools.base.NdDevRepositoryManagerBase;
import com.quarilix.devtools.base.NdDevResourceChangeHandlerBase;
import com.quarilix.devtools.base.NdDevUserProperties;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.base.NdSrlInterfaceManagerBase;
import com.quarilix.devtools.base.NdSrlTemplateManagerBase;
import com.quarilix.devtools.base.AdvisorRulesBase;
import com.quarilix.devtools.base.CommandTargetBase;
import com.quarilix.devtools.base.ProgressServiceProvider;
import com.quarilix.devtools.base.EditorTableBase;
import com.quarilix.devtools.base.InstanceFileProviderBase;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.base.RuleflowListenerBase;
import com.quarilix.devtools.base.TemplateNameValidatorBase;
import com.quarilix.devtools.base.QueryBrowserBase;
import com.quarilix.devtools.decgraph.NdDecGraphOptionsEventChannel;
import com.quarilix.devtools.decgraph.DecGraphMetaphorBuilder;
import com.quarilix.devtools.decjstree.DecJSTreeInstanceFactory;
import com.quarilix.devtools.dectable.DecTableOptionsBroadcaster;
import com.quarilix.devtools.dectable.DecTableMetaphor;
import com.quarilix.devtools.dectree.NdDecTreeOptionsEventChannel;
import com.quarilix.devtools.dectree.DecTreeTemplateProvider;
import com.quarilix.devtools.deploygen.NdDevDeployManager;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.explorer.EventBroadcaster;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.base.NdExtensionsManager;
import com.quarilix.devtools.flow.NdDevFlowResourceManager;
import com.quarilix.devtools.flow.FlowRuleflowMonitor;
import com.quarilix.devtools.iwag.WebAppGenerator;
import com.quarilix.devtools.iwag.ServerDeployer;
import com.quarilix.devtools.iwag.ServerDeployerFactory;
import com.quarilix.devtools.iwag.WebAppGeneratorFactory;
import com.quarilix.devtools.iwb.NdDevConnectionManager;
import com.quarilix.devtools.iwb.NdDevInnovatorEditManager;
import com.quarilix.devtools.iwb.NdDevInnovatorExceptionManager;
import com.quarilix.devtools.iwb.NdDevRecentProjectListEventChannel;
import com.quarilix.devtools.iwb.NdDevRepositoryManager;
import com.quarilix.devtools.iwb.NdDevVersioningManager;
import com.quarilix.devtools.iwb.NdDevRepositoryConnectionCommands;
import com.quarilix.devtools.metaphor.MetaphorManager;
import com.quarilix.devtools.mp.NdDevManagementPropertyManager;
import com.quarilix.devtools.plugin.NdDevPluginSupport;
import com.quarilix.devtools.queries.QueryProvider;
import com.quarilix.devtools.queries.RuleQueryRegistry;
import com.quarilix.devtools.scoremodel.ScoreModelListenerHub;
import com.quarilix.devtools.scoremodel.ScoreModelTemplateEditor;
import com.quarilix.devtools.srltemplates.NdSrlTemplateManager;
import com.quarilix.devtools.text.TextOperatorEditor;
import com.quarilix.devtools.text.SyntaxColorManager;
import com.quarilix.devtools.text.TextOpFactory;
import com.quarilix.devtools.ui.BrowserLauncher;
import com.quarilix.devtools.ui.AdvisorBrowserLauncher;
import com.quarilix.devtools.ui.TaskScrollPane;
import com.quarilix.devtools.ui.ButtonHolder;
import com.quarilix.devtools.ui.PopupMenuShower;
import com.quarilix.ide.NdAdvisorIdeBrowserLauncher;
import com.quarilix.ide.NdAdvisorIdeHelpLauncher;
import com.quarilix.ide.NdAdvisorIdeHelpProperties;
import com.quarilix.ide.integration.NdIdeHelpComponentParent;
import com.quarilix.objects.base.NamedLog;
import com.quarilix.objects.base.Log;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.java2.NdDefaultClassLoadingContext;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.system.NdCompletionFlag;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.ui.util.NdImageLoader;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdClassLoadingContextProvider;
import com.quarilix.util.NdExtensibleClassLoadingContextSupport;
import com.quarilix.util.NdNotImplementedYetException;
import com.quarilix.util.NdOEMBrandingProperties;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedExceptionSupport;
import com.quarilix.util.ChainedClassLoadingContext;
import com.quarilix.util.PrintListener;
import com.quarilix.util.ErrorFilter;
import com.quarilix.util.LoggingPrintStream;
import com.quarilix.util.LicenseException;
import com.quarilix.util.StartupSupport;
import com.quarilix.web.NdWebUtil;

import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Implements the Advisor Builder
 * <BR>
 */
public class NdAdvisorBuilder implements NdAdvisorBuilderContext
{
  private final Log log;

  /**
   * The args used to invoke the builder
   */
  private NdAdvisorBuilderArgs builderArgs;

  /**
   * The user properties
   */
  private NdDevUserProperties userProperties;

  /**
   * Indicates that the Advisor Builder is open for normal use
   */
  private boolean open;

  /**
   * Indicates that the Advisor Builder is closing
   */
  private boolean closing;

  /**
   * Indicates that the Advisor Builder has been initialized
   */
  private boolean initialized;

  /**
   * Indicates that the Advisor Builder is being initialized
   */
  private boolean initializing;

  /**
   * The main Advisor Builder frame
   */
  private NdAdvisorBuilderFrameBase frame;

  /**
   * AC manager, connected during initialization and disconnected on dispose
   */
  private NdAdvisorBuilderACManager acManager;

  /**
   * Browser launcher, created lazily
   */
  private AdvisorBrowserLauncher browserLauncher;

  /**
   * Help launcher.
   */
  private NdAdvisorIdeHelpLauncher helpLauncher;

  /**
   * Advisor resource factory
   */
  private NdDevAdvisorResourceFactory resourceFactory;

  /**
   * Breakpoint manager created in mode 0
   */
  private NdDevBreakpointManager breakpointManager;

  /**
   * Breakpoint manager created in mode 1
   */
  private NdDevBreakpointManager debugBreakpointManager;

  /**
   * Holds the CursorManager returned by getLogManager.
   */
  private CursorManager contextSupport;

  /**
   * Template manager.
   */
  private AdvisorRulesBase templateManager;

  /**
   * Deploy manager
   */
  private NdDevDeployManager deployManager;

  private InstanceFileProviderBase decTableSupport;

  private InstanceFileProviderBase decTreeSupport;

  /**
   * Filled by getPanelStyles.
   */
  private InstanceFileProviderBase decGraphSupport;

  /**
   * Filled by getPanelFonts.
   */
  private InstanceFileProviderBase decJSTreeSupport;

  private InstanceFileProviderBase scoreModelSupport;

  /**
   * Support for editors
   */
  private EditorManager resourceEditor;

  /**
   *  Support for edit operations
   */
   private NdDevInnovatorEditManagerBase editManager;

  /**
   * Manager for IDE entity state references.
   */
  private NdDevEntityStateManagerBase entityStateManager;

  /**
   * Shows exceptions and errors
   */
  private AdvisorExceptionHandler exceptionHandler;

  private FilePathUtil propertyMatcher;

  /**
   * Filter manager
   */
  private NdDevFilterManager filterManager;

  /**
   * Flow resource manager
   */
  private NdDevFlowResourceManagerBase flowResourceManager;

  /**
   * Cache manager
   */
  private EditorTableBase cacheManager;

  /**
   * Manages IWB connections
   */
  private NdDevConnectionManager connectionManager;

  /**
   * Manages the loaded IWB repositories
   */
  private NdDevRepositoryManager repositoryManager;

  /**
   * Innovator exception manager
   */
  private NdDevInnovatorExceptionManager innovatorExceptionManager;

  /**
   * Manages IWB version control
   */
  private NdDevVersioningManagerBase versioningManager;

  private BreakpointRepainter breakpointRepainter;

  /**
   * Manages name edits for all items
   */
  private NdDevNameManager nameManager;

  /**
   * Performance listener
   */
  private NdDevPerformanceListener performanceListener;

  /**
   * Project support
   */
  private NdDevProjectSupportBase projectSupport;

  /**
   * Service provider for the advisor builder plugins.
   */
  private NdDevPluginSupport pluginSupport;

  /**
   * SRL type support
   */
  private TemplateNameValidatorBase srlTypeSupport;

  /**
   * Handles resource changes
   */
  private NdDevResourceChangeHandlerBase resourceChangeHandler;

  /**
   * Manager for all commands in the user interface
   */
  private CommandTargetBase commandManager;

  /**
   * Manager for the project
   */
  private ProjectManager projectManager;

  /**
   * Manager for recent repositories
   */
  private RecentRepositoryManager recentRepositoryManager;

  /**
   * Manages the loaded repository resources
   */
  private NdDevResourceManager resourceManager;

  /**
   * Support for business terms
   */
  private BusinessTermSource termSource;

  /**
   * Manager for IWB sessions
   */
  private NdDevSessionManager sessionManager;

  /**
   * Manager for running the remote debugger
   */
  private RemoteDebugManager remoteDebugManager;

  private RuleProjectCompiler projectCompiler;

  /**
   * Console manager
   */
  private NdDevConsoleManagerBase consoleManager;

  private RomQueryAdvisor romQueryAdvisor;

  /**
   * Management property manager
   */
  private NdDevManagementPropertyManager managementPropertyManager;

  private RuleSourceCompiler sourceCompiler;

  /**
   * Support for tools
   */
  private NdDevToolManager toolManager;

  /**
   * Error manager
   */
  private ConsoleErrorManager errorManager;

  private GettingStartedController outlineManager;

  private ResourceWatchList resourceWatchList;

  /**
   * Task scroll pane.
   */
  private TaskScrollPane taskScrollPane;

  /**
   * Keeps track of the dock views
   */
  private DockLayoutManager dockLayoutManager;

  /**
   * Support for various UI operations
   */
  private DocumentManager uiSupport;

  /**
   * Dialog factory
   */
  private NdDialogFactory dialogFactory;

  /**
   * Browser launcher
   */
  private BrowserLauncher browserLauncherField;

  /**
   * Button holder
   */
  private ButtonHolder buttonHolder;

  /**
   * Popup menu shower
   */
  private PopupMenuShower popupMenuShower;

  /**
   * Query registry
   */
  private RuleQueryRegistry ruleQueryRegistry;

  private ReleaseProjectAction releaseProjectAction;

  /**
   * Support for deploys to the web
   */
  private ServerDeployer serverDeployer;

  /**
   * Ruleflow listener
   */
  private RuleflowListenerBase ruleflowListener;

  /**
   * SRL interface manager
   */
  private NdSrlInterfaceManager srlInterfaceManager;

  /**
   * SRL template manager
   */
  private NdSrlTemplateManagerBase srlTemplateManager;

  private TextOperatorEditor textOperatorEditor;

  private TextOpFactory textOpFactory;

  /**
   * Syntax coloring support
   */
  private SyntaxColorManager syntaxColorManager;

  /**
   * Web app generator
   */
  private WebAppGenerator webAppGenerator;

  private ProgressServiceFactory progressServiceFactory;

  /*===========================================================================
    Events Managed by this class
  ---------------------------------------------------------------------------*/
  private NdDevBreakpointEventChannel breakpointEvents;
  private NdDevCompilationEventChannel compilationEvents;
  private DockingEventDispatcher compositeChannel;
  private NdDevEditEventChannel editEvents;
  private NdDevFocusEventChannel focusEvents;
  private NdDevProjectEventChannel projectEvents;
  private NdDevResourceEventChannel resourceEvents;
  private NdDevSessionEventChannel sessionEvents;
  private EventDispatcher eventDispatcher;
  /*===========================================================================
    Explorer events service support
  ---------------------------------------------------------------------------*/
  private EventBroadcaster eventBroadcaster;
  private DecTableOptionsBroadcaster decTableBroadcaster;
  private NdDecTreeOptionsEventChannel decTreeOptionsEvents;
  private NdDecGraphOptionsEventChannel decGraphOptionsEvents;
  private ScoreModelListenerHub scoreModelHub;
  private DevOptionsEventDispatcher  devOptionsDispatcher;
  private ChangeNotifier changeNotifier;
  private NdDevRecentProjectListEventChannel recentProjectEvents;
  private EventDispatcher2 eventDispatcher2;

  /*==========================================================================*/
  private static boolean dotNETSupported;

  /*===========================================================================
    The classLoadingContext for all objects created in an Advisor Builder
  ---------------------------------------------------------------------------*/
  private final NdClassLoadingContext classLoadingContext;

  /**
   * Provide support for embedded windows showing up in the tab group for IDEs
   */
  private final BuilderIdeIntegrationContext embeddedWindowSupport;


  /*===========================================================================
    Listeners for the builder
  ---------------------------------------------------------------------------*/
  private Vector listeners = null;

  /**
   * Class managing rule repository extensions
   */
  private NdExtensionsManager extensionsManager;

  /**
   * Provides functionality for rule app publication
   */
  private NdDevDeploymentSupport deploymentSupport;

  private AdvisorResourceDialogs serviceSupport;

  private MetaphorManager metaphorHost;


  /**
   * Marked complete once the start runnable finishes; awaitBuild waits on it and waitForBuild
   * reads it.
   */
  NdCompletionFlag startCompletion = new NdCompletionFlag();
  private boolean startRequested;


  static {
    dotNETSupported = false;
    // The resource named "storm" is looked up relative to this class's package and stored below as
    // a system property.
    String s = NdAdvisorBuilder.class.getResource("storm").toString();
    if (NdDotNETLib.isDotNETSupportEnabledForceInitialization())
    {
      dotNETSupported = true;
      // The URL is sanitized only when .NET support is enabled; otherwise the raw resource URL is
      // stored.
      s = NdWebUtil.sanitizeURL(s);

      // align the default locale with the user.language / user.region properties
      String lang = NdSystemProperties.getSystemProperty("user.language");
      // The default locale is changed only when user.language is set and only on the .NET path; a
      // missing user.region gives a locale with an empty country.
      if (lang != null)
      {
        String country = NdSystemProperties.getSystemProperty("user.region");
        if (country == null)
          country = "";
        Locale currLocale = new Locale(lang, country);
        // The default is replaced only when it differs, so an already matching default is left
        // untouched.
        if (!Locale.getDefault().equals(currLocale))
          Locale.setDefault(currLocale);
      }
    }
    else
      dotNETSupported = false;
    System.getProperties().put("ice.storm.storm", s);
  }

  /**
   * Main constructor - one instance should be created for each project in use
   */
  public NdAdvisorBuilder()
  {
    this(new NdAdvisorBuilderArgs());
  }

  /**
   * Main constructor - one instance should be created for each project in use
   *
   * @param args used to control execution/user settings of the builder
   */
  public NdAdvisorBuilder(NdAdvisorBuilderArgs args)
  {
    log = new NamedLog("nd.advisor.builder");

    builderArgs = args;
    // Embedded window support exists only in component server mode; getBuilderIntegration returns
    // null otherwise.
    if (builderArgs.isComponentServer())
      embeddedWindowSupport = new BuilderIdeIntegrationContext(this);
    else
      embeddedWindowSupport = null;

    userProperties = new NdDevUserProperties();

    // check for a valid license
    if (!builderArgs.isComponentServer() && !NdAdvisorBuilderEnv.isProductLicensed())
      throw new NdDevLicenseRuntimeException();


    NdClassLoadingContext cl = builderArgs.getClassLoadingContext();
    // When the args supply no class loading context, a default one is used, so classLoadingContext
    // is never null.
    if (cl == null)
      cl = new NdDefaultClassLoadingContext();

    classLoadingContext = cl;

    // in component server mode initialize() is called later
    if (!builderArgs.isComponentServer())
      initialize();
  }

	/**
	 * Forwards startup output to the builder console while StartupSupport runs.
	 */
	private class ConsolePrinter implements PrintListener
	{
		private NdDevConsoleManagerBase console;
		ConsolePrinter(NdDevConsoleManagerBase console)
		{
			this.console = console;
		}

		public void print(String text)
		{
			console.showMessage(text);
		}
	}

  /**
   * Initializes the Advisor Builder when it is first needed
   *
   */
  @Override
  public synchronized void initialize()
  {
    // Guarded by both flags, so a call made again on this thread while initialization is running
    // returns at once, and repeat calls after it finishes are no-ops.
    if (!initialized && !initializing)
    {
      try
      {
        initializing = true;
        // Called first, so nothing below runs when environment initialization has already failed.
        NdAdvisorBuilderEnv.throwIfInitFailed(new JFrame());

        // The AC manager is connected before any other manager is created; dispose closes this
        // connection.
        acManager = getBuilderArgs().createAcManager(this);
        acManager.openConnection(this);

        commandManager = new DevToolsAdvisorBuilder(this);

        // initialize the cache manager
        cacheManager = new ResourceCellEditor(this);

        // initialize the project manager
        projectManager = new ProjectManager(this);

        // initialize the recent repository manager
        recentRepositoryManager = new RecentRepositoryManager(this);

        // initialize the dock layout manager
        dockLayoutManager = new DockLayoutManager(this);

        // initialize the resource change handler
        resourceChangeHandler = new NdDevResourceChangeHandler(this);

        // create the resource editor
        resourceEditor = new EditorManager(this);

        // initialize the plugin support
        pluginSupport = new NdDevPluginSupport(this);

        frame = new NdAdvisorBuilderFrame(this);
        // In component server mode the frame is registered with the IDE as a non embedded window;
        // dispose removes it.
        if (builderArgs.isComponentServer())
          builderArgs.getIdeIntegrationArgs().getEmbeddedWindowSupport().registerNonEmbeddedWindow(frame, embeddedWindowSupport);

        // Console, error list and session console are set up after the frame exists and before the
        // builder is marked open.
        getConsoleManager().clearConsole();
  
        // Clear the errors.
        ((ConsoleErrorManager) getErrors()).initialize();
        getErrors().clearErrors();
  
        // Ensure the console is created.
        getStateStore().createConsole();
  
        // Ensure the console is created for direct sessions.
        getSessions().addSessionConsole();
  
        // indicate that we are now opened for normal use
        open = true;

        extensionsManager = new NdExtensionsManager(this);
        // Stays empty if preInitialize throws, so the finally block then shows only the exceptions
        // preInitialize returned.
        NdExtensionsException[] ex = new NdExtensionsException[0];
        try
        {
          ex = extensionsManager.preInitialize();
          extensionsManager.postInitialize();
        }
        catch (Exception ex2)
        {
          // NdExtensionsException is displayed through ExceptionDisplayTask, any other exception
          // from extension initialization directly; both are queued in component server mode.
          if (ex2 instanceof NdExtensionsException)
          {
            Runnable r = new ExceptionDisplayTask(new NdExtensionsException[] { (NdExtensionsException) ex2 });
            // In component server mode the display is queued on the event dispatch thread;
            // otherwise it runs at once on the calling thread.
            if (builderArgs.isComponentServer())
              SwingUtilities.invokeLater(r);
            else
              r.run();
          }
          else if (builderArgs.isComponentServer())
            SwingUtilities.invokeLater(() -> getQueryManager().showException(ex2));
          else
            getQueryManager().showException(ex2);
        }
        finally
        {
          if (ex.length > 0)
          {
            Runnable r = new ExceptionDisplayTask(ex);
            if (builderArgs.isComponentServer())
              SwingUtilities.invokeLater(r);
            else
              r.run();
          }
        }
      }
      finally
      {
        // Both flags are reset in a finally block, so a failed initialize still counts as
        // initialized and later calls do nothing.
        initialized = true;
        initializing = false;
      }
    }
  }

  private final class ExceptionDisplayTask implements Runnable
  {
    private NdExtensionsException[] exceptions;

    private ExceptionDisplayTask(NdExtensionsException[] exceptions)
    {
      this.exceptions = exceptions;
    }

    @Override
    public void run()
    {
      for (int i = 0; i < exceptions.length; i++)
        getQueryManager().showException(exceptions[i]);
    }
  }

  /**
   * Disposes of this Advisor Builder instance
   *
   */
  public void dispose()
  {
    // indicate that we cannot be used anymore
    open = false;

    if (extensionsManager != null)
    {
      try
      {
        extensionsManager.preTerminate();
        extensionsManager.postTerminate();
      }
      catch (Exception ex)
      {
        // After a termination failure the reference is dropped, so getExtensions returns null from
        // then on.
        extensionsManager = null;
        getQueryManager().showException(ex);
      }
    }

    // frame, resourceEditor, projectManager, recentRepositoryManager and dockLayoutManager are
    // used without null checks, so dispose needs a completed initialize.
    frame.dispose();

    if (flowResourceManager != null)
      flowResourceManager.dispose();
    if (ruleflowListener != null)
      ruleflowListener.stopListening();
    if (ruleQueryRegistry != null)
      ruleQueryRegistry.dispose();
    if (breakpointManager != null)
      breakpointManager.dispose();
    if (resourceWatchList != null)
      resourceWatchList.dispose();
    if (cacheManager != null)
      cacheManager.dispose();
    if (termSource != null)
      termSource.dispose();
    if (entityStateManager != null)
      entityStateManager.dispose();
    if (sessionManager != null)
      sessionManager.dispose();
    if (versioningManager != null)
      versioningManager.dispose();
    if (romQueryAdvisor != null)
      romQueryAdvisor.dispose();

    resourceEditor.dispose();

    projectManager.dispose();

    recentRepositoryManager.dispose();

    dockLayoutManager.dispose();

    // These getters create their managers on demand, so a manager that was never used is built
    // here just to be disposed.
    getResources().dispose();
    getSessions().dispose();
    getResourceChangeHandler().dispose();
    getRepositories().dispose();
    getExceptions().dispose();

    // The AC connection opened at the start of initialize is closed after the other managers have
    // been disposed.
    if (acManager != null)
      acManager.closeConnection(this);

    // The frame was registered with the IDE in initialize; it is unregistered before the embedded
    // windows are disposed.
    if (builderArgs.isComponentServer())
      builderArgs.getIdeIntegrationArgs().getEmbeddedWindowSupport().removeNonEmbeddedWindow(embeddedWindowSupport);
    if (embeddedWindowSupport != null)
      embeddedWindowSupport.disposeAll();
  }

  /**
   * Returns the NdExtensionsManager
   */
  @Override
  public NdExtensionsManager getExtensions()
  {
    return extensionsManager;
  }

  @Override
  public Log getObjectFactory()
  {
    return log;
  }

  @Override
  public NdClassLoadingContext useClassLoader(NdClassLoadingContext cl)
  {
    // When a context is already set, the caller's context is chained after it, and a null argument
    // reuses it; when none is set, the argument is used alone, even if null.
    NdClassLoadingContext current = getClassLoading();
    if (current != null)
    {
      if (cl == null)
        cl = current;
      else
        cl = new ChainedClassLoadingContext(current, cl);
    }
    return NdExtensibleClassLoadingContextSupport.newExtensibleClassLoadingContext(getObjectFactory(), cl);
  }

  /**
   * Returns the builder args
   */
  @Override
  public NdAdvisorBuilderArgs getBuilderArgs()
  {
    return builderArgs;
  }

  /**
   * Returns the main frame for the Advisor Builder
   */
  @Override
  public NdAdvisorBuilderFrameBase getFrame(boolean embed)
  {
    // make sure that we are initialized
    initialize();
    // Syncing with the IDE happens only in component server mode and only for callers that ask to
    // embed.
    if (embed && frame != null && builderArgs.isComponentServer())
      builderArgs.getIdeIntegrationArgs().getEmbeddedWindowSupport().syncNonEmbeddedWindow(frame);
    return frame;
  }

  /**
   * Returns the main Advisor Builder frame, synchronized with the IDE in component server mode.
   */
  @Override
  public NdAdvisorBuilderFrameBase getMainFrame()
  {
    return getFrame(true);
  }

  /**
   * Returns an AWT frame to be used as the parent for AWT resources
   */
  @Override
  public Frame getAwtFrame()
  {
    return getMainFrame();
  }

  /**
   * Returns the font manager to be managed for the user interface.
   */
  @Override
  public NdDevFont getFont()
  {
    return NdDevFont.getFonts();
  }

  /**
   * Returns the properties for the Advisor Builder
   */
  @Override
  public NdDevProperties getProperties()
  {
    return builderArgs.getDevProperties();
  }
  /**
   * Returns an instance of the oem branding properties
   */
  @Override
  public NdOEMBrandingProperties getBrandingProperties()
  {
    return builderArgs.getBrandingProperties();
  }
  /**
   * Returns an instance of the help properties
   */
  @Override
  public NdAdvisorIdeHelpProperties getHelpProperties()
  {
    return builderArgs.getDevHelpProperties();
  }

  /**
   * Returns the user properties for the Advisor Builder
   */
  @Override
  public NdDevUserProperties getUserProperties()
  {
    return userProperties;
  }

  @Override
  public boolean isSaveEnabled()
  {
    // This follows the builder args' debug mode, not the expertmode property read by isDebugMode.
    return builderArgs.isDebugMode();
  }

  /**
   * Returns true if the expertmode property is set
   */
  @Override
  public boolean isDebugMode()
  {
    // Defaults to false when expertmode is not set.
    return getProperties().getBooleanProperty("expertmode", false);
  }

  @Override
  public boolean isHeadless()
  {
    // Headless here means the builder args report advisor mode.
    return builderArgs.isAdvisor();
  }

  /**
   * Returns access to the advisorBuilderACManager
   */
  @Override
  public NdAdvisorBuilderACManager getAdvisorBuilderACManager()
  {
    return acManager;
  }

  /**
   * Returns the breakpoint manager for the Advisor Builder
   */
  @Override
  public NdDevBreakpointManager getBreakpoints()
  {
    if (breakpointManager == null)
      breakpointManager = new NdDevBreakpointManager(this, 0);
    return breakpointManager;
  }

  /**
   * Browser launcher that ignores any help component parent it is given.
   */
  private static final class IdeHelpBrowserLauncher extends AdvisorBrowserLauncher
  {
    IdeHelpBrowserLauncher(NdAdvisorBuilderContext context)
    {
      super(context);
    }

    /**
     * Does nothing.
     */
    @Override
    public void setHelpComponentParent(NdIdeHelpComponentParent parent)
    {
    }
  }

  /**
   * Help launcher used in component server mode; forwards help requests to the IDE
   */
  private final class HelpLauncher implements NdAdvisorIdeHelpLauncher
  {
    HelpLauncher()
    {
    }

    /**
     * Parent for the next help request only; it is set by setHelpComponentParent and cleared after
     * each showHelp.
     */
    private NdIdeHelpComponentParent parent;

    @Override
    public void showHelp(String helpId, String storm)
    {
      // Setting and consuming the parent share the launcher's lock, so a parent is not replaced
      // halfway through a help request.
      synchronized(this)
      {
        try
        {
          // The storm argument is not used; help is forwarded to the IDE's actions callback with
          // the pending parent.
          getBuilderIntegration().getActionsCallback().showContextHelp(helpId, parent);
        }
        finally
        {
          // Cleared even when the IDE call throws, so a stale parent never carries into the next
          // help request.
          parent = null;  // clean up this transient part of the state of the helpLauncher
        }
      }
    }

    @Override
    public void showHelp(String helpId)
    {
      showHelp(helpId, null);
    }

    public void showHelp(Properties userSettings, String helpId)
    {
      // The user settings are not used; this behaves like showHelp(helpId).
      showHelp(helpId, null);
    }

    @Override
    public void setHelpComponentParent(NdIdeHelpComponentParent parentComponent)
    {
      synchronized(this)
      {
        parent = parentComponent;
      }
    }
  }


  @Override
  public NdAdvisorIdeHelpLauncher getHelpLauncher()
  {
    if (helpLauncher == null)
    {
      // Component server mode forwards help to the IDE; otherwise the browser launcher is reused,
      // which relies on it also implementing NdAdvisorIdeHelpLauncher.
      if (getBuilderArgs().isComponentServer())
        helpLauncher = new HelpLauncher();
      else
        helpLauncher = (NdAdvisorIdeHelpLauncher)getBrowserLauncher(); // reuse the browser launcher
    }
    return helpLauncher;
  }

  @Override
  public NdAdvisorIdeBrowserLauncher getBrowserLauncher()
  {
    // Make the browser launcher lazy.
    if (browserLauncher == null)
    {
      browserLauncher = new IdeHelpBrowserLauncher(this);
    }

    return browserLauncher;

  }

  /**
   * Returns the advisor builder manager for the Advisor Builder
   */
  @Override
  public NdAdvisorBuilderManager getAdvisorManager()
  {
    return getBuilderArgs().getAdvisorBuilderManager();
  }

  /**
   * Returns the command manager for the Advisor Builder
   */
  @Override
  public CommandTargetBase getCommandManager()
  {
    return commandManager;
  }


  /**
   * Returns the RuleProjectCompiler for the Advisor Builder.
   */
  @Override
  public RuleProjectCompiler getStateStore()
  {
    if (projectCompiler == null)
      projectCompiler = new RuleProjectCompiler(this);
    return projectCompiler;
  }

  /**
   * Returns the console manager for the Advisor Builder
   */
  @Override
  public NdDevConsoleManagerBase getConsoleManager()
  {
    if (consoleManager == null)
      consoleManager = new MessagesConsoleManager(this);
    return consoleManager;
  }


  /**
   * Returns the CursorManager for the Advisor Builder
   */
  @Override
  public CursorManager getLogManager()
  {
    if (contextSupport == null)
      contextSupport = new CursorManager(this);
    return contextSupport;
  }

  /**
   * Returns the dialog factory
   */
   @Override
   public NdDialogFactory getDialogs()
   {
      if (dialogFactory == null)
      {
         // The product name and default font are captured on first use; later changes do not reach
         // this factory.
         dialogFactory = new NdDialogFactory(getBuilderArgs().getAdvisorProductName(), NdDevFont.getFonts().getDefaultFont());
      }

      return dialogFactory;
   }

  /**
   * Returns the AdvisorResourceDialogs
   */
   @Override
   public AdvisorResourceDialogs getSearchManager()
   {
      if (serviceSupport == null)
      {
         serviceSupport = new AdvisorResourceDialogs(this);
      }

      return serviceSupport;
   }

  /**
   * Returns the template manager for the Advisor Builder
   */
  @Override
  public AdvisorRulesBase getTemplateManager()
  {
    if (templateManager == null)
      templateManager = new DebugViewManager(this);
    return templateManager;
  }


  @Override
  public InstanceFileProviderBase getPanelCache()
  {
    if (decTableSupport == null)
      decTableSupport = new DecTableMetaphor(this);
    return decTableSupport;
  }


  @Override
  public InstanceFileProviderBase getPanelLayout()
  {
    if (decTreeSupport == null)
      decTreeSupport = new DecTreeTemplateProvider(this);
    return decTreeSupport;
  }


  @Override
  public InstanceFileProviderBase getPanelStyles()
  {
    if (decGraphSupport == null)
      decGraphSupport = new DecGraphMetaphorBuilder(this);
    return decGraphSupport;
  }


  @Override
  public InstanceFileProviderBase getPanelFonts()
  {
    // This uses its own field, separate from the one filled by getPanelStyles.
    if (decJSTreeSupport == null)
      decJSTreeSupport = new DecJSTreeInstanceFactory(this);
    return decJSTreeSupport;
  }


  @Override
  public InstanceFileProviderBase getPanelIcons()
  {
    if (scoreModelSupport == null)
      scoreModelSupport = new ScoreModelTemplateEditor(this);
    return scoreModelSupport;
  }


  @Override
  public NdDevDeployManager getDeployer()
  {
    if (deployManager == null)
      deployManager = new NdDevDeployManager(this);
    return deployManager;
  }

  @Override
  public EditorManager getTreeModel()
  {
    return resourceEditor;
  }

  /**
   * Provides access to the plugin support.
   */
  @Override
  public NdDevPluginSupport getPluginSupport()
  {
    // Normally created in initialize; this also covers callers that come before it.
    if (pluginSupport == null)
      pluginSupport = new NdDevPluginSupport(this);

    return pluginSupport;
  }

  /*
   *  Get the entity state manager
   */
  @Override
  public NdDevEntityStateManagerBase getEntityStates()
  {
    if (entityStateManager == null)
      entityStateManager = new NdDevEntityStateManager(this);
    return entityStateManager;
  }

  /**
   * Returns the ExceptionHandlerHolder for the Advisor Builder
   */
  @Override
  public AdvisorExceptionHandler getQueryManager()
  {
    if (exceptionHandler == null)
      exceptionHandler = new AdvisorExceptionHandler(this);
    return exceptionHandler;
  }

  /**
   * Returns the BrowserLauncher for the Advisor Builder
   */
  @Override
  public BrowserLauncher getWidgetFactory()
  {
    if (browserLauncherField == null)
      browserLauncherField = new BrowserLauncher(this);
    return browserLauncherField;
  }



  /**
   * Returns the FilePathUtil for the Advisor Builder
   */
  @Override
  public FilePathUtil getSearchIndex()
  {
    if (propertyMatcher == null)
      propertyMatcher = new FilePathUtil(this);
    return propertyMatcher;
  }

  /**
   * Returns the NdDevFilterManager for the Advisor Builder
   */
  @Override
  public NdDevFilterManager getFilters()
  {
    if (filterManager == null)
      filterManager = new NdDevFilterManager(this);
    return filterManager;
  }

  /**
   * Returns the cache manager for the Advisor Builder
   */
  @Override
  public EditorTableBase getCacheManager()
  {
    // Null until initialize has run, as are the project manager, recent repository manager, dock
    // layout manager, resource editor, command manager and resource change handler.
    return cacheManager;
  }

  /**
   * Returns the NdDevInnovatorEditManagerBase for the Advisor Builder
   */
  @Override
  public NdDevInnovatorEditManagerBase getEditManager()
  {
    if (editManager == null)
      editManager = new NdDevInnovatorEditManager(this);
    return editManager;
  }

  /**
   * Returns the NdDevInnovatorExceptionManager for the Advisor Builder
   */
  @Override
  public NdDevInnovatorExceptionManager getExceptions()
  {
    if (innovatorExceptionManager == null)
      innovatorExceptionManager = new NdDevInnovatorExceptionManager(this);
    return innovatorExceptionManager;
  }

  /**
   * Returns the repoManager for the Advisor Builder
   */
  @Override
  public NdDevRepositoryManagerBase getRepositories()
  {
    if (repositoryManager == null)
      repositoryManager = new NdDevRepositoryManager(this);
    return repositoryManager;
  }

  /**
   * Returns the connectionManager for the Advisor Builder
   */
  @Override
  public NdDevConnectionManagerBase getConnections()
  {
    if (connectionManager == null)
      connectionManager = new NdDevConnectionManager(this);
    return connectionManager;
  }

  /**
   * Returns the LicenseManager for the Advisor Builder
   */
  @Override
  public QueryBrowserBase getLicenseManager()
  {
    if (romQueryAdvisor == null)
      romQueryAdvisor = new RomQueryAdvisor(this);
    return romQueryAdvisor;
  }

  /**
   * Returns the NdDevManagementPropertyManager for the Advisor Builder
   */
  @Override
  public NdDevManagementPropertyManager getManagementProperties()
  {
    if (managementPropertyManager == null)
      managementPropertyManager = new NdDevManagementPropertyManager(this);
    return managementPropertyManager;
  }

  /**
   * Returns the NdDevDeploymentSupport for the Advisor Builder
   */
  @Override
  public NdDevDeploymentSupport getDeploymentSupport()
  {
    if (deploymentSupport == null)
       deploymentSupport = new NdDevDeploymentSupport(this);
    return deploymentSupport;
  }

  /**
   * Obtains the system repository builder context for the builder.
   *
   * @exception NdRomException on errors.
   */
  @Override
  public NdAdvisorBuilderContext getParentContext() throws NdRomException
  {
   return NdDevSystemRepositoryBuilderContext.getInstance(this);
  }

  /**
   * Returns the VersioningManager for the Advisor Builder
   */
  @Override
  public NdDevVersioningManagerBase getVersioning()
  {
    if (versioningManager == null)
      versioningManager = new NdDevVersioningManager(this);
    return versioningManager;
  }

  /**
   * Returns the breakpoint repainter
   */
  @Override
  public BreakpointRepainter getSchemaManager()
  {
    if (breakpointRepainter == null)
      breakpointRepainter = new BreakpointRepainter(this);
    return breakpointRepainter;
  }

  /**
   * Returns the name manager for the Advisor Builder
   */
  @Override
  public NdDevNameManager getNameManager()
  {
    if (nameManager == null)
      nameManager = new NdDevNameManager(this);
    return nameManager;
  }

  @Override
  public NdDevPerformanceListener getPerformance()
  {
    if (performanceListener == null)
      performanceListener = new NdDevPerformanceListener(this);
    return performanceListener;
  }

  /*
   * Returns the ButtonHolder for the Advisor Builder
   */
  @Override
  public ButtonHolder getLayoutManager()
  {
    if (buttonHolder == null)
      buttonHolder = new ButtonHolder();
    return buttonHolder;
  }

  /*
   * Returns the PopupMenuShower for the Advisor Builder
   */
  @Override
  public PopupMenuShower getViewManager()
  {
    if (popupMenuShower == null)
      popupMenuShower = new PopupMenuShower();
    return popupMenuShower;
  }

  /**
   * Returns the PromProject for this project
   */
  @Override
  public NdPromProject getPromProject()
  {
    // Expects an open project; the project resource's wrapped object is cast to NdPromProject.
    return (NdPromProject)getProjectManager().getProjectResource().getWrappedObject();
  }

  /**
   * Returns the manager for the project
   */
  @Override
  public ProjectManager getProjectManager()
  {
    // Made in initialize; a hosted builder without a window (the system context of a headless
    // host) is never initialized and makes it on first use.
    if (projectManager == null)
      projectManager = new ProjectManager(this);
    return projectManager;
  }

  /**
   * Returns the manager for recent repositories
   */
  @Override
  public RecentRepositoryManager getInstallManager()
  {
    return recentRepositoryManager;
  }

  /**
   * Returns the manager for all Project support
   */
  @Override
  public NdDevProjectSupportBase getProjectSupport()
  {
    if (projectSupport == null)
      projectSupport = new NdDevProjectSupport(this);
    return projectSupport;
  }

  /**
   * Returns the manager for all SrlType support
   */
  @Override
  public TemplateNameValidatorBase getTaskManager()
  {
    if (srlTypeSupport == null)
      srlTypeSupport = new NdDevSrlTypeSupport(this);
    return srlTypeSupport;
  }

  /**
   * Returns the Metaphor Manager for the Advisor Builder
   */
  @Override
  public MetaphorManager getMetaphorManager()
  {
    if (metaphorHost == null)
      metaphorHost = new MetaphorManager(this);
    return metaphorHost;
  }

  /*
   * Returns the repoChangeHandler for the Advisor Builder
   */
  @Override
  public NdDevResourceChangeHandlerBase getResourceChangeHandler()
  {
    return resourceChangeHandler;
  }

   /**
   * Returns the resourceManager for the Advisor Builder
   */
  @Override
  public NdDevResourceManager getResources()
  {
    if (resourceManager == null)
      resourceManager = createResourceManager(this);
    return resourceManager;
  }
  /**
   * Protected so a subclass can supply its own resource manager; called once, on the first
   * getResources call.
   */
  protected NdDevResourceManager createResourceManager(NdAdvisorBuilderContext context)
  {
    NdDevResourceManager result = null;
    // The plugin resource manager is consulted only when applets are not licensed; a null result
    // from the plugin falls back to the default manager.
    if (!NdAdvisorBuilderEnv.isAppletsLicensed())
      result = getPluginSupport().createPluginResourceManager(context);
    if (result == null)
      result = new NdDevResourceManager(context);
    return result;
  }

  @Override
  public RuleflowListenerBase getFlowSupport()
  {
    if (ruleflowListener == null)
      ruleflowListener = new FlowRuleflowMonitor(this);
    return ruleflowListener;
  }

  /**
   * The ruleflow monitor of the flow editors: the same object as getFlowSupport.
   */
  @Override
  public RuleflowListenerBase getImportManager()
  {
    return getFlowSupport();
  }

  /**
   * Returns the proceduresManager for the Advisor Builder
   */
  @Override
  public NdDevFlowResourceManagerBase getFlowResources()
  {
    if (flowResourceManager == null)
      flowResourceManager = new NdDevFlowResourceManager(this);
    return flowResourceManager;
  }

  /**
   * Returns the queriesManager for the Advisor Builder
   */
  @Override
  public QueryProvider getQueryRunner()
  {
    if (ruleQueryRegistry == null)
     ruleQueryRegistry = new RuleQueryRegistry(this);
    return ruleQueryRegistry;
  }

  /**
   * Returns the ReleaseProjectAction
   */
  @Override
  public ReleaseProjectAction getRuleEngine()
  {
    if (releaseProjectAction == null)
      releaseProjectAction = new ReleaseProjectAction(this);
    return releaseProjectAction;
  }

  /**
   * Returns the remoteDebugManager for the Advisor Builder
   */
  @Override
  public RemoteDebugManager getScriptManager()
  {
    if (remoteDebugManager == null)
     remoteDebugManager = new RemoteDebugManager(this);
    return remoteDebugManager;
  }

  /**
   * Returns the ServerDeployer for the Advisor Builder
   */
  @Override
  public ServerDeployer getIwagManager()
  {
    if (serverDeployer == null)
      serverDeployer = ServerDeployerFactory.createDeployer(this);
    return serverDeployer;
  }

  /**
   * Drops the cached server deployer so the next request creates a new one
   */
  @Override
  public void refresh()
  {
    // The next getIwagManager call asks ServerDeployerFactory for a new deployer.
    serverDeployer = null;
  }

  /**
   * Returns the sessionManager for the Advisor Builder
   */
  @Override
  public NdDevSessionManager getSessions()
  {
    if (sessionManager == null)
      sessionManager = new NdDevSessionManager(this);
    return sessionManager;
  }

  /**
   *  Returns the BusinessTermSource for the Advisor Builder
   */
  @Override
  public BusinessTermSource getResourceLoader()
  {
    if (termSource == null)
      termSource = new BusinessTermSource(this);
    return termSource;
  }

  @Override
  public NdSrlInterfaceManagerBase getSrlInterfaces()
  {
    if (srlInterfaceManager == null)
      srlInterfaceManager = new NdSrlInterfaceManager(this);
    return srlInterfaceManager;
  }

  /**
   * Returns the resourceFactory for the Advisor Builder
   */
  @Override
  public NdDevAdvisorResourceFactory getAdvisorResources()
  {
    if (resourceFactory == null)
      resourceFactory = new NdDevAdvisorResourceFactory(this);
    return resourceFactory;
  }

  /**
   * Returns the NdSrlTemplateManagerBase for the Advisor Builder
   */
  @Override
  public NdSrlTemplateManagerBase getSrlTemplates()
  {
    if (srlTemplateManager == null)
    {
      srlTemplateManager = new NdSrlTemplateManager(this);
    }
    return srlTemplateManager;
  }

  /**
   * Returns the RuleSourceCompiler for the Advisor Builder
   */
  @Override
  public RuleSourceCompiler getSchedulerManager()
  {
    if (sourceCompiler == null)
      sourceCompiler = new RuleSourceCompiler(this);
    return sourceCompiler;
  }

  /**
   * Returns the syntax color manager for the Advisor Builder
   */
  @Override
  public SyntaxColorManager getTextManager()
  {
    if (syntaxColorManager == null)
    {
      NdDevProperties props = getProperties();
      syntaxColorManager = new SyntaxColorManager(props);
      // Syntax coloring stays off unless syntaxColor.enabled is set to true.
      boolean enabled = props.getBooleanProperty("syntaxColor.enabled", false);
      syntaxColorManager.setEnabled(enabled);
    }
    return syntaxColorManager;
  }

  /**
   * Returns the TextOperatorEditor for the Advisor Builder
   */
  @Override
  public TextOperatorEditor getTextFormatter()
  {
    if (textOperatorEditor == null)
      textOperatorEditor = new TextOperatorEditor(this);
    return textOperatorEditor;
  }

  /**
   * Returns the TextOpFactory for the Advisor Builder
   */
  @Override
  public TextOpFactory getTextCache()
  {
    // The field is read once into a local, and the local is returned, so the value returned is the
    // one just checked or created.
    TextOpFactory tof = textOpFactory;
    if (tof == null)
    {
      tof = new
        TextOpFactory(new NdClassLoadingContextProvider()
        {
          @Override
          public NdClassLoadingContext getClassLoadingContext()
          {
            // The project manager is asked for its class loading context each time the factory
            // needs one, not once when the factory is built.
            return NdAdvisorBuilder.this.getProjectManager().getClassLoadingContext2();
          }
        }
      );
      textOpFactory = tof;
    }
    return tof;
  }

  /**
   * Returns the NdDevErrorManager for the Advisor Builder
   */
  @Override
  public NdDevErrorManagerBase getErrors()
  {
    if (errorManager == null)
      errorManager = new ConsoleErrorManager(this);
    return errorManager;
  }

  /*
   * Returns the ToolManager for the Advisor Builder
   */
  @Override
  public NdDevToolManager getTools()
  {
    if (toolManager == null)
      toolManager = new NdDevToolManager(this);
    return toolManager;
  }

  /**
   * Returns the DebugBreakpointManager for the Advisor Builder
   */
  @Override
  public NdDevBreakpointManager getBreakpointRegistry()
  {
    if (debugBreakpointManager == null)
      debugBreakpointManager = new NdDevBreakpointManager(this, 1);
    return debugBreakpointManager;
  }

  @Override
  public GettingStartedController getOutlineManager()
  {
    if (outlineManager == null)
      outlineManager = new GettingStartedController(this);
    return outlineManager;
  }

  @Override
  public ResourceWatchList getDiagramManager()
  {
    if (resourceWatchList == null)
      resourceWatchList = new ResourceWatchList(this);
    return resourceWatchList;
  }

  /**
   * Returns the task scroll pane, adding it as a progress tab when first created
   */
  @Override
  public TaskScrollPane getUiFactory()
  {
    if (taskScrollPane == null)
    {
      taskScrollPane = new TaskScrollPane();
      // The Progress tab is added only when the pane is first created, so the tools area gets
      // exactly one.
      getTools().addTab(NdStrings.get("Progress"), NdDevImage.getIcon("ProgressConsole"), taskScrollPane);
    }
    return taskScrollPane;
  }

  @Override
  public WebAppGenerator getReportManager()
  {
    if (webAppGenerator == null)
      webAppGenerator = WebAppGeneratorFactory.create(this);
    return webAppGenerator;
  }

  /**
   * Returns the DockLayoutManager for the Advisor Builder
   */
  @Override
  public DockLayoutManager getMessageManager()
  {
    return dockLayoutManager;
  }

  /**
   * Returns the document manager for the Advisor Builder
   */
  @Override
  public DocumentManager getDocumentManager()
  {
    if (uiSupport == null)
      uiSupport = new DocumentManager();
    return uiSupport;
  }

  /**
   * Indicates if .Net is supported in this builder.
   */
  public boolean isDotNETSupported()
  {
    return dotNETSupported;
  }

  /**
   * Returns the progress service factory for the Advisor Builder
   */
  @Override
  public ProgressServiceProvider getHistoryManager()
  {
    // Same local read pattern as getTextCache: the returned factory is the one checked or created
    // here.
    ProgressServiceFactory factory = progressServiceFactory;
    if (factory == null)
    {
      factory = new ProgressServiceFactory(this);
      progressServiceFactory = factory;
    }
    return factory;
  }

  @Override
  public BuilderIdeIntegrationContext getBuilderIntegration()
  {
    return embeddedWindowSupport;
  }

  /*===========================================================================
  /* Accessor for the channels for the progress event listener support.
  /----------------------------------------------------------------------*/
  /**
   * Returns the NdDevBreakpointEventChannel for the Advisor Builder.
   */
  @Override
  public NdDevBreakpointEventChannel getBreakpointEvents()
  {
    if (breakpointEvents == null)
      breakpointEvents = new NdDevBreakpointEventChannel();
    return breakpointEvents;
  }

  /**
   * Returns the NdDevCompilationEventChannel for the Advisor Builder.
   */
  @Override
  public NdDevCompilationEventChannel getCompilationEvents()
  {
    if (compilationEvents == null)
      compilationEvents = new NdDevCompilationEventChannel();
    return compilationEvents;
  }

  /**
   * Returns the DecTableOptionsBroadcaster for the Advisor Builder.
   */
  @Override
  public DecTableOptionsBroadcaster getTableManager()
  {
    if (decTableBroadcaster == null)
      decTableBroadcaster = new DecTableOptionsBroadcaster();
    return decTableBroadcaster;
  }

  /**
   * Returns the NdDecTreeOptionsEventChannel for the Advisor Builder.
   */
  @Override
  public NdDecTreeOptionsEventChannel getDecTreeEvents()
  {
    if (decTreeOptionsEvents == null)
      decTreeOptionsEvents = new NdDecTreeOptionsEventChannel();
    return decTreeOptionsEvents;
  }

  /**
   * Returns the NdDecGraphOptionsEventChannel for the Advisor Builder.
   */
  @Override
  public NdDecGraphOptionsEventChannel getDecGraphEvents()
  {
    if (decGraphOptionsEvents == null)
      decGraphOptionsEvents = new NdDecGraphOptionsEventChannel();
    return decGraphOptionsEvents;
  }

  /**
   * Returns the ChangeNotifier for the Advisor Builder.
   */
  @Override
  public ChangeNotifier getPolicyManager()
  {
    if (changeNotifier == null)
      changeNotifier = new ChangeNotifier();
    return changeNotifier;
  }

  /**
   * Returns the ScoreModelListenerHub for the Advisor Builder.
   */
  @Override
  public ScoreModelListenerHub getScoreModel()
  {
    if (scoreModelHub == null)
      scoreModelHub = new ScoreModelListenerHub();
    return scoreModelHub;
  }

  /**
   * Returns the docking event dispatcher for the Advisor Builder.
   */
  @Override
  public DockingEventDispatcher getCheckManager()
  {
    if (compositeChannel == null)
      compositeChannel = new DockingEventDispatcher();
    return compositeChannel;
  }

  /**
   * Returns the NdDevEditEventChannel for the Advisor Builder.
   */
  @Override
  public NdDevEditEventChannel getEditEvents()
  {
    if (editEvents == null)
      editEvents = new NdDevEditEventChannel();
    return editEvents;
  }

  /*===========================================================================
  /* Accessor for the event service
  /----------------------------------------------------------------------*/
  /**
   * Returns the EventBroadcaster for the Advisor Builder.
   */
  @Override
  public EventBroadcaster getExplorer()
  {
    if (eventBroadcaster == null)
      eventBroadcaster = new EventBroadcaster();
    return eventBroadcaster;
  }

  /**
   * Returns the NdDevFocusEventChannel for the Advisor Builder.
   */
  @Override
  public NdDevFocusEventChannel getFocusEvents()
  {
    if (focusEvents == null)
      focusEvents = new NdDevFocusEventChannel();
    return focusEvents;
  }

  /**
   * Returns the DevOptionsEventDispatcher for the Advisor Builder.
   */
  @Override
  public DevOptionsEventDispatcher getSelectionManager()
  {
    if (devOptionsDispatcher == null)
      devOptionsDispatcher = new DevOptionsEventDispatcher(this);
    return devOptionsDispatcher;
  }

  /**
   * Returns the NdDevRecentProjectListEventChannel for the Advisor Builder.
   */
  @Override
  public NdDevRecentProjectListEventChannel getRecentProjectEvents()
  {
    if (recentProjectEvents == null)
      recentProjectEvents = new NdDevRecentProjectListEventChannel();
    return recentProjectEvents;
  }

  /**
   * Returns the NdDevProjectEventChannel for the Advisor Builder.
   */
  @Override
  public NdDevProjectEventChannel getProjectEvents()
  {
    if (projectEvents == null)
      projectEvents = new NdDevProjectEventChannel();
    return projectEvents;
  }

  /**
   * Returns the NdDevResourceEventChannel for the Advisor Builder.
   */
  @Override
  public NdDevResourceEventChannel getResourceEvents()
  {
    if (resourceEvents == null)
      resourceEvents = new NdDevResourceEventChannel();
    return resourceEvents;
  }

  /**
   * Returns the NdDevSessionEventChannel for the Advisor Builder.
   */
  @Override
  public NdDevSessionEventChannel getSessionEvents()
  {
    // Unlike the other channels, the session channel is given this builder.
    if (sessionEvents == null)
      sessionEvents = new NdDevSessionEventChannel(this);
    return sessionEvents;
  }

  /**
   * Returns the EventDispatcher2 for the Advisor Builder.
   */
  @Override
  public EventDispatcher2 getStyleManager()
  {
    if (eventDispatcher2 == null)
      eventDispatcher2 = new EventDispatcher2();
    return eventDispatcher2;
  }

  /**
   * Returns the EventDispatcher for the Advisor Builder.
   */
  @Override
  public EventDispatcher getPrintManager()
  {
    if (eventDispatcher == null)
      eventDispatcher = new EventDispatcher();
    return eventDispatcher;
  }

  @Override
  public NdClassLoadingContext getClassLoading()
  {
    return classLoadingContext;
  }
  /*===========================================================================
    Fire an event
  ---------------------------------------------------------------------------*/
  protected void fireEvent(NdAdvisorBuilderEvent event)
  {
    // Listeners are copied into an array under the lock and called outside it, so a listener may
    // add or remove listeners during dispatch and no lock is held while callbacks run.
    NdAdvisorBuilderListener[] listeners1 = null;
    synchronized (this)
    {
      if (listeners != null)
      {
        listeners1 = new NdAdvisorBuilderListener[listeners.size()];
        listeners.copyInto(listeners1);
      }
    }
    if (listeners1 != null)
    {
      for (int i=0; i<listeners1.length; i++)
        listeners1[i].onNdAdvisorBuilderEvent(event);
    }
  }

  /*===========================================================================
    Listeners
  ---------------------------------------------------------------------------*/
  /**
   * Adds the NdAdvisorBuilderListener
   */
  @Override
  public void addListener(NdAdvisorBuilderListener l)
  {
    synchronized (this)
    {
      if (listeners == null)
        listeners = new Vector();
      listeners.addElement(l);
    }
  }

  /**
   * Removes the NdAdvisorBuilderListener
   */
  @Override
  public void removeListener(NdAdvisorBuilderListener l)
  {
    synchronized (this)
    {
      if (listeners != null)
        listeners.removeElement(l);
    }
  }

  /*===========================================================================
    Open the advisor builder
  ---------------------------------------------------------------------------*/
  private void startBuilder(final boolean startEmpty, boolean doNow)
  {
    synchronized(this)
    {
      // Only the first start request runs; any later call to startBuild, stopBuild, pauseBuild or
      // resumeBuild returns here, even with a different startEmpty value.
      if (startRequested)
        return;
      startRequested = true;
    }

    Runnable run =
      new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            initialize();
            // on first start, route startup output to the console
            if (!StartupSupport.startupDone)
            {
              int i = 8;
              int j = 11;
              int k = 12;
              StartupSupport.addListener(new ConsolePrinter(getConsoleManager()));
              StartupSupport.begin();
              if (!StartupSupport.isFlagSet(j))
              {
              }
            }

            // plugin startup exceptions
            getPluginSupport().showPluginStartupExceptions();

            // report any exceptions thrown while obtaining the system repository builder context
            try
            {
              // Only called to surface an NdRomException from getting the system repository
              // context; the result is not used.
              getParentContext();
            }
            catch (NdRomException ex)
            {
              getQueryManager().showException(ex);
            }

            getOutlineManager().updateVisibility();
            // The content model is made non interactive before the main frame is opened.
            getMainFrame().getFrameModel().getContentModel().setInteractive(false, false);
            // load the recent repository list
            getInstallManager().loadRecentRepositories();

            // Open the main frame.
            getMainFrame().openFrame();
            getTreeModel().getResourceSelection().getFocusOwner().requestFocus();

            String srlTemplatesFileName = getProperties().getProperty("srlTemplatesLocation");
            if (srlTemplatesFileName != null && getSrlTemplates().isAvailable())
              throw new NdNotImplementedYetException();

            // initialize the locale commands setting
            NdSystemProperties.setLocalizationCommandsEnabled(getProperties().
              getBooleanProperty("enableLocalizationCommands", false));

            // initialize the commands
            getCommandManager().refreshCommands();
            getMainFrame().reloadFrame();
            // An outline left pending at start is applied when the window first opens.
            getMainFrame().addWindowListener(
              new WindowAdapter()
              {
                @Override
                public void windowOpened(WindowEvent e)
                {
                  if (getOutlineManager().isPanelShown())
                  {
                    getOutlineManager().addPanel();
                    getOutlineManager().updatePanelLocation();
                  }
                }
              }
            );

            // Show the main frame if not in component server mode.
            if (!getBuilderArgs().isComponentServer()|| NdSystemProperties.getBooleanSystemProperty("nd.debugComponentServer"))
              getMainFrame().show();

            String message = null;

            // load the default repository if not in component server mode
            if (!getBuilderArgs().isComponentServer())
            {
              try
              {
                getRepositories().createDefaultRepository();
              }
              catch (Exception ex)
              {
                getQueryManager().logThrowable(ex);
                // The failure message is held until the finally block below, so it reaches the
                // console after command line processing.
                message = NdStrings.format("CouldNotLoadDefaultRepository", ex.getMessage());
              }
            }

            // process the command line args
            try
            {
              NdAdvisorBuilderArgs args = getBuilderArgs();
              final NdAdvisorBuilderContext context = getMainFrame().getBuilderContext();
              getMainFrame().getNavigator().setPartialStatus(NdStrings.get("ProcessingCommandLineOptions"));
              String[] extraNames = args.getExtraArgs();
              Hashtable extraArgs = null;
              if (extraNames != null)
              {
                // each unknown option with its sub-arguments, or its value when it has no sub-arguments
                extraArgs = new Hashtable();
                for (int i = 0; i < extraNames.length; i++)
                {
                  Hashtable subArgs = args.getSubArgs(extraNames[i]);
                  String value = args.getArgValue(extraNames[i]);
                  extraArgs.put(extraNames[i], !subArgs.isEmpty() ? (Object) subArgs : value != null ? value : "");
                }
              }
              // Unrecognised options are listed in one warning, each key on its own line; for key
              // -x with Vector [a, b] the line is "-x a b", and a Hashtable value adds name=value
              // pairs in no fixed order.
              if (extraArgs != null)
              {
                StringBuffer sb = new StringBuffer();
                for (Enumeration e = extraArgs.keys(); e.hasMoreElements();)
                {
                  String key = (String) e.nextElement();
                  Object o = extraArgs.get(key);
                  String line = "\n" + key; //$NON-NLS-1$
                  if (o instanceof Vector)
                  {
                    // It's a vector of Strings.
                    Vector vector = (Vector) o;
                    for (Enumeration nameValues = vector.elements();
                         nameValues.hasMoreElements();)
                    {
                      String nameValue = (String) nameValues.nextElement();
                      line += " " + nameValue; //$NON-NLS-1$
                    }
                  }
                  else if (o instanceof Hashtable)
                  {
                      // It's a hashtable of String values
                      Hashtable hashtable = (Hashtable) o;
                      for (Enumeration nameValues = hashtable.keys();
                           nameValues.hasMoreElements();)
                      {
                          String name = (String) nameValues.nextElement();
                          String value = (String) hashtable.get(name);
                          line += " " + name + '=' + value; //$NON-NLS-1$
                      }
                  }
                  else if (o != null)
                  {
                    line += " " + o.toString(); //$NON-NLS-1$
                  }
                  sb.append(line);
                }
                NdDialogFactory dialog = new NdDialogFactory(NdStrings.get("DefaultProductName"), NdDevFont.getFonts().getDefaultFont());
                dialog.showWarningDialog(context.getMainFrame(), NdStrings.get("ExtraCommandLineArgs") + sb.toString());
              }

              // With startEmpty set, connection arguments and a project file argument are not
              // processed.
              if (!startEmpty)
              {
                if (args.hasConnectionArgs())
                {
                  try
                  {
                    args.connectWorkspace(context);

                    // Connecting may succeed without opening the project; a warning is shown only
                    // when the args require a connection.
                    if (args.isConnectRequired() && !args.isProjectOpened())
                    {
                      NdDialogFactory dialog = new NdDialogFactory(NdStrings.get("DefaultProductName"), NdDevFont.getFonts().getDefaultFont());
                      dialog.showWarningDialog(context.getMainFrame(), NdStrings.format("FailedToConnectToProjectInCommandLine", args.getProjectPath(), args.getProjectName()));
                    }
                  }
                  catch (NdAdvisorBuilderConnectionArgsException e)
                  {
                    NdDialogFactory dialog = new NdDialogFactory(NdStrings.get("DefaultProductName"), NdDevFont.getFonts().getDefaultFont());
                    dialog.showWarningDialog(context.getMainFrame(), e.getMessage());
                  }

                  // The remote debugger is started only if the project was opened from the
                  // connection arguments.
                  if (args.isProjectOpened() && args.isRemoteDebug())
                  {
                    if (!args.startRemoteDebugger(context))
                    {
                      NdDialogFactory dialog = new NdDialogFactory(NdStrings.get("DefaultProductName"), NdDevFont.getFonts().getDefaultFont());
                      dialog.showWarningDialog(context.getMainFrame(), NdStrings.get("FailedToStartRemoteDebugging"));
                    }
                  }
                }
                else
                {
                  String[] remainingArgs = args.getRemainingArgs();

                  // a first remaining argument ending in .adv is opened as a project
                  if ((remainingArgs.length > 0) && (remainingArgs[0].endsWith(".adv")))
                  {
                    NdDevRepositoryConnectionCommands.OpenAdvisorProjectCommand openAdvisorProjectCommand =
                      (NdDevRepositoryConnectionCommands.OpenAdvisorProjectCommand )context.getCommandManager().getRepositoryConnectionCommands().getOpenAdvisorProjectCommand();
                    // Both slash forms are turned into the platform separator, and the path is
                    // resolved against the working directory.
                    String projectFileName = remainingArgs[0].replace('/',File.separatorChar).replace('\\',File.separatorChar);
                    File projectFile = new File(projectFileName);
                    openAdvisorProjectCommand.executeCommand(projectFile.getAbsolutePath());
                  }
                }
              }
            }
            catch (RuntimeException ex)
            {
              getQueryManager().showException(ex);
            }
            catch (NdRomException ex)
            {
              getQueryManager().showException(ex);
            }
            // handle add'l exceptions that haven't been caught
            catch (Error e)
            {
              getQueryManager().showFatalError(e);
              throw e;
            }
            finally
            {
              if (message != null)
                getConsoleManager().showMessage(new StyledText(message));

              getMainFrame().getNavigator().resetStatus();
              // BUILDER_START is fired from this finally block, so listeners hear that start
              // finished even when command line processing failed.
              fireEvent(new NdAdvisorBuilderEvent(NdAdvisorBuilder.this, NdAdvisorBuilderEvent.BUILDER_START));
            }
          }
          catch (LicenseException ex)
          {
            // In component server mode a license failure is not reported here.
            if (builderArgs.isComponentServer())
              return;
            else
              getQueryManager().showException(ex);
          }
          finally
          {
            // Marked in a finally block so threads blocked in awaitBuild are released on every
            // outcome, including a rethrown Error or a LicenseException return.
            startCompletion.markComplete();
          }
        }
      };

    if  (doNow)
    {
      // startRequested is cleared before this check throws, so after this exception later start
      // calls can still start.
      if (!SwingUtilities.isEventDispatchThread())
      {
        synchronized(this)
        {
          startRequested = false;
        }
        throw new IllegalStateException(NdStrings.get("InvalidThreadAccessMustBeCalledFromAWTEventDispatchThread"));
      }
      run.run();
    }
    else
    {
      SwingUtilities.invokeLater(run);
    }
  }

  /*===========================================================================
    Accessors
  ---------------------------------------------------------------------------*/
  /**
   * @return false if no start was requested, else whether the start has completed.
   */
  @Override
  public boolean waitForBuild() throws InterruptedException
  {
    synchronized (this)
     {
       // Returns at once without waiting; false means no start was requested.
       if (!startRequested)
         return false;
     }
     return startCompletion.isComplete();
  }


  /**
   * Waits until a requested start has completed.
   */
  @Override
  public void awaitBuild() throws InterruptedException
  {
    synchronized (this)
     {
       // Waiting before a start is requested is refused rather than blocking forever.
       if (!startRequested)
         throw new IllegalStateException(NdStrings.get("StartNotRequestedYet"));
     }
     // Blocks until the start runnable reaches its final finally block.
     synchronized (startCompletion)
     {
       startCompletion.waitForComplete();
     }
  }

  /**
   * Opens the Advisor Builder later on the AWT event dispatch thread
   *
   */
  @Override
  public void stopBuild()
  {
    // Queues the start on the event dispatch thread and returns; connection and project arguments
    // are processed.
    startBuilder(false, false);
  }

  /**
   * Opens the Advisor Builder now; must be called on the AWT event dispatch thread
   *
   */
  @Override
  public void startBuild()
  {
    startBuilder(false, true);
  }

  /**
   * Opens the Advisor Builder later on the AWT event dispatch thread, without
   * processing connection or project command line arguments
   *
   */
  @Override
  public void pauseBuild()
  {
    startBuilder(true, false);
  }

  /**
   * Opens the Advisor Builder now without processing connection or project command
   * line arguments; must be called on the AWT event dispatch thread
   */
  @Override
  public void resumeBuild()
  {
    startBuilder(true, true);
  }

  /**
   * Returns true if the Advisor Builder is open for use.
   */
  @Override
  public boolean isBuilding()
  {
    return open;
  }

  /**
   * Returns true if the advisor builder is attempting to close itself
   */
  @Override
  public boolean isIdle()
  {
    return closing;
  }

  /**
   * Marks the Advisor Builder as closing
   */
  @Override
  public void clearBuild()
  {
    closing = true;
  }

  /*===========================================================================
    Close the builder
  ---------------------------------------------------------------------------*/
  /**
   * Closes this Advisor Builder, returning true if the closing was completed
   *
   * @param cancelOnly if true, the project is only closed if the project manager allows it
   * @param askUser if true, everything is reverted and then saved before the project is closed
   */
  @Override
  public boolean closeBuilder(boolean cancelOnly, boolean askUser)
  {
    // Closing a builder that is not open counts as success.
    if (!open)
      return true;
    clearBuild();
    try
    {
      if (getProjectManager().getProjectResource() != null)
      {
        if (cancelOnly)
        {
          // When the project manager refuses, this returns false; the finally block still clears
          // the closing flag and the builder stays open.
          if (!getProjectManager().canClose())
            return false;
        }
        else
        {
          if (askUser)
          {
            // Reverting comes before saveAll, so with askUser the save writes the reverted state.
            getTreeModel().revertAll();
          }

          // abort an active session
          if (getSessions().isSessionActive())
            getSessions().abortSession();

          // leave remote test mode if it is active
          if (getScriptManager().isAdvisorWorkflowActive())
            getScriptManager().exitRemoteTestMode();

          if (askUser)
            getProjectManager().saveAll();
          
          // close the current project and repository
          getProjectManager().close();
        }
      }

      // close any open repositories
      try
      {
        getRepositories().closeConnection();
      }
      catch (Exception ex)
      {
        // A failure to close repositories is shown but does not stop the rest of the close.
        getQueryManager().showException(ex);
      }

      // save the help launcher settings
      NdAdvisorIdeHelpLauncher launcher = getHelpLauncher();
      // Settings are saved only for a browser based launcher; the component server HelpLauncher
      // has none.
      if (launcher instanceof AdvisorBrowserLauncher)
        ((AdvisorBrowserLauncher)launcher).saveSettings();
      // save the recent repository list
      getInstallManager().saveRecentRepositories();

      // workspace.saveonExit defaults to true when the property is absent.
      if (getProperties().getBooleanProperty("workspace.saveonExit", true))
      {
        getMainFrame().disposeFrame();
      }

      // dispose all floating tools
      getMessageManager().closeAll();
      getMainFrame().hide();
      getProperties().save();

      dispose();
      // dispose has already cleared open; this assignment makes the return value below rely only
      // on this method.
      open = false;

      // BUILDER_END is fired after dispose, so listeners must not expect the builder's managers
      // to be usable.
      fireEvent(new NdAdvisorBuilderEvent(this, NdAdvisorBuilderEvent.BUILDER_END));

      // remove context from advisor builder manager
      getAdvisorManager().removeContext(this);
    }
    finally
    {
      // Runs on every exit path, including the early return when the project manager refuses.
      closing = false;
    }
    return !open;
  }


  /**
   * Closes this Advisor Builder only if the project manager allows it, returning true if closed
   *
   */
  @Override
  public boolean isCancelled()
  {
    // With cancelOnly set the askUser flag is never read, so this only closes when the project
    // manager allows it.
    return closeBuilder(true, true);
  }

  /*===========================================================================
    Attach a proxy to this browser
  ---------------------------------------------------------------------------*/
  @Override
  public void attachProxy(NdRuleAgentDevProxy proxy)
  {
    // Not dealt with yet.
  }

  /*===========================================================================
    Main entry point of the Advisor Builder
  ---------------------------------------------------------------------------*/

  static void main(String[] args)
  {
    NdAdvisorBuilderArgs builderArgs = null;

    // Initialize the builder args
    try
    {
      builderArgs = new NdAdvisorBuilderArgs(args);
    }
    catch (Exception ex)
    {
      NdWrappedExceptionSupport.printStackTrace(ex);

      // exit with an error state
      System.exit(1);
    }

    try
    {
      // if exception filtering is enabled, wrap System.err
      if (builderArgs.isFilterExEnabled())
        System.setErr(new LoggingPrintStream(System.err));

      String path2Icon = builderArgs.getBrandingProperties().getProperty("oembranding.builderSplashScreenIcon");
      SplashWindow splash = null;
      // An empty icon path means no splash screen.
      if (path2Icon.length()>0)
        try
        {
       	  Image image=NdImageLoader.loadImage(NdAdvisorBuilder.class, path2Icon);
          if (image != null)
            splash = new SplashWindow(image,
                                      NdAdvisorBuilderEnv.version);
        }
        catch (InterruptedException e)
        { 
          // no splash screen
        }
        catch (java.lang.NullPointerException e)
        {
          // the path is defined but the file doesn't exist; no splash screen
        }

      // Create the 1st Advisor Builder
      try
      {
        // stopBuild only queues the start on the event dispatch thread, so the splash below is
        // disposed without waiting for the builder to appear.
        builderArgs.getAdvisorBuilderFactory().createContext (builderArgs).stopBuild();
      }
      catch (NdDevLicenseRuntimeException ex)
      {
        NdDialogFactory dialog = new NdDialogFactory (NdStrings.get ("DefaultProductName"), NdDevFont.getFonts().getDefaultFont());
        // The warning needs a parent: the splash when there is one, otherwise a new Frame.
        dialog.showWarningDialog (splash != null ? splash : new Frame(), NdStrings.get ("AdvisorLicenseWarning"));
        System.exit(1);
      }

      if (splash != null)
      {
        splash.dispose();
      }

      NdDevVisualInstanceEditorPaneFactory.initialize();
    }
    catch (Exception e)
    {
      // check if this is an exception we wish to ignore without
      // logging any errors
      if (builderArgs.isFilterExEnabled() && ErrorFilter.isIgnorable(e))
        return;

      // print out the stack trace
      NdWrappedExceptionSupport.printStackTrace(e);
      // In component mode the process is left running; otherwise it exits with code 1.
      if (builderArgs.isComponent())
        return;
      // exit with an error state
      else
        System.exit(1);
    }
    catch (ExceptionInInitializerError e)
    {
      // print out the stack trace
      NdWrappedExceptionSupport.printStackTrace(e.getException());

      if (builderArgs.isComponent())
        return;
      // exit with an error state
      else
        System.exit(1);
    }
  }
}
