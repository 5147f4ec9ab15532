// Stand-in for the rule engine's NdDefaultUserDefinedEventHandler (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdDefaultUserDefinedEventHandler {
    public NdDefaultUserDefinedEventHandler() {
    }

    public NdDefaultUserDefinedEventHandler(com.quarilix.engines.rules.NdScriptContext context) {
    }
}
