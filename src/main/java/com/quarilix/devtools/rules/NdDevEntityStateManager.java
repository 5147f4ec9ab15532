package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevEntityStateManagerBase;
import com.quarilix.devtools.explorer.ResourceUtils;
import com.quarilix.devtools.queries.RuleflowIndex;
import com.quarilix.devtools.queries.RuleQueryRegistry;
import com.quarilix.engines.flow.NdFlowStackFrame;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdFunctionalItem;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.engines.rules.NdRule;
import com.quarilix.engines.rules.NdTraceEvent;
import com.quarilix.objects.flow.NdBlock;
import com.quarilix.objects.flow.NdFlow;
import com.quarilix.objects.flow.NdRuleflowBlock;
import com.quarilix.objects.flow.BranchBlock;
import com.quarilix.proxy.rules.NdFlowExecutorDevProxy;
import com.quarilix.proxy.rules.NdObjectDevProxy;
import com.quarilix.proxy.rules.NdRemoteAdvisorObjectValue;
import com.quarilix.proxy.rules.NdRemoteFunctionalItemEvent;
import com.quarilix.proxy.rules.NdRemoteObjectEvent;
import com.quarilix.proxy.rules.NdRemotePropertyEvent;
import com.quarilix.proxy.rules.NdRemoteRuleEvent;
import com.quarilix.proxy.rules.NdRemoteRuleflowEvent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.proxy.rules.NdRulesServiceScriptContextDevProxy;
import com.quarilix.util.NdBaseObject;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** <p>Tracks state of execution or simulation. The current state of 
  * execution is recorded using a single position counter which advances 
  * as remote execution events arrive.
  */
