/*
 * Builds the debugger's command actions: Run/Resume, Break, Abort, Disconnect, Restart and four
 * step commands. Each getter creates its action on first use and registers it once with
 * addCommand. Each action's updateState derives enablement from the inherited checkin, checkout
 * and lock state and from the session manager, and executeCommand forwards to the session manager.
 * The step commands do not resume anything themselves; each installs a fresh RuleBreakpointHandler
 * holding one step definition, and the commands differ only in flags, priority and current index.
 * Disconnect and Restart share restartSession, which always stops the session first.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;

import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A support class for implementing actions which initiate or interact with
 * debugging sessions.
 *
 */
public class NdDevDebugSessionCommands extends NdDevCommands {
  /**
   * Each command field stays null until its getter first creates and registers it; later calls
   * return that same instance.
   */
  private RunCommand           runCommand;
  private BreakCommand         breakCommand;
  private AbortCommand         abortCommand;
  private DisconnectCommand    disconnectCommand;
  private RestartCommand       restartCommand;

  /**
   * Step commands follow the same lazy pattern, and all four use isStepAllowed for enablement.
   */
  private StepToNextRuleCommand stepToNextRuleCommand;
  private StepIntoCommand      stepIntoCommand;
  private StepOverCommand      stepOverCommand;
  private StepOutCommand       stepOutCommand;

  public NdDevDebugSessionCommands(NdAdvisorBuilderContext builderContext) {
    super(builderContext);
  }

  /**
   * Shared enablement for all four step commands: checkout must be allowed and the lock must be
   * clear, which is the opposite of Break's rule.
   */
  private boolean isStepAllowed() {
    return isCheckoutAllowed() && !isLocked();
  }

  /** Sessions run the open project, so one can be started while a project is open. */
  public boolean isSessionActive() {
    return hasProjectResource();
  }

  /** A suspended session thread stays in the stopping state until it is resumed. */
  public boolean isSuspended() {
    return getSessionManager2().isStopping();
  }

  /** Run doubles as Start and, while suspended, as Resume. */
  public AbstractCommandAction getStartCommand() {
    return getRunCommand();
  }

  /**
   * Returns the same RunCommand instance as getStartCommand, so Start and Resume share one enabled
   * state and one label.
   */
  public AbstractCommandAction getResumeCommand() {
    return getRunCommand();
  }

  /**
   * Returns the cached StepToNextRuleCommand, the same object getStepToNextRuleCommand returns.
   */
  public AbstractCommandAction getNextRuleCommand() {
    return getStepToNextRuleCommand();
  }

  /**
   * Returns the cached StepOutCommand, so Step Return and Step Out are one action.
   */
  public AbstractCommandAction getStepReturnCommand() {
    return getStepOutCommand();
  }

  /**
   * A new handler is built for every step, bound to the project resource current at that moment.
   */
  private RuleBreakpointHandler createBreakpointHandler() {
    return new RuleBreakpointHandler(getProjectResource());
  }

  /**
   * Installs a handler in the session manager with a single step definition built from flags, at
   * priority 1. Next Rule passes 2 and Step Into passes 23.
   */
  private void setStepBreakpoint(int flags) {
    // Create breakpoint handler with step definition
    RuleBreakpointHandler breakpointHandler = createBreakpointHandler();
    breakpointHandler.setDefinitions(
      new NdBreakpointEventDefinition[] {
        NdBreakpoint.createDefinition(flags) });
    // Priority 1 is what separates these steps from setStepOverBreakpoint, which uses 2 or 3.
    breakpointHandler.setPriority(1);

    getSessionManager2().setBreakpointHandler(breakpointHandler);
  }

  /**
   * Like setStepBreakpoint, but it also records orig as the handler's current index and picks the
   * priority from it. Step Over passes (23, 0), giving index 0 and priority 2. Step Out passes
   * (23, 1), giving index 1 and priority 3.
   */
  private void setStepOverBreakpoint(int flags, int orig) {
    // Create breakpoint handler with step definition
    RuleBreakpointHandler breakpointHandler = createBreakpointHandler();
    breakpointHandler.setDefinitions(
      new NdBreakpointEventDefinition[] {
        NdBreakpoint.createDefinition(flags) });
    breakpointHandler.setCurrentIndex(orig);

    // Any positive orig selects priority 3; zero or a negative value selects 2.
    if (orig > 0) {
      breakpointHandler.setPriority(3);
    }
    else {
      breakpointHandler.setPriority(2);
    }

    getSessionManager2().setBreakpointHandler(breakpointHandler);
  }


