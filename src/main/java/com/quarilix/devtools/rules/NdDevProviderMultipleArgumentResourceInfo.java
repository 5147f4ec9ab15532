/*
 * Describes the multiple-argument provider resource to the resource framework: its new-item label
 * built from the "New" format key, its icon base name, and the resource class it stands for.
 */
package com.quarilix.devtools.rules;

/**
 * Resource info for NdDevProviderMultipleArgumentResource
 * @see NdDevProviderMultipleArgumentResource
 */
public class NdDevProviderMultipleArgumentResourceInfo
	extends
		NdDevResourceInfo
{
	
	public void setNewLabel(String name) {
		super.setNewLabel (NdStrings.format("New", name));
	}
	
	protected String getNewIconBaseName() {
		return "ProviderCompositeArgument";
	}

	public Class
	getResourceClass ()
	{
		return NdDevProviderMultipleArgumentResource.class;
	}
	
}
