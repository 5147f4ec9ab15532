// Stand-in for the rule engine's NdObject (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdObject {
    public static void advAssert(boolean a0) {
    }

    public Object getObject() {
        return null;
    }
}