public class NdDevEntityStateManager extends NdDevEntityStateManagerBase {

protected NdDevEntityStateManager(NdAdvisorBuilderContext builder) {
    super(builder);
    listeners = new java.util.Vector();
    // state synchronization depends upon whether the project is writable.
    getProjectChannel().
        insertListenerAt(this, 0);
}

/* <h3>Listener management</h3>
 ************************************************************************/
 
/** On addition of first listener, ensure that appropriate session callbacks
  * are registered. 
  */
@Override
public synchronized
   void addEntityStateListener (NdDevEntityStateListener l) 
{
    // don't add listener until it's registered interest in our callbacks.
    // this will ensure state set between add and fst fire.
    if (listeners.size() == 0) {
        // Only the first listener triggers registration. If no session is active yet, remote
        // listeners are attached later, when onRuleEvent sees session event 1 or 3.
        getSessionChannel().addListener(this);
        if (getBuilderContext().getSessions().isSessionActive()) {
            registerRemoteListeners();
        }
    }
    listeners.addElement(l);
}
 
/** On removal of last listener, ensure that callbacks are de-registered. */
@Override
public synchronized
   void removeEntityStateListener (NdDevEntityStateListener l) 
{
    listeners.removeElement(l);
    // once listener is removed, then we can de-register interest.  This will
    // ensure that last fired events are received.
    if (listeners.size() == 0) {
        // Removing a listener that was never added still runs this block when the list is empty.
        // unregisterRemoteListeners does nothing if nothing is registered.
        getSessionChannel().removeListener(this);
        if (getBuilderContext().getSessions().isSessionActive())
            unregisterRemoteListeners();
    }
}

/** Returns a snapshot of the registered listeners. */
private synchronized
   NdDevEntityStateListener[] copyListeners() 
{
    NdDevEntityStateListener[] s; s 
        = new NdDevEntityStateListener[listeners.size()];
    listeners.copyInto(s);
    return s;
}

/*************************************************************************
 * Fires specified entity state event to all registered listeners
 */
void fireStateEvent (NdDevEntityStateEvent e) {
    // Listeners get a snapshot, so a listener may add or remove listeners while being notified.
    NdDevEntityStateListener[] l = copyListeners();
    for (int i = 0; i < l.length; i++)
        l[i].onEntityStateChanged(e);
}

/*************************************************************************
 * Resets the rule agent connection on project events EVENT_CREATED through EVENT_COMPILED.
 */
@Override
public void onNdDevProjectEvent(ProjectEvent e) {
    switch (e.getId()) {
    case ProjectEvent.EVENT_CREATED:
    case ProjectEvent.EVENT_OPENED:
    case ProjectEvent.EVENT_CLOSED:
    case ProjectEvent.EVENT_COMPILED:
        // Detach before clearing the proxy, because unregisterRemoteListeners reads it through
        // getRuleAgentProxy. With the field cleared first, it would fetch a new proxy from the
        // session instead of the one the listeners were attached to.
        unregisterRemoteListeners();
        // Both fields are cleared together, so the next getRuleAgentProxy call builds a new proxy
        // and a new RuleflowIndex.
        ruleAgentProxy = null;
        ruleAgentQueries = null;
        // enable dev mode capture if resource is currently writable.
        devModeEnabled = ResourceUtils.isWritable(
            getBuilderContext().getResources().getProjectResource());
        break;
    }
}

/** A compile replaces the rule agent proxy: drop it and its listeners, as project events 0-3 do. */
@Override
public void prepareCompilation() {
    unregisterRemoteListeners();
    ruleAgentProxy = null;
    ruleAgentQueries = null;
}

/*************************************************************************
 * Resolves the rule agent proxy lazily.
 */
private NdRuleAgentDevProxy getRuleAgentProxy() {
    if (ruleAgentProxy == null) {
        ruleAgentProxy = getBuilderContext().getSessions().getRuleAgent();
        // ruleAgentQueries is built together with the proxy, so it is non-null whenever the proxy
        // is.
        NdBaseObject.advAssert(ruleAgentProxy != null);
        ruleAgentQueries = new RuleflowIndex((RuleQueryRegistry)
           getBuilderContext().getQueryRunner(), ruleAgentProxy);
    }
    NdBaseObject.advAssert(ruleAgentQueries != null);
    return ruleAgentProxy;
}

/** <p>Updates state position on session events and notifies listeners
  * afterwards.
  */
@Override
public void onRuleEvent (SessionEvent e) {
    switch(e.getId()) {
    case SessionEvent.STARTED:
    case SessionEvent.RESUMED:
        if (getEntityState() == MODE_ON)
            advancePosition();
        // Repeated session events are harmless here, because registration is guarded by
        // remoteListenersRegistered.
        registerRemoteListeners();
        fireStateEvent(
            new NdDevEntityStateEvent(this, 1));
        break;
    case SessionEvent.SUSPENDED:
    case SessionEvent.COMPLETED:
        if (getEntityState() == MODE_ON)
            advancePosition();
        fireStateEvent(
            new NdDevEntityStateEvent(this, 2));
        break;
    case SessionEvent.ABORTED:
    case SessionEvent.RESET:
        // Callbacks are detached first, then the recording is cleared and the position returns to
        // -1.
        unregisterRemoteListeners();
        resetRecording();
        fireStateEvent(
            new NdDevEntityStateEvent(this, 3));
        break;
    }
}

/*************************************************************************
 * Enables monitoring for rule-level, regardless of whether there are
 * interested listeners.
 */
private void registerRemoteListeners() {
    // The flag makes repeated calls do nothing until unregisterRemoteListeners resets it.
    if (!remoteListenersRegistered) {
        NdRuleAgentDevProxy rproxy = getRuleAgentProxy();
        NdBaseObject.advAssert(rproxy != null);
        rproxy.getExecutionScriptContext().addNdRemoteRuleListener(this);
        rproxy.getExecutionScriptContext().
            addNdRemoteFunctionalItemListener(this);
        rproxy.getExecutionScriptContext().addNdRemoteRuleflowListener(this);
        remoteListenersRegistered = true;
    }
}

/*************************************************************************
 * Disables monitoring and clears all remote registrations.
 */
private void unregisterRemoteListeners() {
    if (remoteListenersRegistered) {
        NdRuleAgentDevProxy rproxy = getRuleAgentProxy();
        NdBaseObject.advAssert(rproxy != null);
        // clear object and property registrations.
        clearRemoteRegistrations();
        getBuilderContext().getSessions();
        // if still connected, ensure remote callbacks are de-registered.
        if (rproxy.isConnected()) {
            // then detach listeners
            NdRulesServiceScriptContextDevProxy scontext = 
                rproxy.getExecutionScriptContext();
            // Listeners are removed in the reverse order of registration.
            if (scontext != null) {
              scontext.removeNdRemoteRuleflowListener(this);
              scontext.removeNdRemoteFunctionalItemListener(this);
              scontext.removeNdRemoteRuleListener(this);
            }
        }
        // Reset even when disconnected, so the next session registers again.
        remoteListenersRegistered = false;
    }
}



/* <h3>State management</h3>
 *************************************************************************/

@Override
public void setEntityState (int mode) {
    this.mode = mode;
}

@Override
public int getEntityState() {
    return this.mode;
}

void advancePosition () {
    position ++;
}
 
@Override
public void setEntityMode (int mode) {
    this.viewMode = mode;
}

@Override
public int getEntityMode() {
    return viewMode;
}

/*************************************************************************
 * Records the event in the entity state and notifies listeners.
 */
void dispatchEvent(Object event, int type, Object data) {
    // Start events (type 5) are stored as type 7 when the entity mode is not MODE_OFF, and end
    // events (type 6) are dropped. A dropped event returns before the listeners are notified, so
    // it leaves no trace at all. In MODE_OFF every tracked event is appended with recordState.
    // Listeners are notified even when no entity state is present.
    NdDevEntityState s = entityState;
    if (s != null)
        if (getEntityMode() == MODE_OFF)
            s.recordState(event, type, getEntityCount(), data);
        else { // subsequent events replace
            if (type == 5)
                type = 7;
            else if (type == 6)
                return; 
            s.replaceState(event, type, getEntityCount(), data);
        }
    fireStateEvent(
        new NdDevEntityStateEvent(
            this, 0, describeEvent(data)));
}

/* <h3>Current state queries</h3>
 *************************************************************************/

/** Returns the last change time of the specified entity as of the
  * specified position.
  */
@Override
public long computeEntityOffset (Object entity, long pos) {
    return entityState.getLastChangeTime(entity, pos);
}

/** Returns the count of the specified entity at the specified position. */
@Override
public int indexOfEntity (Object entity, long pos) {
    return entityState.getCountAt(entity, pos);
}

/** Returns the count of the specified entity at the current position. */
@Override
public int lookupEntityIndex (Object entity) {
    // Uses the current position, -1 before anything is recorded.
    return indexOfEntity(entity, getEntityCount()); 
}

/** Dispatch to various describe-methods */
private String describeEvent(Object eventData) {
    NdBaseObject.advAssert(eventData != null);
    String ds = "";
    // Rule, functional item and ruleflow events are stored as record wrappers. Object and property
    // events are stored as the raw remote event.
    if (eventData instanceof RuleEventRecord)
        ds = describeRuleEvent((RuleEventRecord)eventData);
    else if (eventData instanceof FunctionalItemRecord) 
        ds = getFunctionalItemDescription((FunctionalItemRecord)eventData);
    else if (eventData instanceof RuleflowEventRecord) 
        ds = getRuleflowDescription((RuleflowEventRecord)eventData);
    else if (eventData instanceof NdRemoteObjectEvent) 
        ds = describeObjectEvent((NdRemoteObjectEvent)eventData);
    else if (eventData instanceof NdRemotePropertyEvent) 
        ds = describePropertyEvent((NdRemotePropertyEvent)eventData);
    // An empty description, from an unknown data type or an unmapped event type, falls back to the
    // generic text.
    if (ds.equals(""))
        ds = NdStrings.format("UndescribedEvent", eventData);
    return ds;
}

/** Returns the event data recorded at specified index.
  *  @param index  Index of event. 
  */
@Override
public Object getEntityById (long index) {
    return entityState.getEntityAt(index);
}

@Override
public Object getCurrentEntity () {
    return getEntityById(getEntityCount()); 
}

/** Returns a brief string describing the event recorded at the
  * specified index. 
  * @param  index   Index of event. 
  */
@Override
public String getEntityNameAt (long index) {
    return describeEvent(entityState.getEntityAt(index));
}

@Override
public String getEntityName () {
    return getEntityNameAt(getEntityCount()); 
}

/** Returns the value carried by the event data, or null if unknown. */
private Object resolveEventValue (Object eventData) {
    Object result = null;
    // Rule data yields the NdRule, and functional item data yields the resolved source. Ruleflow
    // data yields the block or flow, and object data yields the object proxy. Property data yields
    // the NdProperty. Anything else yields null.
    if (eventData instanceof RuleEventRecord) {
        result = getRuleOf((RuleEventRecord)eventData);
    } else if (eventData instanceof FunctionalItemRecord) 
        result = getFunctionalItemValue((FunctionalItemRecord)eventData); 
    else if (eventData instanceof RuleflowEventRecord) {
        result = getRuleflowValue((RuleflowEventRecord)eventData); 
    } else if (eventData instanceof NdRemoteObjectEvent) {
        result = getObjectEventValue((NdRemoteObjectEvent)eventData); 
    } else if (eventData instanceof NdRemotePropertyEvent) 
        result = getPropertyEventValue((NdRemotePropertyEvent)eventData); 
    return result;
}

/** Retrieve the value of the entity recorded at specified index.
  * @see #getEntityById
  */
@Override
public Object getEntityValue(long index) {
    return resolveEventValue(entityState.getEntityAt(index));
}

/** Retrieve the value of the entity recorded at current position.
  * @see #getEntityValue(long)
  */
@Override
public Object getDefaultEntity () {
    return getEntityValue(getEntityCount());
}

@Override
public Object[] getEntityRange (long fst, long lst) {
    return entityState.getEntitiesInRange(fst, lst);
}

/** Returns the values of the entities recorded in the given range. */
@Override
public Object[] getEntityValues (long fstIndex, long lstIndex) {
    Object[] values = entityState.getEntitiesInRange(fstIndex, lstIndex);
    // The result keeps the order and length of the recorded range.
    Object[] transformed = new Object[values.length];
    for (int i=0; i<values.length; i++)
        transformed[i] = resolveEventValue(values[i]);
    return transformed;
}

/** Returns the flow stack frame of the ruleflow event at the given index. */
@Override
public NdFlowStackFrame getEntityStackFrame (long index) {
    RuleflowEventRecord rec = (RuleflowEventRecord)
        entityState.getEntityAtOfType(index, ruleflowRecordClass);
    NdFlowStackFrame result = null;
    // Null when the event at the index is not a ruleflow record.
    if (rec != null) 
        result = rec.getStackFrame();
    return result;
}

/** Returns the value of the ruleflow event at the given index. */
@Override
public Object getEntityAttribute (long index) {
    RuleflowEventRecord rec = (RuleflowEventRecord)
        entityState.getEntityAtOfType(index, ruleflowRecordClass);
    Object result = null;
    if (rec != null) 
        result = rec.getValue();
    return result;
}

void resetRecording () {
    entityState.clear();
    // -1 means nothing is recorded, and the first advance moves the position to 0. Position-based
    // queries use this value directly as an index.
    this.position = -1;
}

@Override
public long getEntityCount () {
    return position;
}

/* <h3>Rule processing</h3>
 *************************************************************************/ 
/*************************************************************************
 * Maps a remote rule event type to an entity state type; 0 if not tracked.
 */
private int mapRuleEventType(int from) {
    // Returns 0 for untracked types, and callers skip those. 5 marks a start and 6 its matching
    // end, as in the ruleflow and functional item mappings. dispatchEvent treats these two
    // specially.
    int to = 0;
    switch (from) {
    case 0:
        to = 8; break;
    case 1:
        to = 9; break;
    case 2:
        to = 5; break;
    case 3:
        to = 6; break;
    }
    return to;
}
  
private Object getRuleOf (RuleEventRecord eventData) {
    return eventData.getRule();
}

private String describeRuleEvent(RuleEventRecord eventData) {
    return eventData.getDescription();
}

/**
  *  See {@link NdRemoteRuleListener#ruleEvent}
  */
public void ruleEvent(NdRemoteRuleEvent rulee) {
    // In MODE_OFF the position advances before the type is filtered, so an untracked rule event
    // still uses up a position. functionalItemEvent advances only for tracked, non-synthetic
    // items. In MODE_ON the position moves on session events in onRuleEvent instead.
    if (getEntityState() == MODE_OFF)
        advancePosition();
    int eventType;
    if (rulee.getRule() != null) {
        if ((eventType = mapRuleEventType(rulee.getEventType())) != 0) {
            dispatchEvent(rulee.getRule(), eventType, new RuleEventRecord(rulee));
        }
    }
}

/**
  * Rule event record.
  */
private class RuleEventRecord {
    RuleEventRecord(NdRemoteRuleEvent e) {
        event = e;
        description =  NdTraceEvent.formatRuleEvent(e.getRule(), 
            e.getEventType());
        String bvs = e.getBindingsString();
        if (bvs != null)
            description += " ["+bvs+"] ";
    }
    NdRule getRule() {
        return event.getRule();
    }
    int getEventType() {
        return event.getEventType();
    }
    String getDescription() {
        return description;
    }
 
