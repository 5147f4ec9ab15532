/*
 * A breakpoint editor for a property resource, offering read and write events with write
 * preselected. createBreakpoint resolves the property's runtime entity. Through the parent object
 * resource, it also finds a static class or an object proxy to scope the breakpoint.
 * onBreakpointEvent turns each remote property event into an "object.property = value" message and
 * passes it to the debug sessions.
 */
package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.engines.rules.debugger.PropertyBreakpoint;
import com.quarilix.proxy.rules.NdObjectDevProxy;
import com.quarilix.proxy.rules.NdRemoteBreakpointEvent;
import com.quarilix.proxy.rules.NdRemoteBreakpointListener;
import com.quarilix.proxy.rules.NdRemotePropertyEvent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

public class PropertyBreakpointEditor extends BreakpointBase implements NdRemoteBreakpointListener {
	public PropertyBreakpointEditor(NdDevPropertyResource prop) {
		super(prop);
		setDefinitionSelected(NdBreakpoint.PROPERTY_WRITE_EVENT, true);
	}

	/**
	 * This one shared array is returned directly by getAvailableDefinitions.
	 */
	private static final NdBreakpointEventDefinition[] EVENT_DEFINITIONS = {
		NdBreakpoint.PROPERTY_READ_EVENT,
		NdBreakpoint.PROPERTY_WRITE_EVENT
	};

	public @Override NdBreakpointEventDefinition[] getAvailableDefinitions() { return EVENT_DEFINITIONS; }

	protected @Override NdBreakpoint createBreakpoint(final NdRuleAgentDevProxy bankerProxy) {
		final NdDevResource resource = getResource();
		if (resource == null) return null;

		// The resource must also be an NdDevSrlResource, or this cast throws ClassCastException.
		// The source position is set even when no breakpoint is made below.
		setSourcePosition(((NdDevSrlResource)resource).getSourcePosition2());
		NdProperty prop = null;
		NdStaticObjectClass clazz = null;
		NdObjectDevProxy objectProxy = null;

		final Object objProp = resource.lookupExecutionEntity();
		if (objProp instanceof NdProperty) {
			prop = (NdProperty)objProp;

			// The parent is consulted only after the property itself has resolved. A parent entity
			// that is neither a static class nor an object proxy leaves the breakpoint unscoped.
			final NdDevResource parentObject = resource.getParentResource();
			if (parentObject instanceof NdDevObjectResource) {
				final Object objObject = ((NdDevObjectResource)parentObject).lookupExecutionEntity();
				if (objObject instanceof NdStaticObjectClass) {
					clazz = (NdStaticObjectClass)objObject;
				}
				else if (objObject instanceof NdObjectDevProxy) {
					objectProxy = (NdObjectDevProxy)objObject;
				}
			}
		}

		if (prop == null) return null;

		PropertyBreakpoint bp = null;
	
		// Scope precedence is the static class first, then the specific object proxy, and
		// otherwise the property alone.
		if (clazz != null) {
			bp = new PropertyBreakpoint(this, prop, clazz);
		}
		else if (objectProxy != null) {
			bp = new PropertyBreakpoint(this, prop, objectProxy);
		}
		else bp = new PropertyBreakpoint(this, prop);

		return bp;
	}

	public void onBreakpointEvent(final NdRemoteBreakpointEvent event) {
		// The event source must be an NdRemotePropertyEvent, or this cast throws
		// ClassCastException.
		final NdRemotePropertyEvent remoteEvent = (NdRemotePropertyEvent) event.getSource();
		final NdProperty prop = remoteEvent.getProperty();
		final int eventType = remoteEvent.getEventType();
		final NdSourcePosition pos = remoteEvent.getExpressionSourcePosition();

		// For example, object "order", property "total" and value 5 give the name "order.total"
		// and the detail "= 5".
		final String name = remoteEvent.getObjectName() + "." + prop.getName();
		final String message = formatMessage(NdBreakpoint.getEventDescription(eventType), name, "= " + remoteEvent.getValue());

		final NdDevResource resource = getResource();
		getBreakpointManager().getBuilderContext().getSessions().onDebugEvent(this, resource, pos, message);
	}
}
