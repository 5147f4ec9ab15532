/*
 * Registers the custom provider resource type with the framework: its "new" label, icon base name
 * and NdDevProviderResource class, with the superclass maximum count.
 */
package com.quarilix.devtools.rules;

public class NdDevProviderResourceInfo extends NdDevResourceInfo {
	public NdDevProviderResourceInfo() {
	}

	public String getNewLabel() {
		return NdStrings.get("NewCustomProvider");
	}

	protected String getNewIconBaseName() {
		return "CustomProvider";
	}

	public Class getResourceClass() {
		return NdDevProviderResource.class;
	}

	public int getMaxCount() {
		return super.getMaxCount();
	}
}
