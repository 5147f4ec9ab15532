// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rpc;

public class NdGenericNativeRemoteObjectFactoryFactory {
    private String remotingPort;
    private String remotingProtocol;

    public NdGenericNativeRemoteObjectFactoryFactory(String arg0) {
    }

    public NdNativeRemoteObjectFactory newNativeRemoteObjectFactory() {
        return new NdNativeRemoteObjectFactory();
    }

    public void setRemotingPort(String value) {
        this.remotingPort = value;
    }

    public void setRemotingProtocol(String value) {
        this.remotingProtocol = value;
    }
}
