// Stand-in for the rule engine's NdDefCommonBuiltIns (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdDefCommonBuiltIns {
    public void invokeFunctional(String a0, Object a1) {
    }
}
