package com.quarilix.ide.integration;

import com.quarilix.util.progress.NdRunnableWithProgress;

import java.lang.reflect.InvocationTargetException;

/**
 * Supplied by the host: what the builder asks of the host program (its event thread, cursor,
 * status bar and progress display, and whether it is starting or closing).
 */
public interface NdIdeHostCallback {
    /** Runs the task later on the host's event thread. */
    public void invokeLaterOnHostEventThread(Runnable task);

    /** Runs the task on the AWT event thread and returns when it is done. */
    public void invokeOnAWTEventThreadAndWait(Runnable task);

    /** Runs the task with the busy cursor shown. */
    public void showBusyWhile(Runnable task);

    public void showBusyCursor();

    public void showDefaultCursor();

    public void updateStatusBarMessage(String message);

    /** Runs the task with the host's progress display; the timeout is in seconds (0: none). */
    public void runWithProgress(NdRunnableWithProgress task, String taskName, int timeout)
            throws InvocationTargetException, InterruptedException;

    public boolean isStarting();

    public boolean isClosing();
}
