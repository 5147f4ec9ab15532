// Stand-in for the rule engine's NdFlowStackFrame (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.flow;

public class NdFlowStackFrame {
    public NdFlowStackFrame() {
    }

    public NdFlowStackFrame(Object a0) {
    }

    public NdFlowStackFrame(com.quarilix.engines.flow.NdFlowStackFrame a0, Object a1) {
    }

    public NdFlowStackFrame(Object a0, com.quarilix.engines.flow.NdFlowStackFrame a1) {
    }

    public com.quarilix.engines.flow.NdFlowStackFrame getCallingFrame() {
        return null;
    }

    public int getDepth() {
        return 0;
    }

    public com.quarilix.objects.flow.NdFlow getFlow() {
        return null;
    }
}
