/*
 * Holds an editable breakpoint setting (enabled flag, priority, action and the selected event
 * definitions) and copies it onto an engine NdBreakpoint once that breakpoint is installed on an
 * agent proxy. installBreakpoint gets the engine object from a BreakpointProvider subclass or from
 * createBreakpoint, binds it so it takes the current definitions and enabled state, and then adds
 * it to the proxy's execution script context. Later changes to definitions or to the enabled state
 * are copied to the bound object and pushed to the active proxy; removeBreakpoint2 unbinds the
 * object and removes it. formatMessage builds breakpoint or trace text from an event description.
 */
package com.quarilix.devtools.rules;

import com.quarilix.engines.flow.NdRuleflowEventCodes;
import com.quarilix.engines.rules.NdRuleAgentEventCodes;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.proxy.rules.NdRemoteRuleflowEvent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class BreakpointBase extends DevResourceEditorBase {

	/**
	 * Action values: the constructor defaults to ACTION_BREAKPOINT, and formatMessage chooses the
	 * breakpoint or the trace message keys by them.
	 */
	public static final int ACTION_BREAKPOINT = 0;
	public static final int ACTION_TRACE = 1;
	
	/**
	 * describeEvent compares these class names with a definition's event-codes class name to
	 * decide which code table applies.
	 */
	private static final String ruleflowEventCodesClass = NdRuleflowEventCodes.class.getName();
	private static final String ruleAgentEventCodesClass = NdRuleAgentEventCodes.class.getName();

	private boolean enabled = true;
	private int priority;
	private int action;
	/**
	 * Each selected definition is stored as both key and value, so the table works as a set keyed
	 * by the definition's equals and hashCode; adding a duplicate replaces the earlier entry.
	 */
	private Hashtable definitions = new Hashtable();
	/**
	 * The engine breakpoint bound now; it is null until installation and again after removal, and
	 * every sync and push step does nothing while it is null.
	 */
	private NdBreakpoint breakpoint;
	/**
	 * When non-null, syncDefinitions gives the bound breakpoint the parent's definitions instead
	 * of this object's own.
	 */
	private BreakpointBase parent;

	private NdSourcePosition sourcePosition;

	protected BreakpointBase(NdDevResource resource) {
		super(resource);
		action = ACTION_BREAKPOINT;
		priority = 5;
	}

	/**
	 * Does not resync; the parent's definitions reach the bound breakpoint at the next sync.
	 */
	protected void setParent(BreakpointBase breakpoint)  {
		this.parent = breakpoint;
	}

	protected NdDevBreakpointManager getBreakpointManager() {
		return getBuilderContext4().getBreakpoints();
	}

	/**
	 * Pushes the bound breakpoint to the active agent proxy, if there is one.
	 */
	protected void pushBreakpointUpdate() {
		if ( breakpoint != null ) {
			// Only the session's active proxy receives the update; with no active proxy the change
			// stays on the local bound object.
			NdRuleAgentDevProxy agentProxy = getBuilderContext4().getSessions().getActiveProxy();
			if ( agentProxy != null ) {
				agentProxy.getExecutionScriptContext().updateBreakpoint(breakpoint);
			}
		}
	}

	private void syncDefinitions() {
		if ( breakpoint != null ) {
			NdBreakpointEventDefinition[] definitions;
			// The parent's selection wins, so a child's own setDefinitionSelected calls change its
			// table but not what its bound breakpoint receives.
			if ( parent != null ) {
				definitions = parent.getDefinitions();
			}
			else {
				definitions = getDefinitions();
			}
			breakpoint.setDefinitions(definitions);
		}
	}

	private void syncEnabled() {
		if ( breakpoint != null ) {
			breakpoint.setEnabled( isEnabled() );	   
		}
	}

	/**
	 * The field is set before the syncs because both of them read it; binding null clears the
	 * reference, and the syncs then do nothing.
	 */
	private final void bindBreakpoint(NdBreakpoint breakpoint) {
		this.breakpoint = breakpoint;
		syncDefinitions();
		syncEnabled();
	}

	protected final NdBreakpoint getBreakpoint() {
		return breakpoint;
	}

	public NdSourcePosition getSourcePosition() {
		return sourcePosition;
	}

	public void setSourcePosition(NdSourcePosition sourcePosition) {
		this.sourcePosition = sourcePosition;
	}

	public String getTargetName() {
		return getFullName();
	}

	/**
	 * A null array throws NullPointerException at length, and an empty array clears every
	 * selection; the table is replaced, then synced and pushed.
	 */
	public void setDefinitions(NdBreakpointEventDefinition[] definitions) {
		this.definitions = new Hashtable();
		for ( int loop = 0; loop < definitions.length; loop++ ) {
			this.definitions.put(definitions[loop], definitions[loop]);
		}
		syncDefinitions();
		pushBreakpointUpdate();
	}

	/**
	 * Returns a copy sized to the table, in Hashtable key order rather than selection order;
	 * editing the returned array leaves the selection unchanged.
	 */
	public NdBreakpointEventDefinition[] getDefinitions() {
		Enumeration defs = definitions.keys();
		NdBreakpointEventDefinition[] definitions = new NdBreakpointEventDefinition[this.definitions.size()];
		int loop=0;
		while ( defs.hasMoreElements() ) {
			NdBreakpointEventDefinition next = (NdBreakpointEventDefinition)defs.nextElement();
			definitions[loop++] = next;
		}
		return definitions;
	}

	public void setEnabled(boolean enabled) {
		// Only a real change syncs and pushes, so repeated calls with the same value never reach
		// the proxy.
		if ( this.enabled != enabled ) {
			this.enabled = enabled;
			syncEnabled();
			pushBreakpointUpdate();
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Unlike the enabled state and the definitions, priority and action are only stored here; they
	 * are not synced to the bound breakpoint or pushed.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * The base class offers no definitions, so describeSelectedEvents returns an empty string
	 * unless a subclass overrides this method.
	 */
	public NdBreakpointEventDefinition[] getAvailableDefinitions() {
		return new NdBreakpointEventDefinition[0];
	}

	public void setDefinitionSelected(NdBreakpointEventDefinition definition, boolean flag) {
		if ( flag ) {
			definitions.put(definition, definition);
		}
		else {
			definitions.remove(definition);
		}
		syncDefinitions();
		pushBreakpointUpdate();
	}

	public boolean isDefinitionSelected(NdBreakpointEventDefinition definition) {
		return definitions.get(definition) != null;
	}

	/**
	 * For the rule agent codes class, each listed code selects one localized string key. For the
	 * ruleflow class, codes 25 through 36 are named by NdRemoteRuleflowEvent.eventString. Any
	 * other class or code returns null; for example, code 3 under the rule agent class returns
	 * null.
	 */
	public static String describeEvent(NdBreakpointEventDefinition def) {
        if ( def.getEventCodesClassName().equals(ruleAgentEventCodesClass) ) {
            switch ( def.getEventCode() ) {
			case 0:
				return NdStrings.get("SchedulingRuleEvent"); 
			case 1:
				return NdStrings.get("UnschedulingRuleEvent");
			case 2:
				return NdStrings.get("FiringRuleEvent");
			case 4:
			    return NdStrings.get("CreatingObjectEvent");
			case 11:
			    return NdStrings.get("ModifyingPropertyEvent");
			case 7:
			    return NdStrings.get("DeletingObjectEvent");
			case 12:
			    return NdStrings.get("QueryingPropertyEvent");
			case 23:
				return NdStrings.get("StatementEvent");
			case 14:
				return NdStrings.get("CallingEvent");
			case 15:
				return NdStrings.get("ReturningFromEvent");
            }
        }
        else if ( def.getEventCodesClassName().equals( ruleflowEventCodesClass ) ) {
            switch ( def.getEventCode() ) {
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                return NdRemoteRuleflowEvent.eventString( def.getEventCode() );
            }
        }
		return null;
	}

	/**
	 * describeEvent can return null, and that null name is then passed on to the format call.
	 */
	protected String formatMessage(NdBreakpointEventDefinition def, String eventLocation, String eventContext) {
		return formatMessage(describeEvent(def), eventLocation, eventContext);
	}

	/** The message for an event named by the remote event's own type name. */
	protected String formatMessage(String eventName, String eventLocation, String eventContext) {
        // Null and empty strings both count as absent, which gives four key variants for each
        // action. For example, under ACTION_TRACE, location "ruleA" with context "" selects
        // TraceMessageFormatLocation, filled with the full name, the event name and "ruleA".
        boolean hasLocation = false;
        boolean hasContext = false;
        if ( eventLocation != null && eventLocation.length() > 0 ) hasLocation = true;
        if ( eventContext != null && eventContext.length() > 0 ) hasContext = true;

		switch ( getAction() ) {
		case ACTION_BREAKPOINT:
            if ( hasLocation && hasContext ) {
                return NdStrings.format("BreakpointMessageFormatLocationContext", getFullName(), eventName, eventLocation, eventContext);
            }
            else if ( hasLocation && !hasContext ) {
                return NdStrings.format("BreakpointMessageFormatLocation", getFullName(), eventName, eventLocation);
            }
            else if ( !hasLocation && hasContext ) {
                return NdStrings.format("BreakpointMessageFormatContext", getFullName(), eventName, eventContext);
            }
            else {
                return NdStrings.format("BreakpointMessageFormat", getFullName(), eventName);
            }
		case ACTION_TRACE:
            if ( hasLocation && hasContext ) {
                return NdStrings.format("TraceMessageFormatLocationContext", getFullName(), eventName, eventLocation, eventContext);
            }
            else if ( hasLocation && !hasContext ) {
                return NdStrings.format("TraceMessageFormatLocation", getFullName(), eventName, eventLocation);
            }
            else if ( !hasLocation && hasContext ) {
                return NdStrings.format("TraceMessageFormatContext", getFullName(), eventName, eventContext);
            }
            else {
                return NdStrings.format("TraceMessageFormat", getFullName(), eventName);
            }
		}
		// Reached only when the action matches neither constant, because every branch above
		// returns.
		return "";
	}

	/**
	 * These overloads pass a null context, so only the location-only key or the bare key can be
	 * chosen.
	 */
	protected String formatMessage(NdBreakpointEventDefinition def, String eventLocation) {
	    return formatMessage(def, eventLocation, null);
    }

	protected String formatMessage(String eventName, String eventLocation) {
	    return formatMessage(eventName, eventLocation, null);
    }

	/**
	 * Walks the available definitions in order and joins the names of the selected ones with the
	 * localized "Or" string between them. For example, with A and C selected out of A, B and C,
	 * the result is A, a space, the Or string, a space, then C.
	 */
	private String describeSelectedEvents() {
		NdBreakpointEventDefinition[] available = getAvailableDefinitions();
		if ( available.length == 0 ) {
			return "";
		}

		String eventNames = "";
		String prepend = "";
		for ( int loop = 0; loop < available.length; loop++ ) {
			if ( isDefinitionSelected(available[loop]) ) {
				eventNames = eventNames + prepend + describeEvent(available[loop]);
				prepend = " " + NdStrings.get("Or") + " ";
			}
		}
		return eventNames;
	}

	@Override
	public String toString() {
		return "Breakpoint[action=" + getAction() + ", target=" + getFullName() + ", events=" + describeSelectedEvents();
	}

	protected abstract NdBreakpoint createBreakpoint(NdRuleAgentDevProxy agentProxy);

	/**
	 * Binding happens before addBreakpoint, so the engine object already has the current
	 * definitions and enabled state when the proxy receives it. On the provider path each returned
	 * breakpoint is bound and added in turn; each bind replaces the field, so only the last one
	 * remains bound, and later syncs and removeBreakpoint2 act on that one. On the other path,
	 * createBreakpoint may return null, and then nothing is installed.
	 */
	public void installBreakpoint(NdRuleAgentDevProxy agentProxy) {
		if ( this instanceof BreakpointProvider ) {
			NdBreakpoint[] breakpoints = ((BreakpointProvider)this).getBreakpoints(agentProxy);
			if ( breakpoints != null ) {
				for ( int loop = 0; loop < breakpoints.length; loop++ ) {		    
					bindBreakpoint( breakpoints[loop] );  
					agentProxy.getExecutionScriptContext().addBreakpoint( breakpoints[loop] );
				}
			}
		}
		else {
			NdBreakpoint breakpoint = createBreakpoint(agentProxy);
			if ( breakpoint != null ) {  
				bindBreakpoint( breakpoint );
				agentProxy.getExecutionScriptContext().addBreakpoint(breakpoint);
			}
		}
	}

	/** The session's current breakpoint is installed when the run resumes, and taken out when replaced. */
	public void attach(NdRuleAgentDevProxy agentProxy) {
		installBreakpoint(agentProxy);
	}

	public void detach(NdRuleAgentDevProxy agentProxy) {
		removeBreakpoint2(agentProxy);
	}

	/**
	 * The id is read from the local copy because bindBreakpoint(null) clears the field first. The
	 * engine-side removal happens only for the session's active proxy; any other proxy only loses
	 * the local binding. When nothing is bound, the call does nothing.
	 */
	public void removeBreakpoint2(NdRuleAgentDevProxy agentProxy) {
		NdBreakpoint breakpoint = getBreakpoint();
		if ( breakpoint != null ) {
			bindBreakpoint(null);
			if ( getBuilderContext4().getSessions().isActiveProxy(agentProxy) ) {
				agentProxy.getExecutionScriptContext().removeBreakpoint(breakpoint.getId());
	    	}
		}
	}
}
