package com.quarilix.builder.debug;

import com.quarilix.devtools.rules.NdDevSessionManager;
import com.quarilix.devtools.rules.BreakpointBase;
import com.quarilix.devtools.rules.DevEventListener;
import com.quarilix.devtools.rules.SessionEvent;
import com.quarilix.ide.debug.NdIdeBreakpoint;
import com.quarilix.ide.debug.NdIdeSessionActionsCallback;
import com.quarilix.ide.debug.NdIdeSessionManager;
import com.quarilix.ide.debug.NdIdeSessionThread;

import javax.swing.SwingUtilities;

/**
 * Adapts the developer session manager to the IDE session interface. It also translates session
 * events into calls on the IDE callback.
 */
public class SessionManagerAdapter implements DebugSessionManager
{
  private final NdDevSessionManager sessionManager;
  private final NdIdeSessionThread sessionThread;
  private NdIdeSessionActionsCallback actionsCallback;


  /**
   * @param sm Session manager.
   */
  SessionManagerAdapter(NdDevSessionManager sm)
  {
    super();
    sessionManager = sm;
    sessionThread = new SessionThread(sessionManager);
    // Constructing an adapter activates the debug manager as a side effect.
    sessionManager.getBuilderContext().getDebugManager().activate();
  }


  public void initialize()
  {

  }


  /**
   * @param event Session event.
   */
  @Override
  public void onRuleEvent(SessionEvent event)
  {
    NdIdeSessionActionsCallback callback;

    callback = actionsCallback;
    if (callback != null)
    {
      BreakpointBase dbp;
      int priority;

      dbp = event.getBreakpoint();
      // 6 is passed as the priority when the event carries no breakpoint.
      priority = dbp != null ? dbp.getPriority() : 6;

      // Other ids are ignored, and every event is dropped while no callback is set.
      switch (event.getId())
      {
        case SessionEvent.CONNECTED:
        {
          callback.connected();
          break;
        }
        case SessionEvent.STARTED:
        {
          callback.started();
          break;
        }
        case SessionEvent.SUSPENDED:
        {
          NdIdeBreakpoint bp;

          // bp is null either when the event has no breakpoint or when wrap hides its kind.
          bp = dbp != null ? IdeBreakpointAdapter.wrap(dbp) : null;
          callback.suspended(priority, bp);
          break;
        }
        case SessionEvent.RESUMED:
        {
          callback.resumed(priority);
          break;
        }
        case SessionEvent.COMPLETED:
        {
          callback.completed();
          break;
        }
        case SessionEvent.ABORTED:
        {
          callback.aborted();
          break;
        }
        case SessionEvent.RESET:
        {
          callback.reset();
          break;
        }
        default:
          break;
      }
    }
  }


  /**
   * @return Session actions callback.
   */
  @Override
  public NdIdeSessionActionsCallback getSessionActionsCallback()
  {
    return (actionsCallback);
  }


  /**
   * @param sac Session actions callback.
   */
  public void setSessionActionsCallback(NdIdeSessionActionsCallback sac)
  {
    actionsCallback = sac;
  }


  /**
   * @return Session name.
   */
  public String getName()
  {
    return (sessionManager.getProjectResource().getName());
  }


  /**
   * @return Session thread.
   */
  public NdIdeSessionThread getSessionThread()
  {
    // The thread object is created once and reused, but is reported as null while no session is
    // active.
    return (sessionManager.isSessionActive() ? sessionThread : null);
  }


  /**
   * Runs related session.
   */
  public void run()
  {
    run(null, null);
  }


  /**
   * Runs related session with optional function name and its argument values.
   *
   * @param function_name            Function name.
   * @param function_argument_values Function argument values.
   */
  public void run(String function_name, Object function_argument_values[])
  {
    sessionManager.setRunFunctionName(function_name);
    sessionManager.setRunFunctionArgs(function_argument_values);
    sessionManager.startExecutionOnce(false);
  }


