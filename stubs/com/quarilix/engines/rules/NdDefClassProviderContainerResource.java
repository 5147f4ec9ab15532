// Stand-in for the rule engine's NdDefClassProviderContainerResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdDefClassProviderContainerResource {
    private String[] classProviderBeanArguments;

    public Object getClassLoadingContextProvider() throws ClassNotFoundException {
        return null;
    }

    public String[] getClassProviderBeanArguments() {
        return classProviderBeanArguments;
    }

    public com.quarilix.objects.dotnet.NdAssemblyReference getClassProviderBeanClassAssembly() {
        return null;
    }

    public String getClassProviderBeanClassName() {
        return null;
    }

    public void setClassProviderBeanArguments(Object a0) {
        this.classProviderBeanArguments = (String[]) a0;
    }

    public void setClassProviderBeanClassName(String a0, Object a1) {
    }
}
