/*
 * Runs a rule project in the builder: it installs a local or remote rule agent proxy, executes the
 * project on a dedicated SessionThread, and posts breakpoint hits, questions, errors and output to
 * the session console or the IDE launch console. Starts and resumes reach processBreakpoint
 * through handleBreakpointLater on the Swing event thread, and processBreakpoint either starts a
 * new SessionThread or resumes the suspended one. That thread blocks in suspendExecution until it
 * is resumed, on a command channel locally or on a semaphore remotely. stopSession requests an
 * exit, an abort or a disconnect, wakes the thread, waits for it and joins it. Both threads share
 * the volatile state field and sessionThread.
 */
package com.quarilix.devtools.rules;

import com.quarilix.builder.integration.BuilderIdeIntegrationContext;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.engines.rules.NdAbortRuntimeException;
import com.quarilix.engines.rules.NdBreakException;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.engines.rules.NdDefCommonBuiltIns;
import com.quarilix.engines.rules.NdDefProjectResource;
import com.quarilix.engines.rules.NdDefaultUserDefinedEventHandler;
import com.quarilix.engines.rules.NdEvaluationException;
import com.quarilix.engines.rules.NdExecutionHandlers;
import com.quarilix.engines.rules.NdExitException;
import com.quarilix.engines.rules.NdExitRuntimeException;
import com.quarilix.engines.rules.NdObject;
import com.quarilix.engines.rules.NdPrintEvent;
import com.quarilix.engines.rules.NdPrintListener;
import com.quarilix.engines.rules.NdProjectResource;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.engines.rules.NdScriptContext;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.NdSrlQuestionGroupHandler;
import com.quarilix.engines.rules.NdType;
import com.quarilix.engines.rules.NdUnhandledEvaluationExceptionEvent;
import com.quarilix.engines.rules.NdUnhandledEvaluationExceptionListener;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.engines.rules.interf.NdSrlQuestionsGroup;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceTrackerConfig;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceTrackerConfigBase;
import com.quarilix.ide.NdIdeBreakpointMessage;
import com.quarilix.ide.NdIdeErrorMessage;
import com.quarilix.ide.NdIdeMessage;
import com.quarilix.ide.debug.NdIdeSessionActionsCallback;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.objects.base.ExternalContext;
import com.quarilix.objects.base.NdExternalContextRunEvent;
import com.quarilix.objects.base.NdExternalContextRuntimeException;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.dotnet.NdDotNETTypeReference;
import com.quarilix.objects.java2.NdDefaultClassLoadingContext;
import com.quarilix.objects.jdbc.JdbcEvent;
import com.quarilix.objects.jdbc.JdbcListener;
import com.quarilix.objects.jdbc.JdbcRegistry;
import com.quarilix.proxy.NdNamingException;
import com.quarilix.proxy.rpc.NdRemoteException;
import com.quarilix.proxy.rpc.NdRemoteTimeoutException;
import com.quarilix.proxy.rules.NdRemoteErrorEvent;
import com.quarilix.proxy.rules.NdRemoteErrorListener;
import com.quarilix.proxy.rules.NdRemoteUserDefinedEvent;
import com.quarilix.proxy.rules.NdRemoteUserDefinedEventListener;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.proxy.rules.NdRulesServiceScriptContextDevProxy;
import com.quarilix.proxy.rules.local.NdRuleAgentDevProxyLocal;
import com.quarilix.system.NdAsynchronousChannel;
import com.quarilix.system.NdNativeThread;
import com.quarilix.system.NdSemaphore;
import com.quarilix.system.NdThreadUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdValueException;
import com.quarilix.util.NdWrappedExceptionSupport;
import com.quarilix.util.NdWrappedRuntimeException;
import com.quarilix.util.ErrorFilter;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Gets its builder services (context, dialogs, tool and editor managers, properties, channels)
 * from DefaultRuleOptions. It holds at most one session thread and one rule agent proxy at a time,
 * so the project's sessions run one after another through the same instance.
 */
public class NdDevSessionManager extends DefaultRuleOptions {
    /**
     * Registered with JdbcRegistry only while SQL tracing is on, and null otherwise; setSqlTracing
     * and dispose unregister it before dropping the reference.
     */
    private JdbcListener jdbcListener;
    /**
     * When true, a hit breakpoint opens its source position in the editor, except for external
     * class resources. It is read from the focusOnStop property and defaults to true.
     */
    private boolean focusOnStop;
    /**
     * Set once the project-modified question has been asked, so confirmStartSession asks at most
     * once per modification. It is cleared on cancel, when the project is unmodified, and by
     * abortSession and abortAndNotify.
     */
    private boolean recompilePrompted;

    /**
     * Values of state. STATE_STARTING covers the whole time the session thread runs, from
     * processBreakpoint until the thread suspends or ends. STATE_STOPPING is what suspendExecution
     * sets while the thread waits at a breakpoint, question or error, so isStopping reports a
     * suspended session.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_STARTING = 1;
    private static final int STATE_STOPPING = 2;
    /**
     * Set by SessionThread.run: COMPLETED when the script, functional or action returns, FAILED
     * when it exits or throws. isFinished accepts either one, and applyStopMode and activate set
     * the state back to IDLE.
     */
    private static final int STATE_COMPLETED = 3;
    private static final int STATE_FAILED = 4;
    /**
     * Modes of stopSession. MODE_NONE asks the script to exit. MODE_LOCAL asks it to abort and
     * marks the thread abortRequested. MODE_REMOTE only disconnects a remote session and does not
     * ask the script to stop.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_LOCAL = 1;
    private static final int MODE_REMOTE = 2;

    /**
     * Volatile because the session thread writes it while event-thread code such as isFinished
     * reads it without holding the monitor.
     */
    private volatile int state;
    /**
     * The prompt the suspended thread is waiting on. processBreakpoint copies its answer into
     * questionAnswer before resuming, and it will not resume the thread while the question is
     * unanswered.
     */
    private SessionQuestion pendingQuestion;
    /**
     * Plays the same role as pendingQuestion for an SRL question group; its answer is the array
     * that askSrlQuestionGroup returns.
     */
    private RuleMatch pendingSrlQuestion;
    /**
     * The breakpoint attached to the current proxy. setCurrentBreakpoint swaps it under the
     * monitor and detaches the previous one.
     */
    private BreakpointBase currentBreakpoint;
    /**
     * Written on the event thread before a resume and read by the session thread once
     * suspendExecution returns. An NdValueException stored here is thrown by the prompt instead of
     * being returned.
     */
    private Object questionAnswer;
    /**
     * Throwables already posted in this run, so reportError shows each one only once. It is
     * cleared when a new thread starts and when a thread is detached.
     */
    private Hashtable reportedErrors;
    /**
     * The installed proxy. It is replaced only through setRuleAgentProxy, which also terminates
     * the proxy it replaces.
     */
    private NdRuleAgentDevProxy ruleAgentProxy;
    /**
     * When set, SessionThread.run runs this action instead of executing the project, and
     * errorEvent does not suspend on errors. startExecution, debugExecution and abortSession clear
     * it.
     */
    private Runnable pendingAction;
    /**
     * True while run is executing the pending action. applyStopMode then waits for the thread to
     * finish before it stops the script context.
     */
    private boolean actionStarted;
    /**
     * Set when processBreakpoint starts a thread and cleared at the end of finishExecution. It is
     * read and written under this manager's monitor.
     */
    SessionThread sessionThread;
    /**
     * Non-null while the agent runs remotely. Most branches in this class test it to choose
     * between the local path (command channel, external context) and the remote path (semaphore,
     * disconnect).
     */
    AdvisorRemoteDebugSession remoteSession;
    /**
     * Cached after the first lookup, so later resources reuse the class found through the first
     * resource's class loading context.
     */
    private Method createAgentMethod;
    /**
     * Guarded by stopLock. It makes stopSession non-reentrant, and while a stop runs the session
     * thread skips suspending and the error listeners ignore errors.
     */
    private boolean stopInProgress;
    /**
     * Set by enableLocalContext when a local run ends through a runtime exit, an abort or a
     * failure. stopSession then detaches the external context and recreates the script contexts
     * before clearing the flag.
     */
    private boolean localContextActive;
    private Object stopLock = new Object();
    private ViewEventListener viewListener;
    private NdDevSessionObjectManager objectManager;
    /**
     * Null until addSessionConsole runs. Outside IDE mode, appendMessage writes to it directly.
     */
    private ResourceListPane sessionConsole;
    /**
     * History of posted messages, kept only outside IDE mode; setShowDebugOutput rebuilds the
     * console from it.
     */
    private Vector messages = new Vector();
    /**
     * When false, messages flagged dirty are still recorded but are not displayed.
     */
    private boolean showDebugOutput = true;
    /**
     * Chosen by each start. When true, an unhandled error suspends the session thread so the user
     * can inspect it.
     */
    private boolean breakOnError = true;
    /**
     * Used by the next run only. When a name is set, run invokes that functional with
     * runFunctionArgs instead of executing the project, and then clears both fields.
     */
    private String runFunctionName;
    private Object[] runFunctionArgs;

    /**
     * Reads the tracing and focus settings first and registers the view listener last; dispose
     * removes the listener again.
     */
    public NdDevSessionManager(NdAdvisorBuilderContext context) {
        super(context);

        reportedErrors = new Hashtable();
        setSqlTracing(getBuilderArgs().isJdbcTracingEnabled());
        setFocusOnStop(getProperties2().getBooleanProperty(
                "focusOnStop", true));

        viewListener = new ViewEventListener();
        getSessionChannel().addListener(viewListener);
    }

    /**
     * Releases the listener registrations and the object manager. Each reference is set to null,
     * so a second call does nothing.
     */
    @Override
    public void dispose() {
        if (viewListener != null) {
            getSessionChannel().removeListener(viewListener);
            viewListener = null;
        }

        if (jdbcListener != null) {
            JdbcRegistry.unregisterJdbcListener(jdbcListener);
            jdbcListener = null;
        }

        if (objectManager != null) {
            objectManager.dispose();
            objectManager = null;
        }
    }

    /**
     * Created on first use and reused until dispose; after dispose, the next call creates a new
     * one.
     */
    @Override
    public NdDevSessionObjectManager getSessionObjectManager() {
        if (objectManager == null) {
            objectManager = new NdDevSessionObjectManager(getBuilderContext());
        }
        return objectManager;
    }

    public void setFocusOnStop(boolean focusOnStop) {
        this.focusOnStop = focusOnStop;
    }

    public boolean isFocusOnStop() {
        return focusOnStop;
    }

    /**
     * Creates a new console pane on each call and adds it as a tool tab. Panes created earlier are
     * no longer referenced here.
     */
    void addSessionConsole() {
        sessionConsole = new ResourceListPane(getBuilderContext());
        getToolManager().addTab(NdStrings.get("SessionConsole"),
                NdDevImage.getIcon("SessionConsole"), sessionConsole);
    }

    public Component getSessionConsole() {
        return sessionConsole;
    }

    /**
     * The pane counts as visible only once it has been added to a parent container.
     */
    public boolean isSessionConsoleVisible() {
        return sessionConsole != null && sessionConsole.getParent() != null;
    }

    /**
     * Clears the history and the builder console rows; an IDE launch console is left as it is.
     */
    public void clearMessages() {
        messages.removeAllElements();
        if (sessionConsole != null) {
            sessionConsole.resetRows();
        }
    }

    /**
     * Must run on the event thread, as the assertion checks; postMessage arranges this. A message
     * is kept in the history only outside IDE mode. It is shown only when debug output is on or
     * the message is not dirty: in IDE mode through the session actions callback, if one is
     * registered, and otherwise as a console row.
     */
    final void appendMessage(final StyledText message) {
        NdBaseObject.advAssert(SwingUtilities.isEventDispatchThread());

        // Messages are only kept outside IDE mode
        if (!getBuilderContext().getBuilderArgs().isIdeMode()) {
            messages.addElement(message);
        }
        getToolManager().refreshToolView(getSessionConsole());
        if (showDebugOutput || !message.isDirty()) {
            if (getBuilderContext().getBuilderArgs().isIdeMode()) {
                // run output (launch console in IDE)
                BuilderIdeIntegrationContext integration = getBuilderContext().getBuilderIntegration();
                NdIdeSessionActionsCallback callback = integration.getLaunchManager().getSessionManager().getSessionActionsCallback();
                if (callback != null) {
                    writeIdeMessage(integration, callback, message);
                }
            }
            else {
                sessionConsole.addRow(message);
            }
        }
    }

