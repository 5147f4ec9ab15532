// Stand-in for the rule engine's NdObject (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdObject {
    public static void advAssert(boolean condition) {
    }

    public Object getObject() {
        return null;
    }
}
