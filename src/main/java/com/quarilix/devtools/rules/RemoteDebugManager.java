package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.AdvisorProjectLocation;
import com.quarilix.objects.base.ProjectLocation;
import com.quarilix.proxy.NdNamingException;
import com.quarilix.proxy.rpc.NdRemoteException;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.proxy.rules.NdRemoteRuleAgentInfo;
import com.quarilix.proxy.rules.NdRuleAgentDebugSessionFactoryConfig;
import com.quarilix.proxy.rules.NdRuleAgentDebugSessionNotAvailableException;
import com.quarilix.system.NdRuntimeExceptionHandler;
import com.quarilix.template.engine.RepositoryProjectLocation;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.ui.util.NdImageLoader;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedExceptionSupport;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.Image;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

/**
 * Class for managing runtime interaction in remote test mode. The manager
 * receives agent requests, forwarding the requests for
 * processing in the event dispatch thread.
 */
public class RemoteDebugManager extends DefaultRuleOptions {

	// ==============================
	// Attributes.
	// ==============================
	/** True if remote test mode is activated. */
	private boolean remoteTestMode;

	/** The current agent request to be processed remotely. */
	private StateHolder currentRequest;

	/** Object for synchronizing the use of current request. */
	private Object requestLock = new Object();
	
	/*
	 * The key of the current debug session. Set when a debug session is
	 * started, and cleared when the session is cleared.
	 */
	private String currentSessionKey;
	
	/*
	 * The key of the last debug session. Used to find last session value.
	 */
	private String lastSessionKey;
	
	/*
	 * Remote timeout value passed to new debug sessions.
	 */
	private int remoteTimeout;
	
	/** Agent exceptions from remotely run code will be displayed using this handler.
	 */
	private NdRuntimeExceptionHandler exceptionHandler;
	
	/**
	 * Data mapping mode of the data mapper.
	 */
	private int dataMapping = -1;
	
    /**
     * Collection mapping mode of the data mapper.
     */
	private int collectionMapping = -1;
	
	/**
	 * Icon image to indicate when debugger is active. 
	 */
	private Image debuggerIcon;

	// ==============================
	// Constructors.
	// ==============================
	/**
	 * Constructor.
	 */
	public RemoteDebugManager(NdAdvisorBuilderContext context) {
		super(context);
		// Every session created by startRemoteSession receives this timeout.
		this.remoteTimeout = Integer.MAX_VALUE;
		// Exceptions raised by remotely run code are shown in the builder through showException.
		this.exceptionHandler = new NdRuntimeExceptionHandler() {

			@Override
			public void handleRuntimeException(RuntimeException e, Runnable r) {
			    RemoteDebugManager.this.showException(e);
			}
		};
	}

	// ==============================
	// Public method declarations.
	// ==============================
    @Override
    public void dispose() {
    }

    @Override
    public boolean isAdvisorWorkflowActive() {
		return remoteTestMode;
	}

	void setRemoteTestMode(boolean on) {
		remoteTestMode = on;
	}
	
	/**
	 * Enters remote test mode. Uses the session, if the caller supplies one;
	 * otherwise uses the last session or prompts the user for a new one.
	 * 
	 * @param session the session for the debugger connection, or <code>null</code>
	 * @return status of the debug session.
	 */
	public boolean enterRemoteTestMode( RemoteDebugSessionFactory session ) {
		boolean result = false;
		if (getCurrentRequest() == null && this.getProjectManager2().getProjectResource() != null) {
			// Close the open project before entering remote test mode, unless an agent binding
			// request has just opened it for its session.
			this.getProjectManager2().closeProject();
		}

		if( session == null ) {
			// Prompt for a new session if there is no current session or no last session.
			if (getCurrentSessionKey() == null) {
				session = promptNewSession();
			} else {
				session = getLastSession();
				if( session == null ) {
					session = promptNewSession();
				}
			}
		}

		if( session != null ) {
			try {
				// The flag is set before toggling so isAdvisorWorkflowActive already reports true
				// during the toggle; it is cleared again on a false result or an exception, and
				// the finally block updates the icon to match the final flag.
				setRemoteTestMode(true);
				result = getRemoteRuntime().toggleTestMode();
				if (!result) {
					// Unset flag if test mode was not activated.
					setRemoteTestMode(false);
				}
			} catch (RuntimeException e) {
				setRemoteTestMode(false);
				throw e;
			} finally {
				updateWindowIcon();
			}
		}
		
        StyledText message;
        // result can only be true when session is non-null, so getConnectionInfo is safe here.
        if (result) {
            String enteredMessage = NdStrings.get("EnteredRemoteTestMode");
            String waitingMessage = NdStrings.format("WaitingForClientRequestsOnDebuggerConnection", 
           		 session.getConnectionInfo());
            message = new StyledText(enteredMessage + " " + waitingMessage);
        } else {
           String failedMessage = NdStrings.get("FailedToEnterRemoteTestMode");
           message = new StyledText(failedMessage);
        }
        // Standalone builders show the message in the remote runtime console; IDE-integrated ones
        // pass it to the session manager.
        if (!getBuilderArgs().isIdeIntegrated()) {
        	getRemoteRuntime().showConsoleMessage( message );
        } else {
        	getSessionManager2().showMessage( message );
        }

        return result;
	}

