package com.quarilix.devtools.qdeployer.java;

import com.quarilix.devtools.qdeployer.NdQDeployerAdvancedConfigPage;
import com.quarilix.devtools.qdeployer.NdQDeployerWizard;

/**
 * Advanced configuration page for the Java QDeployer.
 */
public class NdQDeployerJavaAdvancedConfigPage extends NdQDeployerAdvancedConfigPage
{
    /**
     * Constructs an instance with the owning wizard.
     * @param wizard the owning wizard
     */
    public NdQDeployerJavaAdvancedConfigPage( NdQDeployerWizard wizard )
    {
        super( wizard );
    }

    /**
     * Overridden to return true, so the Java page always shows the threaded setting.
     */
    protected boolean isThreadedVisible()
   {
       return true;
   }

}
