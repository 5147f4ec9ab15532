package com.quarilix.template.engine.provider;

/**
 * An argument whose value is a parameter of the template that another argument names (the
 * template descriptor); list parameters, other parameters, or both may be chosen.
 */
public class NdDesignProviderTemplateParameterArg extends NdDesignProviderSingleArg {

	private NdDesignProviderStructuredTemplateArg templateDescriptor;
	private boolean listParameterAllowed;
	private boolean nonListParameterAllowed;

	public NdDesignProviderTemplateParameterArg(String name) {
		super(name);
	}

	public NdDesignProviderStructuredTemplateArg getTemplateDescriptor() {
		return templateDescriptor;
	}

	public void setTemplateDescriptor(NdDesignProviderStructuredTemplateArg templateDescriptor) {
		this.templateDescriptor = templateDescriptor;
	}

	public boolean isListParameterAllowed() {
		return listParameterAllowed;
	}

	public void setListParameterAllowed(boolean allowed) {
		this.listParameterAllowed = allowed;
	}

	public boolean isNonListParameterAllowed() {
		return nonListParameterAllowed;
	}

	public void setNonListParameterAllowed(boolean allowed) {
		this.nonListParameterAllowed = allowed;
	}
}
