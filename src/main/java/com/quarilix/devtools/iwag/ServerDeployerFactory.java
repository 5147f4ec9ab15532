/*
 * Picks a ServerDeployer implementation from whether .NET support is enabled and, when it is not,
 * from the "useClassicRma" builder property, which defaults to false. The chosen class name is
 * instantiated reflectively with the builder context through the inherited instantiate.
 * NullServerDeployer reports the server as not running and throws a RuntimeException carrying the
 * RMANotImplemented message from every deploy, undeploy, start and lookup method.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.objects.dotnet.NdDotNETLib;

public class ServerDeployerFactory extends ReflectiveFactory {

	/**
	 * Factory method used to obtain a <code>ServerDeployer</code> instance.
	 * Implementation depends on runtime environment.
	 *
	 * @return ServerDeployer - the implementation instance.
	 */
	public static ServerDeployer createDeployer(NdAdvisorBuilderContext builderContext) {
		// Being final, the name is assigned exactly once on each branch below.
		final String implName;

		// The final else pairs with this .NET test, because the inner if already has its own else.
		if ( !NdDotNETLib.isDotNETSupportEnabled() )
		    //use JSP-based classes
		    if (builderContext.getProperties().getBooleanProperty("useClassicRma", false)) {
		        // Taken only when .NET is disabled and the property is true.
		        implName = "com.quarilix.devtools.iwag.java.NdJspRMALauncher";
		    } else {
		        implName = "com.quarilix.devtools.iwag.java.NdJspApplicationDeployer";
		    }
		else
		    implName = "com.quarilix.devtools.iwag.dotnet.NdAspRMALauncher";

        if (implName != null){
            // The cast throws ClassCastException if the named class is not a ServerDeployer.
            return (ServerDeployer)instantiate(implName, builderContext);
        } else {
            return new NullServerDeployer(builderContext);
        }
	}

	/**
	 * Answers both running queries with false. Every other abstract method throws, and setRedeploy
	 * keeps the inherited no-op.
	 */
	private static class NullServerDeployer extends ServerDeployer {
    	// install and general methods
		NullServerDeployer(NdAdvisorBuilderContext builderContext) {
			super(builderContext);
		}

        @Override
        public boolean isServerRunning() {
        	return false;
        }

        @Override
        public boolean isServerRunning(String virtualDir) {
        	return false;
        }

        @Override
        public String deployApplication() {
	    	// Each operation here fails with the same localized RMANotImplemented message.
	    	throw new RuntimeException(NdStrings.getString("RMANotImplemented"));
        }

        @Override
        public String deployApplication(String applicationName, int port) {
	    	throw new RuntimeException(NdStrings.getString("RMANotImplemented"));
        }

        @Override
        public String deployApplication(String applicationName, String contextPath) {
	    	throw new RuntimeException(NdStrings.getString("RMANotImplemented"));
        }

        @Override
        public void undeployApplication(String applicationName) {
	    	throw new RuntimeException(NdStrings.getString("RMANotImplemented"));
        }

        @Override
        public void undeployApplication(String applicationName, String adminServerHost, int adminServerHost2) {
	    	throw new RuntimeException(NdStrings.getString("RMANotImplemented"));
        }

        @Override
        public void startRMA(String virtualDir) {
            throw new RuntimeException(NdStrings.getString("RMANotImplemented"));
        }

        @Override
        public ApplicationMetadata getApplicationMetadata(String contextPath) {
        	throw new RuntimeException(NdStrings.getString("RMANotImplemented"));
        }

        @Override
        public String[] getDeployedApplication() {
        	throw new RuntimeException(NdStrings.getString("RMANotImplemented"));
        }

		@Override
		public String deployApplication(String applicationName, String contextName, String deployedApplicationPath) {
	    	throw new RuntimeException(NdStrings.getString("RMANotImplemented"));
		}

    }

}
