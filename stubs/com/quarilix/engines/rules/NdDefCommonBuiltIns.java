// Stand-in for the rule engine's NdDefCommonBuiltIns (not rebuilt): the built-in functions of a
// script context. Invoking a functional runs it as an entry point of that context.
package com.quarilix.engines.rules;

public class NdDefCommonBuiltIns {
    private final NdScriptContext scriptContext;

    public NdDefCommonBuiltIns(NdScriptContext scriptContext) {
        this.scriptContext = scriptContext;
    }

    /** Runs the named function or ruleset; an unknown name is reported to the context's error listeners. */
    public void invokeFunctional(String name, Object args) {
        scriptContext.execute(name);
    }
}
