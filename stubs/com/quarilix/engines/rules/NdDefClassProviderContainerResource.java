// Stand-in for the rule engine's NdDefClassProviderContainerResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdDefClassProviderContainerResource {
    private java.lang.String[] classProviderBeanArguments;

    public Object getClassLoadingContextProvider() {
        return null;
    }

    public java.lang.String[] getClassProviderBeanArguments() {
        return classProviderBeanArguments;
    }

    public Object getClassProviderBeanClassAssembly() {
        return null;
    }

    public String getClassProviderBeanClassName() {
        return null;
    }

    public void setClassProviderBeanArguments(Object a0) {
        this.classProviderBeanArguments = (java.lang.String[]) a0;
    }
}