    private  NdRemoteRuleEvent event;
    private  String description;
}

/*
 * Function processing 
 */

/*************************************************************************
 * Maps a functional item event to an entity state type; 0 if not tracked.
 */
private int mapFunctionalItemEventType (NdRemoteFunctionalItemEvent fie) {
    int to = 0;
    switch (fie.getEventType()) {
        // 14 is a call and maps to 5, and 15 is a return and maps to 6, matching
        // describeBlockCall.
        case 14:
            to = 5; break;
        case 15:
            to = 6; break;
    }
    return to;
}

private Object getFunctionalItemValue (FunctionalItemRecord i) {
    return i.getValue();
}
    
/*************************************************************************
 * Get event description string.
 */
private String getFunctionalItemDescription(FunctionalItemRecord i) {
    return i.getDescription();
}

/**
 * See {@link NdRemoteFunctionalItemListener#functionalItemEvent}
 */
public void functionalItemEvent(NdRemoteFunctionalItemEvent e) {
    int eventType;
    if ((eventType = mapFunctionalItemEventType(e)) != 0) {
        // get the proxy lazily.
        getRuleAgentProxy();
        if (!e.getFunctionalItem().isSynthetic()) {
            Object source = ruleAgentQueries.resolve(e.getFunctionalItem());
            if (getEntityState() == MODE_OFF)
                advancePosition();
            dispatchEvent(source, eventType, new FunctionalItemRecord(e, source));
        }
    }
}

/**
  * Functional item encapsulation.
  */  
private class FunctionalItemRecord {
    FunctionalItemRecord(NdRemoteFunctionalItemEvent event,  Object source) {
        this.event = event;
        this.value = source;
        // Functional items are described with call parameters and result. Blocks use
        // describeBlockCall.
        if (value instanceof NdFunctionalItem)
            description = NdTraceEvent.formatFunctionalItemEvent(event.
                getFunctionalItem(), event.getParameterValues(), 
                event.getResultValue(), event.getEventType());
        else if (value instanceof NdBlock) 
            description = describeBlockCall();
    }

