// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy;

import com.quarilix.util.NdClassLoadingContext;

public class NdGenericNamingContextFactory {
    private NdClassLoadingContext classLoadingContext;
    private String initialContextFactory;
    private String providerURL;

    private final String contextName;

    public NdGenericNamingContextFactory(String contextName) {
        this.contextName = contextName;
    }

    public String getContextName() {
        return contextName;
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
