package com.quarilix.devtools.qdeployer.ejb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.qdeployer.NdQDeployerServerDescriptorDialog;
import com.quarilix.server.qdeployer.NdQDeployerDetails;

import java.awt.Frame;

class NdQDeployerEJBServerDescriptorDialog extends NdQDeployerServerDescriptorDialog
{
	public NdQDeployerEJBServerDescriptorDialog(NdAdvisorBuilderContext builder_context, Frame owner, NdQDeployerDetails details)
	{
		super(owner, details);
	}
	/**
	 * Indicate the deployment environment that the dialog should use.
	 * @return pseudo environment type id
	 */
	protected String getDeploymentEnvironment()
	{
		// Fixed pseudo id, so every instance of this dialog reports the same environment type.
		return "EJBinline";
	}
}
