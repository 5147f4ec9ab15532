package com.quarilix.devtools.qdeployer.mts;

import com.quarilix.devtools.qdeployer.NdQDeployerIntroPage;
import com.quarilix.devtools.qdeployer.NdQDeployerMTSWizard;
import com.quarilix.devtools.qdeployer.NdQDeployerServerDescriptorDialog;

/**
 * Intro page of the MTS wizard: new server configurations get the wizard's deployment
 * environment, and only configurations of that environment can be chosen.
 */
public class NdQDeployerMTSIntroPage extends NdQDeployerIntroPage
{
    public NdQDeployerMTSIntroPage(NdQDeployerMTSWizard wizard)
    {
        super(wizard);
    }

    protected NdQDeployerServerDescriptorDialog getServerDescriptorDialog()
    {
        return new NdQDeployerServerDescriptorDialog(getFrame(), getDeployerDetails())
        {
            protected String getDeploymentEnvironment()
            {
                return ((NdQDeployerMTSWizard) NdQDeployerMTSIntroPage.this.getWizard()).getDeploymentEnvironment();
            }
        };
    }

    protected boolean isMatchingDeploymentEnvironment(String deploymentEnv)
    {
        return deploymentEnv.equals(((NdQDeployerMTSWizard) getWizard()).getDeploymentEnvironment());
    }
}
