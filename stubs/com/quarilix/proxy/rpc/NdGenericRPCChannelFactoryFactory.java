// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rpc;

/** Creates channel factories of a class named at run time. */
public class NdGenericRPCChannelFactoryFactory implements NdRPCChannelFactoryFactory {

    private final String channelFactoryClassName;

    public NdGenericRPCChannelFactoryFactory(String channelFactoryClassName) {
        this.channelFactoryClassName = channelFactoryClassName;
    }

    public NdRPCChannelFactory newRPCChannelFactory(int kind) {
        return new NdRPCChannelFactory(channelFactoryClassName, kind);
    }
}
