// Stand-in for the rule engine's ClassCustomization (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class ClassCustomization extends com.quarilix.objects.com.NdComTypeDescriptor {
    public ClassCustomization() {
    }

    public ClassCustomization(com.quarilix.engines.rules.com.ComClass a0) {
    }

    /** The customization of a COM class that the user gave another name. */
    public ClassCustomization(com.quarilix.objects.com.NdComTypeDescriptor original, String name) {
        this.original = original;
        this.name = name;
    }

    private com.quarilix.objects.com.NdComTypeDescriptor original;

    /** The COM type that the customization renames. */
    com.quarilix.objects.com.NdComTypeDescriptor getOriginal() {
        return original;
    }

    private String alternateName;

    private String description;

    private String name;

    private com.quarilix.engines.rules.com.NdExternalComStaticPropertyCustomInfo staticPropertyInfo;

    private com.quarilix.engines.rules.com.NdExternalComValuePropertyCustomInfo valuePropertyInfo;

    public void addCustomInfo(com.quarilix.engines.rules.com.NdExternalComMethodCustomInfo a0) {
    }

    public void addMethodInfo(com.quarilix.engines.rules.com.NdExternalComMethodCustomInfo a0) {
    }

    public void addPropertyInfo(com.quarilix.engines.rules.com.NdExternalComPropertyCustomInfo a0) {
    }

    public void addStaticPropertyInfo(com.quarilix.engines.rules.com.NdExternalComStaticPropertyCustomInfo a0) {
    }

    public com.quarilix.engines.rules.com.NdExternalComMethodCustomInfo getCustomInfo(com.quarilix.engines.rules.com.ComMethodInfo a0) {
        return null;
    }

    public String getDescription() {
        return description;
    }

    public String getLicenseKey() {
        return null;
    }

    public com.quarilix.engines.rules.com.NdExternalComMethodCustomInfo getMethodInfo(com.quarilix.engines.rules.com.ComMethodInfo a0) {
        return null;
    }

    public String getName() {
        return name;
    }

    public com.quarilix.engines.rules.com.NdExternalComPropertyCustomInfo getPropertyInfo(com.quarilix.engines.rules.com.ComProperty a0) {
        return null;
    }

    public com.quarilix.engines.rules.com.NdExternalComStaticPropertyCustomInfo getStaticPropertyInfo(com.quarilix.engines.rules.com.ComStaticProperty a0) {
        return null;
    }

    public com.quarilix.engines.rules.com.NdExternalComValuePropertyCustomInfo getValuePropertyInfo() {
        return valuePropertyInfo;
    }

    public void setAlternateName(String a0) {
        this.alternateName = a0;
    }

    public void setDescription(String a0) {
        this.description = a0;
    }

    public void setName(String a0) {
        this.name = a0;
    }

    public void setStaticPropertyInfo(com.quarilix.engines.rules.com.NdExternalComStaticPropertyCustomInfo a0) {
        this.staticPropertyInfo = a0;
    }

    public void setValuePropertyInfo(com.quarilix.engines.rules.com.NdExternalComValuePropertyCustomInfo a0) {
        this.valuePropertyInfo = a0;
    }
}
