/*
 * Runs a progress-reporting task either through the host's callback or in a local task pane.
 * createProgress returns a service that keeps a task name and timeout. Each runWithProgress call
 * goes to the host when the builder args have one. Without a host, it adds a task panel to the
 * shared pane, runs the task against that panel, and then tears the panel down. The pane and the
 * log progress indicator are removed only when the pane's last task ends.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ProgressServiceProvider;
import com.quarilix.devtools.ui.TaskMonitorPanel;
import com.quarilix.devtools.ui.TaskPane;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdWrappedRuntimeException;
import com.quarilix.util.progress.NdProgressMonitor;
import com.quarilix.util.progress.NdProgressService;
import com.quarilix.util.progress.NdRunnableWithProgress;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class ProgressServiceFactory implements
  ProgressServiceProvider {
  /**
   * Runnable.run cannot throw checked exceptions, so whatever the task throws is kept here for the
   * caller to rethrow after the run returns.
   */
  private static final class ExceptionCapturingRunnable
    implements Runnable {
    ExceptionCapturingRunnable(
      NdRunnableWithProgress runnable,
      NdProgressMonitor monitor) {
      this.runnable = runnable;
      this.monitor = monitor;
    }

    private final NdRunnableWithProgress runnable;
    private final NdProgressMonitor monitor;
    /**
     * Stays null when the task finishes normally.
     */
    private Throwable throwable;

    public void run() {
      try {
        runnable.run(monitor);
      } catch( Throwable e ) {
        throwable = e;
      }
    }

    public Throwable getThrowable() {
      return throwable;
    }

  }

  private final class ProgressServiceImpl implements
    NdProgressService {
    ProgressServiceImpl(String taskName, int timeout) {
      this.taskName = taskName;
      this.timeout = timeout;
    }

    private final String taskName;
    private final int timeout;

    // Runs the task while AWT events keep being processed, then rethrows what it threw
    private void runOnEventThread(
      final NdProgressMonitor monitor,
      final NdRunnableWithProgress progress)
      throws InvocationTargetException, InterruptedException {

      // The capture's throwable is read right after the invoke call returns, so a failure inside
      // the task surfaces from this method.
      ExceptionCapturingRunnable capture = 
        new ExceptionCapturingRunnable( progress, monitor );

      NdUtil.getJava2UISupport().invokeWithAWTEventProcessing( capture );
      Throwable e = capture.getThrowable();
      if( e != null ) {
        // InterruptedException and InvocationTargetException keep their declared types. Unchecked
        // throwables pass through as they are, and any other checked exception is wrapped in
        // NdWrappedRuntimeException.
        if( e instanceof InterruptedException )
          throw (InterruptedException) e;
        else if( e instanceof InvocationTargetException )
          throw (InvocationTargetException) e;
        else if( e instanceof RuntimeException )
          throw (RuntimeException) e;
        else if( e instanceof Error )
          throw (Error) e;
        else 
          throw new NdWrappedRuntimeException( e );
      }
    }

    public void runWithProgress(NdRunnableWithProgress progress)
      throws InvocationTargetException, InterruptedException {
      // Only the host path uses the timeout; the local task pane path ignores it.
      if( context.getBuilderArgs().hasHost() ) {
        context
            .getBuilderArgs()
            .getHost()
            .getHostCallback().runWithProgress( progress, taskName,
                timeout );
      } else {
        // These start as null so the finally block can tell how far setup got. taskPane stays null
        // if getUiFactory throws, and monitorPanel stays null if addTask throws.
        TaskPane taskPane = null;
        TaskMonitorPanel monitorPanel = null;
        try {
          taskPane = context.getUiFactory();
          // Locking on the pane makes each add, and each later remove-and-count step, a single
          // unit for concurrent calls sharing the pane. For example, tasks A and B raise the count
          // to 2. When A ends the count drops to 1 and the pane stays; when B ends it drops to 0
          // and the pane is removed.
          synchronized( taskPane ) {
            monitorPanel = taskPane.addTask( taskName, true );
            context.getTools().addTaskPane( taskPane );
            context.getLogManager().startProgress();
          }
          // On the event dispatch thread the task goes through runOnEventThread, which captures
          // and rethrows its failure. On any other thread it runs directly with the monitor panel.
          if( SwingUtilities.isEventDispatchThread() )
            runOnEventThread( monitorPanel, progress );
          else
            progress.run( monitorPanel );
        } finally {
          if( taskPane != null ) {
            synchronized( taskPane ) {
              try {
                if( monitorPanel != null )
                  taskPane.removeTask( monitorPanel );
              } finally {
                // the pane and the progress indicator go away with the last task
                if( taskPane.getTaskCount() < 1 ) {
                  // The nested finally stops the log progress even if removing the pane throws.
                  try {
                    context.getTools().removeTaskPane(
                        taskPane );
                  } finally {
                    context.getLogManager()
                        .stopProgress();
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  private final NdAdvisorBuilderContext context;

  ProgressServiceFactory(NdAdvisorBuilderContext context) {
    this.context = context;
  }

  public NdProgressService createProgress(String taskName, int timeout) {
    return new ProgressServiceImpl( taskName, timeout );
  }
}
