/*
 * Parameter resource for metaphor wizards whose content string is set to wizard content when it is
 * built; RESOURCE_CLASS holds its class object.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.engines.rules.ContentConstants;

public class NdDevMetaphorWizardParameterResource
	extends NdDevParameterResource
{
	public static final Class RESOURCE_CLASS =
		NdDevMetaphorWizardParameterResource.class;
	
	public NdDevMetaphorWizardParameterResource(
		NdDevResourceManager resourceManager)
	{
		super(resourceManager);
		
		setContentString(ContentConstants.WIZARD_CONTENT);
	}
}
