package com.quarilix.devtools.iwag.java;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwag.WebAppGenerator;

/**
    This class supplies the settings and messages used when generating and
    deploying a JSP web application.
*/
public class NdJspAppGeneratorManager extends WebAppGenerator
{
    public NdJspAppGeneratorManager(NdAdvisorBuilderContext context)
    {
        super(context);
    }
        
    @Override
    public void setDeploymentPlatform()
    {
        getSettings().setPreference("deploymentPlatform", "JSP");
    }

    /**
        Indicates if the web application can be launched; this is only the case
        when no app server type is set or the app server is Tomcat.
    */
    @Override
    public boolean canLaunchWebApplication()
    {
        String appSrvType = getAppServerType();
        // A missing server type is treated like Tomcat, so launching is allowed.
        return appSrvType == null || appSrvType.equals("Tomcat");
    }
    
    /**
        @return the port number to use when starting up web servers.
    */
    @Override
    public int getDefaultWebServerPortNumber(String appServerType)
    {
        // Same port for every server type; appServerType is not consulted.
        return 8080;
    }
       
    /**
        This method returns the identifier key for the default app server for the
        current deployment platform.
        
        @return  The default app server
    */
    @Override
    public String getDefaultAppServer()
    {
        return "Tomcat";
    }
    
    /**
        @return  An UnableToLocateRMAMsg message
    */
    @Override
    public String getUnableToLocateRMAMsg()
    {
        return NdStrings.getString("UnableLocateRMA");
    }
    
    /**
     * No virtual-directory or start-failure messages exist for JSP. These getters always throw, so
     * callers must not reach them on this platform.
     */
    @Override
    public String getVirtualDirExistsMsg()
    {
        throw new RuntimeException(NdStrings.getString("UndefinedMessage"));
    }
    
    @Override
    public String getUnableToCreateVirtualDirMsg()
    {
        throw new RuntimeException(NdStrings.getString("UndefinedMessage"));
    }
    
    @Override
    public String getPhysicalAndVirtualDirsExistMsg()
    {
        throw new RuntimeException(NdStrings.getString("UndefinedMessage"));
    }
    
    @Override
    public String getInvalidVirtualDirMsg()
    {
        throw new RuntimeException(NdStrings.getString("UndefinedMessage"));
    }
    
    @Override
    public String getSpecialCharNotAllowedMsg()
    {
        throw new RuntimeException(NdStrings.getString("UndefinedMessage"));
    }

    @Override
    public String getAppServerStartFailedMsg()
    {
        throw new RuntimeException(NdStrings.getString("UndefinedMessage"));
    }
    
    /**
        @return  A StartAppServerInstructions message  for a JSP application
    */
    @Override
    public String getStartAppServerInstructions()
    {
        // Checked in this order: a DMP-enabled setting wins even when Eclipse-project deployment
        // is also set.
        if(getSettings().getBooleanPreference("isDMPEnabled"))
            return NdStrings.getString("StartAppServerInstructionsDmp");
        else if(getSettings().getBooleanPreference("deployAsEclipseProject"))
            return NdStrings.getString("StartAppServerInstructionsEcl");
        else
            return NdStrings.getString("StartAppServerInstructions");
    }
    
    /**
        @return  An InstallApplicationInstructions message
    */
    @Override
    public String getInstallApplicationInstructions()
    {
        return NdStrings.getString("InstallApplicationInstructions");
    }
    
    /**
        @return  The label for the Deploy JSP Application menu item
    */
    @Override
    public String getDeployApplicationCmdLabel()
    {
        return NdStrings.getString("DeployApplication");
    }

    /**
        @return  The label for the Undeploy JSP Application menu item
    */
    @Override
    public String getUndeployApplicationCmdLabel()
    {
        return NdStrings.getString("UndeployApplication");
    }
    
    /**
        @return  The label for the Launch Application menu item
    */
    @Override
    public String getLaunchRMAOptionLabel()
    {
        return NdStrings.getString("LaunchRMA");
    }
    
    /**
        @return  The label for the Open Readme File option
    */
    @Override
    public String getOpenReadmeFileOptionLabel()
    {
        return NdStrings.getString("OpenReadmeFile");
    }
    
    /**
        @return  The label for the Generate Server Config option
    */
    @Override
    public String getGenerateServerConfigOptionLabel()
    {
        return NdStrings.getString("GenerateJspServer");
    }
    
    @Override
    public String getVirtualDirNameDialogTitle()
    {
        // Virtual-directory dialog text is likewise undefined here; calling throws.
        throw new RuntimeException(NdStrings.getString("UndefinedMessage"));
    }
    
    @Override
    public String getVirtualDirNameLabel()
    {
        throw new RuntimeException(NdStrings.getString("UndefinedMessage"));
    }
    
    /**
        @return  The JspServerType label.
    */
    @Override
    public String getServerTypeLabel() 
    {
    	return NdStrings.getString("JspServerType");
    }
}
