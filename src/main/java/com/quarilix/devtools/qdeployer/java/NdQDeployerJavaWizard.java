/*
 * Java variant of the base wizard. It supplies the Java intro, service config and advanced config
 * pages, and no deployment environment page. It also builds NdQDeployerJavaDetails from the
 * intermediate object.
 */
package com.quarilix.devtools.qdeployer.java;

import com.quarilix.devtools.qdeployer.NdQDeployerWizard;
import com.quarilix.devtools.qdeployer.NdQDeployerWizardPage;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.server.qdeployer.NdQDeployerJavaDetails;
import com.quarilix.template.repository.NdRomException;

public class NdQDeployerJavaWizard extends NdQDeployerWizard
{
    protected NdQDeployerWizardPage createIntroPage()
    {
        return new NdQDeployerJavaIntroPage( this );
    }

    protected NdQDeployerWizardPage createServiceConfigPage()
    {
        return new NdQDeployerJavaServiceConfigPage( this );
    }

    protected NdQDeployerWizardPage createAdvancedConfigPage()
    {
        return new NdQDeployerJavaAdvancedConfigPage(this);
    }
    
    protected NdQDeployerWizardPage createDeploymentEnvironmentPage()
    {
        // No deployment environment page is created for the Java wizard.
        return null;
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
        NdQDeployerDetails deployerDetails = new NdQDeployerJavaDetails();
        deployerDetails.setProject(getProjectFromObject( iObj ));
        deployerDetails.setRepositoryConnection(getRepositoryConnectionFromObject( iObj ));
        deployerDetails.setSchemaSupport(getSchemaSupportFromObject( iObj ));
        // The extractor is created last, after the project, repository connection and schema
        // support have been set on the details.
        deployerDetails.createExtractor();
        return deployerDetails;
    }
}
