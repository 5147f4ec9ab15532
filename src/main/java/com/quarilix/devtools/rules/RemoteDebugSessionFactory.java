/*
 * Serves remote rule-agent debug sessions for the builder by supplying the open, reuse, check,
 * limit and lifecycle hooks of the proxy's debug session factory. The constructor starts a daemon
 * thread that polls the remote session until close asks it to stop. Opening a session creates a
 * new builder context, offsets its main window, pauses its build and runs a binding request
 * through its script manager, then maps the request status to a session or an exception. Reuse
 * runs a request only when the agent's property mapping level differs. After a session opens, its
 * frame comes to the front and another daemon thread connects it. close sets closing around the
 * superclass close, so that onSessionClosing cancels or restarts each session's context, and then
 * marks the factory closed.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.objects.base.ProjectLocation;
import com.quarilix.proxy.NdNamingContext;
import com.quarilix.proxy.NdNamingException;
import com.quarilix.proxy.rpc.NdNativeRemoteObjectFactory;
import com.quarilix.proxy.rpc.NdRPCChannelFactory;
import com.quarilix.proxy.rpc.NdRemoteException;
import com.quarilix.proxy.rpc.NdRemoteSession;
import com.quarilix.proxy.rules.NdRemoteRuleAgentDebugSession;
import com.quarilix.proxy.rules.NdRemoteRuleAgentDebugSessionFactory;
import com.quarilix.proxy.rules.NdRemoteRuleAgentInfo;
import com.quarilix.proxy.rules.NdRuleAgentDebugSessionFactoryConfig;
import com.quarilix.proxy.rules.NdRuleAgentDebugSessionNotAvailableException;
import com.quarilix.system.NdRuntimeExceptionHandler;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.Rectangle;

public class RemoteDebugSessionFactory extends NdRemoteRuleAgentDebugSessionFactory
{
  private NdAdvisorBuilderManager builderManager;
  private NdAdvisorBuilderArgs    builderArgs;
  private ProjectLocation         projectLocation;
  private String                  projectName;
  private int                     maxSessions;
  private FontAwareCommand        closeCommand;
  private boolean                 closing;
  private boolean                 closed;

  /**
   * Created and started as the last step of the constructor; close stops it first.
   */
  private PollThread              factoryThread;

  void reportFailure(Exception e)
  {
    builderManager.reportException(e);
  }

  @Override
  protected NdRemoteSession getRemoteSession()
  {
    return super.getRemoteSession();
  }

  private class PollThread extends Thread
  {
    /**
     * Volatile so that the flag written by stopThread on another thread is seen by the polling
     * loop.
     */
    private volatile boolean stopRequested;

    PollThread(String handlerName)
    {
      super(NdStrings.format("RemoteDebugSessionFactoryThread", handlerName));
      setDaemon(true);
    }

    @Override
    public void run()
    {
      // A failed poll is reported and the loop goes on, so a single error does not end polling.
      while (!stopRequested)
      {
        try
        {
          getRemoteSession().poll();
        }
        catch (NdRemoteException ex)
        {
          // Errors that arrive after a stop request, such as those raised by the interrupt, are
          // dropped instead of reported.
          if (!stopRequested)
            reportFailure(ex);
        }
        catch (RuntimeException ex)
        {
          if (!stopRequested)
            reportFailure(ex);
        }
      }
    }

    public void stopThread()
    {
      stopRequested = true;
      // The interrupt lets a poll that waits interruptibly return, so the loop rechecks the flag.
      interrupt();
    }
  }

  private static class CloseConnectionCommand extends FontAwareCommand
  {
    private NdAdvisorBuilderManager manager;
    private RemoteDebugSessionFactory factory;

    CloseConnectionCommand(NdAdvisorBuilderManager manager, RemoteDebugSessionFactory factory)
    {
      // The command id appends the factory name to a fixed prefix, so factories with different
      // names get different commands.
      super("CloseRemoteDebugConnection" + factory.getFactoryName());
      this.manager = manager;
      this.factory = factory;
      setLabel(NdStrings.format("CloseRemoteDebugConnection", factory.getFactoryName()));
    }

    @Override
    public void execute()
    {
      try
      {
        manager.closeDebuggerConnection(factory);
        // The references are cleared only after a successful close; on failure factory is still
        // set, so the catch block can use it.
        factory = null;
        manager = null;
      }
      catch (Exception ex)
      {
        NdWrappedRuntimeException wrapped = new NdWrappedRuntimeException(NdStrings.format("ExceptionWhileClosingRemoteDebuggerConnection", factory.getFactoryName()), ex);
        factory.reportFailure(wrapped);
      }
    }
  }

  /**
   * Runs session.connect on its own daemon thread, so onSessionOpened returns without waiting for
   * the connection.
   */
  private static class ConnectionHandlerThread extends Thread
  {
    private AdvisorRemoteDebugSession session;

    public ConnectionHandlerThread(AdvisorRemoteDebugSession session)
    {
      super(NdStrings.format("RemoteDebugSessionConnectionHandlerThread", session.getSessionName()));
      setDaemon(true);
      this.session = session;
    }

    private void handleFailure(Exception ex)
    {
      NdWrappedRuntimeException wrapped = new NdWrappedRuntimeException(NdStrings.format("FailedToConnectRemoteDebugSession", session.getSessionName()), ex);
      // Connection failures are shown through the session's own builder context, not through the
      // builder manager.
      session.getAdvisorBuilderContext().getQueryManager().showException(wrapped);
    }

    @Override
    public void run()
    {
      try
      {
        session.connect();
      }
      catch (InterruptedException ex)
      {
        handleFailure(ex);
      }
      catch (NdRemoteException ex)
      {
        handleFailure(ex);
      }
      catch (RuntimeException ex)
      {
        handleFailure(ex);
      }
    }
  }

  public FontAwareCommand getCloseCommand()
  {
    return closeCommand;
  }

  ProjectLocation getProjectLocation()
  {
    return projectLocation;
  }

  String getProjectName()
  {
    return projectName;
  }

  RemoteDebugSessionFactory(NdAdvisorBuilderManager builderManager, NdAdvisorBuilderArgs builderArgs, ProjectLocation projectLocation, String projectName, NdNativeRemoteObjectFactory nativeFactory, NdNamingContext namingContext, String factoryName, NdRPCChannelFactory channelFactory, int maxSessions, int sessionTimeout, NdRuntimeExceptionHandler exceptionHandler, NdRuleAgentDebugSessionFactoryConfig factoryConfig) throws NdNamingException, NdRemoteException
  {
    // The last superclass argument is true unless the builder runs as a component server.
    super(nativeFactory, namingContext, factoryName, channelFactory, sessionTimeout, exceptionHandler, factoryConfig, !builderArgs.isComponentServer());
    this.builderManager = builderManager;
    this.builderArgs = builderArgs;
    this.projectLocation = projectLocation;
    this.projectName = projectName;
    // The close command keeps a reference to this factory while the constructor is still running;
    // it uses that reference only when executed.
    this.closeCommand = new CloseConnectionCommand(this.builderManager, this);
    this.maxSessions = maxSessions;
    // The poller starts after builderManager is set, so reportFailure can already use it when a
    // poll fails.
    factoryThread = new PollThread(factoryName);
    factoryThread.start();
  }

  AdvisorRemoteDebugSession createSession(NdAdvisorBuilderContext builderContext, NdRuleAgent ruleAgent, long localSessionId, long remoteSessionId, int propertyMappingLevel, NdRuntimeExceptionHandler exceptionHandler)
  {
    // Nothing is registered here; attachAgent later sets the agent info and adds the session.
    return new AdvisorRemoteDebugSession(builderContext, this, getNativeFactory(), getNamingContext(),
      getFactoryName(), getChannelFactory(), ruleAgent, localSessionId, remoteSessionId, propertyMappingLevel, exceptionHandler);
  }

  /**
   * A session with the rule agent served at host:port. It starts when a remote agent is attached
   * to it, not here: starting reads the current session, which the caller sets from the result.
   */
  AdvisorRemoteDebugSession openRemoteSession(NdAdvisorBuilderContext builderContext, NdRuleAgent ruleAgent, long requestTimeout, long connectTimeout, String host, int port)
  {
    // The session name is host and port joined by a colon, so host "build1" and port 4000 give
    // "build1:4000". The shutdown timeout is read from the context's properties, and the current
    // session count is passed along.
    return new AdvisorRemoteDebugSession(builderContext, this, getNativeFactory(), getNamingContext(),
      host + ":" + port, getChannelFactory(), ruleAgent, AdvisorRemoteDebugSession.getShutdownTimeout(builderContext.getProperties()), requestTimeout, getSessionCount(), getExceptionHandler());
  }

  protected NdRemoteRuleAgentDebugSession openSession(NdRemoteRuleAgentInfo agentInfo) throws NdRuleAgentDebugSessionNotAvailableException, NdRemoteException
  {
    // Each opened session gets a new builder context, bound to this factory and to the agent's
    // property and collection index mapping levels before any request runs.
    NdAdvisorBuilderContext builderContext = builderManager.createContext(builderArgs);
    builderContext.getScriptManager().setFactory(this);
    builderContext.getScriptManager().setDataMapping(agentInfo.getPropertyMappingLevel());
    builderContext.getScriptManager().setCollectionMapping(agentInfo.getCollectionIndexesMappingLevel());
    NdDevProperties properties = builderContext.getProperties();
    Rectangle frameBounds = properties.getWindowBounds("workspace.mainwin");
    // A saved main window bound at (100,100) becomes (120,120), is fitted to the screen, applied
    // and saved back, so the next session's window is offset again.
    if (frameBounds != null)
    {
      frameBounds.translate(20, 20);
      NdUtil.fitRectangleInScreen(builderContext.getMainFrame().getToolkit(), frameBounds, false);
      builderContext.getMainFrame().setBounds(frameBounds);
      properties.setWindowBounds(builderContext.getMainFrame(), "workspace.mainwin");
    }

    builderContext.pauseBuild();

    RuleAgentBinding binding = new RuleAgentBinding(this, agentInfo);
    try
    {
      // An interrupted request is rethrown as NdRemoteException, because this method declares only
      // remote and not-available exceptions.
      builderContext.getScriptManager().executeRequest(binding);
    }
    catch (InterruptedException ex)
    {
      throw new NdRemoteException(ex);
    }
    // status 1: opened, 2: cancelled by the user, 3: failed
    int status = binding.getState();
    switch (status)
    {
      case 2:
        throw new NdRuleAgentDebugSessionNotAvailableException(agentInfo, NdStrings.format("OpenDebugSessionCancelledByUser", getFactoryName()));
      case 3:
        Object result = binding.getValue();
        // On failure the binding's value decides the exception: a not-available exception is
        // rethrown as is, any other Throwable becomes the cause, and anything else gives a message
        // only.
        if (result instanceof NdRuleAgentDebugSessionNotAvailableException)
          throw (NdRuleAgentDebugSessionNotAvailableException) result;
        else if (result instanceof Throwable)
          throw new NdRemoteException(NdStrings.format("FailedToOpenDebugSession", getFactoryName()) + '\n' + agentInfo.toString(), (Throwable) result);
        else
          throw new NdRemoteException(NdStrings.format("FailedToOpenDebugSession", getFactoryName()) + '\n' + agentInfo.toString());
      case 1:
        // On success the binding's value is the session itself.
        return (NdRemoteRuleAgentDebugSession) binding.getValue();
      default:
        // An unknown status still fails, with the status number added to the message.
        throw new NdRemoteException(NdStrings.format("FailedToOpenDebugSession", getFactoryName()) + '\n' + agentInfo.toString() + '\n' + NdStrings.format("InvalidRequestStatus", Integer.toString(status)));
    }
  }

  private boolean hasSameMappingLevel(NdRemoteRuleAgentInfo agentInfo, NdRemoteRuleAgentDebugSession currentSession)
  {
    boolean isSame = true;
    // Only the property mapping level is compared; the collection index mapping level does not
    // take part in this check.
    if (currentSession.getRuleAgentSession().getLocalRuleAgent().getPropertyMappingLevel() != agentInfo.getPropertyMappingLevel())
      isSame = false;
    return isSame;
  }

  protected NdRemoteRuleAgentDebugSession reuseSession(NdRemoteRuleAgentInfo agentInfo, NdRemoteRuleAgentDebugSession currentSession) throws NdRemoteException
  {
    NdRemoteRuleAgentDebugSession returnedSession;
    // With matching levels the current session is returned as is, and no request runs.
    if (hasSameMappingLevel(agentInfo, currentSession))
      returnedSession = currentSession;
    else
    {
      AdvisorRemoteDebugSession session = (AdvisorRemoteDebugSession) currentSession;
      NdAdvisorBuilderContext builderContext = session.getAdvisorBuilderContext();

      // Both mapping levels are updated in the session's own context before the rule base request
      // runs.
      builderContext.getScriptManager().setDataMapping(agentInfo.getPropertyMappingLevel());
      builderContext.getScriptManager().setCollectionMapping(agentInfo.getCollectionIndexesMappingLevel());

      RuleBaseDevBase request = new RuleBaseDevBase();
      try
      {
        builderContext.getScriptManager().executeRequest(request);
      }
      catch (InterruptedException ex)
      {
        throw new NdRemoteException(ex);
      }

      // status 1 and 2 both continue with the current session, 3: failed
      int status = request.getState();
      switch (status)
      {
        case 2:
        case 1:
          // The context's current session after the request is returned; it may be a different
          // object from currentSession, so its mapping level is checked again.
          returnedSession = builderContext.getSessions().getCurrentSession();
          if (returnedSession.getRuleAgentSession().getLocalRuleAgent().getPropertyMappingLevel() != agentInfo.getPropertyMappingLevel())
            throw new NdRemoteException(NdStrings.format("PropertyMappingLevelMismatch", agentInfo));
          break;
        case 3:
          Object result = request.getValue();
          if (result instanceof Throwable)
            throw new NdRemoteException(NdStrings.format("FailedToReCompileDebugSession", getFactoryName()) + '\n' + agentInfo.toString(), (Throwable) result);
          else
            throw new NdRemoteException(NdStrings.format("FailedToReCompileDebugSession", getFactoryName()) + '\n' + agentInfo.toString());
        default:
          throw new NdRemoteException(NdStrings.format("FailedToReCompileDebugSession", getFactoryName()) + '\n' + agentInfo.toString() + '\n' + NdStrings.format("InvalidRequestStatus", Integer.toString(status)));
      }
    }
    return returnedSession;
  }

  protected void checkAgent(NdRemoteRuleAgentInfo agentInfo, NdRemoteRuleAgentDebugSession currentSession) throws NdRemoteException
  {
    // A checksum mismatch is shown in the session's context and then thrown, so the user sees it
    // even if the caller only logs the exception.
    if (currentSession.getRuleAgentSession().getLocalRuleAgent().getAgentChecksum() != agentInfo.getAgentChecksum())
    {
      NdRemoteException exception = new NdRemoteException(NdStrings.format("AgentMismatch", agentInfo));
      AdvisorRemoteDebugSession session = (AdvisorRemoteDebugSession) currentSession;
      NdAdvisorBuilderContext builderContext = session.getAdvisorBuilderContext();
      builderContext.getQueryManager().showException(exception);
      throw exception;
    }
  }

  protected void checkSessionLimit(NdRemoteRuleAgentInfo agentInfo) throws NdRuleAgentDebugSessionNotAvailableException
  {
    // A maxSessions of zero or less means no limit.
    if (maxSessions > 0)
    {
      int currentSessionCount;
      synchronized (this)
      {
        // Open and pending counts are read together under the factory's monitor. With maxSessions
        // 3, two open sessions and one pending give 3, so the request is refused.
        currentSessionCount = getSessionCount() + getPendingCount();
      }
      if (currentSessionCount >= maxSessions)
      {
        throw new NdRuleAgentDebugSessionNotAvailableException(agentInfo, NdStrings.format("MaxDebugSessionsExceeded", Integer.toString(maxSessions)));
      }
    }
  }

  protected void onSessionAdded(NdRemoteRuleAgentDebugSession session)
  {
    // noop
  }

  protected void onSessionOpened(NdRemoteRuleAgentDebugSession session)
  {
    AdvisorRemoteDebugSession debugSession = (AdvisorRemoteDebugSession) session;
    NdAdvisorBuilderContext builderContext = debugSession.getAdvisorBuilderContext();
    builderContext.getMainFrame().toFront();
    // The frame is raised before connecting starts on the handler thread.
    new ConnectionHandlerThread((AdvisorRemoteDebugSession) session).start();
  }

  protected void onSessionRemoved(NdRemoteRuleAgentDebugSession session)
  {
    // noop
  }

  protected void onSessionClosing(NdRemoteRuleAgentDebugSession session)
  {
    // This applies only while close is running: a project with more than one session cancels this
    // context, and the last session restarts its script manager instead.
    if (closing)
    {
      AdvisorRemoteDebugSession debugSession = (AdvisorRemoteDebugSession) session;
      NdAdvisorBuilderContext builderContext = debugSession.getAdvisorBuilderContext();
      int factoryCount = builderManager.countSessionsFor(builderContext.getScriptManager().getFactory().getProjectName());
      if (factoryCount > 1)
        builderContext.cancel();
      else
      {
        builderContext.getScriptManager().restart();
      }
    }
  }

  @Override
  public void close() throws NdNamingException, NdRemoteException
  {
    // Nested finally blocks run the superclass close even if stopping the poller throws, and set
    // closed and close the remote server even if the superclass close throws.
    try
    {
      if (factoryThread != null)
        factoryThread.stopThread();
    }
    finally
    {
      try
      {
        // closing must be set before super.close so that onSessionClosing, reached from it, takes
        // its closing branch.
        closing = true;
        super.close();
      }
      finally
      {
        closed = true;
        closing = false;
        getRemoteServer().close();
      }
    }
  }

  /*
   * The builder manager passes the connection key (host:port/service) in the projectName slot; it
   * is the key sessions and connections are registered and found by.
   */
  String getConnectionKey()
  {
    return projectName;
  }

  String getSessionKey()
  {
    return projectName;
  }

  String getConnectionInfo()
  {
    return projectName;
  }

  /** The address debugger clients send their requests to. */
  String getClientAddress()
  {
    return getConnectionInfo();
  }

  public String getDisplayName()
  {
    return getFactoryName();
  }

  /** The connection waits for client requests until it is closed. */
  boolean isWaitingForClient()
  {
    // Turns false as soon as close begins, not only once it has finished.
    return !closing && !closed;
  }

  void attachAgent(NdRemoteRuleAgentInfo agentInfo, AdvisorRemoteDebugSession debugSession) throws NdRemoteException
  {
    // The agent info is set before the session is added, so it is already in place when the
    // superclass registers the session.
    debugSession.setRuleAgentInfo(agentInfo);
    addSession(debugSession);
  }
}
