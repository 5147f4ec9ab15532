package com.quarilix.devtools.qdeployer.java;

import com.quarilix.devtools.qdeployer.NdQDeployerIntroPage;
import com.quarilix.devtools.qdeployer.NdQDeployerServerDescriptorDialog;
import com.quarilix.devtools.qdeployer.NdQDeployerWizard;
import com.quarilix.objects.dotnet.NdDotNETLib;

/**
 * Introduces a customized intro page for Java. For use by Java wizard.  Introduces no new
 * public API.
 */
public class NdQDeployerJavaIntroPage extends NdQDeployerIntroPage
{
    /**
    * Creates the Java Deployer Intro page
	* @param w owning wizard
    */
    public NdQDeployerJavaIntroPage(NdQDeployerWizard w)
    {
        super(w);
    }
    
    
     /**
     * Gets the dialog to use for the servers list.
     */
    protected NdQDeployerServerDescriptorDialog getServerDescriptorDialog()
    {
        // A new dialog is created on every call and is given the current deployer details.
        return new NdQDeployerJavaServerDescriptorDialog(getFrame(), getDeployerDetails());
    }

    /**
     * check the given deploymentEnv to see if it matches the environments
     * we support. This matches .NET if .NET support is enabled, otherwise
     * Java, Servlet, RMI, CORBA and JNI.
     * 
     * @param deploymentEnv deployment environment to check
     * @return true if supported deployment env
     */
    protected boolean isMatchingDeploymentEnvironment(String deploymentEnv)
    {
            boolean match = false;
            // With .NET support enabled, Java, CORBA, RMI, Servlet and JNI no longer match, so the
            // two groups never both match. The comparisons are case-sensitive, and a null
            // deploymentEnv throws NullPointerException.
            if (NdDotNETLib.isDotNETSupportEnabled())
            {
                if (deploymentEnv.equals(".NET"))
                    match = true;
            } else
            {
                if (deploymentEnv.equals("Java") || 
                    deploymentEnv.equals("CORBA") || 
                    deploymentEnv.equals("RMI")  || 
                    deploymentEnv.equals("Servlet") || 
                    deploymentEnv.equals("JNI"))
                    match = true;
            }
            return match;
    }
    
}
