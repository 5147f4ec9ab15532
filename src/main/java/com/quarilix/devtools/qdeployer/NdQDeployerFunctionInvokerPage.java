/*
 * Function-invoker variant of the main invoker page, added by the entry point wizard for that
 * client context type; it reports the function invoker label and opens the invoker page help
 * topic.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.server.qdeployer.NdQDeployerConstants;

class NdQDeployerFunctionInvokerPage extends NdQDeployerInvokerPage
{
	public NdQDeployerFunctionInvokerPage(NdQDeployerEntryPointWizard wizard)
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
		getWizard().getBuilderContext().getHelpLauncher().showTopic("qd.java.invokerPage");
	}
}
