package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ide.integration.NdIdeIntegration;
import com.quarilix.ide.integration.NdIdeIntegrationArgs;
import com.quarilix.ide.integration.NdIdeIntegrationContextArgs;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.java2.NdDefaultClassLoadingContext;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.util.CommandLineArgs;
import com.quarilix.util.ChainedClassLoadingContext;
import com.quarilix.util.LicenseException;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdOEMBrandingProperties;
import com.quarilix.util.NdProductInfo;
import com.quarilix.util.NdSmartFormsSupportUtil;
import com.quarilix.util.NdStringsLoader;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedRuntimeException;
import com.quarilix.util.StringTable;
import com.quarilix.util.cobol.NdCobolCopybookParser;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Command line arguments of the advisor builder application.
 * Syntax:<BR>
 * &lt;program being used&gt; {options} {ruleflow}
 */
public class NdAdvisorBuilderArgs extends CommandLineArgs
{

	static {
		LicenseException.init();
	}

	private static final String DEBUG_ARG				= "-debug";
	private static final String SHOW_AUTO_FIXES_ARG		= "-showAutoFixes";
	private static final String NO_FILTER_EX_ARG        = "-nofilterex";
	private static final String COMPONENT_ARG	        = "-component";
	private static final String COMPONENT_SERVER_ARG	= "-componentServer";
	private static final String NO_JDBC_TRACE_ARG		= "-nojdbcTrace";
	private static final String NO_SYSTEM_ARG    		= "-nosystem";
	private static final String DISABLE_EXTENSIONS_ARG 	= "-disableExtensions";
	private static final String PROPERTY_ARG 			= "-property";
	private static final String ACM_ARG                 = "-acmArg";
	private static final String ACM_CLASS_NAME_ARG      = "-acmClassName";
	private static final String ADVISOR_ARG       		= "-advisor";
	private static final String REMOTE_DEBUG_ARG        = "-remoteDebug";

	private static final String NAME_SUB_ARG              = "name";
	private static final String HOST_SUB_ARG              = "host";
	private static final String PORT_SUB_ARG              = "port";
	private static final String NO_BREAK_ON_START_SUB_ARG = "noBreakOnStart";
	private static final String NO_BREAK_ON_STOP_SUB_ARG  = "noBreakOnStop";
	private static final String MAX_SESSIONS_SUB_ARG      = "maxSessions";
	
    private static final String LOCALHOST = "localhost";
	    
	protected static final String ALLOWED_ARG_NAMES[];

	/**
	 * An option constant that is not listed here is not part of getAllowedArgNames().
	 */
	private static final String[] ADVISOR_BUILDER_ARG_NAMES = {DEBUG_ARG, SHOW_AUTO_FIXES_ARG, NO_FILTER_EX_ARG, COMPONENT_ARG,
			COMPONENT_SERVER_ARG, NO_JDBC_TRACE_ARG, NO_SYSTEM_ARG, DISABLE_EXTENSIONS_ARG, PROPERTY_ARG, ACM_ARG,
			ACM_CLASS_NAME_ARG, ADVISOR_ARG, REMOTE_DEBUG_ARG};

	static {
		// common argument names followed by the ones of this class
		ALLOWED_ARG_NAMES = new String[CommandLineArgs.baseArgNames.length + ADVISOR_BUILDER_ARG_NAMES.length];
		System.arraycopy(CommandLineArgs.baseArgNames, 0, ALLOWED_ARG_NAMES, 0, CommandLineArgs.baseArgNames.length);
		System.arraycopy(ADVISOR_BUILDER_ARG_NAMES, 0, ALLOWED_ARG_NAMES, CommandLineArgs.baseArgNames.length, ADVISOR_BUILDER_ARG_NAMES.length);
	}

	private final NdClassLoadingContext classLoadingContext;
	private final NdIdeIntegration ideIntegration;
	private final NdIdeIntegrationArgs ideIntegrationArgs;
	private final NdIdeIntegrationContextArgs ideIntegrationContextArgs;

	private String[] remainingArgs;

	private boolean debugMode = false;
	private boolean noFilterEx = false;
	private boolean advisor = false;
	private boolean component = false;
	private boolean componentServer = false;
	private boolean jdbcTracing = false;
	private boolean noSystem = false;
	private boolean extensionsEnabled = true;
	private boolean remoteDebug = false;
	private boolean unusedFlag = false;
	private boolean offline = false;
	
	private NdDevProperties devProperties;
	private NdDevHelpProperties devHelpProperties;
	private NdOEMBrandingProperties brandingProperties;
	private String advisorProductName;

