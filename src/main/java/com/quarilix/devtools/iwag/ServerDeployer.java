package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.DefaultRuleOptions;

/**
 * This class defines the interface used to communicate with application servers
 * in order to deploy and undeploy web applications.
 *
 */
public abstract class ServerDeployer extends DefaultRuleOptions implements NdGenerationConstants {

    /**
     * Subclasses receive their builder context through this constructor. Every deploy, undeploy,
     * query and startRMA operation is abstract, so each implementation decides how to reach its
     * server. setRedeploy is the only concrete operation, and by default it ignores its argument,
     * so a subclass must override it to honor redeployment. ServerDeployerFactory may return an
     * implementation whose operations all throw, so callers should be ready for RuntimeException
     * from any call except isServerRunning.
     */
    protected ServerDeployer(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }


    // install and general methods
    /**
     * Checks whether the server is running.
     *
     * @return boolean true if the server is running
     */
    public abstract boolean isServerRunning();

    /**
     * Checks whether the server is running for the application named by
     * <code>applicationName</code>.
     *
     * @param applicationName the name of the application.
     * @return boolean true if the server is running
     */
    public abstract boolean isServerRunning(String applicationName);


    /**
     * Deploys a web application on the server.
     *
     * @return String the result of the deployment.
     */
    public abstract String deployApplication();

    /**
     * Deploys a web application on the server.
     *
     * @param applicationName the name of the application being deployed
     * @param jspPort the port that the application is available on
     * @return String the result of the deployment.
     */
    public abstract String deployApplication(String applicationName, int jspPort);

    /**
     * Deploys a web application on the server.
     *
     * @param applicationName the name of the application being deployed
     * @param contextPath the value which will be used for the application
     * context path.
     *
     * @return String the result of the deployment.
     */
    public abstract String deployApplication(String applicationName, String contextPath);

    /**
     * Deploys a web application from a war file on the server.
     *
     * @param applicationName the name of the application being deployed
     * @param contextPath the value which will be used for the application
     * context path.
     * @param warLocation an absolute path location (pointing to the war file)
     * which will be deployed to the application server.
     *
     * @return String the result of the deployment.
     */
    public abstract String deployApplication(String applicationName, String contextPath, String warLocation);


    /**
     * Undeploys a web application from the server.
     *
     * @param applicationName the name of the application being undeployed
     */
    public abstract void undeployApplication(String applicationName);

    /**
     * Undeploys a web application from the server.
     *
     * @param applicationName the name of the application being undeployed
     * @param adminServerHost the host where the admin node is configured
     * @param adminServerHost2 the port used by the admin server
     */
    public abstract void undeployApplication(String applicationName, String adminServerHost, int adminServerHost2);

    /**
     * Starts the (RMA) web application.
     *
     * @param contextName the context name of the RMA web application.
     */
    public abstract void startRMA(String contextName);

    /**
     * Looks up the metadata of a context on the application server.
     *
     * @param contextName the context name of the web application.
     */
    public abstract ApplicationMetadata getApplicationMetadata(String contextName);

    /**
     * Returns the context names of the applications that are deployed on the server.
     *
     * @return String[] an array containing the names of the contexts associated
     * with the various deployed applications.
     */
    public abstract String[] getDeployedApplication();

    /**
     * <code>setRedeploy</code> can be set true or false to indicate that the current deployment
     * should be capable of being redeployed.
     * @param redeploy
     */
    public void setRedeploy(boolean redeploy){
    	//do nothing
    }
    
}
