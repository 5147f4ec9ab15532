/*
 * Offers new list resources under the localized "NewValue" label with the single-instance icon.
 */
package com.quarilix.devtools.rules;

public class NdDevInstantiationListResourceInfo
		extends NdDevResourceInfo
{
	@Override
	public String
	getNewLabel()
	{
		return NdStrings.get("NewValue");
	}
	
	@Override
	protected String
	getNewIconBaseName()
	{
		return "SingleInstance";
	}
	
	@Override
	public Class
	getResourceClass()
	{
		return NdDevInstantiationListResource.class;
	}
}
