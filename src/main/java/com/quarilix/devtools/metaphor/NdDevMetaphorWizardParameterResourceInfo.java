/*
 * Info object whose getResourceClass reports NdDevMetaphorWizardParameterResource as its resource
 * class.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.rules.NdDevParameterResourceInfo;

public class NdDevMetaphorWizardParameterResourceInfo
	extends NdDevParameterResourceInfo
{
	@Override
	public Class getResourceClass()
	{
		return NdDevMetaphorWizardParameterResource.class;
	}
}
