package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Delivers session events to registered listeners. The fire methods deliver at once on the
 * caller's thread. The post methods queue delivery on the Swing event thread.
 */
public class NdDevSessionEventChannel {

    private Vector listeners = new Vector();
    private final NdAdvisorBuilderContext builderContext;

    public NdDevSessionEventChannel(NdAdvisorBuilderContext builderContext) {
        this.builderContext = builderContext;
    }

    /**
     * Duplicates are kept, so a listener added twice gets each event twice. Each remove call drops
     * one entry.
     */
    public synchronized void addListener(DevEventListener l) {
        listeners.addElement(l);
    }
    
    public synchronized void removeListener(DevEventListener l) {
        listeners.removeElement(l);
    }
    
    /**
     * The copy is taken under the lock. Listeners may then add or remove listeners during a
     * dispatch without disturbing the loop in progress.
     */
    private synchronized DevEventListener[] snapshotListeners(){
        DevEventListener[] eventListeners = new DevEventListener[listeners.size()];
        listeners.copyInto(eventListeners);
        return eventListeners;
    }
    
    /**
     * Listeners run outside the lock, on whichever thread calls this. An exception from one
     * listener stops delivery to the rest.
     */
    private void dispatch(SessionEvent e){
        // events are dropped while the hosting application is closing
        if (builderContext.getBuilderArgs().isHosted()
                && builderContext.getBuilderArgs().getHost().getHostCallback().isClosing()) {
            return;
        }
        DevEventListener[] eventListeners = snapshotListeners();
        for (int i = 0; i < eventListeners.length; i++){
            eventListeners[i].onRuleEvent(e);
        }
    }

    /**
     * Each fire method uses the same type code as its post counterpart, so a listener cannot tell
     * from the type which path delivered the event.
     */
    public void fireRefresh(Object o) {
       dispatch(new SessionEvent(o , 11));
    }
    
    public void fireAdded(Object o , BreakpointBase b) {
        dispatch(new SessionEvent(o , 1 , b));
    }
    
    public void fireRemoved(Object o , BreakpointBase b) {
        dispatch(new SessionEvent(o , 2 , b));
    }
    
    public void fireChanged(Object o , BreakpointBase b) {
        dispatch(new SessionEvent(o , 3 , b));
    }
    
    public void fireClosed(Object o) {
        dispatch(new SessionEvent(o , 4));
    }
    
    public void fireOpened(Object o) {
        dispatch(new SessionEvent(o , 5));
    }
    
    public void fireSaved(Object o) {
        dispatch(new SessionEvent(o , 6));
    }
    
    public void fireMessage(Object o , String s) {
        dispatch(new SessionEvent(o , 7 , s));
    }

    public void fireLocation(Object o, SessionQuestion l) {
        dispatch(new SessionEvent(o , 9 , l));
    }

    public void fireDetail(Object o, RuleMatch m) {
        dispatch(new SessionEvent(o , 12 , m));
    }
    
    public void fireRenamed(Object o , BreakpointBase b) {
        dispatch(new SessionEvent(o , 10 , b));
    }
    
    /**
     * The event is cleared after the first run, so running this instance again delivers nothing.
     */
    private class DeferredDispatch implements Runnable {
        private SessionEvent event;
        DeferredDispatch(SessionEvent e){
            this.event = e;
        }
        public void run() {
            if (event != null) {
                dispatch(event);
                event = null;
            }
        }
    }
    
    /**
     * The closing check in dispatch runs when the event is delivered, not when it is posted.
     */
    private void dispatchLater(SessionEvent e){
        SwingUtilities.invokeLater(new DeferredDispatch(e));
    }
    
    public void postAdded(Object o , BreakpointBase b) {
        dispatchLater(new SessionEvent(o , 1)); // NB do not supply b
    }
    
    public void postRemoved(Object o , BreakpointBase b) {
        dispatchLater(new SessionEvent(o , 2 , b));
    }
    
