package com.quarilix.server.qdeployer;

import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.server.config.NdDeploymentManagerConfig;
import com.quarilix.server.config.NdDeploymentManagerServerManagerFactory;
import com.quarilix.server.deploy.rules.NdDeployRulesServerConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.qdeployer.filegen.NdQDeployerExtractor;
import com.quarilix.server.qdeployer.subconfig.NdQDeployerSubConfig;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import java.util.Hashtable;

public class NdQDeployerDetails {
    private Object assemblyManager;
    private String[] clientTypeList;
    private NdDeploymentCodeDetails deploymentCode;
    private NdDeploymentEnvironmentDetails deploymentEnvironment;
    private String deploymentEnvironmentDirectory;
    private Hashtable deploymentFiles;
    private boolean deploymentManagerConfig;
    private NdQDeployerExtractor extractor;
    private Hashtable fileDescriptions;
    private NdPromRulesProject project;
    private String projectAccessType;
    private String projectDisplayPath;
    private String projectLocation;
    private String projectName;
    private boolean repositoryConnection;
    private String repositoryPath;
    private boolean repositoryRoot;
    private NdDeployRulesServerConfig serverConfig;
    private String serverFileName;
    private boolean service;
    private NdQDeployerSubConfig subConfig;
    private Object vendorList;
    private boolean absolute;
    private boolean advisorProjectDeployment;
    private boolean debugLogger;
    private boolean initializer;
    private boolean innovatorDeployment;
    private boolean newServerConfig;
    private boolean threaded;
    private boolean usingInCodeConfig;
    private boolean canEditDManagerConfig;
    private NdEJBDeploymentEnvironmentDetails deploymentEnvironmentValue;
    private NdDeploymentManagerConfig deploymentManagerConfigValue;
    private String remoteDebugConfig;
    private NdRepositoryConnection repositoryConnectionValue;
    private String repositoryRootValue;
    private NdRomSchemaSupport schemaSupport;
    private boolean usesAbsolute;
    private boolean usesDManagerConfig;
    private boolean usesDebugLogger;
    private boolean usesInitializer;
    private boolean usesRDebugConfig;
    private boolean usingQuestionHandling;

    public void addDManagerDeploymentDescriptor(String arg0) {
    }

    public void addDeploymentCode() {
    }

    public void addServerDeploymentDescriptor(String arg0) {
    }

    public void addServerManagerToDeploymentManager(NdDeploymentManagerServerManagerFactory arg0) {
    }

    public boolean canEditDManagerConfig() {
        return false;
    }

    public void cleanOldDepCodeFromList() {
    }

    public Object convertServicesProjectLoaderToDelagated(String arg0, String arg1, String arg2) {
        return null;
    }

    public Object createExtractor() {
        return null;
    }

    public Object createUniqueRuleSourceId() {
        return null;
    }

    public Object createUniqueServerManagerName() {
        return null;
    }

    public void finish() {
    }

    public Object getAssemblyManager() {
        return assemblyManager;
    }

    public String[] getClientTypeList() {
        return clientTypeList;
    }

    public NdDeploymentCodeDetails getDeploymentCode() {
        return deploymentCode;
    }

    public NdDeploymentEnvironmentDetails getDeploymentEnvironment() {
        return deploymentEnvironment;
    }

    public String getDeploymentEnvironmentDirectory() {
        return deploymentEnvironmentDirectory;
    }

    public Hashtable getDeploymentFiles() {
        return deploymentFiles;
    }

    public boolean getDeploymentManagerConfig() {
        return deploymentManagerConfig;
    }

    public NdQDeployerExtractor getExtractor() {
        return extractor;
    }

    public Hashtable getFileDescriptions() {
        return fileDescriptions;
    }

    public NdPromRulesProject getProject() {
        return project;
    }

    public String getProjectAccessType() {
        return projectAccessType;
    }

    public String getProjectDisplayPath() {
        return projectDisplayPath;
    }

    public String getProjectLocation() {
        return projectLocation;
    }

    public String getProjectName() {
        return projectName;
    }

    public boolean getRepositoryConnection() {
        return repositoryConnection;
    }

    public String getRepositoryPath() {
        return repositoryPath;
    }

    public boolean getRepositoryRoot() {
        return repositoryRoot;
    }

    public NdDeployRulesServerConfig getServerConfig() {
        return serverConfig;
    }

    public String getServerFileName() {
        return serverFileName;
    }

    public boolean getService() {
        return service;
    }

    public NdQDeployerSubConfig getSubConfig() {
        return subConfig;
    }

    public Object getVendorList() {
        return vendorList;
    }

    public Object initializeNewService(String arg0, String arg1, int arg2, NdDeployRulesServiceEntryPointConfig[] arg3) {
        return null;
    }

    public void initializeServerConfig(String arg0, String arg1) {
    }

