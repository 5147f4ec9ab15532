package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.engines.perf.NdPerformanceItemAccumulator;
import com.quarilix.engines.rules.perf.NdMovingPerformanceItemAccumulator;
import com.quarilix.engines.rules.perf.NdOverallPerformanceItemAccumulator;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceDynamicSummary;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceEvent;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceListener;
import com.quarilix.engines.rules.perf.NdSessionPerformanceItem;

import java.util.Vector;

/**
 * 
 * NdDevPerformanceListener.java
 * Performance listener that accumulates events and forwards them to
 * registered listeners.
 *
 */
public class NdDevPerformanceListener extends DefaultRuleOptions
	implements NdScriptContextPerformanceListener
{
    /**
     * Event history. Each add replaces the array, so a reader holding the old reference keeps an
     * unchanged copy. Only the last getSampleSize() slots stay non-null.
     */
    private NdScriptContextPerformanceEvent[] events = new NdScriptContextPerformanceEvent[0];
    private NdScriptContextPerformanceEvent overallEvent;
    private NdScriptContextPerformanceEvent movingEvent;
    private NdOverallPerformanceItemAccumulator overallAccumulator = new NdOverallPerformanceItemAccumulator();
    /**
     * The sample size comes from performanceSampleSize, default 5, the same key and default the
     * options page writes.
     */
    private NdMovingPerformanceItemAccumulator movingAccumulator = new NdMovingPerformanceItemAccumulator(
	    getProperties2().getIntProperty( "performanceSampleSize", 5 ) );
    private boolean tracing;
    private Vector listeners = new Vector();

    /**
     * Object constructor.
     * 
     * @param ctx the context.
     */
    protected NdDevPerformanceListener( NdAdvisorBuilderContext ctx ) {
	super( ctx );
	setTracing( false );
    }

    @Override
    public void onScriptContextPerformanceEvent(
	    NdScriptContextPerformanceEvent event ) {
	addEvent( event );
	notifyListeners( event );
    }

    /**
     * With no previous merged event, the newest event itself becomes the result. Otherwise the
     * accumulator merges ev with the events array.
     */
    protected NdScriptContextPerformanceEvent mergeEvent(
	    NdScriptContextPerformanceEvent ev, NdPerformanceItemAccumulator acc ) {
	NdScriptContextPerformanceEvent evt = null;
	if ( ev == null ) {
	    evt = events[events.length - 1];
	} else {
	    evt = (NdScriptContextPerformanceEvent) acc.mergeTrees( ev, events );
	    new NdScriptContextPerformanceDynamicSummary();
	    evt.setPerformanceDynamicSummary( acc
		    .mergeDynamicPerformanceSummaries( ev, events ) );
	}
	return evt;
    }

    /**
     * Returns a snapshot copy. Entries older than the sample window are null.
     */
    protected NdSessionPerformanceItem[] getSessionItems() {
	NdSessionPerformanceItem[] itms = null;
	synchronized ( this ) {
	    itms = new NdSessionPerformanceItem[events.length];
	    System.arraycopy( events, 0, itms, 0, events.length );
	}
	return itms;
    }

    /**
     * Set the TRACING property.
     */
    protected void setTracing( boolean v ) {
	// Turning tracing off discards the history and merged events and rereads the sample size, so a
	// changed option applies from the next session. The options page stores zero or a negative
	// size as typed; the window then keeps the latest event alone.
	synchronized ( this ) {
	    tracing = v;
	    if ( !tracing ) {
		events = new NdScriptContextPerformanceEvent[0];
		overallEvent = null;
		movingEvent = null;
		movingAccumulator
			.setSampleSize( Math.max( 1, getProperties2().getIntProperty(
				"performanceSampleSize", 5 ) ) );
	    }
	}
	// Listeners get a null event, outside the lock, to signal the reset.
	if ( !v ) {
	    notifyListeners( null );
	}
    }

    /**
     * Return the TRACING property.
     */
    protected boolean isTracing() {
	return tracing;
    }

    /**
     * Restart tracing.
     */
    protected void restartTracing() {
	// Off then on clears the accumulated state. Does nothing when tracing is off.
	if ( isTracing() ) {
	    setTracing( false );
	    setTracing( true );
	}
    }

    /**
     * Return the SAMPLE SIZE property.
     */
    public int getSampleSize() {
	return movingAccumulator.getSampleSize();
    }

    /**
     * Return the EVENT COUNT property.
     */
    public int getEventCount() {
	int count = 0;
	if ( events != null ) {
	    count = events.length;
	}
	return count;
    }

    /**
     * Return the OVERALL EVENT property.
     */
    public NdScriptContextPerformanceEvent getOverallEvent() {
	return overallEvent;
    }

    /**
     * Return the MOVING EVENT property.
     */
    public NdScriptContextPerformanceEvent getMovingEvent() {
	return movingEvent;
    }

    /**
     * Return the LATEST EVENT property.
     */
    public NdScriptContextPerformanceEvent getLatestEvent() {
	NdScriptContextPerformanceEvent ev = null;
	synchronized ( this ) {
	    if ( events.length > 0 ) {
		ev = events[events.length - 1];
	    }
	}
	return ev;
    }

    /**
     * Add a listener.
     */
    public void addListener( NdScriptContextPerformanceListener l ) {
	listeners.addElement( l );
    }

    /**
     * Remove a listener.
     */
    public void removeListener( NdScriptContextPerformanceListener l ) {
	listeners.removeElement( l );
    }

    private void addEvent( NdScriptContextPerformanceEvent ev ) {
	NdScriptContextPerformanceEvent[] ary = events;
	synchronized ( this ) {
	    events = new NdScriptContextPerformanceEvent[ary.length + 1];
	    System.arraycopy( ary, 0, events, 0, ary.length );
	    events[events.length - 1] = ev;
	    // The merges run after the new event is stored, so a first event becomes both merged
	    // results directly.
	    overallEvent = mergeEvent( overallEvent, overallAccumulator );
	    movingEvent = mergeEvent( movingEvent, movingAccumulator );
	    // Sliding window: with sample size 5, the 6th event clears index 0 and the 7th clears
	    // index 1, leaving the last 5 non-null.
	    if ( events.length > getSampleSize() ) {
		events[events.length - (getSampleSize() + 1)] = null;
	    }
	}
    }

    private void notifyListeners( NdScriptContextPerformanceEvent ev ) {
	NdScriptContextPerformanceListener[] list = null;
	// The list is copied under the listener lock and called outside it, so a listener may add or
	// remove listeners during delivery.
	synchronized ( listeners ) {
	    list = new NdScriptContextPerformanceListener[listeners.size()];
	    listeners.copyInto( list );
	}
	for ( var i = 0; i < list.length; ++i ) {
	    list[i].onScriptContextPerformanceEvent( ev );
	}
    }

    /**
     * Notify the listeners of the LATEST EVENT.
     */
    public void notifyLatestEvent() {
	if ( !tracing ) // ignore if not within the tracing scope.
	    return;
	NdScriptContextPerformanceEvent ev = null;
	synchronized ( this ) {
	    if ( events.length > 0 ) {
		ev = events[events.length - 1];
	    }
	}
	if ( ev != null ) {
	    notifyListeners( ev );
	}
    }

    /*
     * The names below are the ones callers use for members held above under another name.
     */
    public NdScriptContextPerformanceEvent getMovingWindowEvent() {
	return getMovingEvent();
    }

    public int getWindowSize() {
	return getSampleSize();
    }

    public NdScriptContextPerformanceEvent getEvent() {
	return getLatestEvent();
    }

    public void setEnabled( boolean v ) {
	setTracing( v );
    }

    /** At the end of a measured step the listeners get its latest event. */
    public void endMeasurement() {
	notifyLatestEvent();
    }
}
