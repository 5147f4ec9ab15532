/*
 * Concrete launcher that keeps the running flag in a static field, so all instances share one
 * server state, and takes localized text from NdStrings.
 */
package com.quarilix.devtools.iwag.java;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

public class NdJspRMALauncher extends NdJspApplicationLauncher {

	/**
	 * Static, so a server started by one instance is seen as running by every other.
	 */
	private static boolean serverRunning = false;
	
	
	/**
	 * constructor
	 */
	public NdJspRMALauncher(NdAdvisorBuilderContext context) {
		super(context);
	}

	@Override
	public boolean isServerRunning() {
		return serverRunning;
	}

	@Override
	public void setServerRunning(boolean serverRunning) {
		NdJspRMALauncher.serverRunning = serverRunning;
	}
	
	@Override
	public String localizedText(String key){
		return NdStrings.getString(key);
	}
	
	@Override
	public String localizedTextFormatted(String key, Object arg0){
		return NdStrings.formatOne(key, arg0);
	}
	
	/**
	 * Ignores deployPath and reports the shared flag.
	 */
	@Override
	public boolean isServerRunning(String deployPath){
		return serverRunning;
	}
	
	
	@Override
	public String deployApplication(String repositoryFileName, String deployPath, String deployPort) {
		return null;
	}

}