	private NdAdvisorBuilderFactory advisorBuilderFactory;
	private NdAdvisorBuilderManager advisorBuilderManager;
	private NdAdvisorBuilderFactory defaultFactory;

	private boolean projectOpened;
	
	private String acmClassName;
	private Hashtable acmArgs;

	private void loadProperties(NdAdvisorBuilderArgs args)
	{
		if(args == null)
			devProperties = new NdDevProperties();
		else
			devProperties = args.getDevProperties();
		
		// The fonts take their settings from devProperties, so devProperties must be assigned
		// first.
		NdDevFont.getFonts().setProperties(devProperties);
		
		if(args == null)
			brandingProperties = new NdOEMBrandingProperties();
		else
			brandingProperties = args.getBrandingProperties();
		
		// The branding properties must be loaded before the product name is read from them.
		advisorProductName = brandingProperties.getProperty("oembranding.advisorProductName");
		
		if(args == null)
			devHelpProperties = new NdDevHelpProperties();
		else
			devHelpProperties = args.getDevHelpProperties();
	}

	/**
	 * Protected constructor for limited argument analysis. No context is built.
	 */
	protected NdAdvisorBuilderArgs()
	{
		this.classLoadingContext = null;
		this.ideIntegration = null;
		this.ideIntegrationArgs = null;
		this.ideIntegrationContextArgs = null;

		loadProperties(null);
	}
	
	/**
	 * Constructor, not for standalone usage.
	 */
	public NdAdvisorBuilderArgs(String[] args){
		this(args, (NdAdvisorBuilderManager)null);
	}

	/**
	 * Constructor, for standalone usage.
	 */
	public NdAdvisorBuilderArgs(String[] args, NdIdeIntegration ideIntegration, NdIdeIntegrationArgs ideIntegrationArgs){
		this(args, ideIntegration, ideIntegrationArgs, null, null, null);
	}

	/**
	 * Constructor, not for standalone usage.
	 */
	public NdAdvisorBuilderArgs(String[] args, NdIdeIntegration ideIntegration, NdAdvisorBuilderArgs standaloneArgs, NdIdeIntegrationContextArgs contextArgs){
		// standaloneArgs must not be null, because its IDE arguments and manager are reused here.
		this(args, ideIntegration, standaloneArgs.getIdeIntegrationArgs(), contextArgs, standaloneArgs.getAdvisorBuilderManager(), standaloneArgs);
	}

	/**
	 * This constructor has no IDE context, so getClassLoadingContext() returns null and a manager
	 * built in initialize gets a null loading context.
	 */
	NdAdvisorBuilderArgs(String args[], NdAdvisorBuilderManager advisorBuilderManager)
	{
		super(args);

		this.classLoadingContext = null;
		this.ideIntegration = null;
		this.ideIntegrationArgs = null;
		this.ideIntegrationContextArgs = null;
		initialize(args, advisorBuilderManager, null);
	}

	NdAdvisorBuilderArgs(String args[], NdIdeIntegration ideIntegration, NdIdeIntegrationArgs ideIntegrationArgs, NdIdeIntegrationContextArgs contextArgs, NdAdvisorBuilderManager advisorBuilderManager, NdAdvisorBuilderArgs standaloneArgs)
	{
		super(args, (contextArgs != null) ? contextArgs.getConnectionParameters() : null);

		// this class's own loader comes first, then the IDE's class loading context if any
		NdDefaultClassLoadingContext defaultClassLoadingContext = new NdDefaultClassLoadingContext(getClass().getClassLoader());

		// ideIntegrationArgs must not be null in this constructor.
		NdClassLoadingContext classLoadingContext = ideIntegrationArgs.getClassLoadingContext();

		if (classLoadingContext != null)
			this.classLoadingContext = new ChainedClassLoadingContext(defaultClassLoadingContext, classLoadingContext);
		else
			this.classLoadingContext = defaultClassLoadingContext;
		
		this.ideIntegration = ideIntegration;
		this.ideIntegrationArgs = ideIntegrationArgs;
		this.ideIntegrationContextArgs = contextArgs;

		initialize(args, advisorBuilderManager, standaloneArgs);
	}

