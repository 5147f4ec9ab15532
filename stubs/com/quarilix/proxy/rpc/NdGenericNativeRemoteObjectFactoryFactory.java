// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rpc;

public class NdGenericNativeRemoteObjectFactoryFactory {
    private String remotingPort;
    private String remotingProtocol;

    private final String implementationName;

    public NdGenericNativeRemoteObjectFactoryFactory(String implementationName) {
        this.implementationName = implementationName;
    }

    public String getImplementationName() {
        return implementationName;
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
