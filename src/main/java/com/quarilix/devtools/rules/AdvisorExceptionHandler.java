package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevInnovatorException;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.objects.java.NdCalendar;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryFactoryException;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.ExceptionFilters;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedExceptionSupport;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Logs exceptions and displays them to users.
 */
public class AdvisorExceptionHandler extends DefaultRuleOptions
{
/**
 * Name of the file we log to.
 */
  private static final String LOG_FILE_NAME = "advisor.log";

/**
 * If necessary, a file is opened once and flushed when ever
 * we need to write to it.
 */
  private PrintWriter logWriter;

/**
 * The path of the log file we're writing to, for display in
 * a dialog.
 */
  private String logFilePath;

/**
 * Creates an exception handler for the indicated builder context.
 * @param context The builder context
 */
  protected AdvisorExceptionHandler(NdAdvisorBuilderContext context)
  {
    super(context);
  }

/**
 * This method logs exceptions to a file if exception logging is turned
 * on, and passes them to the IDE integration or prints them otherwise.
 * @param e The throwable to log
 */
  private void logException(Throwable e, boolean forIde)
  {
    // Logging is on unless EnableAdvisorLog is explicitly false.
    if (getBuilderContext().getBuilderArgs().getProperties().getBooleanProperty("EnableAdvisorLog", true))
    {
      // The writer is opened once in append mode with auto-flush, so each println reaches the file
      // immediately.
      PrintWriter logger = logWriter;
      if (logger == null)
      {
        String homeDir = NdSystemProperties.getAdvisorHome();
        if (homeDir == null)
        {
          // Falls back to user.home when no advisor home is configured.
          homeDir = NdSystemProperties.getSystemProperty("user.home");
        }
        String sysFileSep = NdSystemProperties.getSystemProperty("file.separator");
        if (!homeDir.endsWith(sysFileSep))
        {
          homeDir = homeDir + sysFileSep;
        }
        File logFile = new File(homeDir, LOG_FILE_NAME);
        logFilePath = logFile.getPath();
        try
        {
          FileWriter log = new FileWriter(logFilePath, true);
          logger = new PrintWriter(log, true);
          logWriter = logger;
        }
        catch (IOException ex)
        {
          // If opening fails, logWriter stays null and the next call tries to open the file again.
          logFilePath = null;
          System.err.println(ex);
        }
      }

      if (logger != null)
      {
        logger.println("\nException logged on " + NdCalendar.safeCalendarGetInstance().getTime() + ":");
        NdWrappedExceptionSupport.printStackTrace(e, logger);
      }
    }

    // The stack trace goes to standard error only when no IDE callback took the error and stack
    // traces are enabled.
    boolean ideHandled = false;

    if (forIde && getBuilderContext().getBuilderArgs().isInteractive())
    {
  //If an IDE integration is present, send the info to it
      NdIdeIntegrationContextActionsCallback ideCallback =
        getBuilderContext().getBuilderIntegration().getActionsCallback();
      if (ideCallback != null)
      {
        ideCallback.logErrorMessage(e);
        ideHandled = true;
      }
    }

  //Otherwise print the stack trace if enabled
    if (!ideHandled && getBuilderContext().getBuilderArgs().isStackTraceEnabled())
    {
      NdWrappedExceptionSupport.printStackTrace(e);
    }
  }

/**
 * Logs the indicated throwable.
 */
  public void logThrowable(Throwable t)
  {
    logException(t, true);
  }

/**
 * Reports the throwable without a dialog: it is logged (and handed to the IDE when hosted). The
 * caller shows a dialog itself when one is wanted, or rethrows.
 */
  public void reportThrowable(Throwable t)
  {
    logThrowable(t);
  }

  public void reportException(Exception e)
  {
    reportThrowable(e);
  }

  public void reportOutOfMemory(OutOfMemoryError e)
  {
    reportThrowable(e);
  }

/*
 * The names below are the ones callers use for the logging and reporting above; each hands on
 * to it. A message given with logError is not logged: the throwable carries the details.
 */
  public void logError(Throwable t)
  {
    logThrowable(t);
  }

  public void logError(Throwable t, String message)
  {
    logThrowable(t);
  }

  public void logFatal(Error e)
  {
    logThrowable(e);
  }

  public void logFailure(Throwable t)
  {
    logThrowable(t);
  }

  public void reportError(Throwable t)
  {
    reportThrowable(t);
  }

  public void addError(Throwable t)
  {
    reportThrowable(t);
  }

  public void addException(Exception e)
  {
    reportThrowable(e);
  }

  public void handleError(Throwable t)
  {
    reportThrowable(t);
  }

  public void handleException(Exception e)
  {
    reportThrowable(e);
  }

  public void report(Exception e)
  {
    reportThrowable(e);
  }

  public void reportError(Exception e, Frame frame)
  {
    showErrorInFrame(e, frame);
  }

  public void showExceptionInFrame(Exception e, Frame frame)
  {
    showErrorInFrame(e, frame);
  }

  public void handleException(Exception e, Frame frame)
  {
    showErrorInFrame(e, frame);
  }

  public void showError(Exception e, Frame frame)
  {
    showErrorInFrame(e, frame);
  }

  public void showError(Exception e)
  {
    showException(e);
  }

  public void logException(Throwable t)
  {
    logThrowable(t);
  }

/**
 * Shows a message that carries no throwable in an error dialog attached to the builder frame.
 */
  public void reportError(StyledText message)
  {
    getBuilderContext().getDialogs().showErrorDialog(getBuilderFrame(), message.getDisplayText());
  }

/**
 * Shows a message that carries no throwable in a warning dialog attached to the builder frame.
 */
  public void reportWarning(StyledText message)
  {
    getBuilderContext().getDialogs().showWarningDialog(getBuilderFrame(), message.getDisplayText());
  }

/**
 * This class bundles together a throwable and a frame
 * and displays it on the event thread.
 */
  private final class ErrorDisplayTask implements Runnable
  {
    private final Throwable error;
    private final Frame parentFrame;
    private String message;