	private void initialize(String args[], NdAdvisorBuilderManager advisorBuilderManager, NdAdvisorBuilderArgs standaloneArgs){
		// With standaloneArgs the same property objects are reused rather than new ones, so
		// -property values set here also change the standalone instance's properties.
		loadProperties(standaloneArgs);

		projectOpened = false;

		// advisor.home is copied only when there is no standalone instance to share properties
		// with.
		if (standaloneArgs == null) {
			String advisorHome = NdSystemProperties.getAdvisorHome();
			if (advisorHome != null) { 
				devProperties.setProperty("advisor.home", advisorHome);
			}
		}

		if (NdSystemProperties.isDebugModeEnabled()){
			debugMode = true;
		}else if (devProperties.getBooleanProperty("debugmode", false)){
			debugMode = true;
			NdSystemProperties.setDebugModeEnabled(true);
		}
		
		if (NdAdvisorBuilderEnv.isJdbcAvailable()) {
            // "JdbcTracingEnabled" is also read before the -property loop runs, so only the
            // properties file can turn it on. When JDBC is not available, tracing stays false
            // whatever the properties say.
            jdbcTracing = devProperties.getBooleanProperty("JdbcTracingEnabled", false);
        }

		if(hasArg(DEBUG_ARG))
		{
			debugMode = true;
			NdSystemProperties.setDebugModeEnabled(true);
		}

		if(hasArg(SHOW_AUTO_FIXES_ARG)){
			NdSystemProperties.setSystemProperty("nd.showSystemTemplatesAutoCorrections", "true");
		}
		
		// This must follow the property read above so that -nojdbcTrace wins over
		// JdbcTracingEnabled.
		if(hasArg(NO_JDBC_TRACE_ARG)) 
			jdbcTracing = false;

		if(hasArg(ACM_CLASS_NAME_ARG)) 
			acmClassName = getArgValue(ACM_CLASS_NAME_ARG);

		if(hasArg(REMOTE_DEBUG_ARG)) 
			remoteDebug = true;

		noFilterEx = hasArg(NO_FILTER_EX_ARG);
		
		noSystem = hasArg(NO_SYSTEM_ARG);

		componentServer = hasArg(COMPONENT_SERVER_ARG);

		// Component server mode always implies component mode.
		if(!componentServer) 
			component = hasArg(COMPONENT_ARG);
		else 
			component = true;
		
		acmArgs = getSubArgs(ACM_ARG);
		
		extensionsEnabled = !hasArg(DISABLE_EXTENSIONS_ARG);

		Vector v = new Vector();
		for(int i = 0; i < args.length; i++)
		{
			// The option name is matched by prefix, and the key is the text after the first '.';
			// for example "-property.debugmode true" sets "debugmode" to "true". The next argument
			// is consumed as the value, so it never reaches remainingArgs.
			if (args[i].startsWith(PROPERTY_ARG) && i + 1 < args.length){
				String property = args[i].substring(args[i].indexOf(".")+1);
				i++;
				String value = args[i];
				devProperties.setProperty(property, value);
			}else if(args[i].equals(ADVISOR_ARG)){
				advisor = true;
			}else if(!args[i].startsWith("-")){
				if (args[i].endsWith(".adv")) {
					advisor = true;
				}
				v.addElement(args[i]);
			}
		}
		remainingArgs = new String[v.size()];
		v.copyInto(remainingArgs);
		
		// This runs after every source of debugMode has been applied.
		NdStringsLoader.setErrorReporting(debugMode || NdProductInfo.isInDevelopmentTree());
		// A manager is built here only when none was passed in. It reads isComponent(), so this
		// must come after the component flags are set.
		if (advisorBuilderManager == null) {
			advisorBuilderManager = new NdAdvisorBuilderManager(isComponent(), getClassLoadingContext());
		}
		this.advisorBuilderManager = advisorBuilderManager;
		
		// The manager itself serves as the factory. createAdvisorBuilderContext uses
		// defaultFactory instead.
		advisorBuilderFactory = advisorBuilderManager;
		Class cclass;

		try
		{
			// Loading or instantiating the default factory is not recoverable, so any failure
			// makes the constructor throw an NdWrappedRuntimeException.
			cclass = Class.forName("com.quarilix.devtools.rules.NdDefaultAdvisorBuilderFactory");
		}
		catch( ClassNotFoundException e)
		{
			throw new NdWrappedRuntimeException(e);
		}

		try
		{
			defaultFactory = (NdAdvisorBuilderFactory) cclass.newInstance();
		}
		catch( InstantiationException e)
		{
			throw new NdWrappedRuntimeException(e);
		}
		catch( IllegalAccessException e)
		{
			throw new NdWrappedRuntimeException(e);
		}
	}

	
	public NdAdvisorBuilderACManager createAcManager(NdAdvisorBuilderContext context) {
		// The default manager is used when no -acmClassName was given.
		NdAdvisorBuilderACManager ret = new NdAdvisorBuilderDefaultACManager(); // default
		
		String acmClassName = getAcmClassName();

		if (acmClassName != null) {
			try {
				Class cl = Class.forName(acmClassName);
				ret = (NdAdvisorBuilderACManager)cl.newInstance();
			}
			catch(Exception e) {
				ret = new NdAdvisorBuilderDefaultACManager(false);
				context.getQueryManager().showException(e);
			}
		}
		
		// initialize is called on whichever manager was chosen, including the fallback.
		ret.initialize(context, getAcmArgs());
		
		return ret;
	}

