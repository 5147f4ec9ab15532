/*
 * Collects what a quick-deployer wizard chooses, step by step, and turns it into files on disk.
 * The server configuration and its current rule service are kept in step by setServerConfig,
 * initializeServerConfig and initializeNewService. The deployment manager helpers grow its loader
 * and server-manager arrays by copying them and make unused ids and names by adding a number. Two
 * tables share the same keys: deploymentFiles maps each key to a file to write, and
 * fileDescriptions maps it to a label. finish walks deploymentFiles and writes each selected
 * entry, either as a configuration file or through the file generator.
 */
package com.quarilix.server.qdeployer;

import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.server.base.NdServerException;
import com.quarilix.server.config.NdConfigItem;
import com.quarilix.server.config.NdDeploymentManagerConfig;
import com.quarilix.server.config.NdDeploymentManagerServerManagerFactory;
import com.quarilix.server.deploy.rules.NdDeployRulesServerConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.qdeployer.filegen.NdQDeployerExtractor;
import com.quarilix.server.qdeployer.filegen.NdQDeployerFileGenerator;
import com.quarilix.server.qdeployer.filegen.NdQDeployerTemplateLoader;
import com.quarilix.server.qdeployer.subconfig.NdQDeployerSubConfig;
import com.quarilix.server.rules.NdRulesProjectLoaderFactory;
import com.quarilix.server.rules.NdRulesServiceAgentFactoryFactory;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.util.NdRomSchemaSupport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * What a quick-deployer wizard fills in: the project deployed, the server configuration with its
 * rule service, an optional deployment manager, the deployment code to generate and the files
 * to write. {@link #finish()} writes the selected files.
 */
public class NdQDeployerDetails {

    /** The key of the server configuration file in the file table. */
    public static final String SERVER_DESCRIPTOR_KEY = "Prefix.server";
    /** The key of the deployment manager configuration file in the file table. */
    public static final String DMANAGER_DESCRIPTOR_KEY = "Prefix.dmanager";

    /**
     * Read together with schemaSupport when the extractor is made, so both should be set before
     * createExtractor or the first getExtractor.
     */
    private NdPromRulesProject project;
    private NdRomSchemaSupport schemaSupport;
    private String projectName;
    private String projectLocation;
    private String projectDisplayPath;
    private String projectAccessType;
    private String repositoryPath;
    private String repositoryRoot;
    private NdRepositoryConnection repositoryConnection;
    private boolean advisorProjectDeployment;
    private boolean innovatorDeployment;

    /**
     * Replaced only through setServerConfig or initializeServerConfig, so that service always
     * belongs to the configuration held here.
     */
    private NdDeployRulesServerConfig serverConfig;
    /**
     * The current rule service; updateService and initializeNewService work on it, and
     * updateService needs it to be non-null.
     */
    private NdDeployRulesServiceConfig service;
    /**
     * Set by addServerDeploymentDescriptor, or directly through its setter.
     */
    private String serverFileName;
    /**
     * Becomes true only in initializeServerConfig; setServerConfig does not reset it, so a caller
     * that loads an existing configuration must clear it itself.
     */
    private boolean newServerConfig;
    private NdDeploymentManagerConfig deploymentManagerConfig;
    /**
     * Starts true, so the deployment manager configuration can be edited unless a caller turns
     * this off.
     */
    private boolean canEditDManagerConfig = true;
    private NdQDeployerSubConfig subConfig;
    private String remoteDebugConfig;

    /**
     * Starts with the defaults of NdDeploymentCodeDefDetails: the working directory, package
     * "deployment", prefix "Rules" and client type "java". No server class is set, so
     * getDirFromServerClass gives "java".
     */
    private NdDeploymentCodeDetails deploymentCode = new NdDeploymentCodeDefDetails();
    private NdDeploymentEnvironmentDetails deploymentEnvironment;
    /**
     * First path segment under the template home in getVendorList.
     */
    private String deploymentEnvironmentDirectory = "java";
    private String[] clientTypeList = { "java", "http" };
    /**
     * Null until createExtractor or getExtractor is called.
     */
    private NdQDeployerExtractor extractor;
    private NdQDeployerDotNETAssemblyCopy assemblyManager;

    /**
     * Keyed by SERVER_DESCRIPTOR_KEY, DMANAGER_DESCRIPTOR_KEY or a template name; fileDescriptions
     * uses the same keys, and cleanOldDepCodeFromList removes from both together.
     */
    private Hashtable<String, NdQDeployerFileInfo> deploymentFiles = new Hashtable<String, NdQDeployerFileInfo>();
    private Hashtable<String, String> fileDescriptions = new Hashtable<String, String>();

    /**
     * Option flags; all start false and are read and written only through the accessors at the end
     * of the class.
     */
    private boolean usesAbsolute;
    private boolean usesDebugLogger;
    private boolean usesInitializer;
    private boolean usingInCodeConfig;
    private boolean usesDManagerConfig;
    private boolean usesRDebugConfig;
    private boolean usingQuestionHandling;
    private boolean threaded;

    // --- the project

    public NdPromRulesProject getProject() {
        return project;
    }

    public void setProject(NdPromRulesProject project) {
        this.project = project;
    }

    public NdRomSchemaSupport getSchemaSupport() {
        return schemaSupport;
    }

    public void setSchemaSupport(NdRomSchemaSupport schemaSupport) {
        this.schemaSupport = schemaSupport;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectLocation() {
        return projectLocation;
    }

    public void setProjectLocation(String projectLocation) {
        this.projectLocation = projectLocation;
    }

    public String getProjectDisplayPath() {
        return projectDisplayPath;
    }

    public void setProjectDisplayPath(String projectDisplayPath) {
        this.projectDisplayPath = projectDisplayPath;
    }

    public String getProjectAccessType() {
        return projectAccessType;
    }

    public void setProjectAccessType(String projectAccessType) {
        this.projectAccessType = projectAccessType;
    }

    public String getRepositoryPath() {
        return repositoryPath;
    }

    public void setRepositoryPath(String repositoryPath) {
        this.repositoryPath = repositoryPath;
    }

    public String getRepositoryRoot() {
        return repositoryRoot;
    }

    public void setRepositoryRoot(String repositoryRoot) {
        this.repositoryRoot = repositoryRoot;
    }

    public NdRepositoryConnection getRepositoryConnection() {
        return repositoryConnection;
    }

    public void setRepositoryConnection(NdRepositoryConnection repositoryConnection) {
        this.repositoryConnection = repositoryConnection;
    }

    public boolean isAdvisorProjectDeployment() {
        return advisorProjectDeployment;
    }

    public void setAdvisorProjectDeployment(boolean advisorProjectDeployment) {
        this.advisorProjectDeployment = advisorProjectDeployment;
    }

    public boolean isInnovatorDeployment() {
        return innovatorDeployment;
    }

    public void setInnovatorDeployment(boolean innovatorDeployment) {
        this.innovatorDeployment = innovatorDeployment;
    }

    // --- the server and its service

    public NdDeployRulesServerConfig getServerConfig() {
        return serverConfig;
    }

    /** Takes over a server configuration; its first rule service becomes the current one. */
    public void setServerConfig(NdDeployRulesServerConfig serverConfig) {
        this.serverConfig = serverConfig;
        // A null configuration, a null service array or an empty one leaves no current service.
        NdDeployRulesServiceConfig[] services = serverConfig == null ? null : serverConfig.getDeployRulesServiceConfig();
        // Only the first service is taken; any others stay in the configuration but are not
        // current.
        service = services == null || services.length == 0 ? null : services[0];
    }

    /** Starts a new server configuration of that name for an environment. */
    public void initializeServerConfig(String name, String deploymentEnvironmentName) {
        NdDeployRulesServerConfig config = new NdDeployRulesServerConfig();
        config.setName(name);
        config.setDeploymentEnvironment(deploymentEnvironmentName);
        setServerConfig(config);
        // Set after setServerConfig, which leaves this flag alone.
        newServerConfig = true;
    }

    public boolean isNewServerConfig() {
        return newServerConfig;
    }

    public void setNewServerConfig(boolean newServerConfig) {
        this.newServerConfig = newServerConfig;
    }

    public String getServerFileName() {
        return serverFileName;
    }

    public void setServerFileName(String serverFileName) {
        this.serverFileName = serverFileName;
    }

    /** The rule service being configured, or null before one was made. */
    public NdDeployRulesServiceConfig getService() {
        return service;
    }

    /**
     * Returns true when there is no server. The current service is skipped by identity, so keeping
     * its own name still counts as unique. With services present, name must be non-null because
     * name.equals is called on it.
     */
    public boolean serviceNameIsUnique(String name) {
        if (serverConfig == null)
            return true;
        for (NdDeployRulesServiceConfig s : serverConfig.getDeployRulesServiceConfig())
            if (s != service && name.equals(s.getName()))
                return false;
        return true;
    }

    /** Adds a rule service to the server and makes it the current one. */
    public void initializeNewService(String name, String clientContextClassName, int numAgents,
            NdDeployRulesServiceEntryPointConfig[] entryPoints) {
        NdDeployRulesServiceConfig s = new NdDeployRulesServiceConfig();
        // Without a server, one named after the project is made with no environment; this also
        // sets newServerConfig.
        if (serverConfig == null)
            initializeServerConfig(projectName, null);
        // The new service starts from the server's base file path.
        s.setBaseFilePath(serverConfig.getBaseFilePath());
        serverConfig.addDeployRulesServiceConfig(s);
        // The service must be current before updateService runs, because updateService writes to
        // the current service.
        service = s;
        updateService(name, clientContextClassName, numAgents, entryPoints);
    }

    public void updateService(String name, String clientContextClassName, int numAgents,
            NdDeployRulesServiceEntryPointConfig[] entryPoints) {
        // Throws NullPointerException if no service is current, for example after setServerConfig
        // with a configuration that has no services.
        service.setName(name);
        service.setNumAgents(numAgents);
        service.getDeployRulesServiceClientContextFactory().setJavaName(clientContextClassName);
        service.getDeployRulesServiceClientContextFactory().setDeployRulesServiceEntryPointConfig(entryPoints);
    }

    public NdQDeployerSubConfig getSubConfig() {
        return subConfig;
    }

    public void setSubConfig(NdQDeployerSubConfig subConfig) {
        this.subConfig = subConfig;
    }

    public void setRemoteDebugConfig(String remoteDebugConfig) {
        this.remoteDebugConfig = remoteDebugConfig;
    }

    public String getRemoteDebugConfig() {
        return remoteDebugConfig;
    }

    // --- the deployment manager

    public NdDeploymentManagerConfig getDeploymentManagerConfig() {
        return deploymentManagerConfig;
    }

    public void setDeploymentManagerConfig(NdDeploymentManagerConfig config) {
        this.deploymentManagerConfig = config;
    }

    public boolean canEditDManagerConfig() {
        return canEditDManagerConfig;
    }

    public void setCanEditDManagerConfig(boolean canEdit) {
        this.canEditDManagerConfig = canEdit;
    }

    /** A rule source id the deployment manager does not use yet: the project name and a number. */
    public String createUniqueRuleSourceId() {
        // Invalid characters become underscores. With project "My Rules" and the ids "My_Rules"
        // and "My_Rules2" already used, the loop tries "My_Rules", then "My_Rules2", and returns
        // "My_Rules3". The first candidate has no number, and numbering starts at 2.
        String base = makeFileNameValid(projectName == null ? "RuleSource" : projectName);
        List<String> used = new ArrayList<String>();
        // With no deployment manager there are no used ids, so the base id is returned as it is.
        if (deploymentManagerConfig != null)
            for (NdRulesProjectLoaderFactory f : deploymentManagerConfig.getRulesProjectLoaderFactory())
                used.add(f.getId());
        String id = base;
        for (int i = 2; used.contains(id); i++)
            id = base + i;
        return id;
    }

    /**
     * Compares exact, case-sensitive names. It returns true when there is no deployment manager,
     * and needs a non-null name when managers exist.
     */
    public boolean isServerManagerNameUnique(String name) {
        if (deploymentManagerConfig != null)
            for (NdDeploymentManagerServerManagerFactory f : deploymentManagerConfig.getDeploymentManagerServerManagerFactory())
                if (name.equals(f.getServerManagerName()))
                    return false;
        return true;
    }

    /** A server manager name the deployment manager does not use yet. */
    public String createUniqueServerManagerName() {
        // For a server named "Orders" the candidates are "OrdersManager", "OrdersManager2",
        // "OrdersManager3" and so on until one is unused. Without a server name the base is
        // "ServerManager".
        String base = (serverConfig != null && serverConfig.getName() != null ? serverConfig.getName() : "Server") + "Manager";
        String name = base;
        for (int i = 2; !isServerManagerNameUnique(name); i++)
            name = base + i;
        return name;
    }

    public void addServerManagerToDeploymentManager(NdDeploymentManagerServerManagerFactory factory) {
        // Needs a deployment manager. The array grows by one, with the existing entries copied in
        // order and the new one last. No name check is made here, so pass a name from
        // createUniqueServerManagerName.
        NdDeploymentManagerServerManagerFactory[] old = deploymentManagerConfig.getDeploymentManagerServerManagerFactory();
        NdDeploymentManagerServerManagerFactory[] n = new NdDeploymentManagerServerManagerFactory[old.length + 1];
        System.arraycopy(old, 0, n, 0, old.length);
        n[old.length] = factory;
        deploymentManagerConfig.setDeploymentManagerServerManagerFactory(n);
    }

    /** Makes the deployment manager load the project under that rule source id. */
    public void updateDeploymentManagerProjectLoader(String ruleSourceId) {
        // Needs a deployment manager whose loader array is non-null, since its length is read.
        NdRulesProjectLoaderFactory[] loaders = deploymentManagerConfig.getRulesProjectLoaderFactory();
        for (NdRulesProjectLoaderFactory f : loaders) {
            // An existing loader with this id only gets the project location, and the method
            // returns without adding anything.
            if (ruleSourceId.equals(f.getId())) {
                f.setProject(projectLocation);
                return;
            }
        }
        // Otherwise a loader with this id is appended at the end of a copied array that is one
        // entry longer.
        NdRulesProjectLoaderFactory loader = new NdRulesProjectLoaderFactory();
        loader.setId(ruleSourceId);
        loader.setProject(projectLocation);
        NdRulesProjectLoaderFactory[] n = new NdRulesProjectLoaderFactory[loaders.length + 1];
        System.arraycopy(loaders, 0, n, 0, loaders.length);
        n[loaders.length] = loader;
        deploymentManagerConfig.setRulesProjectLoaderFactory(n);
    }

    /**
     * Makes the services of the server get their project from the deployment manager's loader of
     * that rule source id, through the named server manager, instead of loading it themselves.
     */
    public void convertServicesProjectLoaderToDelagated(String ruleSourceId, String serverManagerName, String serverManagerClassName) {
        // Without a server there is nothing to change.
        if (serverConfig == null)
            return;
        for (NdDeployRulesServiceConfig s : serverConfig.getDeployRulesServiceConfig()) {
            NdRulesServiceAgentFactoryFactory agents = s.getRulesServiceAgentFactoryFactory();
            // Each service gets its own loader object, so the services share no instance. The
            // project field holds the server manager's name, not a project location.
            NdRulesProjectLoaderFactory delegated = new NdRulesProjectLoaderFactory(serverManagerClassName);
            delegated.setId(ruleSourceId);
            delegated.setProject(serverManagerName);
            agents.setRulesProjectLoaderFactory(delegated);
            // The other two loader kinds are cleared, so the delegated loader is the only one
            // left.
            agents.setRulesProjectInnovatorLoaderFactory(null);
            agents.setSerializedRulesProjectLoaderFactory(null);
        }
    }

    /** Sets the connection of the named server manager of the deployment manager. */
    public void updateServersServerManagers(String serverManagerName, String javaName, String protocol, String host,
            String port, String initContextFactory, String securityPrincipal, String securityCredentials) {
        // Needs a deployment manager. Every manager with a matching name is updated, not just the
        // first one; when none matches, nothing changes.
        for (NdDeploymentManagerServerManagerFactory f : deploymentManagerConfig.getDeploymentManagerServerManagerFactory()) {
            if (serverManagerName.equals(f.getServerManagerName())) {
                f.setJavaName(javaName);
                f.setConnectionProtocol(protocol);
                f.setConnectionHost(host);
                f.setConnectionPort(port);
                f.setInitContextFactory(initContextFactory);
                f.setSecurityPrincipal(securityPrincipal);
                f.setSecurityCredentials(securityCredentials);
            }
        }
    }

    // --- the deployment code and the files

    public NdDeploymentCodeDetails getDeploymentCode() {
        return deploymentCode;
    }

    public void setDeploymentCode(NdDeploymentCodeDetails deploymentCode) {
        this.deploymentCode = deploymentCode;
    }

    public NdDeploymentEnvironmentDetails getDeploymentEnvironment() {
        return deploymentEnvironment;
    }

    public void setDeploymentEnvironment(NdDeploymentEnvironmentDetails deploymentEnvironment) {
        this.deploymentEnvironment = deploymentEnvironment;
    }

    /** The template directory of the deployer's environment ("java", "ejb"). */
    public String getDeploymentEnvironmentDirectory() {
        return deploymentEnvironmentDirectory;
    }

    public void setDeploymentEnvironmentDirectory(String directory) {
        this.deploymentEnvironmentDirectory = directory;
    }

    public String[] getClientTypeList() throws NdServerException {
        return clientTypeList;
    }

    public void setClientTypeList(String[] clientTypeList) {
        this.clientTypeList = clientTypeList;
    }

    /** The application-server vendors that have templates for the current server class. */
    public String[] getVendorList() throws NdServerException {
        // Fails before any path is built if the template home is unknown.
        if (NdQDeployerTemplateLoader.getTemplateHome() == null)
            throw new NdServerException("The quick deployer templates cannot be found");
        // With the defaults this is <home>/java/java/vendor. With environment "ejb" and server
        // class NdAsynchronousStatefulServer it is <home>/ejb/asyncstateful/vendor.
        File dir = new File(NdQDeployerTemplateLoader.getTemplateHome(), deploymentEnvironmentDirectory + File.separator
                + deploymentCode.getDirFromServerClass() + File.separator + "vendor");
        // File.list returns null when the path is missing or is not a directory; that gives an
        // empty list instead of an error.
        String[] names = dir.list();
        if (names == null)
            return new String[0];
        List<String> vendors = new ArrayList<String>();
        // Only subdirectories count as vendors, and they are returned in name order.
        for (String n : names)
            if (new File(dir, n).isDirectory())
                vendors.add(n);
        java.util.Collections.sort(vendors);
        return vendors.toArray(new String[vendors.size()]);
    }

    /** The extractor; made on first use for the wizards that do not call {@link #createExtractor()}. */
    public NdQDeployerExtractor getExtractor() throws NdRomException {
        // Made lazily from the current project and schema support.
        if (extractor == null)
            createExtractor();
        return extractor;
    }

    public void setExtractor(NdQDeployerExtractor extractor) {
        this.extractor = extractor;
    }

    /** Makes the extractor of the project's deployable entities. */
    public void createExtractor() {
        // Replaces any earlier extractor and uses the project and schema support set at the time
        // of this call.
        extractor = new NdQDeployerExtractor(project, schemaSupport);
    }

    public NdQDeployerDotNETAssemblyCopy getAssemblyManager() {
        return assemblyManager;
    }

    public void setAssemblyManager(NdQDeployerDotNETAssemblyCopy assemblyManager) {
        this.assemblyManager = assemblyManager;
    }

    /** The files to write, by key: a template name or a configuration file name. */
    @SuppressWarnings("rawtypes")
    public Hashtable getDeploymentFiles() {
        return deploymentFiles;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void setDeploymentFiles(Hashtable files) {
        this.deploymentFiles = files;
    }

    /** What each file is, by key. */
    @SuppressWarnings("rawtypes")
    public Hashtable getFileDescriptions() {
        return fileDescriptions;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void setFileDescriptions(Hashtable descriptions) {
        this.fileDescriptions = descriptions;
    }

    /** Adds the server configuration file to the files written. */
    public void addServerDeploymentDescriptor(String fileName) {
        // Also records the name in serverFileName. Hashtable.put replaces any earlier descriptor
        // under this key, and the entry has no template name.
        serverFileName = fileName;
        deploymentFiles.put(SERVER_DESCRIPTOR_KEY, new NdQDeployerFileInfo(fileName, null));
        fileDescriptions.put(SERVER_DESCRIPTOR_KEY, "Server configuration");
    }

    /** Adds the deployment manager configuration file to the files written. */
    public void addDManagerDeploymentDescriptor(String fileName) {
        // Replaces any earlier deployment manager descriptor under the same key.
        deploymentFiles.put(DMANAGER_DESCRIPTOR_KEY, new NdQDeployerFileInfo(fileName, null));
        fileDescriptions.put(DMANAGER_DESCRIPTOR_KEY, "Deployment manager configuration");
    }

    /** Drops the generated code files from the files written. */
    public void cleanOldDepCodeFromList() {
        // Removal goes through the iterator because removing from the table directly while
        // iterating would make the iterator throw ConcurrentModificationException.
        for (Iterator<Map.Entry<String, NdQDeployerFileInfo>> i = deploymentFiles.entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, NdQDeployerFileInfo> e = i.next();
            if (e.getValue().isGenerated()) {
                i.remove();
                // The description under the same key goes too, so both tables keep the same key
                // set.
                fileDescriptions.remove(e.getKey());
            }
        }
    }

    /** Adds a generated file for each template of the deployment code's server class. */
    public void addDeploymentCode() throws NdServerException {
        // The generator is given this object, so it works from the current deployment code and
        // other settings.
        NdQDeployerFileGenerator generator = new NdQDeployerFileGenerator(this);
        for (String template : generator.getTemplateNames()) {
            String fileName = generator.getFileName(template);
            // Keys are template names, so running this again replaces entries for the same
            // templates. Entries for templates no longer listed stay unless
            // cleanOldDepCodeFromList runs first.
            deploymentFiles.put(template, new NdQDeployerFileInfo(fileName, template));
            // Only the last path component is shown, for example "a/b/X.java" gives "Generated
            // X.java".
            fileDescriptions.put(template, "Generated " + new File(fileName).getName());
        }
    }

    /** A file name made of the letters, digits and underscores of a name. */
    public String makeFileNameValid(String name) {
        // A null name gives an empty string.
        if (name == null)
            return "";
        StringBuilder b = new StringBuilder();
        for (char c : name.toCharArray())
            b.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
        return b.toString();
    }

    /** Writes the selected files: the configurations and the generated code. */
    public void finish() throws NdServerException {
        try {
            // A single generator serves every generated file in this run.
            NdQDeployerFileGenerator generator = new NdQDeployerFileGenerator(this);
            // Hashtable iteration order is unspecified, so files are written in no set order.
            for (Map.Entry<String, NdQDeployerFileInfo> e : deploymentFiles.entrySet()) {
                NdQDeployerFileInfo info = e.getValue();
                // Unselected entries are skipped whatever their kind.
                if (!info.isSelected())
                    continue;
                // The server file is written from serverConfig together with subConfig, and the
                // deployment manager file from deploymentManagerConfig. Other entries are written
                // only when they are generated, and anything else is skipped.
                if (SERVER_DESCRIPTOR_KEY.equals(e.getKey()))
                    NdConfigItem.writeFile(info.getFileName(), serverConfig, subConfig);
                else if (DMANAGER_DESCRIPTOR_KEY.equals(e.getKey()))
                    NdConfigItem.writeFile(info.getFileName(), deploymentManagerConfig);
                else if (info.isGenerated())
                    generator.generate(info.getTemplateName(), info.getFileName());
            }
        }
        catch (IOException ex) {
            // The I/O failure is wrapped with its message and cause. Files written before the
            // failure stay on disk.
            throw new NdServerException(ex.getMessage(), ex);
        }
    }

    // --- options

    public boolean isAbsolute() {
        // Reads the same flag that setUsesAbsolute writes, although the two names differ.
        return usesAbsolute;
    }

    public void setUsesAbsolute(boolean usesAbsolute) {
        this.usesAbsolute = usesAbsolute;
    }

    public boolean isDebugLogger() {
        return usesDebugLogger;
    }

    public void setUsesDebugLogger(boolean usesDebugLogger) {
        this.usesDebugLogger = usesDebugLogger;
    }

    public boolean isInitializer() {
        return usesInitializer;
    }

    public void setUsesInitializer(boolean usesInitializer) {
        this.usesInitializer = usesInitializer;
    }

    public boolean isUsingInCodeConfig() {
        return usingInCodeConfig;
    }

    public void setUsingInCodeConfig(boolean usingInCodeConfig) {
        this.usingInCodeConfig = usingInCodeConfig;
    }

    /**
     * Returns the flag without an is prefix, as usesRDebugConfig does below.
     */
    public boolean usesDManagerConfig() {
        return usesDManagerConfig;
    }

    public void setUsesDManagerConfig(boolean uses) {
        this.usesDManagerConfig = uses;
    }

    public boolean usesRDebugConfig() {
        return usesRDebugConfig;
    }

    public void setUsesRDebugConfig(boolean uses) {
        this.usesRDebugConfig = uses;
    }

    public boolean isUsingQuestionHandling() {
        return usingQuestionHandling;
    }

    public void setUsingQuestionHandling(boolean using) {
        this.usingQuestionHandling = using;
    }

    /**
     * Plain flag accessor, like the other options, with no effect on finish or on the file tables.
     */
    public boolean isThreaded() {
        return threaded;
    }

    public void setThreaded(boolean threaded) {
        this.threaded = threaded;
    }
}
