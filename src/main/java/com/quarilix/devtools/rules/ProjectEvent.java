package com.quarilix.devtools.rules;

import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

/**
 * Class NDDevProjectEvent represents a project event.
 *
 */
public class ProjectEvent extends DevIdEvent {

//
// Event type definitions
//

/** Indicates that the project was created. */
public final static int EVENT_CREATED = 0;

/** Indicates that the project was opened. */
public final static int EVENT_OPENED = 1;

/** Indicates that the project was closed. */
public final static int EVENT_CLOSED = 2;

/** Indicates that the project was compiled. */
public final static int EVENT_COMPILED = 3;

/** Indicates that the project was renamed. */
public final static int EVENT_RENAMED = 4;

/** Project settings changed. */
public final static int EVENT_SETTINGS_CHANGED = 5;

/** Ruleagent changed. */
public final static int EVENT_RULEAGENT_CHANGED = 6;


// *** Event data ***

/** The original proxy. */
private NdRuleAgentDevProxy proxy;

/** Modified proxy. */
private NdRuleAgentDevProxy otherProxy;


/**
 * Constructs a new instance with the given source and event type.
 */
public ProjectEvent(Object src, int evtType) {
	// Both proxies stay null with this constructor.
	super(src, evtType);
}


/**
 * Constructs a new instance with the given source, event type and proxies.
 */
public ProjectEvent(Object src, int evtType, NdRuleAgentDevProxy proxy, NdRuleAgentDevProxy other) {
	this(src, evtType);
	this.proxy = proxy;
	this.otherProxy = other;
}


/**
 * Returns the proxy.
 */
public NdRuleAgentDevProxy getProxy() {
	return this.proxy;
}


/**
 * Returns the other proxy.
 */
public NdRuleAgentDevProxy getOtherProxy() {
	return this.otherProxy;
}


/**
 * Returns the event name.
 */
private String getEventName() {
	// Ids are the consecutive constants 0 to 6. Any other id returns null, shown as "id=null" by
	// toString, so a new constant needs a case here.
	switch (getId()) {
		case EVENT_CREATED: return "CREATED";
		case EVENT_OPENED: return "OPENED";
		case EVENT_CLOSED: return "CLOSED";
		case EVENT_COMPILED: return "COMPILED";
		case EVENT_RENAMED: return "RENAMED";
		case EVENT_SETTINGS_CHANGED: return "SETTINGS_CHANGED";
		case EVENT_RULEAGENT_CHANGED: return "RULEAGENT_CHANGED";
	}
	return null;
}


public String toString() {
	return "NdDevProjectEvent[source=" + getSource() + ", id=" + getEventName() + "]";
}

}