    /***
      * Describe the call which occured.
      */
    private String describeBlockCall () {
        String blockName = ((NdBlock)value).getBlockName() +
            NdBaseObject.arrayFormat(event.getParameterValues(), "(", 
                ",", ")");
        String result;
        switch (event.getEventType()) {
        case 14:
            result = NdStrings.format("BlockCall", blockName);
            break;
        case 15:
            // A void block return omits the result value. A non-void return includes it.
            if (event.getFunctionalItem().getReturnType().isVoid())
                result = NdStrings.format("BlockVoidReturn", blockName);
            else
                result = NdStrings.formatPair("BlockResultReturn", blockName, 
                    event.getResultValue());
            break;
        default:
            result = "??" + event.getEventType() + "??";
        }   
        return result;
    }

    NdRemoteFunctionalItemEvent getEvent() {
        return event;
    }

    String getDescription() {
        return description;
    }

    Object getValue() {
        return value;
    }

    private Object value;
    private NdRemoteFunctionalItemEvent event;
    private String description;
}

/*
 * Ruleflow
 */

/*************************************************************************
 * Maps a ruleflow event reason to an entity state type; 0 if not tracked.
 */
private int mapRuleflowEventType (NdRemoteRuleflowEvent re) {
    // Every start reason (25, 27, 29) maps to 5 and every end reason (26, 28, 30) to 6. The record
    // constructor derives the Start/End description from the same split.
    int to = 0;
    switch (re.getReason()) {
    case 25:
        to = 5; 
        break;
    case 26:
        to = 6; 
        break;
    case 27:
        to = 5; 
        break;
    case 28:
        to = 6; 
        break;
    case 29:
        to = 5; 
        break;
    case 30:
        to = 6; 
        break;
    }
    return to;
}

private Object getRuleflowValue (RuleflowEventRecord e)
{
    return e.getValue();
}

private String getRuleflowDescription (RuleflowEventRecord e)
{
    return e.getDescription();
}

/**
 * See {@link NdRemoteRuleflowListener#ruleflowEvent}
 */
public void ruleflowEvent(NdRemoteRuleflowEvent e) {
    if (getEntityState() == MODE_OFF)
        advancePosition();
    int eventType;
    if ((eventType = mapRuleflowEventType(e)) != 0) {
        NdFlowExecutorDevProxy fep = e.getFlowExecutor();
        // get block associated with supervised event.
        NdBlock intrim = fep.getCurrentBlock();        
        // Reasons 25/26 are recorded against the ruleflow block, and 29/30 against the current
        // flow. All other mapped reasons (27/28) go against the current block. A null flow or
        // block skips the dispatch, but the position has already advanced.
        switch (e.getReason()) {
        case 25:
        case 26: {
            NdRuleflowBlock rb = fep.getRuleflowBlock();
            dispatchEvent(rb, eventType, 
                new RuleflowEventRecord(e, rb, devModeEnabled));
            break;
        }
        case 29:
        case 30: {
            NdFlow f = fep.getCurrentFlow();
            if (f != null) {
                dispatchEvent(f, eventType, 
                    new RuleflowEventRecord(e, f, devModeEnabled));
            }
            break;
        }
        default:
             if (intrim != null) {
                dispatchEvent(intrim, eventType, 
                    new RuleflowEventRecord(e, devModeEnabled));
            }
            break;
        }
    }
}

/**
  * Ruleflow event encapsulation. Describes the action of a flow executor. 
  */
private static final class RuleflowEventRecord {
    RuleflowEventRecord(NdRemoteRuleflowEvent event, Object source, 
        boolean useCurrentStack) {
        this.event = event;
        this.value = source;
        this.flow = event.getFlowExecutor().getCurrentFlow();
        this.useCurrentStack = useCurrentStack;
        if (!this.useCurrentStack)
            this.stackFrame = event.getFlowExecutor().getFlowStack();
        String fname = null;        
        if (value instanceof NdBlock)
            fname = ((NdBlock)value).getBlockName();
        else if (value instanceof NdFlow) {
            NdBlock  b = ((NdFlow)value).getParentBlock();
            // Branch labels are one-based: a flow with branch index 0 under a BranchBlock is
            // described with "1".
            if ((Object) b instanceof BranchBlock)
                fname = NdStrings.format("Branch", 
                    Integer.toString(((NdFlow)value).getBranchIndex()+1));
            else if (b != null)
                fname = b.getBlockName();
        }
        // A null or empty name falls back to "<unnamed>", so the description always names
        // something.
        if (fname == null || fname.length() < 1)
          fname = "<unnamed>";
        switch (this.event.getReason()) {
        case 25:
        case 27:
        case 29:
            description =  NdStrings.format("StartExecuting", fname); 
            break;
        case 26:
        case 28:
        case 30:
            description =  NdStrings.format("EndExecuting", fname); 
            break;
        default:
            description =  "";
        }
    }

