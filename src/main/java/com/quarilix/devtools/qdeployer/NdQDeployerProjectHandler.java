package com.quarilix.devtools.qdeployer;

import com.quarilix.server.base.NdServerException;
import com.quarilix.server.config.NdDeploymentManagerConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServerConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceConfig;
import com.quarilix.server.qdeployer.NdQDeployerConstants;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.server.rules.NdRulesProjectInnovatorLoaderFactory;
import com.quarilix.server.rules.NdRulesProjectLoaderFactory;
import com.quarilix.server.rules.NdSerializedRulesProjectLoaderFactory;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Base project handling. Specific project types will provide their own functionality by subclassing
 *
 */
abstract class NdQDeployerProjectHandler implements NdQDeployerConstants {

	private NdQDeployerDetails deployerDetails;
	private NdQDeployerWizardPage wizardPage;

	protected static final String DEFAULT_URL = "http://localhost/";

	/**
	 * Finds the loader factory in the Deployment Manager config whose id equals the id of this
	 * service's serialized project loader factory. Plain loader factories are searched before
	 * Innovator ones, and the first match wins. Returns null when nothing matches or the id is
	 * null.
	 */
	protected NdRulesProjectLoaderFactory getloaderFromDManagerConfig(NdDeployRulesServiceConfig serviceConfig, NdDeploymentManagerConfig dManagerConfig) throws NdServerException{
		String id = serviceConfig.getRulesServiceAgentFactoryFactory().getSerializedRulesProjectLoaderFactory().getId();

		NdRulesProjectLoaderFactory factory = null;

		NdRulesProjectLoaderFactory[] rulesProjectLoaderFactory = dManagerConfig.getRulesProjectLoaderFactory();
		if (rulesProjectLoaderFactory != null && rulesProjectLoaderFactory.length > 0){
			for (int i = 0; i < rulesProjectLoaderFactory.length; i++) {
				// Each configured factory must have a non-null id, or this comparison throws a
				// NullPointerException.
				if (rulesProjectLoaderFactory[i].getId().equals(id)){
					factory = rulesProjectLoaderFactory[i];
					break;
				}
			}
		}

		// Innovator factories are searched only when no plain factory has the id.
		if (factory == null){
			NdRulesProjectInnovatorLoaderFactory[] rulesProjectInnovatorLoaderFactory = dManagerConfig.getRulesProjectInnovatorLoaderFactory();

			if (rulesProjectInnovatorLoaderFactory != null && rulesProjectInnovatorLoaderFactory.length > 0){
				for (int i = 0; i < rulesProjectInnovatorLoaderFactory.length; i++) {
					if (rulesProjectInnovatorLoaderFactory[i].getId().equals(id)){
						return rulesProjectInnovatorLoaderFactory[i];
					}
				}
			}
		}

		return factory;
	}

	/**
	 * Only parses the string; no connection is made. Input without a protocol that URL recognises,
	 * such as a bare file path, gives false.
	 */
	protected boolean isURLProject(String url){
		boolean result = false;

		try {
			new URL(url);
			result = true;
		} catch (MalformedURLException e) {
			// eat it, default is false
		}

		return result;
	}
	public NdQDeployerDetails getDeployerDetails() {
		return deployerDetails;
	}

	/**
	 * @param deployerDetails the deployerDetails to set
	 */
	public void setDeployerDetails(NdQDeployerDetails deployerDetails) {
		this.deployerDetails = deployerDetails;
	}

	/**
	 * @return the wizardPage
	 */
	public NdQDeployerWizardPage getWizardPage() {
		return wizardPage;
	}

	/**
	 * @param wizardPage the wizardPage to set
	 */
	public void setWizardPage(NdQDeployerWizardPage wizardPage) {
		this.wizardPage = wizardPage;
	}

	/**
	 * Get the file name for the given input
	 */
	public static String stripFileName (String fileName){
		// Strips up to the last FILE_SEP, then up to the last "/", so either separator works. For
		// example, "a/b/c.adb" gives "c.adb". Input with neither separator is returned unchanged.
		// Null input throws.
		String result = fileName;

		if (result.indexOf(FILE_SEP) != -1){
			result = result.substring(result.lastIndexOf(FILE_SEP)+1);
		}

		if (result.indexOf("/") != -1){
			result = result.substring(result.lastIndexOf("/")+1);
		}

		return result;
	}

	/*
	 * Specifics for each handler
	 */

	/**
	 * Determine the project type from the selected file/directory
	 */
	public abstract String determineProjectType ();

	/**
	 *  Determine whether current directory & selection are related specific to this particular
	 *  project type.
	 *
	 * @return true if they are related
	 */
	public abstract boolean isFileProject ();

	/**
	 * Determine the project name for the given input
	 *
	 * @param fileName The name of the file
	 * @return the project name
	 */
	public abstract String determineProjectName (String fileName);

	/**
	 * Determine the project type based on search of the configured project.
	 *
	 * @param serverConfig			the target server configuration
	 * @param dManagerConfig		the dManager configuration
	 * @return the project type
	 * @throws NdServerException	exception
	 */
	public abstract String determineProjectTypeFromConfig(NdDeployRulesServerConfig serverConfig, NdDeploymentManagerConfig dManagerConfig) throws NdServerException;

	/**
	 * Determine the project name based on search of the configured project
	 *
	 * @param serverConfig			the target server configraution
	 * @param dManagerConfig		the dManager configuration
	 * @return the project name
	 * @throws NdServerException exception
	 */
	public abstract String determineProjectNameFromConfig(NdDeployRulesServerConfig serverConfig, NdDeploymentManagerConfig dManagerConfig) throws NdServerException;

