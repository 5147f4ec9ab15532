// Stand-in for the rule engine's NdDefClassProviderContainerResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdDefClassProviderContainerResource {
    public Object getClassLoadingContextProvider() {
        return null;
    }

    public java.lang.String[] getClassProviderBeanArguments() {
        return null;
    }

    public Object getClassProviderBeanClassAssembly() {
        return null;
    }

    public String getClassProviderBeanClassName() {
        return null;
    }

    public void setClassProviderBeanArguments(Object a0) {
    }
}
