/*
 * Variable resource for metaphor wizards: its content string is set to wizard content, and
 * isEditable always returns false.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.engines.rules.ContentConstants;

public class NdDevMetaphorWizardVariableResource
	extends NdDevVariableResource
{
	public NdDevMetaphorWizardVariableResource(
		NdDevResourceManager resourceManager)
	{
		super(resourceManager);
		
		setContentString(ContentConstants.WIZARD_CONTENT);
	}

	@Override
	public boolean isEditable()
	{
		return false;
	}
}
