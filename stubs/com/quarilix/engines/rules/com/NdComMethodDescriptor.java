// Stand-in for the rule engine's NdComMethodDescriptor (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdComMethodDescriptor {
    public String getName() {
        return null;
    }

    public com.quarilix.objects.com.NdComTypeDescriptor[] getParameterTypes() {
        return null;
    }

    public com.quarilix.objects.com.NdComTypeDescriptor getReturnType() {
        return null;
    }
}
