package com.quarilix.template.engine.provider;

/** A template argument whose value is a structured template of the allowed families. */
public class NdDesignProviderStructuredTemplateArg extends NdDesignProviderTemplateArg {

	private String[] allowedTemplateFamilies;

	public NdDesignProviderStructuredTemplateArg(String name) {
		super(name);
	}

	public String[] getAllowedTemplateFamilies() {
		return allowedTemplateFamilies;
	}

	public void setAllowedTemplateFamilies(String[] families) {
		this.allowedTemplateFamilies = families;
	}
}
