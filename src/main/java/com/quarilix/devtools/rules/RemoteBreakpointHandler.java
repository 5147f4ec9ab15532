/*
 * Turns debugger events from a rule agent into session debug messages for a functional or
 * event-handler resource. createBreakpoint builds a BreakpointSpec for the proxy. The spec is
 * placed on the resource's execution entity or, when the resource name resolves to a function
 * annotation, on the named function through a second handler that wraps this one.
 * onBreakpointEvent formats each incoming event and reports it to the sessions, attributing it to
 * the wrapped handler when there is one. Every instance starts with the start and end definitions
 * selected, and these two are also the only available definitions.
 */
package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdEventHandler;
import com.quarilix.engines.rules.NdFunction;
import com.quarilix.engines.rules.NdFunctionalItem;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.engines.rules.debugger.BreakpointSpec;
import com.quarilix.proxy.rules.NdRemoteBreakpointEvent;
import com.quarilix.proxy.rules.NdRemoteBreakpointListener;
import com.quarilix.proxy.rules.NdRemoteFunctionalItemEvent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.template.engine.ContentAnnotation;
import com.quarilix.template.engine.FunctionAnnotation;
import com.quarilix.template.engine.NameKey;
import com.quarilix.test.NdAssert;
import com.quarilix.util.NdBaseObject;

/**
 * Class RemoteBreakpointHandler implements the base logic for handling debugging
 * events received from a ruleagent through the development proxy.
 *
 */
public class RemoteBreakpointHandler extends BreakpointBase implements NdRemoteBreakpointListener {

/**
 * Set only by the wrapping constructor; when present, debug events are reported under this handler
 * and its resource instead of this one.
 */
private BreakpointBase parent2;

public RemoteBreakpointHandler(BreakpointBase parent2) {
	// The wrapper shares the wrapped handler's resource.
	super(parent2.getResource());
	this.parent2 = parent2;
	setDefinitionSelected(NdBreakpoint.DEFINITION_START, true);
	setDefinitionSelected(NdBreakpoint.DEFINITION_END, true);
}

public RemoteBreakpointHandler(NdDevFunctionalResource resource) {
	super(resource);
	setDefinitionSelected(NdBreakpoint.DEFINITION_START, true);
	setDefinitionSelected(NdBreakpoint.DEFINITION_END, true);
}

public RemoteBreakpointHandler(NdDevEventHandlerResource resource) {
	super(resource);
	setDefinitionSelected(NdBreakpoint.DEFINITION_START, true);
	setDefinitionSelected(NdBreakpoint.DEFINITION_END, true);
}

// Breakpoint-related methods

private static final NdBreakpointEventDefinition[] EVENTS = {
	NdBreakpoint.DEFINITION_START,
	NdBreakpoint.DEFINITION_END
};

public NdBreakpointEventDefinition[] getAvailableDefinitions() {
	// Returns the shared static array itself, so every caller sees the same two entries.
	return EVENTS;
}

// Breakpoint Handler Methods

protected NdBreakpoint createBreakpoint(NdRuleAgentDevProxy proxy) {
	NdFunctionalItem executionEntity = (NdFunctionalItem)getResource().lookupExecutionEntity();

	ContentAnnotation annot = resolveElement(
		new NameKey(getResource().getName()));

	BreakpointSpec breakpoint = null;

	// A resolved annotation marks a function call site, and the assertion requires it to be a
	// FunctionAnnotation.
	if (annot != null) {
		// Interested only in function call sites
		NdAssert.assertTrue(annot instanceof FunctionAnnotation);
		NdFunction fromFunction = NdDevSessionObjectManager.
			findFunction(proxy, ((FunctionAnnotation)annot).getFunctionName());
		// The wrapper takes this handler's action and becomes its parent, and the spec is bound to
		// the wrapper, so the events it receives are reported back under this handler.
		RemoteBreakpointHandler fakeParent = new RemoteBreakpointHandler(this);
		fakeParent.setAction(getAction());
		setParent(fakeParent);
		breakpoint = new BreakpointSpec(fakeParent, fromFunction);
	} else {
		// Without an annotation, the spec targets the execution entity looked up from the
		// resource, and this handler receives the events.
		breakpoint = new BreakpointSpec(this, executionEntity);
	}
	return breakpoint;
}

/**
 * Logs a breakpoint event received from the rule agent.
 */
public void onBreakpointEvent(NdRemoteBreakpointEvent e) {
	// Translate the event
	NdRemoteFunctionalItemEvent fiE = (NdRemoteFunctionalItemEvent)e.getSource();
	int eventType = fiE.getEventType();
	NdFunctionalItem fI = fiE.getFunctionalItem();
	NdSourcePosition position = fI.getSourcePosition();
	String item = fI.toString();
	String resultText = null;

	// An event handler shows only its name; any other item has its parameter values appended,
	// formatted by arrayFormat with parentheses and comma separators.
	if (!(fI instanceof NdEventHandler)) {
		item = item + NdBaseObject.arrayFormat
		(fiE.getParameterValues(), "(", ",", ")");
		// Only event type 15 adds a result text of the form "= value".
		if (eventType == 15)
			resultText = "= " + fiE.getResultValue();
	}

	// The event type is mapped to its breakpoint definition to build the message text.
	String msg = formatMessage(
		NdBreakpoint.getEventDefinition(eventType), item, resultText);

	if (parent2 != null) {
		getBreakpointManager().getBuilderContext().getSessions().onDebugEvent(parent2, parent2.getResource(), position, msg);
	} else {
		getBreakpointManager().getBuilderContext().getSessions().onDebugEvent(this, getResource(), position, msg);
	}
}

}