	/**
	 * Stops remote test mode if it is active.
	 * 
	 * @return result of toggling the test mode.
	 */
	public boolean exitRemoteTestMode() {
		boolean result = false;
		// When test mode is not active this returns false without toggling.
		if (isAdvisorWorkflowActive()) {
			try {
				// The flag is cleared before toggling, and the toggle result is returned even if
				// it is false.
				setRemoteTestMode(false);
				result = getRemoteRuntime().toggleTestMode();
			} finally {
				updateWindowIcon();
			}
		}
		return result;
	}
	
	private void updateWindowIcon() {
		if (isAdvisorWorkflowActive()) {
			// The icon is loaded once and cached for later activations.
			if (this.debuggerIcon == null) {
				String s = getBuilderArgs().getProperties().getProperty("oembranding.builderRemoteDebuggerIcon");
				this.debuggerIcon = NdImageLoader.loadImageSafely(NdAdvisorBuilderIconsPackage.class, s);
			}
			getBuilderFrame().setIconImage(this.debuggerIcon);
		} else {
			getBuilderFrame().setIconImage(getBuilderFrame().getFrameIcon());
		}
	}
	
	String getCurrentSessionKey() {
		return this.currentSessionKey;
	}

	RemoteDebugSessionFactory getLastSession() {
		RemoteDebugSessionFactory result = null;
		if (this.lastSessionKey != null) {
			result = getAdvisorBuilderManager().findDebuggerConnection(this.lastSessionKey);
		}
		return result;
	}

	void setCurrentSession(RemoteDebugSessionFactory session) {
		// Clearing first means listeners are notified twice, first old key to null, then null to
		// new key; old is therefore always null on the second notification.
		clearCurrentSession();
		String old = this.currentSessionKey;
		this.currentSessionKey = session.getSessionKey();
		// lastSessionKey is not reset by clearCurrentSession, so getLastSession can still find
		// this session afterwards.
		this.lastSessionKey = this.currentSessionKey;
		NdAdvisorBuilderManager builderManager = getAdvisorBuilderManager();
		if (builderManager != null) {
			builderManager.updateCounts(getBuilderContext(), old, this.currentSessionKey);
		}
	}
	
	public void clearCurrentSession() {
		String old = this.currentSessionKey;
		this.currentSessionKey = null;
		NdAdvisorBuilderManager builderManager = getAdvisorBuilderManager();
		if (builderManager != null) {
			builderManager.updateCounts(getBuilderContext(), old, this.currentSessionKey);
		}
		
		// -1 makes getDataMapping and getCollectionMapping fall back to the properties.
		this.dataMapping = -1;
		this.collectionMapping = -1;
	}

	int getRemoteTimeout() {
		return this.remoteTimeout;
	}

	NdRuntimeExceptionHandler getExceptionHandler() {
		return this.exceptionHandler;
	}
	
	/**
	 * Creates a project location, which determines the project to execute in the RuleAgent. With
	 * no project open (remote test mode closes it) the location names the repository alone.
	 * 
	 * @return project location
	 */
	private ProjectLocation createProjectLocation() {
		NdDevProjectResource projectResource = getProjectManager2().getProjectResource();
		
		Hashtable connectionArgs = getRepositoryManager().getRepository().getRepositoryConnection().getConnectionArgs();

		return new RepositoryProjectLocation(connectionArgs,
				projectResource != null ? projectResource.getAbsoluteLocation() : null);
	}

