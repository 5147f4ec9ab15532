// Stand-in for the rule engine's NdCompilationMessage (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdCompilationMessage {
    public int getSeverity() {
        return 0;
    }

    public String getText() {
        return null;
    }

    public int getType() {
        return 0;
    }
}
