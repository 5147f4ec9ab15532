/*
 * Declares a listener for remote ruleflow events and rule session events, with accessors for the
 * last event, the executor proxy, the execution id, the current blocks and the running state. The
 * concrete methods are other names for those accessors, plus setEditedBlock, which passes null to
 * handleRemoteEvent.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.DevEventListener;
import com.quarilix.devtools.rules.SessionEvent;
import com.quarilix.objects.flow.NdBlock;
import com.quarilix.objects.flow.NdRuleflowBlock;
import com.quarilix.proxy.rules.NdFlowExecutorDevProxy;
import com.quarilix.proxy.rules.NdRemoteRuleflowEvent;
import com.quarilix.proxy.rules.NdRemoteRuleflowListener;

public abstract class RuleflowListenerBase implements NdRemoteRuleflowListener, DevEventListener
{
    /**
     * Receives null from setEditedBlock below, so implementations must accept a null event.
     */
    public abstract void handleRemoteEvent(NdRemoteRuleflowEvent ndRemoteRuleflowEvent);

    public abstract NdRemoteRuleflowEvent getLastEvent();

    public abstract com.quarilix.proxy.rules.NdFlowExecutorDevProxy getExecutorProxy();

    public abstract int getExecutionId();

    public abstract NdBlock getCurrentBlock();


    public abstract NdRuleflowBlock getCurrentRuleflowBlock();

    public abstract boolean isRunning();

    public abstract void ruleflowEvent(NdRemoteRuleflowEvent event);

    @Override
    public abstract void onRuleEvent(SessionEvent event);

    public abstract void stopListening();

    /* The names the flow editor reads the monitored execution by. */
    public int getCurrentPhase() { return getExecutionId(); }

    public NdBlock getSelectedBlock() { return getCurrentBlock(); }

    public NdRuleflowBlock getSelectedRuleflowBlock() { return getCurrentRuleflowBlock(); }

    /**
     * isEditingFlag is true exactly when isRunning is true.
     */
    public boolean isEditingFlag() { return isRunning(); }

    /** Editing a block ends the monitored step: the last event is dropped. */
    public void setEditedBlock(NdBlock block) { handleRemoteEvent(null); }
}
