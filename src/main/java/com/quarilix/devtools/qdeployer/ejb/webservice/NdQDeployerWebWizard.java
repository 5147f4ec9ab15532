/*
 * Web-service variant of the EJB wizard. It supplies the web intro page and the web deployment
 * environment page. It also builds NdQDeployerWebDetails from the intermediate object the wizard
 * receives.
 */
package com.quarilix.devtools.qdeployer.ejb.webservice;

import com.quarilix.devtools.qdeployer.NdQDeployerWizardPage;
import com.quarilix.devtools.qdeployer.ejb.NdQDeployerEJBWizard;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.server.qdeployer.NdQDeployerWebDetails;
import com.quarilix.template.repository.NdRomException;

public class NdQDeployerWebWizard extends NdQDeployerEJBWizard
{
    protected NdQDeployerWizardPage createIntroPage()
    {
        return new NdQDeployerWebIntroPage(this);
    }
    
  	protected NdQDeployerWizardPage createDeploymentEnvironmentPage()
  	{
          return new NdQDeployerWebDeploymentEnvironmentPage(this);
  	}
	
    /**
	 * Convert iObj to <tt>NdQDeployerDetails</tt> 
	 * 
	 * @param iObj
	 * @return NdQDeployerDetails
	 * @throws NdRomException
	 */
    public NdQDeployerDetails getDeployerDetailsFromIntermediateObject( Object iObj )
    	throws NdRomException
    {
        // Fills in the project, repository connection and schema support from iObj. No extractor
        // is created here.
        NdQDeployerDetails deployerDetails = new NdQDeployerWebDetails();
        deployerDetails.setProject(getProjectFromObject( iObj ));
        deployerDetails.setRepositoryConnection(getRepositoryConnectionFromObject( iObj ));
        deployerDetails.setSchemaSupport(getSchemaSupportFromObject( iObj ));
        return deployerDetails;
    }
}
