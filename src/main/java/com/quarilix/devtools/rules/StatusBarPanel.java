/*
 * Shows one line of status in a label and, when running integrated in an IDE, forwards the same
 * text to the IDE status line. The text is built from the last-update time, the latest compilation
 * and session statuses set by the event listeners, and the top of a message stack when it is
 * non-empty. Each setter rebuilds the whole text through refreshStatus, and most methods
 * synchronize on the panel because the timer thread calls updateTime too. Outside the IDE a
 * StatusTimer thread renews the time every period until stopTimer, which also removes both
 * listeners.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.objects.java.NdCalendar;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.util.Date;
import java.util.Stack;

import javax.swing.JLabel;

/**
 * StatusBarPanel provides a status bar to give status information.
 *
 * The default status bar message is the date and time of the last update. It is updated
 * when the following events occur:
 *
 * When a CompilationEvent is received, the build status is displayed.
 * When a SessionEvent is received, the sessions status is displayed.
 *
 */
public class StatusBarPanel extends NdDevJPanel implements DevEventListener,
        ResourceListener
{
    // Declarations
    private JLabel      statusLabel;
    /**
     * Time shown as the default text outside IDE mode, renewed by updateTime.
     */
    private Date        lastUpdated;
    /**
     * Only the top message is shown.
     */
    private Stack       messageStack;
    /**
     * Null means no compilation status is shown. setAppGenerationStatus also writes this field, so
     * the latest call wins.
     */
    private String      compilationStatus;
    /**
     * Null means no session status is shown.
     */
    private String      sessionStatus;
    private StatusTimer statusTimer;

    /**
     * The status bar can also run integrated in an IDE.
     */
    StatusBarPanel(NdAdvisorBuilderContext context)
    {
        super(context);

        setLayout(new BorderLayout(2, 2));
        statusLabel = new JLabel();
        statusLabel.setFont(NdDevFont.getFonts().getDefaultFont());
        add(statusLabel, BorderLayout.CENTER);
        lastUpdated = new Date();
        NdCalendar.initializeDefaultTimeZone();
        compilationStatus = null;
        sessionStatus = null;
        messageStack = new Stack();

        // Create the statusTimer
        statusTimer = new StatusTimer(
                context.getProperties().getLongProperty("statusTimePeriod", 60000));
        // Runs before the listeners are added, so the first text is the time alone, or empty in
        // IDE mode.
        resetStatus();
        getContext().getSessionEvents().addListener(this);
        getContext().getCompilationEvents().addListener(this);

        // The timer thread only runs outside the IDE integration
        if (!context.getBuilderArgs().isIdeIntegrated())
        {
            // The thread is not kept; it ends only through statusTimer.stop.
            new Thread(statusTimer).start();
        }
    }

    public void stopTimer()
    {
        // Wakes the timer thread so it sees running is false and exits without a last update. In
        // IDE mode no thread runs and only the flag changes.
        statusTimer.stop();
        getContext().getSessionEvents().removeListener(this);
        getContext().getCompilationEvents().removeListener(this);
    }

    public synchronized void resetStatus()
    {
        compilationStatus = null;
        sessionStatus = null;
        messageStack.removeAllElements();
        updateTime();
    }

    public synchronized void setPartialStatus(String message)
    {
        // Statuses and stack are cleared first, so buildStatusText gives only the time, or an
        // empty string in IDE mode.
        resetStatus();
        setStatusText(NdStrings.format("PartialBaseStatusLabel", buildStatusText(), message));

        if (getContext().getBuilderArgs().isIdeIntegrated())
        {
            NdIdeIntegrationContextActionsCallback callback = this.getContext().getBuilderIntegration().getActionsCallback();

            if (callback != null)
            {
                callback.updateStatusLine( NdStrings.format("PartialBaseStatusLabel",
                        buildStatusText(), message) );
            }
        }
    }

    private synchronized void updateTime()
    {
        lastUpdated = new Date();
        refreshStatus();
    }

    private synchronized String buildStatusText()
    {
        String message;
        // IDE mode leaves out the date and time.
        if (getContext().getBuilderArgs().isIdeIntegrated())
        {
            message = buildSessionStatus();
        }
        else
        {
            // Medium date and short time in the default locale.
            String defaultLabel = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                    DateFormat.SHORT).format(lastUpdated);

            // Both statuses use the complete label, one uses the partial label, and none leaves
            // the date alone.
            if (compilationStatus != null)
            {
                if (sessionStatus != null)
                {
                    message = NdStrings.format("CompleteBaseStatusLabel", defaultLabel,
                            compilationStatus, sessionStatus);
                }
                else
                {
                    message = NdStrings.format("PartialBaseStatusLabel", defaultLabel,
                            compilationStatus);
                }
            }
            else if (sessionStatus != null)
            {
                message = NdStrings.format("PartialBaseStatusLabel", defaultLabel, sessionStatus);
            }
            else
            {
                message = defaultLabel;
            }
        }
        return message;
    }

    /**
     * Same combination as buildStatusText without the date; an empty string when neither status is
     * set.
     */
    private synchronized String buildSessionStatus()
    {
        String message;
        if (compilationStatus != null)
        {
            if (sessionStatus != null)
            {
                message = NdStrings.format("PartialBaseStatusLabel", compilationStatus,
                        sessionStatus);
            }
            else
            {
                message = NdStrings.format("PartialStatusLabel", compilationStatus);
            }
        }
        else if (sessionStatus != null)
        {
            message = NdStrings.format("PartialStatusLabel", sessionStatus);
        }
        else
        {
            message = "";
        }
        return message;
    }

    private synchronized String buildCurrentStatus()
    {
        String stackMessage = " ";
        String currentMessage;

        // With an empty stack the text is the status alone; otherwise the top message is appended
        // through CompleteStatusLabel.
        if (messageStack.size() == 0)
        {
            currentMessage = buildStatusText();
        }
        else
        {
            stackMessage = (String)messageStack.peek();
            currentMessage = NdStrings.format("CompleteStatusLabel", buildStatusText(),
                    stackMessage);
        }

        return currentMessage;
    }

    public synchronized void refreshStatus()
    {
        setStatusText(buildCurrentStatus());
    }

    public synchronized void setStatusText(String text)
    {
        // The label is always updated; the IDE gets the text only when an actions callback exists.
        statusLabel.setText(text);

        if (getContext().getBuilderArgs().isIdeIntegrated())
        {
            NdIdeIntegrationContextActionsCallback callback = this.getContext().getBuilderIntegration().getActionsCallback();

            if (callback != null)
            {
                callback.updateStatusLine(text);
            }
        }
    }

    private synchronized void setCompilationStatus(String status)
    {
        // Each status is wrapped in its label before the whole line is rebuilt.
        compilationStatus = NdStrings.format("CompilationStatusLabel", status);
        refreshStatus();
    }

    private synchronized void setSessionStatus(String status)
    {
        sessionStatus = NdStrings.format("SessionStatusLabel", status);
        refreshStatus();
    }

    synchronized void pushMessage(String message)
    {
        messageStack.push(message);
        refreshStatus();
    }

    synchronized void popMessage()
    {
        // Popping an empty stack is ignored, but the text is still refreshed.
        if (messageStack.size() > 0)
        {
            messageStack.pop();
        }
        refreshStatus();
    }

    synchronized void clearMessages()
    {
        messageStack.removeAllElements();
        refreshStatus();
    }

    synchronized String peekMessage()
    {
        String message = null;

        // Returns null on an empty stack and does not refresh.
        if (messageStack.size() > 0)
        {
            message = (String)messageStack.peek();
        }

        return message;
    }

    //
    // implements DevEventListener
    //
    public void onRuleEvent(SessionEvent event)
    {
        switch (event.getId())
        {
            // Ids not listed, such as SUSPENDED and MESSAGE, leave the session status unchanged.
            case SessionEvent.STARTED:
                setSessionStatus(NdStrings.get("SessionStarted"));
                break;
            case SessionEvent.RESUMED:
                setSessionStatus(NdStrings.get("SessionResumed"));
                break;
            case SessionEvent.COMPLETED:
                setSessionStatus(NdStrings.get("Done"));
                break;
            case SessionEvent.ABORTED:
                setSessionStatus(NdStrings.get("SessionAborted"));
                break;
            case SessionEvent.RESET:
                setSessionStatus(NdStrings.get("Ready"));
                break;
            case SessionEvent.QUESTION:
                setSessionStatus(NdStrings.get("StoppedOnQuestion"));
                break;
            case SessionEvent.BREAKPOINT:
                setSessionStatus(NdStrings.get("StoppedOnBreakpoint"));
                break;
            case SessionEvent.STATUS:
                // STATUS shows the event's own status text.
                setSessionStatus(event.getStatus());
                break;
        }
    }

    //
    // implements ResourceListener
    //
    public void onResourceChanged(CompilationEvent event)
    {
        switch (event.getId())
        {
            // Other compilation ids leave the status unchanged.
            case CompilationEvent.STATE_STARTED:
                setCompilationStatus(NdStrings.get("Compiling"));
                break;
            case CompilationEvent.STATE_STOPPED:
                // A stopped build shows Ready on success and the failure text otherwise.
                if (event.isSucceeded())
                {
                    setCompilationStatus(NdStrings.get("Ready"));
                }
                else
                {
                    setCompilationStatus(NdStrings.get("FailedCompilation"));
                }
                break;
        }
    }

    private class StatusTimer implements Runnable
    {
        private long    delayMillis;
        private boolean running;

        StatusTimer(long millis)
        {
            delayMillis = millis;
            running = true;
        }

        /**
         * Holds the timer's lock while waiting. wait releases it, so stop can take it and notify.
         * A delay of 0 waits until notified. Interrupts are swallowed and the loop goes on.
         */
        public void run()
        {
            synchronized (this)
            {
                while (running)
                {
                    try
                    {
                        wait(delayMillis);
                    }
                    catch (InterruptedException ie)
                    {}
                    // Checked after every wake so that stop does not cause one more update.
                    if (!running)
                        break;

                    updateTime();
                }
            }
        }

        /**
         * The inner block takes the lock this method already holds, which is needed because notify
         * requires the lock.
         */
        synchronized void stop()
        {
            running = false;
            synchronized (this)
            {
                notify();
            }
        }
    }

    /**
     * Shares compilationStatus with the compilation listener.
     */
    private synchronized void setAppGenerationStatus(String status)
    {
        compilationStatus = NdStrings.format("AppGenerationStatusLabel", status);
        refreshStatus();
    }

    /** Progress is shown through the command manager, which hides it again. */
    public void clearProgress()
    {
        getContext().getCommandManager().hideProgress();
    }

    /** A finished task takes its progress off the bar. */
    public void reset()
    {
        clearProgress();
    }

    /** Clears the bar back to its default text. */
    public void refresh()
    {
        // Also empties the message stack and renews the time.
        resetStatus();
    }
}
