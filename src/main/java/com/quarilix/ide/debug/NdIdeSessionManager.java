/*
 * Declares what a host calls to drive a project's session: plain, test and debug runs, optionally
 * for a named function with argument values. It also lets the host query and change the session's
 * state, and sets the callback that hears of the session's life.
 */
package com.quarilix.ide.debug;

/**
 * Runs, debugs and controls the session of a project.
 */
public interface NdIdeSessionManager {
    public NdIdeSessionActionsCallback getSessionActionsCallback();

    public void setSessionActionsCallback(NdIdeSessionActionsCallback callback);

    public String getName();

    public NdIdeSessionThread getSessionThread();

    public void run();

    public void run(String functionName, Object[] argumentValues);

    public void startTest();

    public void startTestDebugging(boolean recordExpectedResults);

    public void setTestRunnable(Runnable runnable);

    public void startDebugging(boolean useLastValuesAndProperties);

    public void startDebugging(String functionName, Object[] argumentValues, boolean useLastValuesAndProperties);

    /**
     * Each can... query pairs with the action declared after it, so a host can check it before
     * offering that action.
     */
    public boolean canTerminate();

    public void terminate();

    public boolean canResume();

    public boolean canSuspend();

    public boolean isSuspended();

    public void resume();

    public void suspend();

    public boolean canDisconnect();

    public void disconnect();

    public boolean isDisconnected();

    public boolean isQuestionViewShown();
}
