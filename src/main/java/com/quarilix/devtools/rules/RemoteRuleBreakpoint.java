/*
 * A breakpoint that always reports one fixed message: formatMessage ignores both the definition
 * and the context. The engine-side breakpoint is a ListenerBreakpoint that calls back into
 * onBreakpointEvent. Installing and uninstalling only add it to or remove it from the given
 * manager.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.RuleEngineEvent;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.engines.rules.debugger.ListenerBreakpoint;
import com.quarilix.proxy.rules.NdRemoteBreakpointEvent;
import com.quarilix.proxy.rules.NdRemoteBreakpointListener;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

/**
 * A breakpoint set in a remote engine agent that reports a given text message
 * when it's hit.
 */
public class RemoteRuleBreakpoint extends BreakpointBase implements NdRemoteBreakpointListener {
	private String message;
	
	public RemoteRuleBreakpoint(NdDevProjectResource resource, String message) {
		super(resource);
		this.message = message;
		setDefinitionSelected(NdBreakpoint.DEFAULT_DEFINITION, true);
	}

	@Override
	protected String formatMessage(NdBreakpointEventDefinition def, String context) {
		return message;
	}
	
	@Override
	protected NdBreakpoint createBreakpoint(NdRuleAgentDevProxy proxy) {
		return new ListenerBreakpoint(this);
	}
	
	public void onBreakpointEvent(NdRemoteBreakpointEvent event) {
		Object value = event.getSource();
		try {
			// The event source must be a RuleEngineEvent. Its code selects the definition, and the
			// message goes to the sessions as a debug event with no resource or context.
			RuleEngineEvent e = (RuleEngineEvent)value;
			getBreakpointManager().getBuilderContext().getSessions().onDebugEvent(
				this, null, null,
				formatMessage(NdBreakpoint.getEventDefinition(e.getEventCode()), "")
			);
		}
		catch (Exception exc) {
			// Any failure here, a failed cast included, is shown through the query manager instead
			// of being thrown.
			getBreakpointManager().getBuilderContext().getQueryManager().showException(exc);
		}
    }

	/** The session notice is registered with the breakpoint manager for the session's length. */
	public void installBreakpoint(NdDevBreakpointManager manager) {
		manager.addBreakpoint(this);
	}

	public void uninstallBreakpoint(NdDevBreakpointManager manager) {
		manager.removeBreakpoint(this);
	}
}