    /**
     * Callable from any thread. Off the event thread the message is queued with invokeLater, so
     * messages posted from one thread reach the console in the order they were posted.
     */
    public void postMessage(final StyledText message) {
        if (SwingUtilities.isEventDispatchThread()) {
            appendMessage(message);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    appendMessage(message);
                }
            });
        }
    }

    public boolean isShowDebugOutput() {
        return showDebugOutput;
    }

    /**
     * Rebuilds the display from the history. With debug output on and a console present, all
     * recorded messages are shown; otherwise only those that are not dirty, so a history of [dirty
     * A, clean B] shows just B. In IDE mode the launch console is cleared and rewritten instead of
     * setting console rows.
     */
    public void setShowDebugOutput(boolean showDebugOutput) {
        this.showDebugOutput = showDebugOutput;
        getToolManager().refreshToolView(getSessionConsole());
        if (showDebugOutput && sessionConsole != null) {
            if (getBuilderContext().getBuilderArgs().isIdeMode()) {
                clearIdeConsole();
                writeIdeMessages(messages);
            } else {
                sessionConsole.setRows(messages);
            }
        } else {
            Vector vector = new Vector();
            for (int i = 0; i < messages.size(); i++) {
                StyledText message = (StyledText)messages.elementAt(i);
                if (!message.isDirty()) {
                    vector.addElement(message);
                }
            }

            if (getBuilderContext().getBuilderArgs().isIdeMode()) {
                clearIdeConsole();
                writeIdeMessages(vector);
            } else if (sessionConsole != null) {
                sessionConsole.setRows(vector);
            }
        }
    }

    /**
     * Does nothing when no actions callback is registered.
     */
    private void clearIdeConsole() {
        BuilderIdeIntegrationContext integration = getBuilderContext().getBuilderIntegration();
        NdIdeIntegrationContextActionsCallback callback = integration.getActionsCallback();
        if (callback != null) {
            callback.clearConsole(integration, 2);
        }
    }

    /**
     * Writes each message in order through writeIdeMessage. When no session actions callback is
     * registered, nothing is written.
     */
    private void writeIdeMessages(Vector vector) {
        BuilderIdeIntegrationContext integration = getBuilderContext().getBuilderIntegration();
        NdIdeSessionActionsCallback callback = integration.getLaunchManager().getSessionManager().getSessionActionsCallback();
        if (callback != null) {
            for (int i = 0; i < vector.size(); i++) {
                writeIdeMessage(integration, callback, (StyledText)vector.elementAt(i));
            }
        }
    }

    /**
     * Maps the message's runtime type to an IDE message. A SourceError becomes an error message
     * with its source position. A ResourceNode becomes a breakpoint message, flagged as a trace
     * when its breakpoint's action is ACTION_TRACE. Any other text becomes a plain message with
     * its hint.
     */
    private void writeIdeMessage(BuilderIdeIntegrationContext integration,
                                 NdIdeSessionActionsCallback callback,
                                 StyledText message) {
        NdIdeMessage messageInstance;
        String messageText = message.getText();

        if (message instanceof SourceError) {
            messageInstance = new NdIdeErrorMessage(integration,
                    messageText,
                    message.getHint(),
                    null,
                    ((SourceError)message).getPosition(),
                    null,
                    null,
                    null);
        } else if (message instanceof ResourceNode) {
            messageInstance = new NdIdeBreakpointMessage(integration,
                    messageText,
                    ((ResourceNode)message).getResource(),
                    ((ResourceNode)message).getPosition(),
                    ((ResourceNode)message).getOwner().getAction() == BreakpointBase.ACTION_TRACE);
        } else {
            messageInstance = new NdIdeMessage(integration,
                    messageText,
                    message.getHint(),
                    null);
        }
        callback.writeRunOutput(messageInstance);
    }

    AdvisorRemoteDebugSession getRemoteSession() {
        return remoteSession;
    }

    /** Another name for getRemoteSession: the remote debug session of the current run. */
    public AdvisorRemoteDebugSession getCurrentSession() {
        return getRemoteSession();
    }

    /**
     * Wraps an in-process agent; no remote session is opened.
     */
    private NdRuleAgentDevProxy createLocalRuleAgentProxy(NdRuleAgent agent) {
        return NdRuleAgentDevProxyLocal.create(agent);
    }

    /**
     * Opens the remote session with the request and connect timeouts in milliseconds and the
     * configured host and port. It stores that session in remoteSession as a side effect and
     * returns the session's proxy.
     */
    private NdRuleAgentDevProxy createRemoteRuleAgentProxy(NdRuleAgent agent) {

        remoteSession = getDebugConfig().getDebugSession().openRemoteSession(
                                getBuilderContext(),
                                agent,
                                getRequestTimeoutMs(),
                                getConnectTimeoutMs(),
                                getDebugConfig().getRemoteHost(),
                                getDebugConfig().getRemotePort());

        return remoteSession.getProxy();
    }

    /**
     * A remote timeout is shown as a warning rather than thrown, while naming and other remote
     * failures are rethrown unchecked. remoteSession is cleared in every case, so even a failed
     * close leaves no session behind.
     */
    private void closeRemoteSession() {
        if (remoteSession != null) {
            try {
                remoteSession.close();
            } catch (NdNamingException e) {
                throw new NdWrappedRuntimeException(e);
            } catch (NdRemoteTimeoutException e) {
                showRemoteTimeoutWarning(e.getTimeoutMs());
            } catch (NdRemoteException e) {
                throw new NdWrappedRuntimeException(e);
            } finally {
                remoteSession = null;
            }
        }
    }

    /**
     * A null proxy is ignored, and a timeout is shown as a warning instead of being thrown.
     */
    private void resetProxyConnection(NdRuleAgentDevProxy proxy,
            long timeoutMs) {
        try {
            if (proxy != null) {
                proxy.resetConnection(timeoutMs);
            }
        } catch (NdRemoteTimeoutException e) {
            showRemoteTimeoutWarning(e.getTimeoutMs());
        }
    }

    /**
     * Only definition resources pass their own class loading context; any other resource passes
     * null to classForName. The server agent class is loaded by name, and its static
     * createServerRulesAgent method is looked up once and cached.
     */
    private Method findCreateAgentMethod(NdProjectResource resource)
            throws ClassNotFoundException,
            NoSuchMethodException {
        if (createAgentMethod == null) {
            // definition resources supply their own class loading context
            NdClassLoadingContext clc = null;
            if (resource instanceof NdDefProjectResource) {
                clc = resource.getClassLoadingContext();
            }

            Class agentClass = NdDefaultClassLoadingContext.classForName(clc,
                    "com.quarilix.server.rules.NdServerRulesAgent");
            createAgentMethod = agentClass.getMethod("createServerRulesAgent",
                    new Class[]{NdProjectResource.class});
        }
        return createAgentMethod;
    }

    /**
     * Invokes the static factory reflectively, which is why the receiver is null, and passes the
     * resource as the only argument. Reflection failures propagate as the declared checked
     * exceptions.
     */
    private NdRuleAgent createServerRuleAgent(NdProjectResource resource)
            throws ClassNotFoundException,
            NoSuchMethodException,
            IllegalAccessException,
            IllegalArgumentException,
            InvocationTargetException {
        return (NdRuleAgent)NdDotNETLib.getJavaReflectionSupport().getMethodReflector(findCreateAgentMethod(resource)).invoke(null, new Object[]{resource});
    }

    /**
     * Builds and installs a fresh proxy. Any open remote session is closed first. Without the
     * advisor workflow a local agent is created; with it, a server agent behind a remote session.
     * If that fails outside the workflow for a resource that names a custom agent class, the user
     * is warned, the class name is removed from the resource and a default local agent is tried.
     * If that also fails, the first failure is thrown.
     */
    void startSession(NdProjectResource resource, boolean force)
            throws NdResourceException {
        NdRuleAgent agent = null;
        NdRuleAgentDevProxy proxy;

        try {
            closeRemoteSession();
        } catch (RuntimeException e) {
            throw new NdResourceException(e);
        }

        try {
            if (!isAdvisorWorkflowActive()) {
                // The local agent follows the builder's system-script switch, while the server
                // agent below always uses the system script.
                agent = NdRuleAgent.createRuleAgent(resource);

                agent.setUseSystemScript(!getBuilderContext().getBuilderArgs().isSystemScriptDisabled());

                agent.setBuiltInsExecutionSupportFactory(null);

                proxy = createLocalRuleAgentProxy(agent);
            } else {
                agent = createServerRuleAgent(resource);
                agent.setUseSystemScript(true);
                agent.setBuiltInsExecutionSupportFactory(null);

                proxy = createRemoteRuleAgentProxy(agent);
            }

            // Type initialization runs inside the try, so a failure here also leads to the
            // fallback below.
            proxy.initializeTypes();
        } catch (Exception e) {
            // No fallback is tried when the workflow is active or the resource names no custom
            // agent class. The failure is rethrown, wrapped unless it already is an
            // NdResourceException.
            if (isAdvisorWorkflowActive() ||
                    resource.getRuleAgentClassName() == null) {
                if (e instanceof NdResourceException) {
                    throw (NdResourceException)e;
                }
                throw new NdResourceException(e);
            }
            String typeName;
            try {
                // The parsed type name is used only in the warning text; a name that cannot be
                // parsed is shown as written.
                typeName = NdDotNETTypeReference.
                           parse(resource.getRuleAgentClassName()).typeName;
            } catch (Exception eName) {
                typeName = resource.getRuleAgentClassName();
            }
            getDialogFactory().showWarningDialog(getBuilderFrame(),
                    NdStrings.format("TryingDefaultRuleAgent", 
                    typeName));
            // The change stays on the resource object, so later starts with the same resource also
            // use the default agent.
            resource.setRuleAgentClassName(null);

            try {
                proxy = createLocalRuleAgentProxy(NdRuleAgent.createRuleAgent(resource));
                proxy.initializeTypes();
            } catch (Exception e1) {
                getDialogFactory().showWarningDialog(getBuilderFrame(),
                        NdStrings.get("CouldNotLoadDefaultRuleAgent"));

                // The caller receives the first failure, not the fallback's.
                if (e instanceof NdResourceException) {
                    throw (NdResourceException)e;
                }
                throw new NdResourceException(e);
            }
        }

        // The settings are applied only once a proxy exists, and the proxy is installed last,
        // after it has been configured.
        proxy.setExecutionEnvironmentDescriptor("nd.advisor.builder");
        proxy.setPropertyMappingLevel(getBuilderContext().getScriptManager().getDataMapping());
        proxy.setCollectionIndexesMappingLevel(getBuilderContext().getScriptManager().getCollectionMapping());
        setRuleAgentProxy(proxy);
    }

    /**
     * The proxy is cleared even when closing the remote session throws.
     */
    public void clearRuleAgentProxy() {
        try {
            closeRemoteSession();
        } finally {
            setRuleAgentProxy(null);
        }
    }

    /**
     * Resets the state to idle before telling session listeners that this manager is active.
     */
    public void activate() {
        setSessionState(STATE_IDLE);
        getSessionChannel().notifySessionActivated(this);
    }

    /**
     * Installing the current proxy again does nothing. Otherwise the new proxy is attached to the
     * builder context, swapped in under the monitor, and announced on the project channel together
     * with the old proxy. Only then is the old proxy terminated, so listeners receive it before it
     * ends.
     */
    private void setRuleAgentProxy(NdRuleAgentDevProxy proxy) {
        if (proxy == ruleAgentProxy) {
            return;
        }
        getBuilderContext().attachProxy(proxy);

        NdRuleAgentDevProxy oldProxy;

        synchronized (this) {
            oldProxy = ruleAgentProxy;
            ruleAgentProxy = proxy;
        }
        getProjectChannel().fireEventWithProxies(this, oldProxy, proxy);

        if (oldProxy != null) {
            oldProxy.terminate();
        }
    }

    public void replaceRuleAgentProxy(NdRuleAgentDevProxy proxy) {
        setRuleAgentProxy(proxy);
    }

    public NdRuleAgentDevProxy getRuleAgentProxy() {
        return ruleAgentProxy;
    }

    /**
     * A proxy counts as compiled only if it exists, holds a compilation result with zero errors,
     * and, when it has a code generator factory, that generator is ready. A proxy with no
     * compilation result yet is not compiled, and neither is one whose result reports 3 errors.
     */
    private boolean isProxyCompiled(NdRuleAgentDevProxy proxy) {
        boolean compiled = true;

        if (proxy == null) {
            compiled = false;
        } else {
            NdCompilationException exception =
                    proxy.getCompilationException();

            if (exception == null) {
                compiled = false;
            }

            if (compiled) {
                compiled = exception.getErrorCount() == 0;

                if (compiled &&
                        proxy.getCodeGeneratorFactory() != null) {
                    compiled =
                            proxy.getCodeGeneratorFactory().isGeneratorReady();
                }
            }
        }

        return compiled;
    }

    /**
     * A null proxy counts as disconnected.
     */
    private boolean isProxyConnected(NdRuleAgentDevProxy proxy) {
        boolean connected;

        if (proxy == null) {
            connected = false;
        } else {
            connected = proxy.isConnected();
        }

        return connected;
    }

    /**
     * Reads the thread's flag under this monitor; returns false when no thread exists.
     */
    private boolean isSessionThreadTimedOut() {
        boolean timedOut = false;
        synchronized (this) {
            if (sessionThread != null) {
                timedOut = sessionThread.isTimedOut();
            }
        }
        return timedOut;
    }

    /**
     * The proxy must be connected, and for a remote session the session thread must also not have
     * timed out.
     */
    boolean isProxyUsable(NdRuleAgentDevProxy proxy) {
        boolean usable = isProxyConnected(proxy);

        if (usable) {
            if (remoteSession != null) {
                usable = !isSessionThreadTimedOut();
            }
        }

        return usable;
    }

    /**
     * The proxy must be compiled and connected. For a remote session the run must also not be
     * finished and its thread must not have timed out. Locally a finished run still counts as
     * runnable, so confirmStartSession does not rebuild before a new local start.
     */
    private boolean isProxyRunnable(NdRuleAgentDevProxy proxy) {
        boolean runnable = isProxyCompiled(proxy) &&
                           isProxyConnected(proxy) &&
                           (remoteSession == null || !isFinished());

        if (runnable) {
            if (remoteSession != null) {
                runnable = !isSessionThreadTimedOut();
            }
        }

        return runnable;
    }

    /**
     * Unlike isCurrentProxyRunnable, this also requires that no run is in progress, and it ignores
     * timeouts and finished remote runs.
     */
    boolean isCurrentProxyUsable() {
        return isProxyCompiled(ruleAgentProxy) && isProxyConnected(ruleAgentProxy) && !isStarting();
    }

    public boolean isCurrentProxyRunnable() {
        return isProxyRunnable(ruleAgentProxy);
    }

    public boolean hasRemoteSession() {
        return remoteSession != null;
    }

    /** Whether the current rule agent proxy is connected. */
    public boolean isConnected() {
        return isProxyConnected(ruleAgentProxy);
    }

    /** A debugger is attached while a remote session is open. */
    public boolean isDebuggerAttached() {
        return hasRemoteSession();
    }

    /**
     * Checks whether the current project is runnable before the session is
     * started OR a new session is about to start.
     * @return true if a new session may be started, false otherwise.
     */
    final boolean confirmStartSession() {
        // Ends any busy progress before a dialog may appear. A proxy that cannot run triggers a
        // build and then the runnable check. A modified project is asked about once: Cancel or
        // closing the dialog refuses and allows asking again, Yes builds after any running session
        // has been closed with the user's agreement and then checks, and No starts without
        // building. A modification answered No therefore returns true, and later starts ask
        // nothing until the project is unmodified again.
        getProgressTracker().finishProgress();

        if (!isCurrentProxyRunnable()) {
            getBuilderContext().getStateStore().buildProject();
            return checkProjectRunnable();
        }

        if (getResourceManager2().isProjectModified()) {
            if (!recompilePrompted) {
                String msg = NdStrings.get("ProjectHasBeenModified");
                if (isSessionActive()) {
                    msg += NdStrings.get("WantToStartNewSession");
                } else {
                    msg += NdStrings.get("WantToRecompileBeforeStarting");
                }

                recompilePrompted = true;
                switch (getDialogFactory().showYesNoCancelDialog(
                        getBuilderFrame(), msg)) {
                case JOptionPane.CANCEL_OPTION:
                case JOptionPane.CLOSED_OPTION:
                    recompilePrompted = false;
                    return false;
                case JOptionPane.YES_OPTION:
                    if (confirmCloseCurrentSession()) {
                        getBuilderContext().getStateStore().buildProject();
                    }
                    return checkProjectRunnable();
                case JOptionPane.NO_OPTION:
                    return true;
                }
            }
        } else {
            recompilePrompted = false;
        }

        // A finished run that left output in the console asks before a new session replaces it.
        if (isFinished() && !sessionConsole.isEmpty()) {
            String msg = NdStrings.get("AreStartingNewSession");
            switch (getDialogFactory().showOkCancelDialog(
                    getBuilderFrame(), msg)) {
            case JOptionPane.OK_OPTION:
                break;
            case JOptionPane.CANCEL_OPTION:
            case JOptionPane.CLOSED_OPTION:
                return false;
            }
        }

        return true;
    }

    /**
     * Tests whether the current project is runnable.
     * @return true if the current project may run.
     */
    private boolean checkProjectRunnable() {
        // A failed check shows a warning before returning false, so callers show nothing further.
        if (isCurrentProxyRunnable()) {
            return true;
        }
        String msg = NdStrings.get(
                "ProjectCannotRunBecauseOfErrors");
        getDialogFactory().showWarningDialog(getBuilderFrame(), msg);

        return false;
    }

    public boolean isBreakOnError() {
        return breakOnError;
    }

    public void startExecution() {
        startExecutionOnce(true);
    }

    /**
     * Clears any pending action first, so the project itself runs.
     */
    public void startExecutionOnce(boolean breakOnError) {
        pendingAction = null;
        beginExecution(breakOnError, false);
    }

    /**
     * Keeps any pending action, which the next run then executes, and breaks on errors.
     */
    public void startExecutionQuietly() {
        startExecutionQuietly(true);
    }

    /**
     * Unlike startExecutionOnce, this leaves the pending action in place.
     */
    public void startExecutionQuietly(boolean breakOnError) {
        beginExecution(breakOnError, false);
    }

    /**
     * Goes through the start command of the command registry rather than queuing the start
     * directly; any pending action is cleared.
     */
    public void debugExecution() {
        pendingAction = null;
        beginExecution(true, true);
    }

    /**
     * Breaks on errors when .NET support is enabled or when running outside IDE mode; the pending
     * action is kept.
     */
    public void startDefaultExecution() {
        startExecutionWithFlags(NdDotNETLib.isDotNETSupportEnabled() || !getBuilderContext().getBuilderArgs().isIdeMode(), false);
    }

    /**
     * Resets actionStarted, which applyStopMode uses to decide whether to wait for the thread,
     * until the new run sets it again.
     */
    public void startExecutionWithFlags(boolean breakOnError, boolean debug) {
        actionStarted = false;
        beginExecution(breakOnError, debug);
    }

    /**
     * Sets the action that the session runs instead of the default execution.
     * @param action the action to run.
     */
    public void setPendingAction(Runnable action) {
        pendingAction = action;
    }

    /**
     * Runs a test action, through the IDE launcher when in test mode.
     * @param testAction the action that runs the tests.
     */
    public void runTestAction(Runnable testAction) {
        // The action is stored before either path starts a run, and a run picks it up from
        // pendingAction. In test mode the start is left to the IDE launch manager.
        pendingAction = testAction;
        if (getBuilderArgs().isTestMode()) {
            getBuilderContext().getBuilderIntegration().getLaunchManager().getLaunchManagerCallback().launchTest();
        } else {
            startDefaultExecution();
        }
    }

    /**
     * Ignored while a run is in progress. A suspended session is resumed rather than restarted,
     * because processBreakpoint reuses an existing thread. The non-debug path queues a start with
     * no breakpoint; the debug path executes the registry's start command.
     */
    private void beginExecution(boolean breakOnError, boolean debug) {
        if (!isStarting()) {
            this.breakOnError = breakOnError;

            if (!debug) {
                handleBreakpointLater(null);
            } else {
                getCommandManager2().getCommandRegistry().
                        getStartCommand().executeCommand();
            }
        }
    }

    /**
     * Runs on the event thread. Once confirmStartSession agrees, the breakpoint (null for none)
     * starts or resumes the run. A remote timeout shows a warning, marks the session thread timed
     * out (which interrupts it), then abandons the remote session and disconnects. Other runtime
     * failures are shown to the user. Locks are taken in the order manager, then thread.
     */
    public void handleBreakpointLater(final BreakpointBase bp) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    if (confirmStartSession()) {
                        processBreakpoint(bp);
                    }
                } catch (RuntimeException e) {
                    Throwable originalEx =
                            NdWrappedExceptionSupport.getOriginalSourceThrowable(e);
                    if (originalEx instanceof NdRemoteTimeoutException) {
                        showRemoteTimeoutWarning(
                                ((NdRemoteTimeoutException)originalEx).getTimeoutMs());
                        synchronized (NdDevSessionManager.this) {
                            if (sessionThread != null) {
                                synchronized (sessionThread) {
                                    sessionThread.markTimedOut();
                                }
                            }
                        }
                        try {
                            remoteSession.abandon();
                            disconnectSession();
                        } catch (Exception e1) {
                            getErrorManager().reportException(e1);
                        }
                    } else {
                        showException(e);
                    }
                }
            }
        });
    }

    /**
     * Reads the state under the monitor, and only a session that is not already suspended gets the
     * step breakpoint.
     */
    public void requestSuspend() {
        boolean stopping;
        synchronized (this) {
            stopping = isStopping();
        }
        if (!stopping) {
            // A step breakpoint makes the session thread suspend itself at its next step; this
            // (event) thread must not wait for the resume itself. It is attached outside the
            // monitor, as setCurrentBreakpoint asks.
            RuleBreakpointHandler step = new RuleBreakpointHandler(getProjectResource());
            step.setDefinitions(new NdBreakpointEventDefinition[] { NdBreakpoint.createDefinition(23) });
            setCurrentBreakpoint(step);
        }
    }

    /**
     * Uses the same failure handling as handleBreakpointLater: a remote timeout marks the thread
     * timed out and abandons and disconnects the remote session, and anything else is shown.
     */
    public void requestSuspendLater() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    requestSuspend();
                } catch (RuntimeException e) {
                    Throwable originalEx =
                            NdWrappedExceptionSupport.getOriginalSourceThrowable(e);
                    if (originalEx instanceof NdRemoteTimeoutException) {
                        showRemoteTimeoutWarning(
                                ((NdRemoteTimeoutException)originalEx).getTimeoutMs());
                        synchronized (NdDevSessionManager.this) {
                            if (sessionThread != null) {
                                synchronized (sessionThread) {
                                    sessionThread.markTimedOut();
                                }
                            }
                        }
                        try {
                            remoteSession.abandon();
                            disconnectSession();
                        } catch (Exception e1) {
                            getErrorManager().reportException(e1);
                        }
                    } else {
                        showException(e);
                    }
                }
            }
        });
    }

    /**
     * Ready when a connected proxy has an execution script context. It checks neither compilation
     * nor a running thread.
     */
    public boolean isExecutionReady() {
        NdRuleAgentDevProxy proxy = getRuleAgentProxy();
        if (proxy == null) {
            return false;
        }
        if (!proxy.isConnected()) {
            return false;
        }
        if (proxy.getExecutionScriptContext() == null) {
            return false;
        }
        return true;
    }

    /**
     * True from the moment processBreakpoint sets STARTING until the thread suspends or finishes,
     * so it means the script is running, not just starting.
     */
    public boolean isStarting() {
        synchronized (this) {
            return sessionThread != null && getSessionState() ==
                    STATE_STARTING;
        }
    }

    /**
     * True from the start of a run until finishExecution clears the thread. This includes the time
     * the session is suspended and, for local runs, the time after execution while the thread
     * still serves commands.
     */
    public boolean isSessionActive() {
        synchronized (this) {
            return sessionThread != null;
        }
    }

    /** Busy while the session thread runs; a session suspended at a breakpoint is not busy. */
    public boolean isBusy() {
        return isStarting();
    }

    /** Another name for getRuleAgentProxy. */
    public NdRuleAgentDevProxy getRuleAgent() {
        return getRuleAgentProxy();
    }

    /** Another name for getRuleAgentProxy. */
    public NdRuleAgentDevProxy getSession() {
        return getRuleAgentProxy();
    }

    /** Other names for getRuleAgentProxy. */
    public NdRuleAgentDevProxy getActiveProxy() { return getRuleAgentProxy(); }
    public NdRuleAgentDevProxy getProxy() { return getRuleAgentProxy(); }
    public NdRuleAgentDevProxy getDevProxy() { return getRuleAgentProxy(); }
    public NdRuleAgentDevProxy getEngine() { return getRuleAgentProxy(); }

    /** The session object manager finds the resource of a session object. */
    public NdDevSessionObjectManager getResourceFinder() { return getSessionObjectManager(); }

    /** Another name for startSession: loads the project into a new rule agent. */
    public void loadProject(NdProjectResource resource, boolean force) throws NdResourceException { startSession(resource, force); }

    /**
     * Compares by reference with the installed proxy, so null matches when no proxy is installed.
     */
    public boolean isActiveProxy(NdRuleAgentDevProxy proxy) { return proxy == getRuleAgentProxy(); }

    /** Other names for isSessionActive, isFinished, hasRemoteSession and isSessionConsoleVisible. */
    public boolean isActive() { return isSessionActive(); }
    public boolean isTerminated() { return isFinished(); }
    public boolean isDisconnectable() { return hasRemoteSession(); }
    public boolean isShown() { return isSessionConsoleVisible(); }

    /** The session is locked while its thread runs, that is until it is suspended or ends. */
    public boolean isLocked() { return isStarting(); }

    public void setJdbcTracingEnabled(boolean traceEnabled) { setSqlTracing(traceEnabled); }

    public void breakSession() { requestSuspendLater(); }

    public void runWithDebugger() { startExecution(); }
    /**
     * Runs the project itself without breaking on errors; any pending action is cleared.
     */
    public void runWithoutDebugger() { startExecutionOnce(false); }

    /** Other names for handleBreakpointLater, used when an answer panel proceeds the session. */
    public void accept(BreakpointBase bp) { handleBreakpointLater(bp); }
    public void onEnter(BreakpointBase bp) { handleBreakpointLater(bp); }
    public void proceed(BreakpointBase bp) { handleBreakpointLater(bp); }

    /** A step resumes the suspended session with its breakpoint; null only takes the current one out. */
    public void setBreakpointHandler(BreakpointBase breakpoint) { if (breakpoint == null) setCurrentBreakpoint(null); else processBreakpoint(breakpoint); }

    /** Other names for the session console and its debug-output (trace) switch. */
    /** The busy cursor tracks the progress of a start; it is ended before a session starts or stops. */
    public CursorManager getProgressTracker() { return getCursorManager(); }

    public Component getOutputPanel() { return getSessionConsole(); }
    public Component getActiveComponent() { return getSessionConsole(); }
    public void clearOutput() { clearMessages(); }
    public boolean isTraceVisible() { return isShowDebugOutput(); }
    public void setTraceVisible(boolean visible) { setShowDebugOutput(visible); }

    /** Saving or refreshing the project first needs the active session closed. */
    public boolean canSave() { return confirmCloseCurrentSession(); }
    /**
     * Like canSave, this may abort a running session after the user agrees, so it is not a pure
     * query.
     */
    public boolean isSessionReady() { return confirmCloseCurrentSession(); }

    public boolean hasUnsavedChanges() { return getResourceManager2().isProjectModified(); }

    /**
     * STOPPING is the state of a suspended session; this is true only while a thread exists in
     * that state.
     */
    public boolean isStopping() {
        synchronized (this) {
            return sessionThread != null && getSessionState() ==
                    STATE_STOPPING;
        }
    }

    /**
     * Reads the volatile state without the monitor. It stays true after run sets COMPLETED or
     * FAILED until a stop or a new start sets another state.
     */
    public boolean isFinished() {
        int state = getSessionState();
        return state == STATE_COMPLETED || state == STATE_FAILED;
    }

    /**
     * Attaches a ProcessBreakpoint carrying the interrupted message as the current breakpoint,
     * detaching the previous one.
     */
    public void showInterrupted() {
        setCurrentBreakpoint(new ProcessBreakpoint(getProjectResource(),
                NdStrings.get("SessionInterrupted")));
    }

    /**
     * Aborts locally without posting end events, then drops the recompile prompt and any pending
     * action, so the next start begins afresh.
     */
    public void abortSession() {
        getProgressTracker().finishProgress();
        stopSession(MODE_LOCAL);
        recompilePrompted = false;
        pendingAction = null;
    }

    public boolean isStopInProgress() {
        return stopInProgress;
    }

    /**
     * Returns at once when a stop is already running. After applyStopMode, a local run that ended
     * abnormally has its external context detached and its script contexts recreated. The flags
     * are reset in nested finally blocks, so a failure there still ends the stop.
     */
    private void stopSession(int mode) {
        synchronized (stopLock) {
            if (stopInProgress) {
                return;
            }
            stopInProgress = true;
        }

        try {
            applyStopMode(mode);
        } finally {
            try {
                if (localContextActive) {
                    getRuleAgentProxy().getLocalRuleAgent()
                            .getExecutionScriptContext()
                            .setExternalContext(null);
                    getRuleAgentProxy().recreateScriptContexts();
                }
            } finally {
                localContextActive = false;
                synchronized (stopLock) {
                    stopInProgress = false;
                }
            }
        }
    }

    /**
     * With no session, this only ends progress and agrees. With a session, any answer except
     * Cancel or closing the dialog aborts it and agrees.
     */
    public boolean confirmCloseCurrentSession() {
        if (isSessionActive()) {
            String msg = NdStrings.get(
                    "CurrentSessionWillBeClosed");
            switch (getDialogFactory().showOkCancelDialog(
                    getBuilderFrame(), msg)) {
            case JOptionPane.CANCEL_OPTION:
            case JOptionPane.CLOSED_OPTION:
                return false;
            default:
                abortSession();
                break;
            }
        } else {
            getProgressTracker().finishProgress();
        }

        return true;
    }

    /**
     * Unlike abortSession, this posts ended and stopped events and keeps the pending action.
     */
    public void abortAndNotify() {
        getProgressTracker().finishProgress();
        stopSession(MODE_LOCAL);
        getSessionChannel().notifySessionEnded(this, NdStrings.get("Aborted"));
        getSessionChannel().notifySessionStopped(this);
        recompilePrompted = false;
    }

    /**
     * Refused with IllegalStateException for local sessions. The remote agent is disconnected
     * rather than asked to exit.
     */
    void disconnectSession() {
        if (remoteSession == null) {
            throw new IllegalStateException(NdStrings.get(
                    "DisconnectOnlyAllowedForRemoteSessions"));
        }

        stopSession(MODE_REMOTE);
        getSessionChannel().notifySessionEnded(this, NdStrings.get("Disconnected"));
        getSessionChannel().notifySessionDisconnected(this);
    }

    /** Stops the current session as terminateSession does. */
    public void stopSession() {
        terminateSession();
    }

    /**
     * Asks the script to exit rather than abort, then posts ended and stopped events.
     */
    public void terminateSession() {
        stopSession(MODE_NONE);
        getSessionChannel().notifySessionEnded(this, NdStrings.get("Terminated"));
        getSessionChannel().notifySessionStopped(this);
    }

    /**
     * Forwards to processDebugEvent, which decides whether to only record the event or also
     * suspend the thread.
     */
    public void onDebugEvent(BreakpointBase breakpoint, NdDevResource resource,
                             NdSourcePosition position, String condition) {
        processDebugEvent(breakpoint, resource, position, condition);
    }

    /** Other names for onDebugEvent, used by the breakpoint kinds. */
    public void recordEvent(BreakpointBase bp, NdDevResource resource, NdSourcePosition position, String condition) { onDebugEvent(bp, resource, position, condition); }
    public void addMarker(BreakpointBase bp, NdDevResource resource, NdSourcePosition position, String condition) { onDebugEvent(bp, resource, position, condition); }
    public void notifyBreakpoint(BreakpointBase bp, NdDevResource resource, NdSourcePosition position, String condition) { onDebugEvent(bp, resource, position, condition); }
    public void showBreakpointMessage(BreakpointBase bp, NdDevResource resource, NdSourcePosition position, String condition) { onDebugEvent(bp, resource, position, condition); }

    /** Not synchronized: the session thread reads the state while it holds its own lock. */
    private int getSessionState() {
        return state;
    }

    private void setSessionState(int state) {
        this.state = state;
    }

    private synchronized void clearReportedErrors() {
        reportedErrors.clear();
    }

    /**
     * Blocks the caller until the thread ends; an interruption is rethrown unchecked.
     */
    private void joinThread(NdNativeThread thread) {
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new NdWrappedRuntimeException(e);
        }
    }

    /**
     * Under the monitor, asks the thread to terminate, drops any question and answer, forgets
     * reported errors and detaches the current breakpoint. The sessionThread field itself stays
     * set until finishExecution clears it when the thread ends. Returns the thread, or null when
     * none was running.
     */
    private SessionThread detachSessionThread() {
        SessionThread thread;
        synchronized (this) {
            thread = sessionThread;
            if (sessionThread != null) {
                thread.requestTerminate();
            }
            pendingQuestion = null;
            pendingSrlQuestion = null;
            questionAnswer = null;
            clearReportedErrors();
            setCurrentBreakpoint(null);
        }
        return thread;
    }

    /**
     * The join happens outside the monitor because the thread needs that monitor in
     * finishExecution to clear sessionThread.
     */
    private void stopAndJoinSessionThread() {
        SessionThread thread = detachSessionThread();
        if (thread != null) {
            joinThread(thread);
        }
    }

    /**
     * The response timeout property is in seconds, so a value of 30 gives 30000 ms.
     */
    private long getRequestTimeoutMs() {
        return AdvisorRemoteDebugSession.getResponseTimeout(getProperties2()) * 1000L;
    }

    private long getConnectTimeoutMs() {
        return AdvisorRemoteDebugSession.getConnectTimeoutSeconds(getProperties2()) * 1000L;
    }

    /**
     * Shows the timeout as a number of milliseconds in an information dialog.
     */
    final void showRemoteTimeoutWarning(long timeoutMs) {
        getDialogFactory().showInformationDialog(getBuilderFrame(),
                NdStrings.format("RemoteRuleAgentTimedOut", Long.toString(timeoutMs)));
    }

    /**
     * Stops a run in stages. If a thread exists and an unfinished runnable context is present, the
     * script is first asked to exit (NONE) or abort (LOCAL) within the request timeout. The thread
     * is then flagged, a REMOTE stop sends a disconnect, and the thread is resumed so it can act
     * on the request. After an optional wait, the context is stopped and reset, the thread is
     * joined, and the connection is reset or a timed-out remote session abandoned. The state ends
     * as IDLE.
     */
    private void applyStopMode(int mode) {
        int previousState = getSessionState();
        SessionThread thread;
        NdRuleAgentDevProxy proxy;
        // Takes a snapshot under the monitor; the rest works on these copies because the session
        // thread may clear the fields meanwhile.
        synchronized (this) {
            thread = sessionThread;
            proxy = ruleAgentProxy;
        }
        boolean runnable = isProxyRunnable(proxy);
        NdRulesServiceScriptContextDevProxy scriptContext = null;
        if (runnable) {
            scriptContext = proxy.getExecutionScriptContext();
        }
        long timeoutMs = getRequestTimeoutMs();
        if (thread != null) {
            if (runnable && scriptContext != null && !isFinished()) {
                try {
                    switch (mode) {
                    case MODE_NONE:
                        scriptContext.requestExit(timeoutMs);
                        break;
                    case MODE_LOCAL:
                        scriptContext.requestAbort(timeoutMs);
                        break;
                    default:
                        break;
                    }
                } catch (NdRemoteTimeoutException e) {
                    showRemoteTimeoutWarning(e.getTimeoutMs());
                    synchronized (thread) {
                        thread.markTimedOut();
                    }
                }
            }
            switch (mode) {
            case MODE_LOCAL:
                thread.setAbortRequested(true);
                break;
            case MODE_REMOTE:
                thread.setDisconnectRequested(true);
                if (remoteSession != null && !thread.isTimedOut()) {
                    remoteSession.disconnect(timeoutMs);
                }
                break;
            default:
                break;
            }
            // A timed-out thread is not resumed, since it was interrupted instead. Locally the
            // resume is a marker on the command channel; remotely it is a semaphore release.
            if (!thread.isTimedOut()) {
                thread.resume();
            }
            // Waits when the script context reports a start-execution request or a pending action
            // has started. awaitResume returns at once if the thread was already asked to
            // terminate.
            boolean waitForThread = false;
            if ((runnable || thread.isTimedOut()) && scriptContext != null) {
                waitForThread = scriptContext.isStartExecutionRequested();
            }
            if (!waitForThread && actionStarted) {
                waitForThread = actionStarted;
            }
            if (waitForThread) {
                try {
                    thread.awaitResume();
                } catch (InterruptedException e) {
                    // stop without waiting any longer
                }
            }
        }
        try {
            if (runnable && scriptContext != null) {
                try {
                    scriptContext.stop(timeoutMs);
                } catch (NdRemoteTimeoutException e) {
                    showRemoteTimeoutWarning(e.getTimeoutMs());
                }
                // A local run that ended abnormally is reset for closing through its local
                // context, and stopSession then recreates the contexts.
                if (!localContextActive) {
                    scriptContext.reset();
                } else {
                    proxy.getLocalRuleAgent().getExecutionScriptContext().resetForClose();
                }
            }
        } finally {
            // Runs even if stopping the context throws. The thread is joined, listeners are told
            // of the reset when the proxy compiled, and the connection is reset unless the thread
            // timed out, in which case the remote session is abandoned instead.
            stopAndJoinSessionThread();
            if (isProxyCompiled(proxy)) {
                getSessionChannel().notifySessionReset(this);
            }
            if (!isSessionThreadTimedOut()) {
                resetProxyConnection(proxy, timeoutMs);
            } else if (remoteSession != null) {
                try {
                    remoteSession.abandon();
                } catch (Exception e) {
                    getErrorManager().reportException(e);
                }
            }
            // For a remote session that is disconnected, or stopped from the idle or completed
            // state, the console reports that the debugger connection still waits for clients.
            if (remoteSession != null && (previousState == STATE_IDLE || mode == MODE_REMOTE
                    || previousState == STATE_COMPLETED)) {
                RemoteDebugSessionFactory debugSession = getBuilderContext().getScriptManager().getLastSession();
                if (debugSession != null && debugSession.isWaitingForClient()) {
                    postMessage(new StyledText(NdStrings.format("WaitingForClientRequestsOnDebuggerConnection",
                            getDebugConfig().getDebugSession().getClientAddress())));
                }
            }
            // The state always ends as IDLE, whatever state the run was in.
            setSessionState(STATE_IDLE);
        }
    }

    /**
     * Does nothing while a session is suspended, when the script was asked to exit or abort, or
     * for disabled breakpoints. Every enabled breakpoint posts a console entry. Only one whose
     * action is ACTION_BREAKPOINT also shows the source, notifies listeners and blocks the calling
     * thread in suspendExecution until it is resumed, so a trace breakpoint only logs.
     */
    private void processDebugEvent(BreakpointBase breakpoint, NdDevResource resource,
                                   NdSourcePosition position, String condition) {
        if (getSessionState() == STATE_STOPPING) {
            return;
        }
        NdRulesServiceScriptContextDevProxy scriptContext = ruleAgentProxy.getExecutionScriptContext();
        if (scriptContext != null && !scriptContext.isExitOrAbortRequested()) {
            if (breakpoint.isEnabled()) {
                postMessage(new ResourceNode(breakpoint, resource, position, condition));
                if (breakpoint.getAction() == BreakpointBase.ACTION_BREAKPOINT) {
                    if (focusOnStop && !(resource instanceof NdDevExternalClassResource)) {
                        getEditorManager().showSourcePosition(this, resource, null, position, true);
                    }
                    getSessionChannel().notifyBreakpointHit(this, breakpoint);
                    // Read once into a local variable, because the field can be cleared when the
                    // thread ends.
                    SessionThread thread = sessionThread;
                    if (thread != null) {
                        thread.suspendExecution(breakpoint);
                    }
                }
            }
        }
    }

    /**
     * The swap happens under the monitor, but detach and attach run outside it with whatever proxy
     * is current at that moment. A null previous or new breakpoint is skipped.
     */
    private void setCurrentBreakpoint(BreakpointBase breakpoint) {
        BreakpointBase previousBreakpoint;
        synchronized (this) {
            previousBreakpoint = currentBreakpoint;
            currentBreakpoint = breakpoint;
        }
        NdRuleAgentDevProxy proxy = ruleAgentProxy;
        if (previousBreakpoint != null) {
            previousBreakpoint.detach(proxy);
        }
        if (breakpoint != null) {
            breakpoint.attach(proxy);
        }
    }

    /**
     * Starts or resumes a run with this breakpoint, and is ignored while a run is in progress. A
     * finished run's thread is detached and joined first, so the call then starts a new thread. An
     * unanswered question stops here with a notification and no resume. Otherwise the state
     * becomes STARTING, and either a new thread starts or the suspended thread receives the answer
     * and is resumed.
     */
    final void processBreakpoint(BreakpointBase breakpoint) {
        SessionThread finishedThread = null;
        NdRuleAgentDevProxy proxy;
        boolean finished;
        synchronized (this) {
            if (state == STATE_STARTING) {
                return;
            }
            proxy = ruleAgentProxy;
            finished = isFinished();
            if (finished) {
                finishedThread = detachSessionThread();
            }
        }
        // Done outside the monitor, because the finishing thread needs it to clear sessionThread.
        if (finished) {
            if (finishedThread != null) {
                joinThread(finishedThread);
            }
            getSessionChannel().notifySessionReset(this);
            resetProxyConnection(proxy, getRequestTimeoutMs());
        }
        // An answered question's answer is stored for the thread; an unanswered question of either
        // kind blocks the resume.
        boolean unanswered = false;
        synchronized (this) {
            if (pendingQuestion != null) {
                if (pendingQuestion.isAnswered()) {
                    questionAnswer = pendingQuestion.getAnswer();
                } else {
                    unanswered = true;
                }
            }
            if (pendingSrlQuestion != null) {
                if (pendingSrlQuestion.isAnswered()) {
                    questionAnswer = pendingSrlQuestion.getAnswers();
                } else {
                    unanswered = true;
                }
            }
        }
        if (unanswered) {
            getSessionChannel().notifyQuestionUnanswered(this, null);
            return;
        }
        boolean newThread = false;
        SessionThread thread;
        synchronized (this) {
            // STARTING is set before the thread runs or resumes, so isStarting turns true at once
            // and repeated starts are ignored.
            setSessionState(STATE_STARTING);
            if (sessionThread == null) {
                sessionThread = new SessionThread();
                newThread = true;
            }
            thread = sessionThread;
        }
        if (newThread) {
            getSessionChannel().notifySessionStarted(this, breakpoint);
            setCurrentBreakpoint(breakpoint);
            clearReportedErrors();
            thread.start();
        } else {
            // The question fields are cleared before the resume, so the resumed thread finds only
            // the answer.
            pendingQuestion = null;
            pendingSrlQuestion = null;
            getSessionChannel().notifySessionResumed(this, breakpoint);
            try {
                // The resume runs in finally, so a failing attach does not leave the thread
                // suspended.
                setCurrentBreakpoint(breakpoint);
            } finally {
                synchronized (thread) {
                    thread.resume();
                }
            }
        }
    }

    /**
     * Runs external context requests on the session thread.
     */
    private static class SessionThreadExternalContext extends ExternalContext {
        /**
         * The thread whose command loop runs the requests.
         */
        private SessionThread sessionThread;

        SessionThreadExternalContext(SessionThread sessionThread) {
            this.sessionThread = sessionThread;
        }

        /**
         * True only when the current native thread equals the session thread.
         */
        public boolean isCallerInContext() {
            boolean inContext = true;
            if (!NdThreadUtil.getNativeThreadFactory().currentThread().equals(sessionThread)) {
                inContext = false;
            }
            return inContext;
        }

        /**
         * Queues the runnable on the session thread's command channel and blocks until
         * drainCommands has run it and released the semaphore. drainCommands runs only while the
         * thread is suspended or finishing a local run, so at other times the caller waits. A
         * failure inside the runnable, an interruption or any other runtime failure here is
         * rethrown as NdExternalContextRuntimeException, wrapped unless it already is one.
         */
        public void executeInContext(Runnable runnable) throws NdExternalContextRuntimeException {
            try {
                NdExternalContextRunEvent event = new NdExternalContextRunEvent(this, runnable);
                sessionThread.getCommandChannel().put(event);
                sessionThread.getCommandDoneSemaphore().acquire();
                Throwable externalThrowable = event.getExternalThrowable();
                if (externalThrowable != null) {
                    if (externalThrowable instanceof NdExternalContextRuntimeException) {
                        throw (NdExternalContextRuntimeException) externalThrowable;
                    }
                    throw new NdExternalContextRuntimeException(externalThrowable);
                }
            } catch (InterruptedException e) {
                throw new NdExternalContextRuntimeException(e);
            } catch (IllegalStateException e) {
                throw new NdExternalContextRuntimeException(e);
            } catch (NdExternalContextRuntimeException e) {
                throw e;
            } catch (RuntimeException e) {
                throw new NdExternalContextRuntimeException(e);
            }
        }
    }

    /**
     * Installed on the execution context at the start of each run so that user-defined events get
     * no default handling. When debuggerShowUserDefinedEvents is on, the session thread also
     * listens for these events and posts them.
     */
    private static final class NoOpUserEventHandler extends NdDefaultUserDefinedEventHandler {
        NoOpUserEventHandler(NdScriptContext context) {
            super(context);
        }

        protected void defaultNotifyUserDefinedEvent(String eventType, String message, Object userData) {
            // events are deliberately ignored here
        }
    }

    /**
     * Acts as both the session's thread and its callback target. It delegates thread operations to
     * a native thread, runs the script in run, answers prompts and SRL question groups by
     * suspending itself, and listens for errors, unhandled evaluation exceptions, print output and
     * user-defined events. Two threads use it: itself, and the event thread that resumes it, stops
     * it or marks it timed out.
     */
    final class SessionThread implements
            NdNativeThread,
            Runnable,
            NdExecutionHandlers,
            NdSrlQuestionGroupHandler,
            NdRemoteErrorListener,
            NdUnhandledEvaluationExceptionListener,
            NdRemoteUserDefinedEventListener,
            NdPrintListener {
        /**
         * Does the actual threading; equality and hash code follow it.
         */
        private final NdNativeThread nativeThread;
        /**
         * Set when a remote call timed out. Later cleanup then skips remote calls, and
         * applyStopMode does not resume the thread.
         */
        private boolean timedOut;
        /**
         * Set by requestTerminate; it makes awaitResume return without waiting.
         */
        private boolean resumeRequested;
        /**
         * Set by a REMOTE stop. A timeout is then not reported as an error, and no completion
         * message is posted.
         */
        private boolean disconnectRequested;
        /**
         * Set by a LOCAL stop. finishExecution then reports when a remote debugger connection
         * still waits for clients.
         */
        private boolean abortRequested;
        /**
         * Released by resume for remote sessions to wake suspendExecution.
         */
        private NdSemaphore remoteResumeSemaphore;
        /**
         * Released once by finishExecution; awaitResume waits on it.
         */
        private NdSemaphore finishedSemaphore;
        /**
         * Carries external context commands, plus resume and terminate markers, for a local
         * session.
         */
        private NdAsynchronousChannel commandChannel;
        /**
         * Released once for each command run from the channel, which wakes the caller in
         * executeInContext.
         */
        private NdSemaphore commandDoneSemaphore;

        /**
         * Hash and equality follow the native thread, so a SessionThread equals another one
         * wrapping the same native thread, or that native thread itself.
         */
        @Override
        public int hashCode() {
            return nativeThread.hashCode();
        }

        @Override
        public boolean equals(Object object) {
            boolean equals;
            if (object instanceof SessionThread) {
                equals = NdBaseObject.areIdentical(((SessionThread)object).nativeThread,
                        nativeThread);
            } else if (object instanceof NdNativeThread) {
                equals = NdBaseObject.areIdentical(object, nativeThread);
            } else {
                equals = false;
            }

            return equals;
        }

        /**
         * These thread operations forward to the native thread.
         */
        @Override
        public Object getNativeThread() {
            return nativeThread.getNativeThread();
        }

        @Override
        public void join() throws InterruptedException {
            nativeThread.join();
        }

        @Override
        public void start() {
            nativeThread.start();
        }

        @Override
        public void setDaemon(boolean daemon) {
            nativeThread.setDaemon(daemon);
        }

        @Override
        public void interrupt() {
            nativeThread.interrupt();
        }

        /**
         * The thread is named after the project. All three semaphores are created with a count of
         * 0.
         */
        public SessionThread() {
            threadName = NdStrings.format("AdvisorSessionThreadName",
                    getProjectResource().getName());
            nativeThread = NdThreadUtil.getNativeThreadFactory().
                           newNativeThread(this, threadName);
            remoteResumeSemaphore = new NdSemaphore(0);
            finishedSemaphore = new NdSemaphore(0);
            commandChannel = new NdAsynchronousChannel();
            commandDoneSemaphore = new NdSemaphore(0);
            srlGroupNames = new Vector(1);
        }

        /**
         * Marks local runs only, for the cleanup in stopSession.
         */
        private void enableLocalContext() {
            if (remoteSession == null) {
                localContextActive = true;
            }
        }

        /**
         * Reads which events to trace from builder properties: flows, functionals, rules and the
         * static summary are on by default, and the rest are off. Returns null if the counter
         * factory class cannot be loaded or instantiated.
         */
        private NdScriptContextPerformanceTrackerConfig
        createPerformanceConfig() {
            NdDevProperties properties = getProperties2();
            boolean flowEvents = properties.getBooleanProperty(
                    "performanceTraceFlows", true);
            boolean functionalEvents = properties.getBooleanProperty(
                    "performanceTraceFunctionals", true);
            boolean ruleEvents = properties.getBooleanProperty(
                    "performanceTraceRules", true);
            boolean statementEvents = properties.getBooleanProperty(
                    "performanceTraceStatements", false);
            boolean objectEvents = properties.getBooleanProperty(
                    "performanceTraceObjectEvents", false);
            boolean propertyEvents = properties.getBooleanProperty(
                    "performanceTracePropertyEvents", false);
            boolean externalAccessEvents = properties.getBooleanProperty(
                    "performanceTraceExternalAccessEvents", false);
            boolean includeStaticSummary = properties.getBooleanProperty(
                    "performanceIncludeStaticSummary", true);
            boolean includeDynamicSummary = properties.getBooleanProperty(
                    "performanceIncludeDynamicSummary", false);
            String factoryClassName =
                    NdScriptContextPerformanceTrackerConfigBase.
                    getFactoryClassForName(properties.getProperty(
                    "performanceCounterFactory",
                    NdScriptContextPerformanceTrackerConfigBase.
                            ELAPSED_TIME_COUNTER_FACTORY_NAME));

            NdScriptContextPerformanceTrackerConfig config;
            try {
                config = new NdScriptContextPerformanceTrackerConfigBase(
                        factoryClassName,
                        flowEvents,
                        functionalEvents,
                        ruleEvents,
                        statementEvents,
                        objectEvents,
                        propertyEvents,
                        externalAccessEvents,
                        includeStaticSummary,
                        includeDynamicSummary);
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                config = null;
            }

            return config;
        }

        NdAsynchronousChannel getCommandChannel() {
            return commandChannel;
        }

        NdSemaphore getCommandDoneSemaphore() {
            return commandDoneSemaphore;
        }

        /**
         * Registers this thread as the proxy's handlers and listeners, then runs the pending
         * action, the chosen functional or the project, and records COMPLETED or FAILED. Exits,
         * aborts and evaluation failures only mark FAILED. Other failures and Errors are reported
         * and, with breakOnError, suspend the thread for inspection. The finally block always
         * clears the run-function choice and calls finishExecution.
         */
        @Override
        public void run() {
            NdDevPerformanceListener performanceListener =
                    getPerformanceListener();
            NdRuleAgentDevProxy proxy = getRuleAgentProxy();
            NdRulesServiceScriptContextDevProxy scriptContext = null;
            boolean tracing = false;
            try {
                try {
                    proxy.setExecutionHandlers(this);
                    proxy.setSrlQuestionGroupHandler(this);
                    proxy.getExecutionScriptContext().setUserDefinedEventHandler(new NoOpUserEventHandler(proxy.getExecutionScriptContext().getLocalScriptContext()));
                    if (getBuilderArgs().isDocumentRequestVisible()) {
                        // askSrlQuestionGroup handles only groups whose names are listed here, so
                        // without this flag it answers none.
                        srlGroupNames.addElement("NdDocumentRequest");
                    }
                    scriptContext = proxy.getExecutionScriptContext();
                    // Local runs route external context requests onto this thread's command loop.
                    if (remoteSession == null) {
                        proxy.getLocalRuleAgent().getExecutionScriptContext().
                                setExternalContext(new SessionThreadExternalContext(this));
                    }
                    scriptContext.addNdRemoteErrorListener(this);
                    scriptContext.addNdUnhandledEvaluationExceptionListener(this);

                    NdDevProperties properties = getProperties2();

                    // Remembered so that finishExecution removes the listener only if it was
                    // added.
                    if (properties.getBooleanProperty("debuggerShowUserDefinedEvents", true)) {
                        scriptContext.addNdRemoteUserDefinedEventListener(this);
                        listeningUserDefined = true;
                    }

                    remoteUserData = properties.getBooleanProperty("debuggerShowUserData", true);

                    printEnabled =
                            properties.getBooleanProperty("debuggerShowPrintOutput", true);

                    if (printEnabled) {
                        // Only remote runs register a print listener.
                        if (remoteSession != null) {
                            scriptContext.addNdPrintListener(this);
                        }
                    }

                    // Performance tracing is set up only when a listener exists and is tracing;
                    // the tracing flag then tells the cleanup to remove it.
                    if (performanceListener != null &&
                            performanceListener.isTracing()) {
                        scriptContext.setDefaultScriptContextPerformanceTrackerConfig(
                                createPerformanceConfig());
                        scriptContext.addNdScriptContextPerformanceListener(
                                performanceListener);
                        tracing = true;
                    }

                    if (remoteSession == null) {
                        if (proxy.isNativeModeDisabled() &&
                                proxy.getHasDisabledNativeFunctionals()) {
                            postMessage(new StyledText(NdStrings.get("ExecutingWithCompiledModeDisabled")));
                        }
                    }

                    proxy.initialize();
                    // Read from the manager's field, which this local variable shadows.
                    Runnable pendingAction = NdDevSessionManager.this.
                                             pendingAction;
                    if (pendingAction != null) {
                        actionStarted = true;
                        pendingAction.run();
                    } else {
                        actionStarted = false;

                        // A snapshot of the functional choice; the finally block clears the fields
                        // so the choice applies to this run only.
                        String fName = runFunctionName;
                        Object[] fArgs = runFunctionArgs;

                        if (fName != null) {
                            // The named functional is invoked through the local script context's
                            // built-ins support with the stored arguments.
                            NdDefCommonBuiltIns functionals = (NdDefCommonBuiltIns) scriptContext.
                                    getLocalScriptContext().getBuiltInsSupport();
                            functionals.invokeFunctional(fName, fArgs);
                        } else {
                            scriptContext.execute();
                        }
                    }
                    setSessionState(STATE_COMPLETED);
                } catch (NdExitException e) {
                    setSessionState(STATE_FAILED);
                } catch (NdExitRuntimeException e) {
                    setSessionState(STATE_FAILED);
                    enableLocalContext();
                } catch (NdAbortRuntimeException e) {
                    setSessionState(STATE_FAILED);
                    enableLocalContext();
                } catch (NdEvaluationException e) {
                    setSessionState(STATE_FAILED);
                    enableLocalContext();
                } catch (Exception e) {
                    final Throwable originalEx =
                            NdWrappedExceptionSupport.getOriginalSourceThrowable(e);
                    if (originalEx instanceof NdRemoteTimeoutException) {
                        timedOut = true;
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                showRemoteTimeoutWarning(
                                        ((NdRemoteTimeoutException)originalEx).getTimeoutMs());
                            }
                        });
                    }
                    if (!timedOut || !disconnectRequested) {
                        enableLocalContext();
                        reportError(e);
                        setSessionState(STATE_FAILED);
                        if (breakOnError) {
                            suspendExecution();
                        }
                    }
                } catch (ThreadDeath e) {
                    throw e;
                } catch (Error e) {
                    enableLocalContext();
                    reportError(e);
                    setSessionState(STATE_FAILED);
                    if (breakOnError) {
                        suspendExecution();
                    }
                }
            } finally {
                // Cleared even on failure, so the next run executes the project unless a
                // functional is set again.
                runFunctionName = null;
                runFunctionArgs = null;
                try {
                    try {
                        if (performanceListener != null && scriptContext != null) {
                            if (tracing) {
                                // Listeners are removed only while the remote side can still be
                                // reached.
                                if (!isTimedOut() && isProxyConnected(proxy)) {
                                    scriptContext.removeNdScriptContextPerformanceListener(performanceListener);
                                }
                            }
                        }
                    } finally {
                        finishExecution(proxy);
                    }
                } catch (RuntimeException e) {
                    getErrorManager().reportException(e);
                }
            }
        }

        /**
         * Ends the run under this thread's monitor. It posts completion unless disconnecting,
         * clears object caches, and tells listeners the session is suspended, then paused
         * (COMPLETED) or finished (FAILED). It removes listeners when still connected and releases
         * finishedSemaphore so awaitResume returns. Then a remote run schedules abortSession on
         * the event thread, while a local run keeps serving external context commands until a
         * terminate marker arrives and then detaches its external context. sessionThread is
         * cleared last.
         */
        private void finishExecution(NdRuleAgentDevProxy proxy) {
            NdRulesServiceScriptContextDevProxy scriptContext;
            try {
                scriptContext = null;

                synchronized (this) {
                    try {
                        if (!disconnectRequested) {
                            postMessage(
                                new StyledText("\n" + NdStrings.get("ExecutionComplete")));
                        }
                        // After an abort of a remote session, report that the
                        // debugger connection waits for client requests
                        if (remoteSession != null && abortRequested) {
                            RemoteDebugSessionFactory s = getBuilderContext().getScriptManager().getLastSession();
                            if (s != null) {
                                if (s.isWaitingForClient()) {
                                    postMessage(
                                        new StyledText(NdStrings.format("WaitingForClientRequestsOnDebuggerConnection", getDebugConfig().getDebugSession().getClientAddress())));
                                }
                            }
                        }
                        getSessionObjectManager().clearCaches();
                        getSessionObjectManager().clearItemRanges();
                        getSessionChannel().notifySessionSuspended(NdDevSessionManager.this, null);
                        int state = getSessionState();
                        // Only a completed or failed run notifies paused or finished and drops its
                        // questions.
                        if (state == STATE_COMPLETED || state == STATE_FAILED) {
                            if (state == STATE_COMPLETED) {
                                getSessionChannel().notifySessionPaused(
                                        NdDevSessionManager.this);
                            } else {
                                getSessionChannel().notifySessionFinished(
                                        NdDevSessionManager.this);
                            }
                            pendingQuestion = null;
                            pendingSrlQuestion = null;
                        }

                        if (!isTimedOut() && isProxyConnected(proxy)) {
                            scriptContext = proxy.getExecutionScriptContext();

                            if (scriptContext != null) {
                                try {

                                    if (printEnabled) {
                                        if (remoteSession != null) {
                                            scriptContext.removeNdPrintListener(this);
                                        }
                                    }

                                    if (listeningUserDefined) {
                                        scriptContext.removeNdRemoteUserDefinedEventListener(this);
                                        listeningUserDefined = false;
                                    }

                                    scriptContext.removeNdRemoteErrorListener(this);
                                    scriptContext.removeNdUnhandledEvaluationExceptionListener(this);
                                } catch (RuntimeException e) {
                                    final Throwable originalEx =
                                            NdWrappedExceptionSupport.getOriginalSourceThrowable(e);
                                    if (originalEx instanceof NdRemoteTimeoutException) {
                                        timedOut = true;
                                        SwingUtilities.invokeLater(new Runnable() {
                                            public void run() {
                                                showRemoteTimeoutWarning(
                                                        ((NdRemoteTimeoutException)originalEx).getTimeoutMs());
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } finally {
                        // Released in finally, so a failure above does not leave a stop blocked in
                        // awaitResume.
                        finishedSemaphore.release();
                    }
                }
            } finally {
                try {
                    if (remoteSession != null) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                abortSession();
                                getCommandManager2().refreshCommandStates();
                            }
                        });
                    } else {
                        try {
                            // Keeps a local thread alive after the run, serving external context
                            // requests, until requestTerminate posts the terminate marker; resume
                            // markers are skipped meanwhile.
                            drainCommands(true);
                        } catch (InterruptedException e) {
                            // ignore
                        } finally {
                            NdScriptContext context;
                            context =
                                    proxy.getLocalRuleAgent().getExecutionScriptContext();

                            if (context != null) {
                                context.setExternalContext(null);
                            }
                        }
                    }
                } finally {
                    // Cleared last under the manager monitor, which is why joins happen outside
                    // that monitor.
                    synchronized (NdDevSessionManager.this) {
                        sessionThread = null;
                    }
                }
            }
        }
        
        /**
         * Runs queued commands on this thread. A resume marker ends the loop while suspended but
         * is skipped when quitting, and a terminate marker always ends it. Every other entry is
         * run as an external context event, a RuntimeException is stored on the event for the
         * caller, and the done semaphore is released once per entry even when the run failed.
         */
        private void drainCommands(boolean quitting)
                throws InterruptedException {
            do {
                Object entry = commandChannel.take();
                if (entry == resumeMarker) {
                    if (quitting) {
                        continue;
                    } else {
                        break;
                    }
                }
                if (entry == terminateMarker) {
                    break;
                }
                try {
                    NdExternalContextRunEvent event =
                            (NdExternalContextRunEvent)entry;
                    Runnable runnable = event.getRunnable();
                    try {
                        runnable.run();
                    } catch (RuntimeException e) {
                        event.setExternalThrowable(e);
                    }
                } finally {
                    commandDoneSemaphore.release();
                }
            } while (true);
        }

        private void suspendExecution() {
            suspendExecution(null);
        }

        /**
         * Does nothing while a stop runs or the session is already suspended; otherwise it sets
         * STOPPING, taking stopLock before this thread's monitor. It clears caches, notifies
         * listeners with the breakpoint, and then blocks: locally it serves commands until a
         * resume marker, remotely it waits for the semaphore. An interruption after a timeout
         * re-interrupts and throws; any other interruption is posted and the thread continues.
         * processBreakpoint, not this method, sets STARTING again before resuming.
         */
        private void suspendExecution(BreakpointBase bp) {

            synchronized (NdDevSessionManager.this.stopLock) {
                if (NdDevSessionManager.this.stopInProgress) {
                    return;
                }

                synchronized (this) {
                    if (NdDevSessionManager.this.state == STATE_STOPPING) {
                        return;
                    }
                    setSessionState(STATE_STOPPING);
                }
            }

            getSessionObjectManager().clearCaches();
            getSessionChannel().notifySessionSuspended(NdDevSessionManager.this, bp);

            try {
                if (remoteSession == null) {
                    drainCommands(false);
                } else {
                    remoteResumeSemaphore.acquire();
                }
            } catch (InterruptedException e) {
                if (timedOut) {
                    interrupt();
                    throw new NdWrappedRuntimeException(e);
                }
                NdDevSessionManager.this.postMessage(new StyledText(NdStrings.get("Exception") + e));
            }
        }

        /**
         * Interrupts the thread so that a blocked wait in suspendExecution ends.
         */
        public void markTimedOut() {
            timedOut = true;
            interrupt();
        }

        public boolean isTimedOut() {
            return timedOut;
        }

        void setDisconnectRequested(boolean disconnectRequested) {
            this.disconnectRequested = disconnectRequested;
        }

        boolean isDisconnectRequested() {
            return disconnectRequested;
        }

        boolean isAbortRequested() {
            return abortRequested;
        }

        void setAbortRequested(boolean abortRequested) {
            this.abortRequested = abortRequested;
        }

        /**
         * Synchronized because requestTerminate sets it from another thread while awaitResume
         * reads it.
         */
        public synchronized void setResumeRequested(boolean resumeRequested) {
            this.resumeRequested = resumeRequested;
        }

        public synchronized boolean isResumeRequested() {
            return resumeRequested;
        }

        /**
         * Locally queues a resume marker for drainCommands; remotely releases the semaphore that
         * suspendExecution waits on.
         */
        public void resume() {
            if (remoteSession == null) {
                try {
                    commandChannel.put(resumeMarker);
                } catch (InterruptedException e) {
                    throw new NdWrappedRuntimeException(e);
                }
            } else {
                remoteResumeSemaphore.release();
            }
        }

        /**
         * Waits for finishExecution's release unless termination was already requested.
         */
        public void awaitResume() throws InterruptedException {
            if (!isResumeRequested()) {
                finishedSemaphore.acquire();
            }
        }

        /**
         * Local sessions only: under one monitor it marks the resume as requested and queues the
         * terminate marker, which ends a suspended or finishing command loop. Remote threads get
         * nothing here.
         */
        public void requestTerminate() {
            if (remoteSession == null) {
                try {
                    synchronized (sessionThread) {
                        sessionThread.setResumeRequested(true);
                        commandChannel.put(terminateMarker);
                    }
                } catch (InterruptedException e) {
                    throw new NdWrappedRuntimeException(e);
                }
            }
        }

        /*
        * Suspends the session until the user has answered the question group.
        * @return null if the question group is not handled here, else the answer
        * @throws NdValueException
        */
        public Object[] askSrlQuestionGroup(NdSrlQuestionsGroup questionsGroup,
                                            NdObject[] objects)
                throws NdValueException {
            // Returns null for groups not listed in srlGroupNames, leaving them to other handling.
            if (!srlGroupNames.contains(questionsGroup.getSrlName())) {
                return null;
            }
            RuleMatch srlQuestion = new RuleMatch(questionsGroup, objects);

            // Published for processBreakpoint on the event thread, which copies the answer before
            // resuming.
            synchronized (this) {
                pendingSrlQuestion = srlQuestion;
                questionAnswer = null;
            }
            // The input panel is shown on the event thread while this thread suspends.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    getBuilderFrame().showInputPanel();
                    getCommandManager2().refreshCommandStates();
                }
            });
            getSessionChannel().notifySrlQuestion(NdDevSessionManager.this, srlQuestion);

            // Blocks until resumed. The answer is then an array, an NdValueException to throw, or
            // null when the session ended without an answer.
            suspendExecution();
            Object answer = questionAnswer;
            if (answer instanceof NdValueException) {
                throw (NdValueException)answer;
            }
            return (Object[])answer;
        }

        public void print(String message) {
            if (printEnabled) {
                postMessage(new StyledText(message + "\n"));
            }
        }

        /**
         * Shared by all prompts. answerType is a Class, an item array or an NdType that describes
         * the expected answer. The question and the answer are echoed to the console before and
         * after the suspension.
         */
        private Object promptValue(final String question,
                                   Object answerType)
                throws NdValueException {
            String extra = NdStrings.get("Question") +
                           NdLocalizedConstants.getColon() + question;
            SessionQuestion questionResource = new SessionQuestion(extra,
                    answerType);

            synchronized (this) {
                pendingQuestion = questionResource;
                questionAnswer = null;
            }
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    getBuilderFrame().showInputPanel();
                    getCommandManager2().refreshCommandStates();
                }
            });
            getSessionChannel().notifyQuestion(NdDevSessionManager.this, questionResource);
            postMessage(new StyledText(extra));

            suspendExecution();
            Object answer = questionAnswer;
            postMessage(new StyledText(NdStrings.get("Answer") +
                                       NdLocalizedConstants.getColon() +
                                       answer));
            if (answer instanceof NdValueException) {
                throw (NdValueException)answer;
            }
            return answer;
        }

        /**
         * The answer is compared by reference with Boolean.TRUE, so a null answer gives false.
         */
        public boolean promptBoolean(String question) throws NdValueException {
            return promptValue(question, Boolean.class) == Boolean.TRUE;
        }

        /**
         * A null answer is thrown as NdValueException.UNAVAILABLE; the integer and real prompts
         * below do the same.
         */
        public String promptEnumerationItem(String[] items, String question)
                throws NdValueException {
            String answer = (String)promptValue(question, items);
            if (answer != null) {
                return answer;
            }
            throw NdValueException.UNAVAILABLE;
        }

        public long promptInteger(String question) throws NdValueException {
            Long answer = (Long)promptValue(question, Long.class);
            if (answer != null) {
                return answer.longValue();
            }
            throw NdValueException.UNAVAILABLE;
        }

        /**
         * A null answer is returned as null, as in promptString.
         */
        public NdObject promptObject(NdType type, String question)
                throws NdValueException {
            return (NdObject)promptValue(question, type);
        }

        public double promptReal(String question) throws NdValueException {
            Double answer = (Double)promptValue(question, Double.class);
            if (answer != null) {
                return answer.doubleValue();
            }
            throw NdValueException.UNAVAILABLE;
        }

        public String promptString(String question) throws NdValueException {
            return (String)promptValue(question, String.class);
        }

        /**
         * Posts each throwable once per run. Evaluation exceptions supply their own text, script
         * stack and source position. Other throwables get the Exception label, the unwrapped
         * message and a Java stack trace, with no position. When the nd.debugUnitTestErrors system
         * property is set, the detail also goes to standard error.
         */
        private void reportError(Throwable throwable) {
            String errorMessage;
            String errorDetail;
            NdSourcePosition position;
            synchronized (this) {
                if (reportedErrors.contains(throwable)) {
                    return;
                }
                if (throwable instanceof NdEvaluationException) {
                    NdEvaluationException e =
                            (NdEvaluationException)throwable;
                    errorMessage = e.toString();
                    errorDetail = e.getStackTraceString();
                    position = e.getSourcePosition();
                } else {
                    errorMessage = NdStrings.get("Exception") +
                                   NdWrappedExceptionSupport.getMessage(throwable);
                    errorDetail = NdWrappedExceptionSupport.getStackTrace(
                            throwable);
                    position = null;
                }
                reportedErrors.put(throwable, throwable);
            }
            if (errorDetail != null) {
                if (NdSystemProperties.getBooleanSystemProperty(
                        "nd.debugUnitTestErrors")) {
                    System.err.println(errorDetail);
                }
            }
            postMessage(new SourceError(errorMessage,
                                        errorDetail,
                                        position));
        }

        /**
         * Filtered errors are dropped, and an error whose original cause is an abort posts only
         * the aborted-by-user line. While a stop runs nothing is reported, and a chain containing
         * an NdEvaluationException is left alone here. Otherwise the error is reported, and the
         * thread suspends when there is no pending action and breakOnError is set.
         */
        public void errorEvent(NdRemoteErrorEvent event) {
            Throwable throwable = event.getThrowable();
            if (throwable instanceof Exception && ErrorFilter.isIgnorable((Exception) throwable)) {
                return;
            }
            if (NdWrappedExceptionSupport.getOriginalSourceThrowable(throwable)
                    instanceof NdAbortRuntimeException) {
                postMessage(new StyledText(NdStrings.get("ExecutionAbortedByUser")));
                return;
            }
            if (stopInProgress) {
                return;
            }

            Throwable t = throwable;
            while (t != null) {
                if (t instanceof NdEvaluationException) {
                    return;
                }
                t = NdWrappedExceptionSupport.getNextSourceThrowable(t);
            }
            reportError(throwable);
            if (pendingAction == null) {
                if (breakOnError) {
                    suspendExecution();
                }
            }
        }

        /**
         * Ignored while a stop runs. A break exception is forwarded as a break request. Anything
         * else is reported and suspends the thread when breakOnError holds, though outside IDE
         * mode only when no action is pending. In IDE mode with an action pending and breakOnError
         * true, the thread still suspends.
         */
        public void unhandledEvaluationExceptionEvent(
                final NdUnhandledEvaluationExceptionEvent event) {
            if (stopInProgress) {
                return;
            }

            final NdEvaluationException exception =
                    event.getEvaluationException();
            if ((Object) exception instanceof NdBreakException) {
                new NdDevBreakpointHandler(getProjectResource()).
                        reportBreakRequest((NdBreakException) (Object) exception);
            } else {
                reportError(exception);
                if (   (!getBuilderContext().getBuilderArgs().isIdeMode()
                        && pendingAction == null
                        && breakOnError) 
                   || (getBuilderContext().getBuilderArgs().isIdeMode()
                        && breakOnError) ) {
                    suspendExecution();
                }
            }
        }

        //----------------------------------------------
        // NdPrintListener implementation methods
        //----------------------------------------------

        public void print(NdPrintEvent event) {
            print(event.getMessage());
        }

        //----------------------------------------------
        // NdRemoteUserDefinedEventListener implementation methods
        //----------------------------------------------

        public boolean isRemoteUserDataEnabled() {
            return remoteUserData;
        }

        /**
         * Builds the console line: the generic label for type UserDefinedEvent, otherwise a label
         * naming the type, then the message after a space if it is non-empty, then the user data
         * on a new line when enabled and non-null. Type Audit with message done and no data gives
         * the Audit label followed by " done".
         */
        public void userDefinedEvent(NdRemoteUserDefinedEvent event) {
            String eventType = event.getEventType();
            String prefix;
            if ("UserDefinedEvent".equals(eventType)) {
                prefix = NdStrings.get("UserDefinedEvent");
            } else {
                prefix = NdStrings.format("UserDefinedEventOfType", eventType);
            }
            StringBuffer message = new StringBuffer(prefix);
            String eventMsg = event.getMessage();
            if (eventMsg != null && eventMsg.length() > 0) {
                message.append(" ");
                message.append(eventMsg);
            }
            if (remoteUserData) {
                Object data = event.getUserData();
                if (data != null) {
                    message.append("\n");
                    message.append(NdStrings.get("UserData"));
                    message.append(" ");
                    message.append(String.valueOf(data));
                }
            }
            postMessage(new StyledText(message.toString()));
        }

        public String getThreadName() {
            return threadName;
        }

        /**
         * Identity objects that mark control entries among the commands on the channel.
         */
        private final Object resumeMarker = new Object();
        private final Object terminateMarker = new Object();
        /**
         * Group names this thread answers; filled at the start of run.
         */
        private Vector srlGroupNames = null;
        private boolean listeningUserDefined;
        /**
         * Read from debuggerShowUserData; when false, user data is left out of event messages.
         */
        private boolean remoteUserData;
        /**
         * Read from debuggerShowPrintOutput at the start of run.
         */
        private boolean printEnabled;
        private final String threadName;
    }

    /**
     * Turning tracing on replaces any registered listener, so only one listener is registered.
     * Turning it off, or JDBC being unavailable, unregisters it. Each statement's text is posted
     * as a blue console entry; postMessage moves it onto the event thread.
     */
    public void setSqlTracing(boolean traceEnabled) {
        if (NdAdvisorBuilderEnv.isJdbcAvailable() && traceEnabled) {
            if (jdbcListener != null) {
                JdbcRegistry.unregisterJdbcListener(jdbcListener);
            }
            jdbcListener = new JdbcListener() {
                public void onStatement(JdbcEvent event) {
                    StyledText node = new FlaggedRuleNode(event.getText());
                    node.setForeground(RuleResourceBase.blueColor);
                    postMessage(node);
                }
            };
            JdbcRegistry.registerJdbcListener(jdbcListener);
        } else if (jdbcListener != null) {
            JdbcRegistry.unregisterJdbcListener(jdbcListener);
            jdbcListener = null;
        }
    }

    private class ViewEventListener implements DevEventListener {
        /**
         * Refreshes views according to the event kind (a reset also clears messages), then updates
         * command states for every event except status and message events.
         */
        @Override
        public void onRuleEvent(SessionEvent event) {
            int eventId = event.getId();
            switch (eventId) {
            case SessionEvent.STARTED:
            case SessionEvent.RESUMED:
            case SessionEvent.CONNECTED:
                getToolManager().refreshToolView(getSessionConsole());
                break;
            case SessionEvent.COMPLETED:
            case SessionEvent.ABORTED:
            case SessionEvent.BREAKPOINT:
                getBuilderFrame().refreshPanels();
                break;
            case SessionEvent.RESET:
                clearMessages();
                getBuilderFrame().refreshPanels();
                break;
            default:
                break;
            }

            switch (eventId) {
            case SessionEvent.STATUS:
            case SessionEvent.MESSAGE:
                break;
            default:
                getCommandManager2().updateCommandStates();
                break;
            }
        }
    }

    /**
     * Reads the field once without the monitor; returns null when no thread exists.
     */
    public String getSessionThreadName() {
        String threadName = null;
        SessionThread thread = sessionThread;
        if (thread != null) {
            threadName = thread.getThreadName();
        }
        return threadName;
    }

    /**
     * The name of the functional that the session invokes instead of
     * executing the project.
     * @return name of functional.
     */
    public String getRunFunctionName() {
        // Cleared by the session thread when a run ends.
        return runFunctionName;
    }

    /**
     * Specifies the functional that the next session invokes.
     * @param runFunctionName A functional from the rule project.
     */
    public void setRunFunctionName(String runFunctionName) {
        // Read once when the session thread begins executing, so it must be set before the start.
        this.runFunctionName = runFunctionName;
    }

    /**
     * Gets the ordered list of arguments for the functional named by
     * getRunFunctionName().
     * @return an array of argument values
     */
    public Object[] getRunFunctionArgs() {
        return runFunctionArgs;
    }

    /**
     * Specifies the arguments for the functional named by getRunFunctionName().
     * @param runFunctionArgs an array of argument values.
     */
    public void setRunFunctionArgs(Object[] runFunctionArgs) {
        this.runFunctionArgs = runFunctionArgs;
    }

    /** The remote debugging settings: the debugger connection and where the remote agent runs. */
    public NdDevSessionManager getDebugConfig() {
        // Returns this manager, whose getDebugSession, getRemoteHost and getRemotePort supply
        // createRemoteRuleAgentProxy.
        return this;
    }

    /** The debugger connection of the script manager that remote sessions are opened through. */
    public RemoteDebugSessionFactory getDebugSession() {
        return getBuilderContext().getScriptManager().getLastSession();
    }

    /** The host and port of the remote session settings (-1 when no port is set). */
    public String getRemoteHost() {
        return getProperties2().getProperty(RemoteSessionSettings.HOST);
    }

    public int getRemotePort() {
        return getProperties2().getIntProperty(RemoteSessionSettings.PORT, -1);
    }

    /** Makes sure the current project has a runnable rule agent, building it when it has none. */
    public void startSession() {
        // Only requests a build when one is needed; it starts no run.
        if (!isCurrentProxyRunnable()) {
            getBuilderContext().getStateStore().buildProject();
        }
    }

    /** The session created last for a remote agent, until it starts. */
    private AdvisorRemoteDebugSession createdSession;

    /** A session on the last debugger connection, debugging the current rule agent. */
    public AdvisorRemoteDebugSession createDebugSession() {
        // Passes the shutdown and response timeouts as read, in the property's own units, unlike
        // the millisecond values given to openRemoteSession. With no proxy, the session gets a
        // null agent. The result is held in createdSession until attachSession.
        RemoteDebugManager scripts = getBuilderContext().getScriptManager();
        NdRuleAgentDevProxy proxy = getRuleAgentProxy();
        createdSession = scripts.getLastSession().createSession(getBuilderContext(),
                proxy == null ? null : proxy.getLocalRuleAgent(),
                AdvisorRemoteDebugSession.getShutdownTimeout(getProperties2()),
                AdvisorRemoteDebugSession.getResponseTimeout(getProperties2()),
                scripts.getDataMapping(), scripts.getExceptionHandler());
        return createdSession;
    }

    /** A session that starts becomes the current remote session; one opened here already is. */
    public void attachSession() {
        // Moves the created session into remoteSession once; a call with none pending leaves the
        // current session as it is.
        if (createdSession != null) {
            remoteSession = createdSession;
            createdSession = null;
        }
    }

    /**
     * Only drops the reference; the session is not closed.
     */
    public void detachSession() {
        remoteSession = null;
    }

    /** The remote session starts the run at its start breakpoint. */
    public void setStartBreakpoint(BreakpointBase breakpoint) {
        // Queued as a start or resume with that breakpoint.
        handleBreakpointLater(breakpoint);
    }

    /** A run without the debugger is one that does not break on errors. */
    public boolean isDraftMode() { return !isBreakOnError(); }
    /** The project is not edited while a session runs. */
    public boolean isReadOnlyMode() { return isSessionActive(); }
    /** A suspended session can be stepped. */
    public boolean isCheckoutAllowed() { return isStopping(); }
    /** A session with an attached debugger is resumed rather than started. */
    public boolean isCheckinAllowed() { return isDebuggerAttached(); }
    /**
     * A property's value is read from the agent while a session is active or suspended, as a
     * variable's is (NdDevVariableResource.getTypeSuffix); a compiled agent alone holds no object.
     */
    public boolean isDebugMode() { return isStopping(); }
    public boolean isEditMode() { return isSessionActive(); }

    /** Resource additions while the project opens are not acted on. */
    public boolean isLoading() { return getProjectManager2().isOpening(); }
    public boolean isBlocked() { return isLocked(); }
    /** The builder's own open and closing state. */
    public boolean isClosed() { return !getBuilderContext().isBuilding(); }
    public boolean isClosing() { return getBuilderContext().isIdle(); }
    public boolean isResetting() { return isStopInProgress(); }
    /** Logged in is authenticated with the versioning system. */
    public boolean isLoggedIn() { return getVersioningManager().isAuthenticated(); }
}
