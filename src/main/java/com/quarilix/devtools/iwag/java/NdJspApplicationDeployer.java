/*
 * Deploys web applications into an embedded servlet container obtained from
 * NdWebApplicationContainerFactory, reports the outcome through status and error messages, and
 * undeploys them again. Every deployed context is kept in a static table keyed by virtual
 * directory name and shared by all instances. serverContext holds whichever context the last
 * lookup, deploy or undeploy produced, and isServerRunning() reports on it. The redeploy flag
 * skips the port check in deployApplication(appName, virtualDirName) and keeps directories on
 * undeploy; adding a fresh context there clears it. Container failures become SourceError messages
 * carrying a stack trace and the day's server log path, and the deploy methods then return null.
 */
package com.quarilix.devtools.iwag.java;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwag.ApplicationMetadata;
import com.quarilix.devtools.iwag.ServerDeployer;
import com.quarilix.devtools.rules.SourceError;
import com.quarilix.util.NdProductInfo;
import com.quarilix.util.NdWrappedExceptionSupport;
import com.quarilix.web.NdWebApplicationContainer;
import com.quarilix.web.NdWebApplicationContainerException;
import com.quarilix.web.NdWebApplicationContainerFactory;
import com.quarilix.web.NdWebApplicationContext;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This Class is responsible for starting up the embedded Tomcat Server, deploying the web 
 * application and stopping the server.
 */
public class NdJspApplicationDeployer extends ServerDeployer
{
	/**
	 * Used both as the deployment directory for new contexts and as the virtual directory name
	 * chosen by the docBase/port overload.
	 */
	private final String webAppSubDirectory =  WEB_APP_SUB_DIRECTORY;
    /**
     * Relative to the product install directory; the embedded server's base and its logs live
     * below it.
     */
    private final String libWebApplicationsPath = "/lib/webapplications";
    private final String catalinaHomeProperty = "catalina.home";
    private final String catalinaBaseProperty = "catalina.base";
	
	private NdWebApplicationContext serverContext;
	/**
	 * Static, so applications deployed by one instance stay visible to every other; keys are
	 * virtual directory names, values their contexts.
	 */
	private static Hashtable deployedContexts = new Hashtable();
	
	private boolean redeploy = false;
		
	public NdJspApplicationDeployer(NdAdvisorBuilderContext context)
	{
		super(context);
	}

	@Override
	public boolean isServerRunning()
	{
		return serverContext != null;
	}
	
	@Override
	public boolean isServerRunning(String contextName)
	{
	    // Besides answering, this leaves serverContext set to the looked-up context or null, which
	    // changes what isServerRunning() returns later.
	    serverContext = null;
	    if(deployedContexts != null && contextName != null)
	    {
		    serverContext = (NdWebApplicationContext) deployedContexts.get(contextName);
	    }
	    if(serverContext != null)
		{
	    	return true;
		}
	    
	    return false;
	}
	
	
	@Override
	public String deployApplication()
	{
        // The port of -1 is ignored by the overload below.
        return deployApplication(getReportManager().getOutputDirectory(), -1);
	}

	
    @Override
    public String deployApplication(String docBase,int port)
    {
        // docBase becomes the application name, and webAppSubDirectory the virtual directory name.
        return  deployApplication(docBase,webAppSubDirectory);
    }
    
    @Override
    public String deployApplication(String docBase, String virtualDirName,String deploymentDir)
    {
        try
        {
        	NdWebApplicationContainer webApplicationContainer = NdWebApplicationContainerFactory.getWebApplicationContainer();
        	int port = getReportManager().getWebServerPortNumber();
        	
        	// An already deployed name is left untouched and its name is still returned. Unlike
        	// the two-argument overload, no port check is made and no catalina properties are set.
        	NdWebApplicationContext deployedContext = (NdWebApplicationContext) deployedContexts.get(virtualDirName);
            if(deployedContext == null)
        	{
        			NdWebApplicationContext newContext = webApplicationContainer.addContext("/"+virtualDirName, deploymentDir, "127.0.0.1", port, docBase,true);
        			deployedContexts.put(virtualDirName,newContext);
        	}
            return virtualDirName;
        }
        catch(NdWebApplicationContainerException ex)
        {
            String msg = NdStrings.formatArray("ProblemDeployingWebApplication",new String[] {docBase});
            reportError(msg + System.getProperty("line.separator") +
                NdStrings.formatArray("CheckWebServerLogFile", new String[] {getLogFilePath()}),ex);
        }
        return null;
    }
    
