package com.quarilix.devtools.qdeployer;

import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.server.base.NdServerException;
import com.quarilix.server.config.NdDeploymentManagerConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServerConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceConfig;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.server.rules.NdRulesProjectLoaderFactory;
import com.quarilix.server.rules.NdSerializedRulesProjectLoaderFactory;

import java.io.File;
import java.io.IOException;

/**
 * Advisor implementation of Q project handler class.
 */
class NdQDeployerAdvisorProjectHandler extends NdQDeployerProjectHandler {
    
    /**
     * Construction with arguments for advisor context.
     * @param details the NdQDeployerDetails object containing details for the deployment.
     */
    public NdQDeployerAdvisorProjectHandler (NdQDeployerDetails details, NdQDeployerWizardPage wizardPage) {
        setDeployerDetails (details);
        setWizardPage (wizardPage);
    }
    
    /**
     * Construction
     */
    public NdQDeployerAdvisorProjectHandler() {
        // Leaves details null, so setDeployerDetails must be called before any method that reads
        // the details.
        this (null, null);
    }
    
    /**
     * Project type specified from wizard user interface (ie. will be file or URL)
     *
     * @return project type specified in wizard.
     */
    public String determineProjectType() {
        return getDeployerDetails().getProjectAccessType();
    }
    
    /**
     * Project Name specified from wizard user interface.
     *
     * @return project name specified in wizard.
     */
    public String determineProjectName (String accessType) {
        // accessType is ignored, and the location is returned for both file and URL access.
        return getDeployerDetails().getProjectLocation();
    }
    
    /**
     * Resolve project access type from configuration and
     * deployment manager configuration.
     */
    public String determineProjectTypeFromConfig (NdDeployRulesServerConfig deployRulesServerConfig,
                                                  NdDeploymentManagerConfig deploymentManagerConfig
                                                  )  throws NdServerException {

        // File access is the fallback when neither loader factory qualifies.
        String method = ACCESS_FILE;
        // Only the first service config of the server is consulted.
        NdDeployRulesServiceConfig deployRulesServiceConfig = deployRulesServerConfig.getDeployRulesServiceConfig (0);
        NdRulesProjectLoaderFactory jDF = deployRulesServiceConfig.getRulesServiceAgentFactoryFactory().getRulesProjectLoaderFactory();
        
        // A direct loader factory without an id is read inline. Otherwise, a serialized factory
        // with a non-empty id is resolved through the deployment manager config.
        if(jDF != null && (jDF.getId() == null || jDF.getId().length() == 0)){
            // Access type follows the loader's Java class name: the URL loader means URL access,
            // anything else means file access.
            if (jDF.getJavaName().equals ("com.quarilix.server.rules.NdRulesProjectUrlLoader")) {
                method = ACCESS_URL;
            }
            else {
                method = ACCESS_FILE;
            }
        }
        else{
            NdSerializedRulesProjectLoaderFactory sDF = deployRulesServiceConfig.getRulesServiceAgentFactoryFactory().getSerializedRulesProjectLoaderFactory();
            if(sDF != null && sDF.getId() != null && sDF.getId().length() != 0){

                NdRulesProjectLoaderFactory factory = getloaderFromDManagerConfig (deployRulesServiceConfig, deploymentManagerConfig);
                    
                if (factory.getJavaName().equals ("com.quarilix.server.rules.NdRulesProjectUrlLoader")) {
                    method = ACCESS_URL;
                }
                else {
                    method = ACCESS_FILE;
                }
            }

        }
        return method;
    }
    
    /**
     * Given a framework config resolve the project name that it refers to.
     */
    public String determineProjectNameFromConfig (NdDeployRulesServerConfig deployRulesServerConfig,
                                                  NdDeploymentManagerConfig deploymentManagerConfig)
                                                                                                      throws NdServerException
    {
        
        String result = null;
        NdDeployRulesServiceConfig deployRulesServiceConfig = deployRulesServerConfig.getDeployRulesServiceConfig (0);
        
        NdRulesProjectLoaderFactory jDF = deployRulesServiceConfig.getRulesServiceAgentFactoryFactory().getRulesProjectLoaderFactory();
        
        // Same resolution as determineProjectTypeFromConfig. The result stays null when neither
        // factory qualifies.
        if(jDF != null && (jDF.getId() == null || jDF.getId().length() == 0)){
            result = jDF.getProject();
        }
        else {
            NdSerializedRulesProjectLoaderFactory sDF = deployRulesServiceConfig.getRulesServiceAgentFactoryFactory().getSerializedRulesProjectLoaderFactory();
            if(sDF != null && sDF.getId() != null && sDF.getId().length() != 0){

                result = getloaderFromDManagerConfig (deployRulesServiceConfig, deploymentManagerConfig).getProject();

            }
        }

        return result;
    }
    
    /**
     * Is the NdRulesProjectLoaderFactory compatible with the current setting.
     *
     * @param loaderFactory the loader factory to compare against
     * @param shortName directory used to resolve a relative project path, may be null
     * @return true if all selections match the supplied NdRulesProjectLoaderFactory
     */
    public boolean isMatchingProject (NdRulesProjectLoaderFactory loaderFactory, String shortName)
                                                                                                   throws NdServerException
    {
        boolean result = false;
        Object resolved = null;
        String externalRef = loaderFactory.getProject();
        
        File projectFile = new File (getDeployerDetails().getProjectLocation());
        boolean isFile = (externalRef.indexOf ("http://") < 0);
        File file = null;
        if (isFile) {
           file = new File (externalRef);
           // A relative path is resolved against shortName, and it stays relative when shortName
           // is null.
           if (!file.isAbsolute() && shortName != null) {
               file = new File (shortName + FILE_SEP + externalRef);
           }
        }
        try {
            boolean exists = false;
            if (isFile) {
                if (file.exists()) {
                    exists = true;
                    // Canonical paths are compared, so different spellings of the same file still
                    // match.
                    if (projectFile.getCanonicalPath().equals (file.getCanonicalPath())) {
                        result = true;
                    }
                }
            }
            // not an existing file: compare by stripped file name
            if (!exists) {
                // This is also reached for URL references, since exists stays false for them.
                if ((stripFileName (projectFile.getCanonicalPath())).equals (stripFileName (externalRef))) {
                    result = true;
                }
            }
        }
        catch (IOException e) {
            // Any IOException from getCanonicalPath is rethrown as NdServerException.
            throw new NdServerException (e);
        }
        return result;
    }
    
    /**
     * Is the project documented as a file project
     *
     * @return true if is a file project false otherwise.
     */
    public boolean isFileProject() {
        boolean result = false;
        if (getDeployerDetails().getRepositoryConnection() instanceof NdFileRepositoryConnection) {
            result = true;
        }
        return result;
    }
}
