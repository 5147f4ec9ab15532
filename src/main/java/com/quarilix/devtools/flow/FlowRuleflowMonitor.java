/*
 * Tracks the most recent remote ruleflow event for a builder context and answers execution queries
 * from it. On construction it subscribes to session events. A STARTED event attaches it as a
 * ruleflow listener on the current script context, and RESET clears the stored event and detaches
 * it. Every query works from the stored event's flow executor and returns null, -1 or false while
 * there is none. stopListening detaches it from both sources.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.RuleflowListenerBase;
import com.quarilix.devtools.rules.NdDevSessionManager;
import com.quarilix.devtools.rules.SessionEvent;
import com.quarilix.objects.flow.NdBlock;
import com.quarilix.objects.flow.NdRuleflowBlock;
import com.quarilix.proxy.rules.NdFlowExecutorDevProxy;
import com.quarilix.proxy.rules.NdRemoteRuleflowEvent;
import com.quarilix.proxy.rules.NdRulesServiceScriptContextDevProxy;

public class FlowRuleflowMonitor extends RuleflowListenerBase {
	/**
	 * Written by remote callbacks and read by queries, so both accesses are synchronized on this
	 * object.
	 */
	private NdRemoteRuleflowEvent lastEvent;
	
	private NdAdvisorBuilderContext builderContext;

	@Override
	public synchronized void handleRemoteEvent(NdRemoteRuleflowEvent ndre) {
		lastEvent = ndre;
	}

	@Override
	public synchronized NdRemoteRuleflowEvent getLastEvent() {
		return lastEvent;
	}

	@Override
	public NdFlowExecutorDevProxy getExecutorProxy() {
		// Each query takes one snapshot of the event, so a concurrent reset cannot change it
		// between the null check and its use.
		NdRemoteRuleflowEvent event = getLastEvent();
		return event == null ? null : event.getFlowExecutor();
	}
	
	@Override
	public int getExecutionId() {
		NdRemoteRuleflowEvent event = getLastEvent();
		// The execution id is the event's reason value, and it is -1 when no event is stored.
		return event == null ? -1 : event.getReason();
	}
	
	@Override
	public NdBlock getCurrentBlock() {
		NdFlowExecutorDevProxy exec = getExecutorProxy();
		return exec == null ? null : exec.getCurrentBlock();
	}
	
	@Override
	public NdRuleflowBlock getCurrentRuleflowBlock() {
		NdFlowExecutorDevProxy exec = getExecutorProxy();
		return exec == null ? null : exec.getRuleflowBlock();
	}
	
	@Override
	public boolean isRunning() {
		NdFlowExecutorDevProxy exec = getExecutorProxy();
		return exec == null ? false : exec.isActivated();
	}

	@Override
	public void ruleflowEvent(NdRemoteRuleflowEvent ndre) {
		handleRemoteEvent(ndre);
	}

	@Override
	public void onRuleEvent(SessionEvent event) {
		switch (event.getId()) {
		// Other ids are ignored.
		case SessionEvent.STARTED:
			registerListener();
			break;
		case SessionEvent.RESET:
		    // Clearing the event before unregistering makes every query report no execution after
		    // a reset.
		    handleRemoteEvent(null);
		    unregisterListener();
			break;
		}
	}
	
	private void registerListener() {
		NdDevSessionManager sessionMgr = getBuilderContext().getSessions();
		// Attaching is skipped unless the current proxy is runnable and exposes a script context;
		// unregisterListener applies the same checks.
		if (sessionMgr.isCurrentProxyRunnable()) {
			NdRulesServiceScriptContextDevProxy scriptProxy = 
				sessionMgr.getRuleAgentProxy().getExecutionScriptContext();
			if (scriptProxy != null) {
				scriptProxy.addNdRemoteRuleflowListener(this);
			}
		}
	}
	
	private void unregisterListener() {
		NdDevSessionManager sessionMgr = getBuilderContext().getSessions();
		if (sessionMgr.isCurrentProxyRunnable()) {
			NdRulesServiceScriptContextDevProxy scriptProxy = 
				sessionMgr.getRuleAgentProxy().getExecutionScriptContext();
			if (scriptProxy != null) {
				scriptProxy.removeNdRemoteRuleflowListener(this);
			}
		}
	}
	
	public FlowRuleflowMonitor(NdAdvisorBuilderContext builderContext) {
		super();
		this.builderContext = builderContext;
		// Registration happens in the constructor, and stopListening is the matching call that
		// removes it.
		getBuilderContext().getSessionEvents().addListener(this);
	}

    protected NdAdvisorBuilderContext getBuilderContext() {
        return builderContext;
    }
	
	@Override
	public void stopListening() {
		unregisterListener();
		getBuilderContext().getSessionEvents().removeListener(this);
	}
}