	/**
	 * Shows remote debugger connection error dialog.
	 * 
	 * @param error connection error
	 */
	private void showConnectionError(Exception error) {
		// For a service-unavailable cause the message of the next underlying cause is shown, if
		// there is one; for an unknown host its own message is shown; anything else goes to
		// showException. Stack traces are printed only in debug mode.
		Throwable unavailable = NdWrappedExceptionSupport.getMatchingSourceThrowable(error, "javax.naming.ServiceUnavailableException");
		if (unavailable != null) {
			// Show underlying error, if any.
			Throwable socketError = NdWrappedExceptionSupport.getNextSourceThrowable(unavailable);
			String message;
			if (socketError != null) {
				message = socketError.getMessage();
			} else {
				message = unavailable.getMessage();
			}
			
			if (NdSystemProperties.isDebugModeEnabled()) {
				NdWrappedExceptionSupport.printStackTrace(error);
			}
			
			getDialogFactory().showResizableErrorDialog(getBuilderFrame(), message);
		} else {
			Throwable unknownHost = NdWrappedExceptionSupport.getMatchingSourceThrowable(error, "java.rmi.UnknownHostException");
			if (unknownHost != null) {
				if (NdSystemProperties.isDebugModeEnabled()) {
					NdWrappedExceptionSupport.printStackTrace(error);
				}
				
				getDialogFactory().showResizableErrorDialog(getBuilderFrame(), unknownHost.getMessage());
			} else {
				showException(error);
			}
		}
	}
	
	public RemoteDebugSessionFactory startRemoteSession(String sessionName, String rmiHost, int rmiPort, int connectOption,
			boolean mapCurrentData, boolean mapCollections, NdDevProperties properties) {
		
		String protocolId = AdvisorRemoteDebugSession.getConnectionProtocol(properties);
		String contextFactoryId = AdvisorRemoteDebugSession.getConnectionContextFactory(properties);

		RemoteDebugSessionFactory session = null;

		try {
			session = getAdvisorBuilderManager()
					.openDebuggerConnection(
							getBuilderContext(), 
							getBuilderArgs(), 
							createProjectLocation(), 
							rmiHost, 
							rmiPort, 
							protocolId, 
							sessionName, 
							contextFactoryId, 
							connectOption,
							this.remoteTimeout, 
							this.exceptionHandler, 
							new NdRuleAgentDebugSessionFactoryConfig(mapCurrentData, mapCollections));
		} catch(NdNamingException e) {
			// On naming or remote errors a dialog is shown and null is returned; a duplicate
			// connection also returns null, with no message.
			showConnectionError(e);
		} catch(NdRemoteException e) {
			showConnectionError(e);
		} catch(NdDuplicateDebuggerConnectionException e) {
			// Ignored.
		}

		if (session != null) {
			setCurrentSession(session);
		}

		return session;
	}
	
	private RemoteDebugSessionFactory promptNewSession() {
		RemoteDebugSessionFactory result = null;
		
		NdDevProperties properties = getProperties2();
		RemoteSessionSettings settings = new RemoteSessionSettings(properties);
		// A dialog result of 2 returns null without starting a session.
		if (getDialogFactory().showEditorDialog(getBuilderFrame(), settings, NdStrings.get("CreateRemoteDebuggerConnection"), null) == 2) {
			return result;
		}
		
		settings.loadFrom(properties);
		
		String sessionName = settings.getSessionName();
		
		String rmiHost = settings.getHost();
		// An empty or missing host becomes "localhost"; a port of zero or less becomes -1.
		if(null == rmiHost || rmiHost.length() < 1) {
			rmiHost = "localhost";
		}
		
		int rmiPort = settings.getPort(); 
		if(rmiPort <= 0) {
			rmiPort = -1;
		}
		
		int connectOption = settings.getTimeout();
		
		boolean mapCurrentData = !settings.isDataMappingDisabled();
		boolean mapCollections = !settings.isCollectionMappingDisabled();

		createProjectLocation();
		
		return startRemoteSession(sessionName, rmiHost, rmiPort, connectOption, mapCurrentData, mapCollections, properties);
	}

	/**
	 * Runs a request on the event dispatch thread through invokeAndWait.
	 */
	private class RequestRunner implements Runnable {

		private StateHolder request;