	/**
	 * Connect a workspace.
	 */
	public void connectWorkspace(NdAdvisorBuilderContext context)
		throws NdRomException, NdAdvisorBuilderConnectionArgsException
	{
		// This is reset first so that a failure anywhere below leaves it false.
		projectOpened = false;
		
		String argError = getArgError();
		// Argument errors are reported before any connection is attempted.
		if( argError != null)
		{
			throw new NdAdvisorBuilderConnectionArgsException(argError);
		}

		boolean isConnected;
		try
		{
			if (!isComponentServer()) {
				Hashtable connectionArgs;
				try {
					connectionArgs = getConnectionArgs();
				} catch (IllegalArgumentException iae) //test if the arguments are correct
				{
    				throw new NdAdvisorBuilderConnectionArgsException (iae); 
				}	
                NdWorkspaceConnection workspaceConnection = NdRomFactory.newWorkspaceConnection(connectionArgs, context.useClassLoader(null));
                isConnected = (context.getRepositories().openConnection(workspaceConnection));
			} else {
				// Component server mode reuses the IDE's connection manager instead of opening a
				// workspace connection. It needs context arguments, so it cannot be used with the
				// constructors that leave them null.
				NdRomConnectionManager connMgr = ideIntegrationContextArgs.getConnectionContext().getConnectionManager();
				context.getRepositories().setConnectionManager(connMgr);
				isConnected = true;
			}
		}
		catch( RuntimeException e)
		{
			context.getQueryManager().reportException( e);
			throw e;
		}
		catch( NdRomException e)
		{
			context.getQueryManager().reportException( e);
			throw e;
		}
	
		// The install manager and main frame are refreshed even when the connection failed.
		context.getInstallManager().loadRecentRepositories();
			
		context.getMainFrame().reloadFrame();
	        
		if (isConnected) {
			context.getMainFrame().repaint();
			try
	        {
				if(hasProjectArg())
				{
					String repositoryArg = getProjectPath();
					// The repository argument is resolved from the root of the default repository.
					// The project is then looked up inside that directory, and it is opened only
					// when both lookups give the expected types.
					NdRomEntry entry = context.getRepositories().getConnectionContext().getRoot()
							.lookupEntry(NdLocationFactory.createLocation(repositoryArg));
					NdRomEntry entryToOpen = null;
					if( entry instanceof NdRomDirectory)
					{
						String projectArg = getProjectName();
						NdRomDirectory dir = (NdRomDirectory)entry;
						entry = dir.lookupEntry(NdLocationFactory.createLocation(projectArg));
						
						if( entry instanceof NdRomProject)
						{
							entryToOpen = entry;
						}
					}
	
					// The instanceof check is also false when the lookup found nothing, so a
					// missing project is skipped without an error.
					if( entryToOpen instanceof NdRomProject)
					{
						try 
						{
							context.getProjectManager().openProjectWithFlag((NdRomProject)entryToOpen, false);
							context.getMainFrame().reloadFrame();
							projectOpened = true;
						}
						catch (RuntimeException re) 
						{
							// A project that fails to open aborts component server startup. In
							// other modes the failure is ignored and projectOpened stays false.
							if (isComponentServer()) {
								throw re;
							} else {
								projectOpened = false;
							}
						}
					}
				}
	        }
	        catch (RuntimeException e)
	        {
	        	context.getQueryManager().reportException(e);
			   throw e;
	        }
	        catch (NdRomException e)
	        {
	        	context.getQueryManager().reportException(e);
			   throw e;
	        }
		}
	}

