// Stand-in for the rule engine's NdExternalComTypeDescriptor (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdExternalComTypeDescriptor {
    public static Object createInstance(Object descriptor) {
        return null;
    }
}
