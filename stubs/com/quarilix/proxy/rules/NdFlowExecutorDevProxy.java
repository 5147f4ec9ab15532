// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.engines.flow.NdFlowStackFrame;

import com.quarilix.objects.flow.NdBlock;
import com.quarilix.objects.flow.NdFlow;
import com.quarilix.objects.flow.NdRuleflowBlock;

public class NdFlowExecutorDevProxy {
    private NdBlock currentBlock;
    private NdFlow currentFlow;
    private String name;
    private NdFlowExecutorDevProxy parent;
    private NdRuleflowBlock ruleflowBlock;
    private String startEvent;
    private String[] variableNames;
    private String[] variableTypes;
    private Object[] variableValues;
    private boolean activated;
    private boolean topLevel;
    private boolean waiting;

    public NdBlock getCurrentBlock() {
        return currentBlock;
    }

    public NdFlow getCurrentFlow() {
        return currentFlow;
    }

    public String getName() {
        return name;
    }

    public NdFlowExecutorDevProxy getParent() {
        return parent;
    }

    public NdRuleflowBlock getRuleflowBlock() {
        return ruleflowBlock;
    }

    public String getStartEvent() {
        return startEvent;
    }

    public String[] getVariableNames() {
        return variableNames;
    }

    public String[] getVariableTypes() {
        return variableTypes;
    }

    public Object[] getVariableValues() {
        return variableValues;
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isTopLevel() {
        return topLevel;
    }

    public boolean isWaiting() {
        return waiting;
    }

    private NdFlowStackFrame flowStack;

    public NdFlowStackFrame getFlowStack() {
        return flowStack;
    }
}