	/**
	 * Start listening on a socket for debug connection
	 * @return true if the connection was successful 
	 **/
	public boolean startRemoteDebugger(NdAdvisorBuilderContext context) {
		String name = null;
		if (hasSubArg(REMOTE_DEBUG_ARG, NAME_SUB_ARG)) {
			name = getSubArgValue(REMOTE_DEBUG_ARG, NAME_SUB_ARG);
		}
		
		// Without a "name" sub-argument, no session is started and false is returned.
		if (name == null) {
			return false;
		}
		
		String host = LOCALHOST;
		if (hasSubArg(REMOTE_DEBUG_ARG, HOST_SUB_ARG)) {
			host = getSubArgValue(REMOTE_DEBUG_ARG, HOST_SUB_ARG);
		}
		
		// The port stays -1 when it is absent or not a number. For example, "port=abc" gives -1.
		int port = -1;
		if (hasSubArg(REMOTE_DEBUG_ARG, PORT_SUB_ARG)) {
			String sport = getSubArgValue(REMOTE_DEBUG_ARG, PORT_SUB_ARG);
			try {
				port = Integer.parseInt(sport);
			} catch(NumberFormatException nfe) {
			}
		}
		
		// An absent or unparsable maxSessions keeps the default of 5.
		int maxSessions = 5;
		if (hasSubArg(REMOTE_DEBUG_ARG, MAX_SESSIONS_SUB_ARG)) {
			String smaxSessions = getSubArgValue(REMOTE_DEBUG_ARG, MAX_SESSIONS_SUB_ARG);
			try {
				maxSessions = Integer.parseInt(smaxSessions);
			} catch(NumberFormatException nfe) {
			}
		}
		
		boolean noBreakOnStart = false;
		if (hasSubArg(REMOTE_DEBUG_ARG, NO_BREAK_ON_START_SUB_ARG)) {
			String snoBreakOnStartSessions = getSubArgValue(REMOTE_DEBUG_ARG, NO_BREAK_ON_START_SUB_ARG);
			// Only "true", in any letter case, enables this. For example, "yes" gives false.
			noBreakOnStart = Boolean.valueOf(snoBreakOnStartSessions);
		}
		
		boolean noBreakOnStop = false;
		if (hasSubArg(REMOTE_DEBUG_ARG, NO_BREAK_ON_STOP_SUB_ARG)) {
			String snoBreakOnStopSessions = getSubArgValue(REMOTE_DEBUG_ARG, NO_BREAK_ON_STOP_SUB_ARG);
			noBreakOnStop = Boolean.valueOf(snoBreakOnStopSessions);
		}
		
		RemoteDebugManager rdm = context.getScriptManager();
		
		return rdm.enterRemoteTestMode(rdm.startRemoteSession(name, host, port, maxSessions, noBreakOnStart, noBreakOnStop, devProperties));
	}

	/**
	 * Return true if a project requested in the command line was opened.
	 * @return true if a project requested in the command line was opened.
	 */
	public boolean isProjectOpened() 
	{
		return projectOpened;
	}

	public String[] getAllowedArgNames(){
		// The shared static array is returned itself, so changing it affects every instance.
		return ALLOWED_ARG_NAMES;
	}

	/**
	 * Return true if debug mode is enabled.
	 * @return true if debug mode is enabled.
	 */
	public boolean isDebugMode(){
		return debugMode;
	}

	/**
	 * Return true if the FilterEx option is enabled.
	 * @return true if the FilterEx option is enabled.
	 */
	public boolean isFilterExEnabled()
	{
		// The flag is inverted, so filtering is on unless -nofilterex is given.
		return !noFilterEx;
	}

	/**
	 * Return true if advisor mode is requested.
	 * @return true if advisor mode is requested.
	 */
	public boolean isAdvisor()
	{
		return advisor;
	}

	/**
	 * Return true if advisor mode is requested.
	 * @return true if advisor mode is requested.
	 */
	public boolean isAdvisorRequested()
	{
		return advisor;
	}

	/**
	 * Return true if component mode is enabled.
	 * @return true if component mode is enabled.
	 */
	public boolean isComponent()
	{
		return component;
	}

	/**
	 * Return true if component server mode is enabled.
	 * @return true if component server mode is enabled.
	 */
	public boolean isComponentServer()
	{
		return componentServer;
	}
	
	/**
	 * Return true if JDBC tracing is enabled.
	 * @return true if JDBC tracing is enabled.
	 */
	public boolean isJdbcTracingEnabled()
	{
		return jdbcTracing;
	}
	
	/**
	 * Always returns true.
	 * @return true
	 */
	public boolean isEnabledByDefault()
	{
		return true;
	}

	/**
	 * Return true if advisor expects no system project.
	 * @return true if advisor expects no system project.
	 */
	public boolean isNoSystem(){
		return noSystem;
	}
		