	/**
	 * Starts the embedded server if needed and deploys the application.
	 * 
	 * @param appName
	 * The name of the application.
	 * 
	 * @param virtualDirName
	 * The virtual directory under which the application is deployed.
	 * @return  The virtual directory name, or null if the deployment failed.
	 */
	@Override
	public String deployApplication(String appName, String virtualDirName)
	{
	    int port = getReportManager().getWebServerPortNumber();
	    
		try
		{
            String installDir = NdProductInfo.getInstallDirectory("NdAdvisorBuilder");
            String tomcatBaseDirectory = installDir + libWebApplicationsPath + "/tomcat6"; 
            // Both catalina properties point at the bundled tomcat6 directory and are set before
            // the container is fetched, so they are in place when the factory call runs.
            System.getProperties().put(this.catalinaHomeProperty, tomcatBaseDirectory);
            System.getProperties().put(this.catalinaBaseProperty, tomcatBaseDirectory);
					
			NdWebApplicationContainer webApplicationContainer = NdWebApplicationContainerFactory.getWebApplicationContainer();
			serverContext = (NdWebApplicationContext) deployedContexts.get(virtualDirName);
		    	// When other applications are already deployed, a busy port is accepted, since the
		    	// running server may be the one holding it.
		    	if(serverContext == null &&  deployedContexts.size() >= 1)
		    	{
		    		try
		    		{
		    			//check if old port is still in use
		    			isPortAvailable(port);//if exception is not thrown, 
			    		//then old port not in use and we are safe to create 
		    			//new server with new context
		    		}
		    		catch(IOException ex)
		    		{
		    			//do nothing .. we are still using old port
		    			//and this is acceptable
		    		}
		    	}
		    	else if(serverContext == null &&  deployedContexts.size() < 1 && !redeploy)
		    	{
		    		// With nothing deployed and no redeploy pending, a listener on the port makes
		    		// this throw; control jumps to the bind-failure report and the method returns
		    		// null.
		    		isPortAvailable(port);
		    	
		    	}
			// An existing context for this name is reused as is, yet the started status below is
			// still reported.
			if(serverContext == null)
			{
			serverContext = webApplicationContainer.addContext("/"+virtualDirName, webAppSubDirectory, "127.0.0.1", port, appName,true);
			deployedContexts.put(virtualDirName,serverContext);
			// The redeploy request is used up once a fresh context has been added.
			redeploy = false;
			}

		 	reportStatus(NdStrings.formatOne("JspServerStarted", appName));
		 	return virtualDirName;
	 	}
	 	catch(NdWebApplicationContainerException ex)
	 	{
			String msg = NdStrings.formatArray("ProblemDeployingWebApplication", new String[] {appName});
			reportError(msg + System.getProperty("line.separator") +
				NdStrings.formatArray("CheckWebServerLogFile", new String[] {getLogFilePath()}),ex);
	 	}
	 	catch(IOException ex)
	 	{
	 		String msg = NdStrings.formatArray("ProblemDeployingWebApplication", new String[] {appName});

			reportError(msg + System.getProperty("line.separator") +
					NdStrings.formatArray("JspServerBindFailed", new String[] {new Integer(port).toString()}),ex);
	 	}
		return null;
	}
	
	/**
	 * Returns true if nothing accepts connections on the port; throws IOException otherwise.
	 */
	private boolean isPortAvailable(int port) throws IOException
	{
		// Either returns true or throws; callers rely only on the exception.
		try
		{
			// A successful connection means something already listens, so control falls through to
			// the throw. Only a refused connection counts as free, and other IOExceptions
			// propagate to the caller.
			Socket testSocket = new Socket("localhost",port);
			testSocket.close();
		}
		catch(ConnectException ex)
		{
			return true;
		}
		throw new IOException();
	}
	
	@Override
	public ApplicationMetadata getApplicationMetadata(String appName)
	{
		return null;
	}
	
