// Stand-in for the rule engine's NdComPrimitiveTypeDescriptor (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdComPrimitiveTypeDescriptor extends com.quarilix.objects.com.NdComTypeDescriptor {
    public static final com.quarilix.objects.com.NdComTypeDescriptor TYPE_OBJECT = null;

    public static final com.quarilix.objects.com.NdComTypeDescriptor TYPE_VOID = null;

    public static com.quarilix.engines.rules.com.NdComPrimitiveTypeDescriptor getComPrimitiveTypeDescriptor(short a0) {
        return null;
    }
}
