/*
 * Placeholder argument-value filter extension: lifecycle methods do nothing, the icon is null, and
 * filtering is an identity round trip that wraps the value in a one-element array and unwraps
 * element 0 again.
 */
package com.quarilix.devtools.extensions.bomak.custom;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;
import com.quarilix.devtools.rules.NdDevResource;

import javax.swing.Icon;

public class NdCustomBomaClassProviderArgValueFilter implements NdExtension {
	public NdCustomBomaClassProviderArgValueFilter(NdAdvisorBuilderContext modContext, NdExtensionFactory factory) {
	}

	public String getName() {
		return NdStrings.getText("CustomBomaClassProviderArgValueFilterName");
	}

	public String getDescription() {
		return NdStrings.getText("CustomBomaClassProviderArgValueFilterDesc");
	}

	public Icon getIcon() {
		return filterIcon;
	}

	public void initialize(NdAdvisorBuilderContext modContext) throws NdExtensionsException {
	}

	public void terminate(NdAdvisorBuilderContext modContext) throws NdExtensionsException {
	}

	/**
	 * A null argValue yields a one-element array holding null.
	 */
	public String[] filterArgValue(NdDevResource resource, String argValue) {
		String[] filterValue = new String[1];
		filterValue[0] = argValue;
		return filterValue;
	}

	/**
	 * Only element 0 is read; an empty array throws ArrayIndexOutOfBoundsException and a null
	 * array throws NullPointerException.
	 */
	public String unfilterArgValue(NdDevResource resource, String[] filterValue) {
		return filterValue[0];
	}

	private static final Icon filterIcon = null;
}
