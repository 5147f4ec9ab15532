/*
 * Breakpoint that listens for remote rule engine events and turns each one into a session marker.
 * The engine breakpoint it creates reports back to this object, and onBreakpointEvent takes the
 * source text and position from the event's source, either a statement or a rule. The message is
 * the fixed prefix followed by that text in single quotes.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.engines.rules.debugger.RemoteListenerBreakpoint;
import com.quarilix.proxy.rules.NdRemoteBreakpointEvent;
import com.quarilix.proxy.rules.NdRemoteBreakpointListener;
import com.quarilix.proxy.rules.NdRemoteRuleEvent;
import com.quarilix.proxy.rules.NdRemoteStatementEvent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

public class RemoteBreakpoint
	extends BreakpointBase
	implements NdRemoteBreakpointListener {

	private String prefix;

	public RemoteBreakpoint(NdDevProjectResource startRule, String prefix) {
		super(startRule);
		this.prefix = prefix;
		setPriority(6);
	}

	@Override
	protected String formatMessage(
		NdBreakpointEventDefinition def,
		String name) {
		// The event definition is not used; prefix "Stopped" and name "x = 1" give "Stopped 'x =
		// 1'".
		return prefix + " '" + name + "'";
	}

	@Override
	protected NdBreakpoint createBreakpoint(NdRuleAgentDevProxy connection) {
		// The engine breakpoint is built around this object, which then gets its events through
		// onBreakpointEvent.
		return new RemoteListenerBreakpoint(this);
	}

	public void onBreakpointEvent(NdRemoteBreakpointEvent event) {
		Object object = event.getSource();
		// A statement source supplies its parse string; any other source is cast to a rule event,
		// so a source of another type throws ClassCastException.
		if (object instanceof NdRemoteStatementEvent) {
			NdRemoteStatementEvent se = (NdRemoteStatementEvent) object;
			String text =
				TextUtils.collapseWhitespace(
					se.getParseString(),
					50);
			// The marker carries this breakpoint, no resource, the event's source position, and
			// the formatted message.
			getBreakpointManager().getBuilderContext().getSessions().addMarker(
				this,
				null,
				se.getSourcePosition(),
				formatMessage(NdBreakpoint.getEventDefinition(se.getEventType()), text));
		} else {
			NdRemoteRuleEvent re = (NdRemoteRuleEvent) object;
			String text =
				TextUtils.collapseWhitespace(
					re.getRule().getSourceText(),
					50);
			getBreakpointManager().getBuilderContext().getSessions().addMarker(
				this,
				null,
				re.getSourcePosition(),
				formatMessage(NdBreakpoint.getEventDefinition(re.getEventType()), text));
		}
	}
}
