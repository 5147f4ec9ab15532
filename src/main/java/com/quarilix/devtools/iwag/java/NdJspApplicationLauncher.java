package com.quarilix.devtools.iwag.java;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwag.ApplicationMetadata;
import com.quarilix.devtools.iwag.ServerDeployer;
import com.quarilix.devtools.rules.SourceError;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdTomcatRunner;
import com.quarilix.util.NdWrappedExceptionSupport;
import com.quarilix.util.NdWrappedRuntimeException;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.catalina.LifecycleException;

public abstract class NdJspApplicationLauncher extends ServerDeployer
{
	protected static final String _HTTP_HOST = "127.0.0.1"; //$NON-NLS-1$

	/**
	 * Both waits poll once per second for at most 15 polls, 15000 ms in all.
	 */
	private static final int POLL_INTERVAL_MS = 1000; // 1 sec
	private static final int WAIT_TIMEOUT_MS = 15 * POLL_INTERVAL_MS; // 15 sec

	/**
	 * True only for an Apple Java vendor; then the jview start/stop scripts and the tomcat3 log
	 * folder are used.
	 */
	private static final boolean useJView = NdSystemProperties
			.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_APPLE;
	/**
	 * The external process is used under jview, or when the system property useExternalJspServer
	 * is set to any value.
	 */
	private static final boolean externalJspServer = useJView
			|| (null != NdSystemProperties.getSystemProperty("useExternalJspServer")); //$NON-NLS-1$

	/**
	 * Path and port of the last successful start, which the next deployApplication uses to stop
	 * that server; both are set only after a start succeeds.
	 */
	private String deployPath;

	private int deployPort;

	public NdJspApplicationLauncher(NdAdvisorBuilderContext context) {
		super (context);
	}

	private void logInfo(String message)
	{
		showMessage(message);
	}

	/**
	 * reports an error message together with the stack trace of the exception
	 * 
	 * @param message
	 * @param ex
	 */
	private void reportError(String message, Exception ex)
	{
		String stackTrace = NdWrappedExceptionSupport.getStackTrace(ex);
		SourceError sourceError = new SourceError(message, stackTrace, null);
		showMessage(sourceError);
	}

