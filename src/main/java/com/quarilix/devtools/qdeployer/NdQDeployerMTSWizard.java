package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.qdeployer.java.NdQDeployerJavaWizard;
import com.quarilix.devtools.qdeployer.mts.NdQDeployerMTSIntroPage;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.template.repository.NdRomException;

/**
 * MTS wizard. The server runs as a COM component, or as a .NET one when the edited object's
 * subtype says ".NET"; it replaces only the intro page, and the other pages and the files written
 * (the server configuration and code) come from the Java wizard.
 */
public class NdQDeployerMTSWizard extends NdQDeployerJavaWizard
{
    private String deploymentEnvironment = "COM";

    protected NdQDeployerWizardPage createIntroPage()
    {
        return new NdQDeployerMTSIntroPage( this );
    }

    /**
     * The deployment environment of the server configurations made and accepted: "COM", or the
     * subtype of the edited object.
     */
    public String getDeploymentEnvironment()
    {
        return deploymentEnvironment;
    }

    public NdQDeployerDetails getDeployerDetailsFromIntermediateObject( Object iObj )
    	throws NdRomException
    {
        if (iObj instanceof NdQDeployerEditedObject && ((NdQDeployerEditedObject) iObj).getDeploymentEnvironmentSubType() != null)
            deploymentEnvironment = ((NdQDeployerEditedObject) iObj).getDeploymentEnvironmentSubType();
        return super.getDeployerDetailsFromIntermediateObject( iObj );
    }
}