		RequestRunner(StateHolder request) {
			this.request = request;
		}

		@Override
		public void run() {
			processRequest(this.request);
		}
	}

	/**
	 * The state is set to 4 before dispatching. An unknown request type throws here; invokeAndWait
	 * wraps it, and executeRequest then records it with state 3.
	 */
	private void processRequest(StateHolder request) {
		request.setState(4);
		setCurrentRequest(request);
		if (request instanceof RuleAgentBinding) {
			openDebugSession();
		} else if (request instanceof RuleBaseDevBase) {
			getRemoteRuntime().executeRemoteRequest();
			request.setState(1);
		} else {
			throw new IllegalArgumentException(NdStrings.format("UnknownRequestType", request.getClass().getName()));
		}
	}

	private void setCurrentRequest(StateHolder request) {
		this.currentRequest = request;
	}

	/**
	 * @return the current request, or null.
	 */
	public StateHolder getCurrentRequest() {
		return this.currentRequest;
	}

	/**
	 * Execute a state holder request
	 * @param request holder
	 */
	void executeRequest(StateHolder request) throws InterruptedException {
		// SwingUtilities.invokeAndWait cannot be called from the event dispatch thread.
		if (SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException(NdStrings.get("CannotExecuteRequestFromEventDispatchThread")); 
		}
		// The lock is held for the whole request, so other threads wait here; a non-null current
		// request inside the lock can only come from the same thread re-entering.
		synchronized (this.requestLock) {
			if (getCurrentRequest() != null) {
				throw new IllegalStateException(NdStrings.get("IllegalRecursiveCallToExecuteRequest")); 
			}
			try {
				try {
					SwingUtilities.invokeAndWait(new RequestRunner(request));
				} catch(InvocationTargetException e) {
					// Failures are stored as the request value with state 3 and the method returns
					// normally; only an interruption is rethrown, after being recorded.
					request.setValue(e.getTargetException());
					request.setState(3);
					return;
				} catch(RuntimeException e) {
					request.setValue(e);
					request.setState(3);
					return;
				}
				try {
					request.awaitState();
				} catch(InterruptedException e) {
					request.setValue(e);
					request.setState(3);
					throw e;
				}catch(RuntimeException e) {
					request.setValue(e);
					request.setState(3);
					return;
				}
			} finally {
				// Clearing in finally lets the next request through even after a failure.
				setCurrentRequest(null);
			}
		}
	}

	private void openDebugSession() {
		// Relies on processRequest having set the current request before this call.
		RuleAgentBinding request = (RuleAgentBinding) getCurrentRequest();
		NdRemoteRuleAgentInfo agentInfo = request.getAgentInfo();
		try {
			getBuilderFrame().show();
			getBuilderFrame().toFront();
			// If no last session exists, the next line throws; the catch below wraps that, and
			// executeRequest records it with state 3.
			RemoteDebugSessionFactory session = getLastSession();
			ProjectLocation location = session.getProjectLocation();

			if (location instanceof AdvisorProjectLocation) {
				throw NdBaseObject.internalError("Remove debugging of Advisor projects not supported any more");
			} else if ( location instanceof RepositoryProjectLocation ) {
				
				// if this is a server connection location then get connection info 
				RepositoryProjectLocation repoProjectLocation = (RepositoryProjectLocation)location;
				NdRomProject project;
				try {
					// The repository connection manager is registered before the project is looked
					// up.
					NdClassLoadingContext classLoadingContext = getBuilderContext().useClassLoader(null);
					NdRomConnectionManager manager = NdRomFactory.newRepositoryConnectionManager(
							repoProjectLocation.getRepositoryLocation(), classLoadingContext);
							
					getBuilderContext().getRepositories().register(manager);  
					project = (NdRomProject) getRepositoryManager().getRepository().getRoot().lookupEntry(repoProjectLocation.getProjectPath());
				} catch (NdRomException e) {
                    NdRemoteException remoteEx = new NdRemoteException(NdStrings.format("FailedToOpenDebugSessionForRemoteAgent", agentInfo), e);
                    showException(remoteEx);
                    
					request.setValue(remoteEx);
					request.setState(3);
					this.getBuilderContext().isCancelled();
					return;
				}
				
				getProjectManager2().openAndActivate(project, true);
				
				// A null project resource after openProject is treated as a failure to open the
				// project.
				if (this.getProjectResource() == null) {
                                        NdRemoteException exception = new NdRemoteException(NdStrings.format("FailedToOpenDebugSessionForRemoteAgent", agentInfo));
					request.setValue(exception);
					request.setState(3);
					this.getBuilderContext().isCancelled();
					return;
				}
				// Passing null reuses the last session or prompts for a new one.
				if (!enterRemoteTestMode( null )) {
                                        NdRuleAgentDebugSessionNotAvailableException exception = new NdRuleAgentDebugSessionNotAvailableException(agentInfo, NdStrings.get("FailedToOpenDebugSession"));
                                        request.setValue(exception);
                                        request.setState(3);
                                        this.getBuilderContext().isCancelled();
					return;
				}
			} else {
                IllegalArgumentException exception  = new IllegalArgumentException(NdStrings.format("UnknownProjectLocationClass", location != null ? location.getClass().getName() : null));
                showException(exception);
                request.setValue(exception);
                request.setState(3);
                this.getBuilderContext().isCancelled();
                return;
            }
            AdvisorRemoteDebugSession debugSession = getSessionManager2().createDebugSession();
            try {
                session.attachAgent(agentInfo, debugSession);
			} catch(NdRemoteException e) {
				request.setValue(e);
				request.setState(3);
				this.getBuilderContext().isCancelled();
				return;
			}
			// On success the request value is the new debug session and the state is 1.
			request.setValue(debugSession);
			request.setState(1);
		} catch(RuntimeException e) { 
			this.getBuilderContext().isCancelled();
			throw new NdWrappedRuntimeException(NdStrings.format("FailedToOpenDebugSessionForRemoteAgent", agentInfo), e);
		}
	}