	/**
	 * Return true if .NET is supported.
	 * @return true if .NET is supported.
	 */
	public boolean isDotNetSupported() {
		try {
			String dotnetLevel;
			if (NdDotNETLib.isDotNETSupportEnabled())
				dotnetLevel = StringTable.get(14);
			else 
				dotnetLevel = StringTable.get(11);
			return (StringTable.compare(dotnetLevel, 6)>0);
		} catch (LicenseException e) {
			return false;
		}
	}
	
	/**
	 * Return true if cobol copybook parser is licensed.
	 * @return true if cobol copybook parser is licensed.
	 */
	public boolean isCobolLicensed() {
		return NdCobolCopybookParser.isCobolModeLicensed();
	}

	/**
	 * Return true if C code generation is enabled.
	 * @return true if C code generation is enabled.
	 */
	public boolean isCCodeGenEnabled() {
		return NdSystemProperties.isCCodeGenEnabled();
	}
	
	/**
	 * Return true if smart forms support is available.
	 * @return true if smart forms support is available.
	 */
	public boolean isSmartFormSupportAvailable() {
		return NdSmartFormsSupportUtil.isSmartFormSupportAvailable();
	}
	
	/**
	 * Return true if extensions are enabled
	 * @return true if extensions are enabled
	 */
	public boolean isExtensionsEnabled(){
		return extensionsEnabled;
	}
	
	/**
     * Return the properties object in use.
     * @return the properties object in use.
     */
	public NdDevProperties getDevProperties()
	{
		return devProperties;
	}

	/**
	 * Return the branding properties object in use
	 * @return the branding properties object in use
	 */
	public NdOEMBrandingProperties getBrandingProperties()
	{
		return brandingProperties;
	}

	public NdDevHelpProperties getDevHelpProperties()
	{
		return devHelpProperties;
	}

	/**
	 * Return the product name to use for the advisor executable
	 *
	 * @return The product name to use for the advisor executable
	 **/
	public String getAdvisorProductName(){
		return advisorProductName;
	}

	/**
	 * Return the factory for this workspace.
	 * @return the factory for this workspace.
	 */
	public NdAdvisorBuilderFactory getAdvisorBuilderFactory()
	{
		return advisorBuilderFactory;
	}

	/**
	 * Return the manager of this context.
	 * @return the manager of this context.
	 */
	public NdAdvisorBuilderManager getAdvisorBuilderManager()
	{
		return advisorBuilderManager;
	}

	NdAdvisorBuilderFactory getDefaultFactory()
	{
		return defaultFactory;
	}

	/**
	 * Create a new context with the current values.
	 * @return a new context with the current values.
	 */
	public NdAdvisorBuilderContext createAdvisorBuilderContext()
	{
		return defaultFactory.createContext(this);
	}
	
	public String getAcmClassName() {
		return acmClassName;
	}
	
	/**
	 * Access control arguments (-acmArg)
	 */
	public Hashtable getAcmArgs() {
		return acmArgs;
	}
	
	public boolean isRemoteDebug() {
		return remoteDebug;
	}
	
	public boolean isUnusedFlag() {
		return unusedFlag;
	}
	
	/**
	 * Get non flag arguments (e.g .adv files)
	 * 
	 * @return non flag arguments
	 */
	public String[] getRemainingArgs() {
		return remainingArgs;
	}

	public NdClassLoadingContext getClassLoadingContext() {
		return classLoadingContext;
	}

	public NdIdeIntegration getIdeIntegration() {
		return ideIntegration;
	}

	public NdIdeIntegrationArgs getIdeIntegrationArgs() {
		return ideIntegrationArgs;
	}

	public NdIdeIntegrationContextArgs getIdeIntegrationContextArgs() {
		return ideIntegrationContextArgs;
	}

	/**
	 * The host IDE that embeds this builder, or null for a standalone builder.
	 */
	public NdIdeIntegration getHost() {
		return ideIntegration;
	}

	/**
	 * True when the builder runs inside a host IDE (the hosted start passes its integration).
	 * Callers ask this under several names: isEmbedded, isHosted, isIdeMode, isIntegrated, and the
	 * host-IDE names (isEclipse..., isIdeHosted, hasHost, ...) below.
	 */
	public boolean isHosted() {
		return ideIntegration != null;
	}

	public boolean isEmbedded() {
		return isHosted();
	}

	public boolean isIdeMode() {
		return isHosted();
	}

	public boolean isIntegrated() {
		return isHosted();
	}

