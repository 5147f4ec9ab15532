package com.quarilix.template.engine.provider;

/**
 * An argument whose value is a template: global ones (repository items), local ones, or both;
 * the exclusion filters name the templates the editor leaves out.
 */
public class NdDesignProviderTemplateArg extends NdDesignProviderSingleArg {

	private boolean globalTemplateAllowed;
	private boolean localTemplateAllowed;
	private boolean templateImported;
	private String[] exclusionFilters = new String[0];

	public NdDesignProviderTemplateArg(String name) {
		super(name);
	}

	public boolean isGlobalTemplateAllowed() {
		return globalTemplateAllowed;
	}

	public void setGlobalTemplateAllowed(boolean allowed) {
		this.globalTemplateAllowed = allowed;
	}

	public boolean isLocalTemplateAllowed() {
		return localTemplateAllowed;
	}

	public void setLocalTemplateAllowed(boolean allowed) {
		this.localTemplateAllowed = allowed;
	}

	public boolean isTemplateImported() {
		return templateImported;
	}

	public void setTemplateImported(boolean imported) {
		this.templateImported = imported;
	}

	public String[] getExclusionFilters() {
		return exclusionFilters;
	}

	public void setExclusionFilters(String[] filters) {
		this.exclusionFilters = filters == null ? new String[0] : filters;
	}
}
