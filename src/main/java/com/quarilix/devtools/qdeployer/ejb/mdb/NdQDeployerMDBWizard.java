/*
 * Specializes the EJB deployer wizard for message-driven beans. It swaps in MDB versions of the
 * intro and deployment environment pages and keeps the remaining pages from the EJB wizard.
 */
package com.quarilix.devtools.qdeployer.ejb.mdb;

import com.quarilix.devtools.qdeployer.NdQDeployerWizardPage;
import com.quarilix.devtools.qdeployer.ejb.NdQDeployerEJBWizard;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.server.qdeployer.NdQDeployerMDBDetails;
import com.quarilix.template.repository.NdRomException;

public class NdQDeployerMDBWizard extends NdQDeployerEJBWizard
{

	protected NdQDeployerWizardPage createIntroPage()
	{
		return new NdQDeployerMDBIntroPage(this);
	}

	protected NdQDeployerWizardPage createDeploymentEnvironmentPage()
	{
		return new NdQDeployerMDBDeploymentEnvironmentPage(this);
	}
	public NdQDeployerDetails getDeployerDetailsFromIntermediateObject(Object object) throws NdRomException
	{
		// Sets the project, repository connection and schema support on new MDB details. Unlike
		// the EJB wizard, it does not call createExtractor.
		NdQDeployerDetails details = new NdQDeployerMDBDetails();
		details.setProject(getProjectFromObject(object));
		details.setRepositoryConnection(getRepositoryConnectionFromObject(object));
		details.setSchemaSupport(getSchemaSupportFromObject(object));
		return details;
	}
}