	/**
	 * Only the exact value "all" gives 1; a missing or any other value gives 0.
	 */
	private int readPropertiesMapping() {
		int result = 0;
		String s = getProperties2().getProperty("propertiesMapping");
		if (s != null && s.equals("all")) {
			result = 1;
		}
		return result;
	}
	
	private int readCollectionIndexesMapping() {
		int result = 0;
		String s = getProperties2().getProperty("collectionIndexesMapping");
		if (s != null && s.equals("all")) {
			result = 1;
		}
		return result;
	}
	
	int getDataMapping() {
		int result = this.dataMapping;
		// The stored value is used only while remote test mode is active and it is not -1;
		// otherwise the properties are read on every call.
		if (!isAdvisorWorkflowActive() || result == -1) {
			result = readPropertiesMapping();
		}
		return result;
	}
	
	void setDataMapping(int value) {
		this.dataMapping = value;
	}
	
	int getCollectionMapping() {
		int result = this.collectionMapping;
		if (!isAdvisorWorkflowActive() || result == -1) {
			result = readCollectionIndexesMapping();
		}
		return result;
	}

	void setCollectionMapping(int value) {
		this.collectionMapping = value;
	}

	/* The debugger connection this manager serves, under the names the factory uses. */
	void setFactory(RemoteDebugSessionFactory factory) {
		setCurrentSession(factory);
	}

	RemoteDebugSessionFactory getFactory() {
		return getLastSession();
	}

	/** Leaves remote test mode and forgets the current session, ready for the next one. */
	void restart() {
		exitRemoteTestMode();
		clearCurrentSession();
	}

	/** The builder's own runtime, which remote test mode switches and remote requests run in. */
	private RemoteDebugManager getRemoteRuntime() {
		return this;
	}

	/**
	 * Switches the runtime to the mode now set: the current rule agent is dropped, so the next
	 * build makes one of the new kind (a server agent in remote test mode).
	 */
	private boolean toggleTestMode() {
		getSessionManager2().clearRuleAgentProxy();
		return true;
	}

	private void showConsoleMessage(StyledText message) {
		getBuilderContext().getConsoleManager().showMessage(message);
	}

	/** A remote request builds the project again, with the mapping levels now set. */
	private void executeRemoteRequest() {
		getBuilderContext().getStateStore().buildProject();
	}

	/** The rule agent of this builder's sessions, whose debug options remote sessions follow. */
	public NdRuleAgentDevProxy getRuleAgent() {
		return getSessionManager2().getRuleAgent();
	}

	/** Projects are not edited while remote test mode is active. */
	public boolean isReadOnly() {
		return isAdvisorWorkflowActive();
	}
}
