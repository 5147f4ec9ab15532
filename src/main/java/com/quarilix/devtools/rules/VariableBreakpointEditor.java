/*
 * A breakpoint editor for a variable resource, offering the same read and write events with write
 * preselected. createBreakpoint resolves the variable's runtime entity and builds a property
 * breakpoint on it directly, with no class or object scope. Remote property events are reported to
 * the debug sessions using the bare property name and value.
 */
package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdProperty;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.NdVariable;
import com.quarilix.engines.rules.VariableOwnerClass;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.engines.rules.debugger.PropertyBreakpoint;
import com.quarilix.proxy.rules.NdRemoteBreakpointEvent;
import com.quarilix.proxy.rules.NdRemoteBreakpointListener;
import com.quarilix.proxy.rules.NdRemotePropertyEvent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.util.NdBaseObject;

public class VariableBreakpointEditor extends BreakpointBase implements NdRemoteBreakpointListener {
	public VariableBreakpointEditor(final NdDevVariableResource resource) {
		super(resource);
		setDefinitionSelected(NdBreakpoint.PROPERTY_WRITE_EVENT, true);
	}

	private static final NdBreakpointEventDefinition[] EVENT_DEFINITIONS = {
		NdBreakpoint.PROPERTY_READ_EVENT,
		NdBreakpoint.PROPERTY_WRITE_EVENT
	};

	public @Override NdBreakpointEventDefinition[] getAvailableDefinitions() { return EVENT_DEFINITIONS; }

	protected @Override NdBreakpoint createBreakpoint(final NdRuleAgentDevProxy bankerProxy) {
		final NdDevResource resource = getResource();
		if (resource == null) return null;

		// The resource must also be an NdDevSrlResource, or this cast throws. The source position
		// is set before it is known whether a variable resolves.
		setSourcePosition(((NdDevSrlResource)resource).getSourcePosition2());
		NdVariable var = null;

		final Object objVar = resource.lookupExecutionEntity();
		if (objVar instanceof NdVariable) {
			var = (NdVariable)objVar;
			// This checks through advAssert that the variable's declaring class is a
			// VariableOwnerClass.
			NdBaseObject.advAssert((Object) var.getDeclaringClass() instanceof VariableOwnerClass);
		}

		// If the entity is anything other than a variable, including null, no breakpoint is
		// created.
		if (var == null) return null;

		return new PropertyBreakpoint(this, var);
	}

	public void onBreakpointEvent(final NdRemoteBreakpointEvent event) {
		final NdRemotePropertyEvent remoteEvent = (NdRemotePropertyEvent) event.getSource();
		final NdProperty prop = remoteEvent.getProperty();
		final int eventType = remoteEvent.getEventType();
		final NdSourcePosition pos = remoteEvent.getExpressionSourcePosition();

		// There is no object prefix here, so for example variable "count" with value 3 gives the
		// name "count" and the detail "= 3".
		final String name = prop.getName();
		final String message = formatMessage(NdBreakpoint.getEventDescription(eventType), name, "= " + remoteEvent.getValue());

		final NdDevResource resource = getResource();
		// This uses the builder context cached when the editor was constructed.
		getBuilderContext4().getSessions().onDebugEvent(this, resource, pos, message);
	}
}
