package com.quarilix.template.engine.provider;

/** An argument whose value is an instance, of the allowed template families and none of the others. */
public class NdDesignProviderInstanceArg extends NdDesignProviderSingleArg {

	private String[] allowedTemplateFamilies;
	private String[] disallowedTemplateFamilies;

	public NdDesignProviderInstanceArg(String name) {
		super(name);
	}

	public String[] getAllowedTemplateFamilies() {
		return allowedTemplateFamilies;
	}

	public void setAllowedTemplateFamilies(String[] families) {
		this.allowedTemplateFamilies = families;
	}

	public String[] getDisallowedTemplateFamilies() {
		return disallowedTemplateFamilies;
	}

	public void setDisallowedTemplateFamilies(String[] families) {
		this.disallowedTemplateFamilies = families;
	}
}
