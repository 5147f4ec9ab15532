// Stand-in for the rule engine's NdFlowStackFrame (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.flow;

public class NdFlowStackFrame {
    public NdFlowStackFrame() {
    }

    public NdFlowStackFrame(Object flow) {
    }

    public NdFlowStackFrame(com.quarilix.engines.flow.NdFlowStackFrame frame, Object flow) {
    }

    public NdFlowStackFrame(Object flow, com.quarilix.engines.flow.NdFlowStackFrame frame) {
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
