/*
 * Info object whose getResourceClass reports NdDevMetaphorWizardVariableResource as its resource
 * class.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.rules.NdDevVariableResourceInfo;

public class NdDevMetaphorWizardVariableResourceInfo
	extends NdDevVariableResourceInfo
{
	@Override
	public Class getResourceClass()
	{
		return NdDevMetaphorWizardVariableResource.class;
	}
}
