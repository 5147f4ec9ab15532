/*
 * Placeholder argument-value picker extension: lifecycle methods are empty, the icon is null, and
 * picking shows no UI, so the caller gets back exactly the values it passed in.
 */
package com.quarilix.devtools.extensions.bomak.custom;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;
import com.quarilix.devtools.rules.NdDevResource;

import java.awt.Frame;

import javax.swing.Icon;

public class NdCustomBomaClassProviderArgValuePicker implements NdExtension {
	public NdCustomBomaClassProviderArgValuePicker(NdAdvisorBuilderContext modContext, NdExtensionFactory factory) {
	}

	public String getName() {
		return NdStrings.getText("CustomBomaClassProviderArgValuePickerName");
	}

	public String getDescription() {
		return NdStrings.getText("CustomBomaClassProviderArgValuePickerDesc");
	}

	public Icon getIcon() {
		return pickerIcon;
	}

	public void initialize(NdAdvisorBuilderContext modContext) throws NdExtensionsException {
	}

	public void terminate(NdAdvisorBuilderContext modContext) throws NdExtensionsException {
	}

	/**
	 * uiParent, argName, nestedClassName and resource are ignored; the same array reference is
	 * returned, so the caller and this method share one array and null stays null.
	 */
	public String[] pickArgumentValue(NdAdvisorBuilderContext modContext, Frame uiParent, NdDevResource resource, String argName, String[] currentValues, String nestedClassName) throws NdExtensionsException {
		return currentValues;
	}

	private static final Icon pickerIcon = null;
}
