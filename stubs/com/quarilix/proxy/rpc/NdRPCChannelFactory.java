// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rpc;

/** Opens the channels remote calls travel through; this stand-in opens none. */
public class NdRPCChannelFactory {

    private final String implementationName;
    private final int kind;

    public NdRPCChannelFactory(String implementationName, int kind) {
        this.implementationName = implementationName;
        this.kind = kind;
    }

    public String getImplementationName() {
        return implementationName;
    }

    public int getKind() {
        return kind;
    }
}
