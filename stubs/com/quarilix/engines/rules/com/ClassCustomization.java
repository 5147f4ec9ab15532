// Stand-in for the rule engine's ClassCustomization (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class ClassCustomization extends com.quarilix.objects.com.NdComTypeDescriptor {
    public ClassCustomization() {
    }

    public ClassCustomization(com.quarilix.engines.rules.com.ComClass comClass) {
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

    public void addCustomInfo(com.quarilix.engines.rules.com.NdExternalComMethodCustomInfo info) {
    }

    public void addMethodInfo(com.quarilix.engines.rules.com.NdExternalComMethodCustomInfo info) {
    }

    public void addPropertyInfo(com.quarilix.engines.rules.com.NdExternalComPropertyCustomInfo info) {
    }

    public void addStaticPropertyInfo(com.quarilix.engines.rules.com.NdExternalComStaticPropertyCustomInfo info) {
    }

    public com.quarilix.engines.rules.com.NdExternalComMethodCustomInfo getCustomInfo(com.quarilix.engines.rules.com.ComMethodInfo method) {
        return null;
    }

    public String getDescription() {
        return description;
    }

    public String getLicenseKey() {
        return null;
    }

    public com.quarilix.engines.rules.com.NdExternalComMethodCustomInfo getMethodInfo(com.quarilix.engines.rules.com.ComMethodInfo method) {
        return null;
    }

    public String getName() {
        return name;
    }

    public com.quarilix.engines.rules.com.NdExternalComPropertyCustomInfo getPropertyInfo(com.quarilix.engines.rules.com.ComProperty property) {
        return null;
    }

    public com.quarilix.engines.rules.com.NdExternalComStaticPropertyCustomInfo getStaticPropertyInfo(com.quarilix.engines.rules.com.ComStaticProperty property) {
        return null;
    }

    public com.quarilix.engines.rules.com.NdExternalComValuePropertyCustomInfo getValuePropertyInfo() {
        return valuePropertyInfo;
    }

    public void setAlternateName(String alternateName) {
        this.alternateName = alternateName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStaticPropertyInfo(com.quarilix.engines.rules.com.NdExternalComStaticPropertyCustomInfo staticPropertyInfo) {
        this.staticPropertyInfo = staticPropertyInfo;
    }

    public void setValuePropertyInfo(com.quarilix.engines.rules.com.NdExternalComValuePropertyCustomInfo valuePropertyInfo) {
        this.valuePropertyInfo = valuePropertyInfo;
    }
}
