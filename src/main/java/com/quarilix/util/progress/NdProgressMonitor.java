package com.quarilix.util.progress;

/**
 * Shows the progress of long work and tells it when the user cancels.
 */
public interface NdProgressMonitor
{
    /**
     * Starts the task.
     *
     * @param totalWork the units of work the task takes
     */
    void beginTask(String name, int totalWork);

    void subTask(String name);

    /**
     * Reports that more units of the work are done.
     */
    void worked(int work);

    /**
     * Ends the task.
     */
    void done();

    boolean isCanceled();

    void setCanceled(boolean canceled);
}
