package com.quarilix.template.engine;

/**
 * A provider whose value is a logical expression written in the rule language; the value is
 * taken as it is written, and its checking is left to the rule compiler.
 */
public class NdTemplateLogicalValueProvider extends NdTemplateValueProvider {

	public boolean isValidInstantiation(NdProviderContext context, String value) {
		return value != null && value.trim().length() > 0;
	}
}
