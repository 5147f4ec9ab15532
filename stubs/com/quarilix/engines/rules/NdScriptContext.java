// Stand-in for the rule engine's NdScriptContext (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdScriptContext {
    private Object externalContext;

    public void setExternalContext(Object a0) {
        this.externalContext = a0;
    }
}