  /**
   * Returns the singleton instance of the action used to start a debug
   * session for the currently-selected project.
   *
   * @return The singleton instance of the action used to start a debug
   * session for the currently-selected project.
   */
  public AbstractCommandAction getRunCommand() {
    // The null check keeps addCommand to one call per instance; every later call returns the
    // stored action.
    if (runCommand == null) {
      runCommand = new RunCommand();
      addCommand(runCommand);
    }
    return runCommand;
  }

  /**
   * An action used to start a debug session for the currently-selected
   * project.
   *
   */
  public class RunCommand extends AbstractCommandAction {
    /**
     * Both labels and the image are looked up once per action, so updateState only swaps between
     * cached strings.
     */
    private final String resumeLabel = NdStrings.get("Resume");
    private final String runLabel = NdStrings.get("Run");
    private final Image runImage = NdDevImage.getImage("Run");

    RunCommand() {
      super("Run");
      setLabel(runLabel);
      setImage(runImage);
      // Plain F5 runs, Shift+F5 aborts and Ctrl+F5 restarts, so the three share one key.
      setAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
    }

    /**
     * Enabled only with an open project, and then either when checkin and checkout are both
     * allowed, or when checkin is not allowed and the session is not locked.
     */
    public void updateState() {
      boolean enable = false;
      if (isSessionActive()) {
        if (isCheckinAllowed()) {
          if (isCheckoutAllowed()) {
            enable = true;
          }
        }
        else if (!isLocked()) {
          enable = true;
        }
      }
      setEnabled(enable);

      // The label is refreshed on every update, even while disabled: Resume while suspended, Run
      // otherwise.
      if (isSuspended()) {
        setLabel(resumeLabel);
      }
      else {
        setLabel(runLabel);
      }
    }

    /**
     * Draft mode starts the session without the debugger; every other case attaches it. Resume
     * reaches this same method.
     */
    public void executeCommand() {
      if (isDraftMode()) {
        getSessionManager2().runWithoutDebugger();
      }
      else {
        getSessionManager2().runWithDebugger();
      }
    }
  }

  public AbstractCommandAction getBreakCommand() {
    if (breakCommand == null) {
      breakCommand = new BreakCommand();
      addCommand(breakCommand);
    }
    return breakCommand;
  }