	public boolean isIdeIntegrated() {
		return isHosted();
	}

	public boolean hasIdeIntegration() {
		return isHosted();
	}

	public boolean isHostIdeIntegrated() {
		return isHosted();
	}

	public boolean isEclipseMode() {
		return isHosted();
	}

	public boolean isEclipse() {
		return isHosted();
	}

	public boolean isEclipseLook() {
		return isHosted();
	}

	/** Simple mode is the hosted look: "_eclipse" images, fewer options, none saved here. */
	public boolean isSimpleMode() {
		return isHosted();
	}

	public boolean isIdeHosted() {
		return isHosted();
	}

	public boolean isIdeSession() {
		return isHosted();
	}

	public boolean isIdeIntegrationEnabled() {
		return isHosted();
	}

	public boolean isIdeBuildEnabled() {
		return isHosted();
	}

	public boolean hasHost() {
		return isHosted();
	}

	public boolean isHostCallbackAvailable() {
		return isHosted();
	}

	public boolean useHostIdeCallback() {
		return isHosted();
	}

	/** True when the builder was started as a remote debugger (-remotedebug). */
	public boolean isRemote() {
		return isRemoteDebug();
	}

	/**
	 * True when the builder runs without a user interface (the headless system property).
	 */
	public boolean isHeadless() {
		return NdSystemProperties.isHeadlessModeEnabled();
	}

	/**
	 * True when the builder is hosted as a component server: the host IDE's integration takes its
	 * messages and closes its panels.
	 */
	public boolean isInteractive() {
		return isComponentServer();
	}

	/**
	 * The -property settings and the builder's properties file.
	 */
	public NdDevProperties getProperties() {
		return devProperties;
	}

	/**
	 * Exceptions that ErrorFilter calls ignorable are dropped unless -nofilterex is given.
	 */
	public boolean shouldIgnoreErrors() {
		return isFilterExEnabled();
	}

	/**
	 * Stack traces are printed in debug mode (-debug or the debugmode property).
	 */
	public boolean isStackTraceEnabled() {
		return debugMode;
	}

	/**
	 * True when the command line names a repository or a project (or, for a component server, the
	 * IDE hands its connection in): the start then connects instead of opening a project file.
	 */
	public boolean hasConnectionArgs() {
		if (isComponentServer() && ideIntegrationContextArgs != null)
			return true;
		for (int i = 0; i < baseArgNames.length; i++)
			if (hasArg(baseArgNames[i]))
				return true;
		return false;
	}

	/**
	 * True when the command line asks for a project, so a connection that does not open it is a
	 * failure to warn about.
	 */
	public boolean isConnectRequired() {
		return hasProjectArg();
	}

	/** The host IDE under the names its callers use: its callbacks and project replacement. */
	public NdIdeIntegration getIdeContext() {
		return getHost();
	}

	public NdIdeIntegration getRepository() {
		return getHost();
	}

	public NdIdeIntegration getConnectionRegistryProvider() {
		return getHost();
	}

	/** The manager knows every context of this process; callers ask it for the related ones. */
	public NdAdvisorBuilderManager getContextProvider() {
		return getAdvisorBuilderManager();
	}

	public NdAdvisorBuilderManager getContextRegistry() {
		return getAdvisorBuilderManager();
	}

	public NdAdvisorBuilderManager getBuildEnvironment() {
		return getAdvisorBuilderManager();
	}

	public NdAdvisorBuilderManager getContextFinder() {
		return getAdvisorBuilderManager();
	}

	public NdAdvisorBuilderManager getExtensionRegistry() {
		return getAdvisorBuilderManager();
	}

	/** The owner handed to the print command. */
	public NdAdvisorBuilderManager getCommandManager() {
		return getAdvisorBuilderManager();
	}

	/** True when this process runs more than one builder context. */
	public boolean isMultiContext() {
		return getAdvisorBuilderManager().getOtherContexts(null).length > 1;
	}

	/** The print command's look: the hosted ("eclipse") one when hosted. */
	public boolean getPrintSettings() {
		return isEclipseLook();
	}

	public NdDevProperties getSettings() {
		return devProperties;
	}

	/** The product name titles the builder's dialogs and wizard pages. */
	public String getAppTitle() {
		return getAdvisorProductName();
	}

	public String getTitle() {
		return getAdvisorProductName();
	}

	public String getPageName() {
		return getAdvisorProductName();
	}

	/** The wizards size themselves (see DocumentManager.showWizard): no size is asked for. */
	public int getWizardWidth() {
		return 0;
	}