    RuleflowEventRecord(NdRemoteRuleflowEvent event, boolean useCurrentStack) {
        this(event, event.getFlowExecutor().getCurrentBlock(), useCurrentStack);
    }

    String getDescription() {
        return description;
    }

    NdRemoteRuleflowEvent getEvent() {
        return event;
    }

    Object getValue() {
        return value;
    }

    NdFlow getFlow () {
        return flow;
    }

    // fetches the flow stack lazily when it was not captured on creation.
    NdFlowStackFrame getStackFrame() {
        // With useCurrentStack the stack is fetched on the first call and cached, so it shows the
        // executor at the time of that call. Otherwise it was captured in the constructor and may
        // be null.
        NdFlowStackFrame result = stackFrame;
        if (useCurrentStack && result == null) {
            result = event.getFlowExecutor().getFlowStack();
            stackFrame = result;
        }
        return result;
    }

    private final Object value;
    private final NdFlow flow;
    private final NdRemoteRuleflowEvent event;
    private final String description;
    private final boolean useCurrentStack;
    private NdFlowStackFrame stackFrame;
}

/*
 * Properties
 */
/**
  * Analogous to object listener implementation. Register for call backs 
  * from server on non-functional items.
  */
private final Hashtable registeredClasses = new Hashtable();

/*************************************************************************
 * Register for server notifications on properties of the class.
 */
@Override
public void setEntityClass(NdClass c) {
    Serializable classId = c.getUniqueID();
    // skip classes which are already registered
    if (registeredClasses.containsKey(classId))
        return;
    // Stored before the remote calls, so clearRemoteRegistrations knows which IDs to remove.
    registeredClasses.put(classId, c);
    // attach property and object listeners via the proxy.
    NdRulesServiceScriptContextDevProxy sche = 
        getRuleAgentProxy().getExecutionScriptContext();
    sche.tryAddNdRemoteObjectListener(classId, this);
    sche.tryAddNdRemotePropertyListener(classId, this);   
}

/*************************************************************************
 * Remove all callback registrations, after testing to see
 * if we are still connected.
 */
private void clearRemoteRegistrations() {
    // The table is cleared even when disconnected, so classes are registered afresh through
    // setEntityClass after reconnecting.
    synchronized (registeredClasses) { 
        // if something's been added, try to remove it
        if (registeredClasses.size() > 0) {
            // remove properties and classes from notification.
            NdRuleAgentDevProxy rproxy = getRuleAgentProxy();
            getBuilderContext().getSessions();
            // clear registrations only if still connected.
            if (rproxy.isConnected()) {
                NdRulesServiceScriptContextDevProxy sche = 
                    rproxy.getExecutionScriptContext();
                Enumeration keys = registeredClasses.keys();
                while (keys.hasMoreElements()) {
                    Serializable subject = (Serializable)keys.nextElement();
                    sche.tryRemoveNdRemoteObjectListener(subject, this);
                    sche.tryRemoveNdRemotePropertyListener(subject, this);
                }
            }
            // remove all from hash table so it's empty for reconnection.
            registeredClasses.clear();
        } 
    }
}

/*************************************************************************
 * Maps an object event to an entity state type; 0 if not tracked.
 */
private int mapObjectEventType (NdRemoteObjectEvent to) {
    int eventType = 0;
    switch (to.getEventType()) {
    // 4 maps to 1 (described as created) and 7 to 4 (described as deleted).
    case 4:
        eventType = 1; break;
    case 7:
        eventType = 4; break;
    }
    return eventType;
}

private Object getObjectEventValue(NdRemoteObjectEvent e) {
    return NdRemoteAdvisorObjectValue.getObject(e.getObjectValue());
}

/**
  * Construct description on the fly.
  */
private String describeObjectEvent(NdRemoteObjectEvent e) {
    String cd = "";
    String objectName = e.getObjectName();
    switch (e.getEventType()) {
    case 4:
        cd = NdStrings.format("Created", objectName);
        break;
    case 7:
        cd = NdStrings.format("Deleted", objectName);
        break;
    }
    return cd;
}
    
/*************************************************************************
 * Records object events for the object and its class.
 */
public void objectEvent (NdRemoteObjectEvent te) {
    if (getEntityState() == MODE_OFF)
        advancePosition();
    int eventType;
    if ((eventType = mapObjectEventType(te)) != 0) {
        // need to resolve the object
        NdObjectDevProxy object = 
            NdRemoteAdvisorObjectValue.getObject(te.getObjectValue());
        NdBaseObject.advAssert(object != null);
        // One remote event is recorded twice at the same position, against the object and against
        // its class. Listeners are notified once per dispatch.
        dispatchEvent(object, eventType, te); 
        NdClass site = object.getNdClass();
        dispatchEvent(site, eventType, te); 
    }
}

/*************************************************************************
 * Maps a property event to an entity state type; 0 if not tracked.
 */
private int mapPropertyEventType (NdRemotePropertyEvent pe) {
    int result = 0;
    switch (pe.getEventType()) {
    // 11 maps to 3 (described as a modification) and 12 to 2 (described as a read). Other types
    // map to 0 and are ignored.
    case 11:
        result = 3; break;
    case 12:
        result = 2; break;
    } 
    return result;
}

/**
  * Returns the property of the event.
  */
private Object getPropertyEventValue(NdRemotePropertyEvent e) {
    return e.getProperty();
}

/**
  * Construct description on the fly.
  */
private String describePropertyEvent(NdRemotePropertyEvent e) {
    String cd = "";
    String objectName = e.getObjectName();
    String pn = e.getProperty().getName();
    switch (e.getEventType()) {
    case 11:
        cd = NdStrings.formatPair("ModifiedOn", pn, objectName);
        break;
    case 12:
        cd = NdStrings.formatPair("ReadOn", pn, objectName);
        break;
    }
    return cd;
}

/**
  * See {@link NdRemotePropertyListener#propertyEvent}
  */
public void propertyEvent (NdRemotePropertyEvent pe) {
    if (getEntityState() == MODE_OFF)
        advancePosition();
    int eventType;
    if ((eventType = mapPropertyEventType(pe)) != 0) {
        NdRemoteAdvisorObjectValue rov = pe.getObjectValue();
        NdBaseObject.advAssert(rov !=null);
        NdObjectDevProxy ownant = rov.getObject();
        // Recorded three times at the same position: against the owning object, the property and
        // the object's class. All three share the same event data.
        dispatchEvent(ownant, eventType, pe);
        NdProperty subject = pe.getProperty();
        NdBaseObject.advAssert(subject !=null);
        dispatchEvent(subject, eventType, pe);
        // assign the event to the class of the owning object as well.
        dispatchEvent(ownant.getNdClass(), eventType, pe);
    }
}

/* <h3>Data</h3>
 *************************************************************************/
    private long position = -1;
    /**
     * MODE_OFF and STATE_IDLE are both 0, so a new manager starts in MODE_OFF and advances the
     * position on each remote event.
     */
    private int mode = STATE_IDLE;
    private int viewMode = STATE_DEFAULT;
    private java.util.Vector listeners;
    // remote rule, functional item and ruleflow listeners registered?
    private boolean remoteListenersRegistered;
    private NdDevEntityState entityState = new NdDevEntityState();
    // set on project events from whether the project resource is writable.
    private boolean devModeEnabled;

/* <h3>Class data</h3>
 *************************************************************************/
    public final static int MODE_OFF = 0;
    public final static int MODE_ON  = 1;
    public final static int STATE_IDLE = 0;
    public final static int STATE_DEFAULT = 0;
    // preallocate reference
    private static final Class ruleflowRecordClass = 
        RuleflowEventRecord.class;

/* <h3>Data</h3>
 *************************************************************************/
/** <p>Connection to rule agent, resolved lazily. */       
private NdRuleAgentDevProxy ruleAgentProxy;
/** Queries used to resolve functional items to their sources. */       
private RuleflowIndex ruleAgentQueries;

}