	/**
	 * Determine whether given config matches the current base project
	 *
	 * @param factory the project loader factory
	 */
	public abstract boolean isMatchingProject (NdRulesProjectLoaderFactory factory, String baseFilePath) throws NdServerException;

	/**
	 * Cuts at the last FILE_SEP, then again at the last "/" in what remains. For example,
	 * "a/b/c.adb" gives "a/b". A name with no separator comes back whole, not empty.
	 */
	public static String getParentPathName (String fileName){
		String result = fileName;

		if (result.indexOf(FILE_SEP) != -1){
			result = result.substring(0, result.lastIndexOf(FILE_SEP));
		}

		if (result.indexOf("/") != -1){
			result = result.substring(0, result.lastIndexOf("/"));
		}

		return result;

	}

	/**
	 * Determines if the <code>NdQDeployerProjectHandler</code> is using a Deployment Manager
	 */
	public boolean isUsingDManager(NdDeployRulesServerConfig serverConfig){
		boolean result = false;

		// Only the first service config of the server is examined.
		NdDeployRulesServiceConfig deployRulesServiceConfig = serverConfig.getDeployRulesServiceConfig(0);

		if (deployRulesServiceConfig != null){
			NdSerializedRulesProjectLoaderFactory serializedRulesProjectLoaderFactory = deployRulesServiceConfig.getRulesServiceAgentFactoryFactory().getSerializedRulesProjectLoaderFactory();

			// A Deployment Manager is in use only when the serialized loader factory has a
			// non-empty id.
			if (serializedRulesProjectLoaderFactory != null && serializedRulesProjectLoaderFactory.getId() != null && serializedRulesProjectLoaderFactory.getId().length() > 0 ){
				result = true;
			}
		}

		return result;
	}

	/**
	 * Determines if the selected <code>NdQDeployerProjectHandler</code> is for an Innovator project type
	 */
	public boolean isInnovatorConfig(NdDeployRulesServerConfig serverConfig, NdDeploymentManagerConfig dManagerConfig) throws NdServerException{
		boolean result = false;

		// Unlike isUsingDManager, there is no null check here, so the server must have a service
		// config at index 0.
		NdDeployRulesServiceConfig deployRulesServiceConfig = serverConfig.getDeployRulesServiceConfig(0);

		// Is this a scanner case or serialized project?
		if (deployRulesServiceConfig.getRulesServiceAgentFactoryFactory().getRulesProjectLoaderFactory() != null &&
			(deployRulesServiceConfig.getRulesServiceAgentFactoryFactory().getRulesProjectLoaderFactory().getId() == null ||
			 deployRulesServiceConfig.getRulesServiceAgentFactoryFactory().getRulesProjectLoaderFactory().getId().length() == 0)){
			// scanner case
			NdRulesProjectLoaderFactory rulesProjectLoaderFactory = deployRulesServiceConfig.getRulesServiceAgentFactoryFactory().getRulesProjectLoaderFactory();

			// Scanner case: the service carries its own loader factory with an empty id, so its
			// type is checked directly.
			if (rulesProjectLoaderFactory != null && rulesProjectLoaderFactory instanceof NdRulesProjectInnovatorLoaderFactory){
				result = true;
			}
		}
		else if (isUsingDManager(serverConfig) && (dManagerConfig != null)){
			// Serialized case: the factory is looked up by id. A null dManagerConfig leaves the
			// result false.
			NdRulesProjectLoaderFactory factory = getloaderFromDManagerConfig(deployRulesServiceConfig, dManagerConfig);

			if (factory != null && factory instanceof NdRulesProjectInnovatorLoaderFactory){
				result = true;
			}
		}

		return result;
	}

	/**
	 * Compares the selected <code>NdQDeployerProjectHandler</code> against what's defined in dmgr
	 * @throws NdServerException
	 */
	public boolean isMatchingServiceProject(NdDeployRulesServerConfig serverConfig, NdDeploymentManagerConfig dManagerConfig) throws NdServerException{
		boolean result = false;

		NdDeployRulesServiceConfig deployRulesServiceConfig = serverConfig.getDeployRulesServiceConfig(0);

		// Is this a scanner case or serialized project?
		if (deployRulesServiceConfig.getRulesServiceAgentFactoryFactory().getRulesProjectLoaderFactory() != null &&
			(deployRulesServiceConfig.getRulesServiceAgentFactoryFactory().getRulesProjectLoaderFactory().getId() == null ||
			 deployRulesServiceConfig.getRulesServiceAgentFactoryFactory().getRulesProjectLoaderFactory().getId().length() == 0)){
			// scanner case
			if (isMatchingProject (deployRulesServiceConfig.getRulesServiceAgentFactoryFactory().getRulesProjectLoaderFactory(), deployRulesServiceConfig.getBaseFilePath())){
				result = true;
			}
		}
		else if (isUsingDManager(serverConfig) && (dManagerConfig != null)){
			NdRulesProjectLoaderFactory factory = getloaderFromDManagerConfig(deployRulesServiceConfig, dManagerConfig);

			// The Deployment Manager case matches against the Deployment Manager's base file path,
			// not the service's.
			if (factory != null && isMatchingProject (factory, dManagerConfig.getBaseFilePath())){
				result = true;
			}
		}

		return result;
	}
}