	/**
	 * deploys the application to an external or embedded Tomcat server
	 */
	@Override
	public String deployApplication(String deployPath, final int deployPort)
	{
		try
		{
			boolean serverRunning = isServerRunning();
			if (serverRunning)
			{
				// Stops the server with the previously recorded path and port, not with the
				// arguments of this call.
				undeployApplication(null, this.deployPath, this.deployPort);
			}
			if (externalJspServer)
			{
				if (serverRunning)
				{
					// Waits for the old server to release its port, then sleeps 3 s more; if the
					// port stays bound for all 15 s the loop simply ends and the start goes ahead.
					int waitSpentMs = 0;
					while (waitSpentMs < WAIT_TIMEOUT_MS)
					{
						if (!isPortBound(this.deployPort))
						{
							Thread.sleep(3 * POLL_INTERVAL_MS); // wait 3 sec
							break;
						}
						Thread.sleep(POLL_INTERVAL_MS);
						waitSpentMs += POLL_INTERVAL_MS;
					}
				}
				// Builds the shell command that starts Tomcat minimized
				final String command = "cmd.exe /c"
						+ " \"cd " + deployPath + " && "//$NON-NLS-1$ //$NON-NLS-2$
						+ "start" + "/min" + "  \""//$NON-NLS-1$ //$NON-NLS-2$
						+ NdStrings.getString("TomcatServer")//$NON-NLS-1$
						+ "\"" + " " //$NON-NLS-1$ //$NON-NLS-2$
						+ (useJView ? "startserverjview" : "startserver") + "\""; //$NON-NLS-1$//$NON-NLS-2$

				//
				// fails with a BindException if the port is already in use
				//
				InetAddress addresses = InetAddress.getByName(_HTTP_HOST);
				(new ServerSocket(deployPort, 1, addresses)).close(); // this
																		// creates
																		// and
																		// releases
																		// the
																		// socket

				Runtime.getRuntime().exec(command);
				// Throws a RuntimeException after 15 s without a bound port, which the generic
				// handler reports as a start failure.
				waitForPort(deployPort);
			}
			else
			{
				// If deployPath/tomcat6/conf/server.xml exists, the path is moved into that
				// subfolder, e.g. "C:\out" becomes "C:\out\tomcat6".
				File serverDotXmlFile = new File(deployPath, "tomcat6/conf/server.xml"); //$NON-NLS-1$
				if (serverDotXmlFile.exists())
				{
					// Uses the "tomcat6" subfolder when it holds the server configuration
					deployPath += File.separator + "tomcat6"; //$NON-NLS-1$
				}
				// A second embedded server is refused by wrapping a BindException, so the handler
				// below reports it as a port conflict.
				if (NdTomcatRunner.getRunningServers() > 0){
					throw new LifecycleException(new BindException()); 
				}
				
				// catalina.home and catalina.base must be set before the server starts, since
				// Tomcat resolves its configuration from them.
				System.getProperties().put("catalina.home", deployPath); //$NON-NLS-1$
				System.getProperties().put("catalina.base", deployPath); //$NON-NLS-1$
				NdTomcatRunner.setWebServerPortNumber(deployPort);
				// Plugin web contexts are registered before startTomcatServer so they are part of
				// the started server.
				NdTomcatRunner.addWebContexts(getBuilderContext().getPluginSupport().addPluginWebContexts(deployPath));
				NdTomcatRunner.startTomcatServer();
			}
			// Recorded only after the server started, so a failed start keeps the previous values.
			this.deployPath = deployPath;
			this.deployPort = deployPort;

			setServerRunning(true);
			logInfo(NdStrings.formatOne("JspServerStarted", deployPath)); //$NON-NLS-1$

		}

		catch (LifecycleException exc)
		{
			// The running flag is cleared before reporting so later undeploys do nothing.
			setServerRunning(false);

			// Checks if the cause is a BindException
			if (exc.getCause() instanceof BindException)
			{
				// A bind failure yields the port message plus generic advice, with the stack trace
				// attached.
				String startExcMessageId = "JspServerBindFailed"; //$NON-NLS-1$
				String message = NdStrings.formatOne(startExcMessageId,
						new Integer(deployPort)) + "\n"; //$NON-NLS-1$

				// generic trouble shoot message
				message += NdStrings.getString("CorrectSituationAndRestart"); //$NON-NLS-1$
				reportError(message, exc);
			}
			else
			{
				// Other lifecycle failures point to the Tomcat log folder and also show the
				// exception.
				reportStartFailure(exc, deployPath);
				showException(exc);
			}
		}
		catch (Exception exc)
		{
			setServerRunning(false);

			reportStartFailure(exc, deployPath);
			showException(exc);
		}

		// Returns "/" whether or not the start succeeded.
		return "/"; //$NON-NLS-1$

	} // deployApplication

	@Override
	public String deployApplication()
	{
		return deployApplication(getReportManager().getOutputDirectory(), getReportManager()
				.getWebServerPortNumber());
	}

	/**
	 * Ignores dbPassword and portNumber; output directory and port come from the report manager as
	 * in the no-argument overload.
	 */
	@Override
	public String deployApplication(final String dbPassword, final String portNumber)
	{
		return deployApplication(getReportManager().getOutputDirectory(), getReportManager()
				.getWebServerPortNumber());
	}

