// Stand-in for the rule engine's NdDefClassProviderContainerResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdDefClassProviderContainerResource extends NdDefClassProviderResource {
    private String[] classProviderBeanArguments;
    private String classProviderBeanClassName;
    private com.quarilix.objects.dotnet.NdAssemblyReference classProviderBeanClassAssembly;

    /** Where the bean class is loaded from: none here, so the default class loading context. */
    public com.quarilix.util.NdClassLoadingContextProvider getClassLoadingContextProvider() throws ClassNotFoundException {
        return null;
    }

    public String[] getClassProviderBeanArguments() {
        return classProviderBeanArguments;
    }

    public com.quarilix.objects.dotnet.NdAssemblyReference getClassProviderBeanClassAssembly() {
        return classProviderBeanClassAssembly;
    }

    public String getClassProviderBeanClassName() {
        return classProviderBeanClassName;
    }

    public void setClassProviderBeanArguments(Object classProviderBeanArguments) {
        this.classProviderBeanArguments = (String[]) classProviderBeanArguments;
    }

    public void setClassProviderBeanClassName(String classProviderBeanClassName, Object classProviderBeanClassAssembly) {
        this.classProviderBeanClassName = classProviderBeanClassName;
        this.classProviderBeanClassAssembly = classProviderBeanClassAssembly instanceof com.quarilix.objects.dotnet.NdAssemblyReference
                ? (com.quarilix.objects.dotnet.NdAssemblyReference) classProviderBeanClassAssembly : null;
    }
}
