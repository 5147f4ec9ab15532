package com.quarilix.devtools.qdeployer.java;

import com.quarilix.devtools.qdeployer.NdQDeployerServerDescriptorDialog;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.server.qdeployer.NdQDeployerDetails;

import java.awt.Frame;

/**
 * Introduces a customized server descriptor dialog for Java. For use by Java wizard.  Introduces no new
 * public API.
 */
public class NdQDeployerJavaServerDescriptorDialog extends NdQDeployerServerDescriptorDialog
{
    private String deploymentEnvironment;

    public NdQDeployerJavaServerDescriptorDialog(Frame owner, NdQDeployerDetails deployerDetails)
    {
        super(owner, deployerDetails);
        // Set once at construction, so a later change in .NET support does not affect an existing
        // dialog. This follows the same .NET rule as the intro page.
        deploymentEnvironment = "Java";
        if ( NdDotNETLib.isDotNETSupportEnabled() )
            deploymentEnvironment = ".NET";
    }

    protected String getDeploymentEnvironment()
    {
        return deploymentEnvironment;
    }
	
}