	/**
	 * reports that the Tomcat server could not be started
	 * 
	 * @param exc
	 * @param deployPath
	 */
	private void reportStartFailure(Exception exc, String deployPath)
	{
		// e.g. deployPath "C:\out" gives "C:\out\tomcat6\logs"; if deployPath already ends with
		// "\tomcat6" only "\logs" is added.
		String tomcatDir = useJView ? "tomcat3" : "tomcat6"; //$NON-NLS-1$
		String logDir = (deployPath.endsWith(File.separator + tomcatDir) ? deployPath : deployPath + File.separator + tomcatDir) + File.separator + "logs"; //$NON-NLS-1$

		StringBuffer message = new StringBuffer();
		message.append(NdStrings.getString("JspServerStartFailed")); //$NON-NLS-1$
		message.append("\n"); //$NON-NLS-1$

		if (externalJspServer)
		{
			message.append(NdStrings.formatOne("CheckTomcatConsoleAndLog", logDir)); //$NON-NLS-1$
		}
		else
		{
			message.append(NdStrings.formatOne("CheckTomcatLog", logDir)); //$NON-NLS-1$
		}
		message.append("\n");
		message.append(NdStrings.getString("CorrectSituationAndRestart")); //$NON-NLS-1$

		this.reportError(message.toString(), exc);
	}

    /** 
     * waits till either the port really has been bound or the timeout elapsed.
     * @param port int
     */
	private void waitForPort(int port) throws InterruptedException
	{
		// Returns as soon as the new server holds the port.
		int waitSpentMs = 0;
		while (waitSpentMs < WAIT_TIMEOUT_MS)
		{
			if (isPortBound(port))
			{
				return; // OK: Tomcat seems to have started successfully
			}
			Thread.sleep(POLL_INTERVAL_MS);
			waitSpentMs += POLL_INTERVAL_MS;
		}

		throw new RuntimeException(NdStrings.getString("WaitPeriodExpired")); //$NON-NLS-1$
	}

	private boolean isPortBound(int port)
	{
		boolean portIsOccupied = false;

		try
		{
			InetAddress addresses = InetAddress.getByName(_HTTP_HOST);
			(new ServerSocket(port, 1, addresses)).close(); // this creates and
															// releases the
															// socket
		}
		catch (BindException e)
		{
			portIsOccupied = true;
		}
		catch (IOException e)
		{
			throw new NdWrappedRuntimeException(e);
		}

		return portIsOccupied;
	}

	/**
	 * undeploys the application currently deployed
	 */
	@Override
	public void undeployApplication(String repositoryFileName, String deployPath, int deployPort)
	{
		try
		{
			if (isServerRunning())
			{
				if (externalJspServer)
				{
					// Runs the stop script found in deployPath, matching the script pair used at
					// start.
					final String command = "cmd.exe /c \"cd " + deployPath + " && " //$NON-NLS-1$ //$NON-NLS-2$
							+ (useJView ? "stopserverjview" : "stopserver") + "\""; //$NON-NLS-1$ //$NON-NLS-2$
					Runtime.getRuntime().exec(command);
				}
				else
				{
					NdTomcatRunner.stopTomcatServer(deployPort);
				}

				logInfo(NdStrings.formatOne("JspServerStopped", formatCurrentDate())); //$NON-NLS-1$
			}

		}
		catch (Exception exc)
		{
			showException(exc);
		}
		finally{
			// The flag is cleared even when stopping failed, so the next deploy does not try to
			// stop again.
			setServerRunning(false);
		}

	} // undeployApplication

	@Override
	public void undeployApplication(String deployPath){
		// Passes deployPath as the repository file name; the path and port actually used come from
		// the report manager.
		undeployApplication(deployPath, getReportManager().getOutputDirectory(), getReportManager().getWebServerPortNumber());
	}
	
	@Override
	public void startRMA(String deployPath){
		getAdvisorBuilderUI().showPage("http://"+_HTTP_HOST+":"+getReportManager().getWebServerPortNumber()); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	@Override
	public ApplicationMetadata getApplicationMetadata(
			String filename) {
		return null;
	}
	
	@Override
	public String[] getDeployedApplication(){
		return null;
	}
	
	@Override
	public abstract boolean isServerRunning();
	
	public abstract void setServerRunning(boolean serverRunning);
	
	public abstract String localizedText(String key);
	
	public abstract String localizedTextFormatted(String key, Object arg0);
}