	public int getWizardHeight() {
		return 0;
	}

	/** Classes load when they are first used, so nothing needs loading ahead. */
	public void ensureTypesLoaded() {
	}

	public boolean isComponentServerMode() {
		return isComponentServer();
	}

	/** Tests are launched through the host IDE's launch manager when the builder is hosted. */
	public boolean isTestMode() {
		return isHosted();
	}

	public boolean isSimpleEditMode() {
		return isSimpleMode();
	}

	public boolean isSystemScriptDisabled() {
		return isNoSystem();
	}

	public boolean isDocumentRequestVisible() {
		return isDebugMode();
	}

	public boolean isCobolEnabled() {
		return isCobolLicensed();
	}

	public boolean isCEnabled() {
		return isCCodeGenEnabled();
	}

	/** The licence of the product decides these. */
	public boolean isLicensed() {
		return NdAdvisorBuilderEnv.isProductLicensed();
	}

	public boolean isFullEdition() {
		return NdAdvisorBuilderEnv.isProductLicensed();
	}

	/** Offline while the versioning manager has the repository offline. */
	public boolean isOffline() {
		return offline;
	}

	public boolean isOfflineMode() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	/** Hosted in an IDE: the host's callbacks confirm, refresh and keep the project view's focus. */
	public boolean isEnabled() { return isHosted(); }
	public boolean isBuilderRunning() { return isHosted(); }
	public boolean isRepositoryOpen() { return isHosted(); }
	public boolean shouldNotifyConnections() { return isHosted(); }
	/** Hosted, the host shows projects and editors: the builder's own explorers stay unbound and hidden, docked editors become host editors. */
	public boolean isSecondaryProjectEnabled() { return isHosted(); }
	public boolean isProjectExplorerPanelActive() { return isHosted(); }
	public boolean isEditorDockEnabled() { return isHosted(); }
	/** Hosted, OK in Options hands the changes to the host's actions callback later, on the event thread. */
	public boolean isInvokeLaterEnabled() { return isHosted(); }
	/** The host's explorer refreshes and web projects go through the integration, which only a component server has. */
	public boolean isWorkspaceMode() { return isComponentServer(); }
	public boolean isRefreshEnabled() { return isComponentServer(); }
	public boolean isProjectRefreshAllowed() { return isComponentServer(); }
	public boolean isRefreshProjectExplorer() { return isComponentServer(); }
	public boolean isWebGeneratorEnabled() { return isComponentServer(); }
	public boolean isWebProjectSupported() { return isComponentServer(); }

	/** The builder's features that no argument turns off. */
	public boolean isUndoEnabled() { return isEnabledByDefault(); }
	public boolean isEditAllowed() { return isEnabledByDefault(); }
	public boolean isCompareEnabled() { return isEnabledByDefault(); }
	public boolean isPromotionEnabled() { return isEnabledByDefault(); }
	public boolean isAdvancedItemSupportEnabled() { return isEnabledByDefault(); }
	public boolean isCompiledModeSupported() { return isEnabledByDefault(); }
	public boolean isCompiledModeAllowed() { return isEnabledByDefault(); }
	public boolean isCompiledModeEnabled() { return isEnabledByDefault(); }
	public boolean supportsCompiledFunctions() { return isEnabledByDefault(); }
	public boolean isNativeEngineEnabled() { return isEnabledByDefault(); }
	public boolean isQueryExclusionEnabled() { return isEnabledByDefault(); }
	public boolean isIncrementalBuild() { return isEnabledByDefault(); }
	public boolean isDeferredValidationEnabled() { return isEnabledByDefault(); }
	public boolean isInterruptible() { return isEnabledByDefault(); }
	public boolean isLiveMode() { return isEnabledByDefault(); }
	public boolean shouldShowDirectly() { return isEnabledByDefault(); }
	public boolean isModernFontSet() { return isEnabledByDefault(); }

	/** The builder's modes that no argument turns on. */
	public boolean isReadOnly() { return false; }
	public boolean isDisabled() { return false; }
	public boolean isEmpty() { return false; }
	public boolean isSilent() { return false; }
	public boolean isMultiple() { return false; }
	public boolean isDeferred() { return false; }
	public boolean isDeferredUpdate() { return false; }
	public boolean isCleanRequired() { return false; }
	public boolean isTabsOnBottom() { return false; }
	public boolean isCompactMode() { return false; }
	public boolean isAutoSave() { return false; }
	public boolean isAutoSaveEnabled() { return false; }
}
