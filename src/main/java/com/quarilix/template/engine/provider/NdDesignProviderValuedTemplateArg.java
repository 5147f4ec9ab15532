package com.quarilix.template.engine.provider;

/**
 * A template argument whose value is a valued template: with a list value or not, item-type
 * providers or not, and only of one provider class when one is named.
 */
public class NdDesignProviderValuedTemplateArg extends NdDesignProviderTemplateArg {

	private boolean listValuedTemplateAllowed;
	private boolean nonListValuedTemplateAllowed;
	private boolean itemTypeProvidersAllowed;
	private String allowedProviderClassName;

	public NdDesignProviderValuedTemplateArg(String name) {
		super(name);
	}

	public boolean isListValuedTemplateAllowed() {
		return listValuedTemplateAllowed;
	}

	public void setListValuedTemplateAllowed(boolean allowed) {
		this.listValuedTemplateAllowed = allowed;
	}

	public boolean isNonListValuedTemplateAllowed() {
		return nonListValuedTemplateAllowed;
	}

	public void setNonListValuedTemplateAllowed(boolean allowed) {
		this.nonListValuedTemplateAllowed = allowed;
	}

	public boolean isItemTypeProvidersAllowed() {
		return itemTypeProvidersAllowed;
	}

	public void setItemTypeProvidersAllowed(boolean allowed) {
		this.itemTypeProvidersAllowed = allowed;
	}

	public String getAllowedProviderClassName() {
		return allowedProviderClassName;
	}

	public void setAllowedProviderClassName(String className) {
		this.allowedProviderClassName = className;
	}
}
