// Stand-in for the rule engine's FlowMessage (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.flow;

public class FlowMessage {
    public int getSeverity() {
        return 0;
    }

    public Object getSourceFile() {
        return null;
    }
}
