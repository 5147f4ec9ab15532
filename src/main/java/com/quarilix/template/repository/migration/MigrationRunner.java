/*
 * Tracks the current migration step, passes each step change and report on to every registered
 * listener, and counts errors as they are reported. Callers pair startStep with finishStep;
 * reports made between them carry that step, and reports made outside carry null. The listener
 * list is copy-on-write, so a listener may add or remove listeners while being notified without
 * disturbing the loop in progress.
 */
package com.quarilix.template.repository.migration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.quarilix.util.progress.NdProgressService;

/**
 * Runs the steps of a migration and tells its listeners.
 */
public class MigrationRunner
{
    private final NdProgressService progressService;
    private final List<MigrationListener> listeners = new CopyOnWriteArrayList<MigrationListener>();
    private MigrationStep current;
    private int errors;

    public MigrationRunner(NdProgressService progressService)
    {
        this.progressService = progressService;
    }

    public NdProgressService getProgressService()
    {
        return progressService;
    }

    public void addListener(MigrationListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(MigrationListener listener)
    {
        listeners.remove(listener);
    }

    public void startStep(MigrationStep step)
    {
        current = step;
        for (MigrationListener l : listeners)
            l.stepStarted(step);
    }

    public void finishStep()
    {
        for (MigrationListener l : listeners)
            l.stepFinished(current);
        // Cleared only after notifying, so listeners still see the finishing step, and later
        // reports outside any step carry null.
        current = null;
    }

    public void info(String message)
    {
        for (MigrationListener l : listeners)
            l.infoReported(new MigrationEvent(current, message, null));
    }

    public void warning(String message)
    {
        for (MigrationListener l : listeners)
            l.warningReported(new MigrationEvent(current, message, null));
    }

    public void error(String message, String details)
    {
        errors++;
        for (MigrationListener l : listeners)
            l.errorReported(new MigrationEvent(current, message, details));
    }

    public int getErrorCount()
    {
        return errors;
    }
}
