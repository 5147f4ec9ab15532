/*
 * Specializes the deployer wizard for EJB deployment. Its page factory methods return EJB-specific
 * intro, deployment environment, service configuration, manager configuration and remote-debug
 * pages. It also builds EJB deployer details from the wizard's intermediate object.
 */
package com.quarilix.devtools.qdeployer.ejb;

import com.quarilix.devtools.qdeployer.NdQDeployerWizard;
import com.quarilix.devtools.qdeployer.NdQDeployerWizardPage;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.server.qdeployer.NdQDeployerEJBDetails;
import com.quarilix.template.repository.NdRomException;

public class NdQDeployerEJBWizard extends NdQDeployerWizard
{
	protected NdQDeployerWizardPage createIntroPage()
	{
		return new NdQDeployerEJBIntroPage(this);
	}

	protected NdQDeployerWizardPage createDeploymentEnvironmentPage()
	{
		return new NdQDeployerEJBDeploymentEnvironmentPage(this);
	}

	protected NdQDeployerWizardPage createServiceConfigPage()
	{
		return new NdQDeployerEJBServiceConfigPage(this);
	}

	protected NdQDeployerWizardPage createDManagerConfigPage()
	{
		return new NdQDeployerEJBDManagerConfigPage(this);
	}

    protected NdQDeployerWizardPage createRDebugPage()
    {
        return new NdQDeployerEJBRDebugConfigPage(this);
    }

	public NdQDeployerDetails getDeployerDetailsFromIntermediateObject(Object object) throws NdRomException
	{
		// The concrete details type decides the deployment kind, and the MDB wizard overrides this
		// method to create MDB details instead.
		NdQDeployerDetails details = new NdQDeployerEJBDetails();
		details.setProject(getProjectFromObject(object));
		details.setRepositoryConnection(getRepositoryConnectionFromObject(object));
		details.setSchemaSupport(getSchemaSupportFromObject(object));
		// Called last, once the project, repository connection and schema support have been set on
		// the details.
		details.createExtractor();
		return details;
	}
}
