/*
 * Function-invoker variant of the invoker argument-wrapping page, which the entry point wizard
 * adds only for that client context type; it reports the function invoker label and opens its own
 * help topic.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.server.qdeployer.NdQDeployerConstants;

class NdQDeployerFunctionInvokerAWPage extends NdQDeployerInvokerAWPage
{
	public NdQDeployerFunctionInvokerAWPage(NdQDeployerEntryPointWizard wizard)
    {
		super(wizard);
	}
	
	@Override
	public String getInvokerType()
	{
		return NdQDeployerConstants.FUNCTION_INVOKER_LABEL;
	}
	
	/**
	 * Show the help.
	 */
	@Override
	public void showHelp()
	{
		getWizard().getBuilderContext().getHelpLauncher().showTopic("qd.java.invokerAwPage");
	}
}
