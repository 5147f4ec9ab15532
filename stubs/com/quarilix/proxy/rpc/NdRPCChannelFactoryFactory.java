// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rpc;

/** Creates the channel factories remote calls travel through. */
public interface NdRPCChannelFactoryFactory {

    NdRPCChannelFactory newRPCChannelFactory(int kind);
}