    public void postChanged(Object o , BreakpointBase b) {
        dispatchLater(new SessionEvent(o , 3 , b));
    }
    
    public void postClosed(Object o) {
         dispatchLater(new SessionEvent(o , 4));
    }
    
    public void postOpened(Object o) {
        dispatchLater(new SessionEvent(o , 5));
    }
    
    public void postSaved(Object o) {
        dispatchLater(new SessionEvent(o , 6));
    }
    
    public void postMessage(Object o , String s) {
        dispatchLater(new SessionEvent(o , 7 , s));
    }

    public void postLocation(Object o, SessionQuestion l) {
        dispatchLater(new SessionEvent(o , 9 , l));
    }

    public void postDetail(Object o, RuleMatch m) {
        dispatchLater(new SessionEvent(o , 12 , m));
    }
    
    public void postRenamed(Object o , BreakpointBase b) {
        dispatchLater(new SessionEvent(o , 10 , b));
    }


    /**
     * The session notifications below raise the SessionEvent of their type. They are delivered at
     * once on the event dispatch thread and posted to it from any other thread (the session
     * thread), so listeners always run on the event dispatch thread.
     */
    private void notify(SessionEvent e) {
        if (SwingUtilities.isEventDispatchThread())
            dispatch(e);
        else
            dispatchLater(e);
    }

    /**
     * A proxy became the session's: the session is connected and idle. Posted even on the event
     * dispatch thread, since a hosted builder activates its session before it has initialized.
     */
    public void notifySessionActivated(Object source) {
        dispatchLater(new SessionEvent(source, SessionEvent.CONNECTED));
    }

    public void notifySessionStarted(Object source, BreakpointBase breakpoint) {
        notify(new SessionEvent(source, SessionEvent.STARTED, breakpoint));
    }

    /** Stopped at a breakpoint or step; the breakpoint is null when none caused it. */
    public void notifySessionSuspended(Object source, BreakpointBase breakpoint) {
        notify(new SessionEvent(source, SessionEvent.SUSPENDED, breakpoint));
    }

    public void notifySessionResumed(Object source, BreakpointBase breakpoint) {
        notify(new SessionEvent(source, SessionEvent.RESUMED, breakpoint));
    }

    public void notifyBreakpointHit(Object source, BreakpointBase breakpoint) {
        notify(new SessionEvent(source, SessionEvent.BREAKPOINT, breakpoint));
    }

    /** The run completed. */
    public void notifySessionPaused(Object source) {
        notify(new SessionEvent(source, SessionEvent.COMPLETED));
    }

    /** The run failed. */
    public void notifySessionFinished(Object source) {
        notify(new SessionEvent(source, SessionEvent.ABORTED));
    }

    /** The session was ended by the user (aborted, terminated, disconnected); reason is shown. */
    public void notifySessionEnded(Object source, String reason) {
        notify(new SessionEvent(source, SessionEvent.ABORTED, reason));
    }

    /** After an end, the session is back to ready. */
    public void notifySessionStopped(Object source) {
        notify(new SessionEvent(source, SessionEvent.RESET));
    }

    public void notifySessionDisconnected(Object source) {
        notify(new SessionEvent(source, SessionEvent.RESET));
    }

    public void notifySessionReset(Object source) {
        notify(new SessionEvent(source, SessionEvent.RESET));
    }

    public void notifyQuestion(Object source, SessionQuestion question) {
        notify(new SessionEvent(source, SessionEvent.QUESTION, question));
    }

    /** A resume found the question still open: the session stays suspended. */
    public void notifyQuestionUnanswered(Object source, BreakpointBase breakpoint) {
        notify(new SessionEvent(source, SessionEvent.SUSPENDED, breakpoint));
    }

    /** A group of questions (an SRL question form) was asked. */
    public void notifySrlQuestion(Object source, RuleMatch questions) {
        notify(new SessionEvent(source, SessionEvent.QUESTION_GROUP, questions));
    }
}
