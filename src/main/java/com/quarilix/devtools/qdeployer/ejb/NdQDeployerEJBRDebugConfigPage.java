/*
 * Supplies the EJB wizard's remote-debug page with connection defaults chosen from the deployment
 * environment's vendor. Each of the three protected getters asks getEnvironmentVendor for the
 * vendor string. When that string begins with the localized "Weblogic" string, the getter returns
 * the WebLogic value; otherwise it returns the RMI registry value.
 */
package com.quarilix.devtools.qdeployer.ejb;

import com.quarilix.devtools.qdeployer.NdQDeployerRDebugConfigPage;
import com.quarilix.devtools.qdeployer.NdQDeployerWizard;
import com.quarilix.server.qdeployer.NdDeploymentEnvironmentDetails;
import com.quarilix.server.qdeployer.NdEJBDeploymentEnvironmentDetails;
import com.quarilix.server.qdeployer.NdQDeployerDetails;

public class NdQDeployerEJBRDebugConfigPage extends NdQDeployerRDebugConfigPage
{
	public NdQDeployerEJBRDebugConfigPage(NdQDeployerWizard wizard)
	{
		super(wizard);
	}
	/**
	 * Returns the vendor of the EJB deployment environment, or null if there is none.
	 *
	 * @param details the deployer details
	 * @return the vendor name or null
	 */
	private String getEnvironmentVendor(NdQDeployerDetails details)
	{
		String vendor = null;

		NdDeploymentEnvironmentDetails env_details = details.getDeploymentEnvironment();
		// A missing environment and a non-EJB environment both leave the vendor null, which the
		// getters treat like any non-WebLogic vendor.
		if (env_details != null && env_details instanceof NdEJBDeploymentEnvironmentDetails)
		{
			vendor = ((NdEJBDeploymentEnvironmentDetails)env_details).getVendor();
		}
		return vendor;
	}

	protected String getProtocol(NdQDeployerDetails details)
	{
		String vendor = getEnvironmentVendor(details);
		// This is a prefix match, so any vendor string that extends the localized WebLogic name
		// also selects "t3".
		return (vendor != null && vendor.startsWith(NdStrings.getString("Weblogic"))) ?
						  "t3" : "rmi";
	}

	protected String getPort(NdQDeployerDetails details)
	{
		String vendor = getEnvironmentVendor(details);
		// The port pairs with the protocol from getProtocol: 7001 goes with "t3" and 1099 with
		// "rmi".
		return (vendor != null && vendor.startsWith(NdStrings.getString("Weblogic"))) ?
			"7001" : "1099";
	}

	protected String getContextFactory(NdQDeployerDetails details)
	{
		String vendor = getEnvironmentVendor(details);
		return (vendor != null && vendor.startsWith(NdStrings.getString("Weblogic"))) ?
			"weblogic.jndi.WLInitialContextFactory" : "com.sun.jndi.rmi.registry.RegistryContextFactory";
	}
}