  public void startTest()
  {
    sessionManager.startDefaultExecution();
  }


  /**
   * @param record_expected_results Record expected results.
   */
  public void startTestDebugging(boolean record_expected_results)
  {
    sessionManager.startExecutionWithFlags(true, record_expected_results);
  }


  /**
   * @param r Pending action as runnable.
   */
  public void setTestRunnable(Runnable r)
  {
    sessionManager.setPendingAction(r);
  }


  /**
   * Run related session in debug mode.
   *
   * @param use_last_values_and_properties Use last values and properties.
   */
  public void startDebugging(boolean use_last_values_and_properties)
  {
    startDebugging(null, null, use_last_values_and_properties);
  }


  /**
   * Run related session in debug mode with optional function name and its argument values.
   *
   * @param function_name                  Function name.
   * @param function_argument_values       Function argument values.
   * @param use_last_values_and_properties Use last values and properties.
   */
  public void startDebugging(String function_name, Object function_argument_values[], boolean use_last_values_and_properties)
  {
    // While an advisor workflow is active the call does nothing at all, not even recording the
    // function name or arguments.
    if (!sessionManager.isAdvisorWorkflowActive())
    {
      sessionManager.setRunFunctionName(function_name);
      sessionManager.setRunFunctionArgs(function_argument_values);
      // false starts a fresh single debug execution. true reuses the last values and properties
      // through debugExecution.
      if (!use_last_values_and_properties)
        sessionManager.startExecutionOnce(true);
      else
        sessionManager.debugExecution();
    }
  }


  /**
   * Aborts a session that is still running; called when the launch manager is disposed, so the
   * abort runs at once on the calling thread.
   */
  void closeSessions()
  {
    if (canTerminate())
      sessionManager.abortAndNotify();
  }


  /**
   * @return Termination possibility.
   */
  public boolean canTerminate()
  {
    return (sessionManager.isSessionActive() && !sessionManager.isFinished());
  }


  /**
   * Terminates related session on the event dispatch thread.
   */
  public void terminate()
  {
    Runnable r;

    r = new Runnable()
    {
      @Override
      public void run()
      {
        sessionManager.abortAndNotify();
      }
    };
    // The abort runs on the event dispatch thread. Off that thread it is queued, so terminate may
    // return before the session is aborted.
    if (!SwingUtilities.isEventDispatchThread())
      SwingUtilities.invokeLater(r);
    else
      r.run();
  }


  /**
   * @return Resume possibility.
   */
  public boolean canResume()
  {
    return (sessionManager.getCommandManager2().getRunCommands().getResumeCommand().isEnabled());
  }


  /**
   * @return Suspend possibility.
   */
  public boolean canSuspend()
  {
    return (sessionManager.isStarting());
  }


  /**
   * @return true if underlying session is suspended.
   */
  public boolean isSuspended()
  {
    return (sessionManager.isStopping());
  }


  /**
   * Resumes related session.
   */
  public void resume()
  {
    sessionManager.startExecutionQuietly();
  }


  /**
   * Suspends related session.
   */
  public void suspend()
  {
    sessionManager.showInterrupted();
  }


  /**
   * @return Disconnect possibility.
   */
  public boolean canDisconnect()
  {
    return (sessionManager.getCommandManager2().getRunCommands().getDisconnectCommand().isEnabled());
  }


  /**
   * Disconnects related session.
   */
  public void disconnect()
  {
    sessionManager.getCommandManager2().getRunCommands().getDisconnectCommand().executeCommand();
  }


  /**
   * @return true if disconnected.
   */
  public boolean isDisconnected()
  {
    // Disconnected is read as "execution not ready".
    return (!sessionManager.isExecutionReady());
  }


  /**
   * @return true if question view is shown.
   */
  public boolean isQuestionViewShown()
  {
    return (sessionManager.getBuilderContext().getQuestionView(false).isShown());
  }
}
