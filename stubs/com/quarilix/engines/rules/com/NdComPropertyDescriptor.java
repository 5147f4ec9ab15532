// Stand-in for the rule engine's NdComPropertyDescriptor (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdComPropertyDescriptor {
    public int getDispId() {
        return 0;
    }

    public String getName() {
        return null;
    }

    public com.quarilix.objects.com.NdComTypeDescriptor getPropertyType() {
        return null;
    }
}