	@Override
	public String[] getDeployedApplication()
	{
		// Copies the table's keys into an array in Hashtable enumeration order; an empty table
		// gives a zero-length array.
		Enumeration keyEnum = deployedContexts.keys();
		Vector allApplicationKeys = new Vector();
		while(keyEnum.hasMoreElements())
		{
			allApplicationKeys.addElement(keyEnum.nextElement());
		}
		String[] applicationKeys = new String[allApplicationKeys.size()];
		allApplicationKeys.copyInto(applicationKeys);
		return applicationKeys;
	}
	
	@Override
	public void startRMA(String applicationKey)
	{
		serverContext = null;
	    if(deployedContexts != null && applicationKey != null)
	    {
		    serverContext = (NdWebApplicationContext) deployedContexts.get(applicationKey);
	    }
	    // An unknown or null key leaves serverContext null and opens nothing; otherwise the
	    // context's index.html URL is shown in the builder's UI.
	    if(serverContext != null)
		{
	    	String url = serverContext.getURL("index.html").toString();
	    	getAdvisorBuilderUI().showPage(url);
		}
	}
	
	/**
	 * Undeploys an application from the embedded server.
	 * @param applicationName The name of the application that has to be stopped.
	 */
	@Override
	public void undeployApplication(String applicationName)
	{
	    // The three-argument form reads neither the physical directory nor the port, so null and
	    // -1 are passed.
	    undeployApplication(applicationName, null, -1);
	}
	
	@Override
	public void undeployApplication(String applicationName, String physicalDirectory,int port)
	{
		try
		{
			serverContext = null;
		    if(deployedContexts != null && applicationName != null)
		    {
			    serverContext = (NdWebApplicationContext) deployedContexts.get(applicationName);
			    // Removed from the table before disposal, so the emptiness test below already
			    // excludes this application.
			    deployedContexts.remove(applicationName);
		    }
		    if(serverContext != null)
			{
		    	NdWebApplicationContainer webApplicationContainer = NdWebApplicationContainerFactory.getWebApplicationContainer();
	
		    	serverContext.dispose();
		    	boolean deleteDirs= false;
		    	// Deployment directories are deleted only when this was the last application and
		    	// no redeploy is pending; otherwise the context is removed and its directories
		    	// kept. Both branches clear serverContext and report the stop with the current
		    	// time.
		    	if((deployedContexts == null || deployedContexts.isEmpty() || deployedContexts.size() == 0)
		    			&& !redeploy)
		    	{
		    		deleteDirs = true;
					webApplicationContainer.removeContext(serverContext,deleteDirs);
			    	serverContext = null;
					reportStatus(NdStrings.formatOne("JspServerStopped", this.formatCurrentDate()));
		    	}
		    	else
		    	{
		    		webApplicationContainer.removeContext(serverContext,deleteDirs);
			    	serverContext = null;
					reportStatus(NdStrings.formatOne("JspServerStopped", this.formatCurrentDate()));
					
		    	}
		    }
			
		}
		catch(NdWebApplicationContainerException ex)
		{
			reportError(NdStrings.getString("ProblemUnDeployingWebApplication"), ex);
		}
	}
	
    private void reportError(String basicMessage, Exception ex)
    {
        String msg = basicMessage;
        // The full stack trace becomes the error's detail text, while the basic message stays the
        // headline.
        String detailMessage = NdWrappedExceptionSupport.getStackTrace(ex);
        showMessage(new SourceError(msg, detailMessage, null));        
    }
    
	private void reportStatus(String basicMessage)
	{
		showMessage(basicMessage);
	}
    
    
	private String getLogFilePath()
	{
		String logDirectory = null;
        String fileName = null;
        
        String installDir = NdProductInfo.getInstallDirectory("NdAdvisorBuilder");
        logDirectory = installDir + libWebApplicationsPath + "/tomcat6/logs/";
        // Backslashes anywhere in the path, install directory included, become forward slashes.
        logDirectory = logDirectory.replace('\\', '/');
    
        SimpleDateFormat formatter;
        // Quoted parts are literal, so the file name has the form TomcatYYYY-MM-DD.log for the
        // current day.
        formatter = new SimpleDateFormat ("'Tomcat'yyyy-MM-dd'.log'");
        fileName = formatter.format(new Date());
		return logDirectory + fileName;
	}
	
	@Override
	public void setRedeploy(boolean redeploy)
	{
		// Read by the two-argument deployApplication and by undeployApplication until the next
		// fresh context clears it.
		this.redeploy = redeploy;
	}
	
}