    public ErrorDisplayTask(Throwable t, Frame f)
    {
      error = t;
      parentFrame = f;
      // Logs on the calling thread at construction time, before the task is queued for the event
      // thread.
      AdvisorExceptionHandler.this.logThrowable(t);
    }

    @Override
    public void run()
    {
      displayError(error, parentFrame, message, true);
    }
  }

/**
 * Used to determine whether a particular exception corresponds to
 * a repository error, and if so, extract the message enclosed.
 * @param e The repository factory exception generated
 * @return The string of the repository message
 */
  private String getRepositoryMessage(NdRepositoryFactoryException e)
  {
    Throwable target = e.getSourceThrowable();
    if (target instanceof InvocationTargetException)
    {
      // A message is returned only when the factory error wraps an InvocationTargetException whose
      // target is a repository exception. Otherwise null, and the caller falls back to other
      // messages.
      target = ((InvocationTargetException) target).getTargetException();
      if (target instanceof NdRepositoryException)
      {
        return NdWrappedExceptionSupport.getMessage(target);
      }
    }

    return null;
  }

/**
 * The generic error dialog used for all the various methods of
 * showing errors.  This method may be deferred for asynchronous
 * execution for execution by the event thread, and thus the errors
 * must be logged prior to the deferral.
 * @param t The throwable to display
 * @param frame The frame to attach the dialog to, or null
 * @param message A full message string, or null
 * @param deferred Whether this is now executing in the Swing
 *                 event thread
 */
  private void displayError(Throwable t, Frame frame,
                            String message, boolean deferred)
  {
    // Work is handed to the event thread only when the caller is off that thread and the session
    // is not interactive. Interactive callers display directly on the current thread.
    if (!SwingUtilities.isEventDispatchThread() &&
        !getBuilderContext().getBuilderArgs().isInteractive())
    {
      ErrorDisplayTask task = new ErrorDisplayTask(t, frame);
      task.message = message;
      SwingUtilities.invokeLater(task);
    }
    else
    {
      // When errors are ignored, ignorable exceptions are neither logged nor shown. Errors that
      // are not Exceptions always pass through.
      if (getBuilderContext().getBuilderArgs().shouldIgnoreErrors() && t instanceof Exception &&
          ExceptionFilters.isIgnorable((Exception) t))
      {
        return;
      }

      if (!deferred)
      {
        logException(t, true);
      }

      if (t instanceof NdDevInnovatorException)
      {
        NdDevInnovatorException nte = (NdDevInnovatorException) t;
        if (nte.isFactoryError())
        {
          // The cast assumes that a factory error's source is a repository factory exception.
          message = getRepositoryMessage((NdRepositoryFactoryException) nte.getSourceThrowable());
        }
      }
      else if (t instanceof NdRomException)
      {
        Throwable sourceThrowable = ((NdRomException) t).getSourceThrowable();
        if (sourceThrowable instanceof NdRepositoryFactoryException)
        {
          message = getRepositoryMessage((NdRepositoryFactoryException) sourceThrowable);
        }
      }
      else if (t instanceof NdRepositoryFactoryException)
      {
        message = getRepositoryMessage((NdRepositoryFactoryException) t);
      }

      // For the three repository exception types the caller's message has already been replaced,
      // possibly by null. It then falls back to the wrapped message, and then to the throwable's
      // string form.
      if (message == null)
      {
        message = NdWrappedExceptionSupport.getMessage(t);
        if (message == null)
        {
          message = NdWrappedExceptionSupport.toString(t);
        }
      }

      // The log path is added only in non-interactive mode, and only once a log file path has been
      // determined.
      if (logFilePath != null && !getBuilderContext().getBuilderArgs().isInteractive())
      {
        message += "\n\n" + NdStrings.format("ErrorLoggedInAdvisorLog", logFilePath);
      }

      getBuilderContext().getDialogs().showResizableWarningDialog(frame, message);
    }
  }

/**
 * Show a dialog containing the throwable.
 */
  public void showError(Exception e, Frame frame, String message)
  {
    displayError(e, frame, message, false);
  }

/**
 * Show a dialog containing the throwable, attached to
 * the indicated frame.
 */
  public void showErrorInFrame(Exception e, Frame frame)
  {
    showError(e, frame, null);
  }

/**
 * Show a dialog containing the throwable with a provided message.  In the
 * entire process, the original throwable will still be logged.
 * @param e  The throwable to log and show
 * @param str   The description to show instead; this should be localized
 */
  public void showErrorMessage(Exception e, String str)
  {
    showError(e, getBuilderFrame(), str);
  }

/**
 * Shows the exception attached to the builder frame.
 */
  @Override
  public void showException(Exception e)
  {
    showErrorInFrame(e, getBuilderFrame());
  }

/**
 * Used to show a fatal error, such as {@link OutOfMemoryError}.
 */
  public void showFatalError(Error e)
  {
    displayError(e, getBuilderFrame(), null, false);
  }

/**
 * Displays a throwable to the user.  It could be a fatal error or an exception
 */
  public void showThrowable(Throwable t)
  {
    displayError(t, getBuilderFrame(), null, false);
  }

  private void reportErrorToIde(Throwable throwable, String s)
  {
  //If an IDE integration is present, send the info to it
    NdIdeIntegrationContextActionsCallback callback =
      getBuilderContext().getBuilderIntegration().getActionsCallback();
    if (callback != null)
    {
      callback.showErrorMessage(throwable, s);
    }
  }
}