    public boolean isAbsolute() {
        return absolute;
    }

    public boolean isAdvisorProjectDeployment() {
        return advisorProjectDeployment;
    }

    public boolean isDebugLogger() {
        return debugLogger;
    }

    public boolean isInitializer() {
        return initializer;
    }

    public boolean isInnovatorDeployment() {
        return innovatorDeployment;
    }

    public boolean isNewServerConfig() {
        return newServerConfig;
    }

    public boolean isServerManagerNameUnique(String arg0) {
        return false;
    }

    public boolean isThreaded() {
        return threaded;
    }

    public boolean isUsingInCodeConfig() {
        return usingInCodeConfig;
    }

    public boolean serviceNameIsUnique(String arg0) {
        return false;
    }

    public void setCanEditDManagerConfig(boolean value) {
        this.canEditDManagerConfig = value;
    }

    public void setDeploymentCode(NdDeploymentCodeDetails value) {
        this.deploymentCode = value;
    }

    public void setDeploymentEnvironment(NdEJBDeploymentEnvironmentDetails value) {
        this.deploymentEnvironmentValue = value;
    }

    public void setDeploymentFiles(Hashtable value) {
        this.deploymentFiles = value;
    }

    public void setDeploymentManagerConfig(NdDeploymentManagerConfig value) {
        this.deploymentManagerConfigValue = value;
    }

    public void setNewServerConfig(boolean value) {
        this.newServerConfig = value;
    }

    public void setProject(NdPromRulesProject value) {
        this.project = value;
    }

    public void setProjectAccessType(String value) {
        this.projectAccessType = value;
    }

    public void setRemoteDebugConfig(String value) {
        this.remoteDebugConfig = value;
    }

    public void setRepositoryConnection(NdRepositoryConnection value) {
        this.repositoryConnectionValue = value;
    }

    public void setRepositoryRoot(String value) {
        this.repositoryRootValue = value;
    }

    public void setSchemaSupport(NdRomSchemaSupport value) {
        this.schemaSupport = value;
    }

    public void setServerConfig(NdDeployRulesServerConfig value) {
        this.serverConfig = value;
    }

    public void setSubConfig(NdQDeployerSubConfig value) {
        this.subConfig = value;
    }

    public void setThreaded(boolean value) {
        this.threaded = value;
    }

    public void setUsesAbsolute(boolean value) {
        this.usesAbsolute = value;
    }

    public void setUsesDManagerConfig(boolean value) {
        this.usesDManagerConfig = value;
    }

    public void setUsesDebugLogger(boolean value) {
        this.usesDebugLogger = value;
    }

    public void setUsesInitializer(boolean value) {
        this.usesInitializer = value;
    }

    public void setUsesRDebugConfig(boolean value) {
        this.usesRDebugConfig = value;
    }

    public void setUsingInCodeConfig(boolean value) {
        this.usingInCodeConfig = value;
    }

    public void setUsingQuestionHandling(boolean value) {
        this.usingQuestionHandling = value;
    }

    public void updateDeploymentManagerProjectLoader(String arg0) {
    }

    public void updateServersServerManagers(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
    }

    public void updateService(String arg0, String arg1, int arg2, NdDeployRulesServiceEntryPointConfig[] arg3) {
    }

    public boolean usesDManagerConfig() {
        return false;
    }

    public boolean usesRDebugConfig() {
        return false;
    }

    public void setAssemblyManager(Object value) {
        this.assemblyManager = value;
    }

    public void setClientTypeList(String[] value) {
        this.clientTypeList = value;
    }

    public void setDeploymentEnvironmentDirectory(String value) {
        this.deploymentEnvironmentDirectory = value;
    }

    public void setExtractor(NdQDeployerExtractor value) {
        this.extractor = value;
    }

    public void setFileDescriptions(Hashtable value) {
        this.fileDescriptions = value;
    }

    public void setProjectDisplayPath(String value) {
        this.projectDisplayPath = value;
    }

    public void setProjectLocation(String value) {
        this.projectLocation = value;
    }

    public void setProjectName(String value) {
        this.projectName = value;
    }

    public void setRepositoryPath(String value) {
        this.repositoryPath = value;
    }

    public void setServerFileName(String value) {
        this.serverFileName = value;
    }

    public void setService(boolean value) {
        this.service = value;
    }

    public void setVendorList(Object value) {
        this.vendorList = value;
    }

    public void setAbsolute(boolean value) {
        this.absolute = value;
    }

    public void setAdvisorProjectDeployment(boolean value) {
        this.advisorProjectDeployment = value;
    }

    public void setDebugLogger(boolean value) {
        this.debugLogger = value;
    }

    public void setInitializer(boolean value) {
        this.initializer = value;
    }

    public void setInnovatorDeployment(boolean value) {
        this.innovatorDeployment = value;
    }
}
