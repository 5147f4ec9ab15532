// Stand-in for the rule engine's NdPrintEvent (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdPrintEvent {
    public String getMessage() {
        return null;
    }
}