  public class BreakCommand extends AbstractCommandAction
    implements com.quarilix.devtools.rules.DevToolsAdvisorBuilder.SessionInterruptCommand {
    BreakCommand() {
      super("Break");
      setLabel(NdStrings.get("Break"));
      setImage(NdDevImage.getImage("Break"));
      setAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK));
    }

    public void updateState() {
      // Enabled exactly when isLocked() is true, while the step commands need the lock clear.
      setEnabled(isLocked());
    }

    public void executeCommand() {
      // Does nothing when no debugger is attached, even if the action is enabled.
      if (getSessionManager2().isDebuggerAttached()) {
        getSessionManager2().breakSession();
      }
    }
  }

  public AbstractCommandAction getAbortCommand() {
    if (abortCommand == null) {
      abortCommand = new AbortCommand();
      addCommand(abortCommand);
    }
    return abortCommand;
  }

  public class AbortCommand extends AbstractCommandAction
    implements com.quarilix.devtools.rules.DevToolsAdvisorBuilder.SessionInterruptCommand {
    AbortCommand() {
      super("Abort");
      setLabel(NdStrings.get("Abort"));
      setImage(NdDevImage.getImage("Terminate"));
      setAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_F5, InputEvent.SHIFT_MASK));
    }

    public void updateState() {
      // Requires a suspended session that has not already terminated.
      setEnabled(isSuspended() && !getSessionManager2().isTerminated());
    }

    public void executeCommand() {
      getSessionManager2().abortSession();
    }
  }

  public AbstractCommandAction getDisconnectCommand() {
    if (disconnectCommand == null) {
      disconnectCommand = new DisconnectCommand();
      addCommand(disconnectCommand);
    }
    return disconnectCommand;
  }

  public class DisconnectCommand extends AbstractCommandAction
    implements com.quarilix.devtools.rules.DevToolsAdvisorBuilder.SessionInterruptCommand {
    DisconnectCommand() {
      super("Disconnect");
      setLabel(NdStrings.get("Disconnect"));
      setImage(NdDevImage.getImage("Disconnect"));
    }

    public void updateState() {
      // Only offered in the advisor workflow, and then when checkout is allowed or a session is
      // connected.
      setEnabled(
        isAdvisorWorkflowActive() &&
        (isCheckoutAllowed() ||
         getSessionManager2().isConnected()));
    }


    public void executeCommand() {
      // With checkout allowed, breakpoints are cleared when no debugger is attached and the
      // disconnect is queued. Without it, the session is only stopped through
      // restartSession(true).
      if (isCheckoutAllowed()) {
        if (!getSessionManager2().isDebuggerAttached()) {
          // Reset breakpoints
          getSessionManager2().setBreakpointHandler(null);
        }

        // The attachment and disconnectable checks run inside the Runnable, so they see the state
        // at the later event-dispatch turn, not at click time.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            if (getSessionManager2().isDebuggerAttached() &&
               getSessionManager2().isDisconnectable()) {
              getSessionManager2().disconnectSession();
            }
          }
        });
      }
      else {
        restartSession(true);
      }
    }
  }

  public AbstractCommandAction getRestartCommand() {
    if (restartCommand == null) {
      restartCommand = new RestartCommand();
      addCommand(restartCommand);
    }
    return restartCommand;
  }

  /**
   * Always stops the session first. It reruns with the debugger only when detachDebugger is false
   * and the advisor workflow is inactive. Restart passes false and may rerun; Disconnect's
   * fallback passes true and only stops.
   */
  void restartSession(boolean detachDebugger) {
    getSessionManager2().stopSession();

    if (!detachDebugger &&
        !isAdvisorWorkflowActive()) {
      getSessionManager2().runWithDebugger();
    }
  }

  public class RestartCommand extends AbstractCommandAction {
    RestartCommand() {
      super("Restart");
      setLabel(NdStrings.get("Restart"));
      setImage(NdDevImage.getImage("Restart"));
      setAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_F5, InputEvent.CTRL_MASK));
    }

    public void updateState() {
      // Restart is available whenever a session is connected, whether or not it is suspended.
      setEnabled(getSessionManager2().isConnected());
    }

    public void executeCommand() {
      restartSession(false);
    }
  }


  public AbstractCommandAction getStepToNextRuleCommand() {
    if (stepToNextRuleCommand == null) {
      stepToNextRuleCommand = new StepToNextRuleCommand();
      addCommand(stepToNextRuleCommand);
    }
    return stepToNextRuleCommand;
  }

  public class StepToNextRuleCommand extends AbstractCommandAction {
    StepToNextRuleCommand() {
      super("StepToNextRule");
      setLabel(NdStrings.get("StepToNextRule"));
      setImage(NdDevImage.getImage("StepToNextRule"));
      setAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.CTRL_MASK));
    }

    public void updateState() {
      setEnabled(isStepAllowed());
    }

    public void executeCommand() {
      // Flag value 2 is used only here; the other three step commands pass 23.
      setStepBreakpoint(2);
    }
  }


  public AbstractCommandAction getStepIntoCommand() {
    if (stepIntoCommand == null) {
      stepIntoCommand = new StepIntoCommand();
      addCommand(stepIntoCommand);
    }
    return stepIntoCommand;
  }

  public class StepIntoCommand extends AbstractCommandAction {
    StepIntoCommand() {
      super("StepInto");
      setLabel(NdStrings.get("StepInto"));
      setImage(NdDevImage.getImage("StepInto"));
      setAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
    }

    public void updateState() {
      setEnabled(isStepAllowed());
    }

    public void executeCommand() {
      // Uses the same flags as Step Over and Step Out; only the priority (1 here) and the current
      // index differ.
      setStepBreakpoint(23);
    }
  }


  public AbstractCommandAction getStepOverCommand() {
    if (stepOverCommand == null) {
      stepOverCommand = new StepOverCommand();
      addCommand(stepOverCommand);
    }
    return stepOverCommand;
  }

  public class StepOverCommand extends AbstractCommandAction {
    StepOverCommand() {
      super("StepOver");
      setLabel(NdStrings.get("StepOver"));
      setImage(NdDevImage.getImage("StepOver"));
      setAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0));
    }

    public void updateState() {
      setEnabled(isStepAllowed());
    }

    public void executeCommand() {
      // Index 0 gives priority 2 in setStepOverBreakpoint.
      setStepOverBreakpoint(23, 0);
    }
  }


  public AbstractCommandAction getStepOutCommand() {
    if (stepOutCommand == null) {
      stepOutCommand = new StepOutCommand();
      addCommand(stepOutCommand);
    }
    return stepOutCommand;
  }

  public class StepOutCommand extends AbstractCommandAction {
    StepOutCommand() {
      super("StepOut");
      setLabel(NdStrings.get("StepOut"));
      setImage(NdDevImage.getImage("StepOut"));
      setAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_F11, InputEvent.SHIFT_MASK));
    }

    public void updateState() {
      setEnabled(isStepAllowed());
    }

    public void executeCommand() {
      // Index 1 gives priority 3, the only step that sets a positive index.
      setStepOverBreakpoint(23, 1);
    }
  }


}
