// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy;

import com.quarilix.util.NdClassLoadingContext;

public class NdGenericNamingContextFactory {
    private NdClassLoadingContext classLoadingContext;
    private String initialContextFactory;
    private String providerURL;

    public NdGenericNamingContextFactory(String arg0) {
    }

    public NdNamingContext newNamingContext() throws NdNamingException {
        return new NdNamingContext();
    }

    public void setClassLoadingContext(NdClassLoadingContext value) {
        this.classLoadingContext = value;
    }

    public void setInitialContextFactory(String value) {
        this.initialContextFactory = value;
    }

    public void setProviderURL(String value) {
        this.providerURL = value;
    }
}
