package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevRepositoryManagerBase;
import com.quarilix.devtools.rules.NdAdvisorBuilder;
import com.quarilix.devtools.rules.NdAdvisorBuilderArgs;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.ide.deployment.NdGeneratedWebProjectDescriptor;
import com.quarilix.ide.deployment.NdRmaGenerator;
import com.quarilix.ide.deployment.NdWebProjectGenerator;
import com.quarilix.objects.base.ClassLoadingContextKey;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryConnectionLoader;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.base.RepositoryIdentityUtil;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.rma.NdGenericRMASupport;
import com.quarilix.rma.NdRMACredentialsProvider;
import com.quarilix.rma.NdRMAException;
import com.quarilix.rma.NdRMAOptionNames;
import com.quarilix.rmad.NdRMADefaultContextImpl;
import com.quarilix.rmad.NdRMADefinition;
import com.quarilix.rmaserver.util.NdXPathUtils;
import com.quarilix.server.deploygen.environments.NdDeploymentEnvironmentMgr;
import com.quarilix.server.deploygen.persistence.NdConfigDefinitionLoader;
import com.quarilix.template.engine.LocationDisplayUtil;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomImplicitEntrySet;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.component.NdRmaGenerationConfig;
import com.quarilix.template.repository.component.NdRmaGenerationConfigLoader;
import com.quarilix.template.repository.objects.xml.NdPromXmlEntity;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdCommandLineUtil;
import com.quarilix.util.NdExtensibleClassLoadingContextSupport;
import com.quarilix.util.NdGenerator;
import com.quarilix.util.NdIOUtil;
import com.quarilix.util.NdProductInfo;
import com.quarilix.util.NdSmartFormsSupportUtil;
import com.quarilix.util.xml.NdXMLParserFactory;
import com.quarilix.util.xpath.NdXPathException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A utility to expose the Web App Generator
 */

public class NdWebAppGenerator extends NdCommandLineUtil implements NdGenerationConstants, NdRMAOptionNames, NdRmaGenerator {

 private static final String GENERATOR_TAG_PREFIX = "IWAG";
 private static final String DEFAULT_TEMPLATE_NAME = "iwag.template";
 /**
  * This is static, so it is shared by all instances. processArgs overwrites it with the
  * -initialTemplate value, which is null when the flag is absent.
  */
 private static String initialTemplate = "";

 /**
  * An empty string
  */

 private static final String EMPTY_STRING = "";

 /**
  * The fully qualified file name of the connection file
  */

 private String connectionFilePath = null;

 /**
  * The connection file
  */

 private File connectionFile = null;

 /**
  * The connection definition
  */

 private Hashtable connectionArgs;

 /**
  * The connection used to read the model files
  */

 private NdWorkspaceConnection workspaceConnection = null;

 /**
  * The root repository directory from the workspace connection
  */

 private NdRomDirectory rootDirectory;

 /**
  * Repository user
  */

 private String repositoryUser;

 /**
  * Repository password
  */

 private String repositoryPassword;

 /**
  * The location of the project to be generated
  */

 private String projectName;

 /**
  * The output directory of the generation
  */

 private String outputDirectory;

 /**
  * RMAType
  */

 private String rmaType;
 
 /**
  * RMADLocation
  */

 private String rmadLocation;

 /**
  * Multi project configuration XML file directory
  */

 private String multiProjectConfigDir;

 /**
  * RMAG config file location
  */

 private String rmagConfigLocation;

 /**
  * The dev properties file
  */

 private File configurationFile = null;

 /**
  * The connection manager opened by the connection file
  */

 private NdRomConnectionManager connectionManager;

 /**
  * The connection context established by the connection file
  */

 private NdRomConnectionContext connectionContext;

 /**
  * The desired project
  */

 private NdPromProject currentProject;

 /**
  * The desired web project generator
  */

 private NdWebProjectGenerator webProjectGenerator;

 /**
  * The description of the generated web project
  */

 private NdGeneratedWebProjectDescriptor generatedProjectDescriptor;

 /**
  * The handler for the generated web project
  */

 private NdWebProjectGenerationHandler webProjectGenerationHandler;

 /**
  * The advisor builder setting object
  */

 private NdAdvisorBuilderContext advisorBuilderContext;

 /**
  * Development properties.
  */

 private NdDevProperties devProperties;

 /**
  * Generation settings that are used for RMA generation.
  */

 private NdGenerationSettings generationSettings;

 /**
  * Generation preferences used for RMA generation.
  */

 private RmaGenerationPreferences rmaGenerationSettings;

 /**
  * Template paths given on the command line
  */

 private Vector templatePaths = new Vector();

 /**
  * Whether to generate model editor to edit smart form.
  */

 private boolean smartFormsEditorRequested = false;

 private boolean exampleGeneration = false;

 private NdClassLoadingContext classLoadingContext;

 /**
  * The exception that has occurred (if any) while executing the generator.
  */

 private Exception executionException = null;

 /**
  * Constructor
  */

 public NdWebAppGenerator(String[] args) {
  super(args,true);
 }

 /**
  * Sets the WebProjectGenerator used for the generation process.
  * @param webProjectGen The desired WebProjectGenerator for the generation process
  */

 public void setWebProjectGenerator(NdWebProjectGenerator webProjectGen) {
  webProjectGenerator = webProjectGen;
 }

 /**
  * Connects to the repository
  */

 private boolean connectToRepository() throws NdRMAException {

  String repositoryFolder = "";
  // Command-line -user and -password override the connection's own values only when significant.
  // The credentials provider below still uses the values read from the connection file.
  if (NdGenericRMASupport.isValueSignificant(getArg("-user"))) {
   workspaceConnection.setUser(getArg("-user"));
  }
  if (NdGenericRMASupport.isValueSignificant(getArg("-password"))) {
   workspaceConnection.setPassword(getArg("-password"));
  }

  try {

   String repositoryBaseLocation = (String) connectionArgs.get("com.quarilix.repository.file.baselocation");

   /* Check whether use current workspace or specified workspace connection in Advisor RMA generator connection xml */
   if ((!isConnectedToCurrentWorkspace()) && NdGenericRMASupport.isValueSignificant(repositoryBaseLocation)) {
    String workspaceName = workspaceConnection.getRepositoryName();
    repositoryFolder = repositoryBaseLocation + File.separator + workspaceName;

    /* Check for the workspace */
    File repositoryFolderFile = new File(repositoryFolder);
    if (!repositoryFolderFile.exists() || !repositoryFolderFile.isDirectory()){
     throw new NdRMAException(NdStrings.formatWithOne("CouldNotFindWorkspaceAtBaseLocation", repositoryFolder));
    }
    ((NdFileRepositoryConnection)workspaceConnection).setRepositoryFolder(repositoryFolder);
    connectionManager = NdRomFactory.newRepositoryConnectionManager(workspaceConnection);
   }
   else {
    connectionManager = NdRomFactory.newRepositoryConnectionManager(workspaceConnection);
   }

   if (connectionManager == null) {
    throw new NdRMAException(NdStrings.getString("CouldNotCreateRepositoryConnectionManager"));
   }

   NdRMACredentialsProvider credentialsProvider = new NdRMACredentialsProvider();
   credentialsProvider.setUser(repositoryUser);
   credentialsProvider.setPassword(repositoryPassword);
   connectionManager.setCredentialsProvider(credentialsProvider);
   advisorBuilderContext.getRepositories().setConnectionManager(connectionManager);

   connectionContext = connectionManager.getConnectionContext();
   rootDirectory = connectionContext.getRoot();

   // The versioned root is updated only when generateUpdateWorkspace is not true and the
   // repository is version controlled with private workspace support.
   if (isUpdateWorkspaceDisabled() && connectionContext.isVersionControlledRepository() && connectionContext.isPrivateWorkspaceSupported()) {
    NdRomVersioningDirectory versRoot = (NdRomVersioningDirectory)rootDirectory;
    versRoot.update(new NdRomImplicitEntrySet(rootDirectory, false, true));
   }
  }
  catch (NdRomException e) {
   throw new NdRMAException(e);
  }

  return true;
 }

 /**
  * Loads the designated project from the repository
  * @return the project
  * @throws NdRMAException if the project cannot be found
  */

 private NdPromProject loadProject(String projectLocationString) throws NdRMAException {
  NdRomProject projectToGenerate;
  NdPromProject project = null;

  // Backslashes become forward slashes, so "a\b\c" becomes "a/b/c"; a null input stays null.
  projectLocationString = normalizePath(projectLocationString);

  /* The project is looked up by its location. */

  try {
   NdLocation projectLocation = NdLocationFactory.createLocation(projectLocationString);

   // The entry at this location must be a project for the cast; a null lookup result produces the
   // error below.
   projectToGenerate = (NdRomProject)rootDirectory.lookupEntry(projectLocation);
   if(projectToGenerate == null) {
    String msg = NdStrings.formatWithOne("CouldNotGetProjectByLocation",LocationDisplayUtil.formatLocation(projectLocation,connectionContext.getWorkspace()));
    throw new NdRMAException(msg);
   }

   project =  connectionContext.getProjectFactory().createProject(projectToGenerate);
   // The class loading context is installed only on a created project; null is returned as is, and
   // runGeneration reports it.
   if(project!=null)
    NdPromProjectUtil.installExtensibleClassLoadingContext(project, new ClassLoadingContextKey ("nd.advisor.devutil"),null);
  }
  catch(NdRomException e1) {
   throw new NdRMAException(e1);
  }
  return project;

 }

 /**
  * Every '\' becomes '/'; all other characters are kept, and the length does not change.
  */
 private String normalizePath(String path) {
  if (path == null) {
   return null;
  }

  StringBuffer buffer = new StringBuffer(path.length());
  char[] characters = path.toCharArray();
  for (int i=0; i < characters.length; i++) {
   if (characters[i] == '\\')
    buffer.append("/");
   else buffer.append(characters[i]);
  }
  return buffer.toString();
 }

 /**
  * A usage message
  */

 protected void showUsage() {
  System.out.println(NdStrings.formatWithTwo("WebAppGeneratorUsage","embeddedRMA","standaloneRMA"));
  System.out.println();
 }

 /**
  * Reads the project list xml file and return the list of projects in it.
  *
  * @param projectListXMLFileName File name and path of the project list XML file.
  *
  */

 protected Vector getProjectsFromConfigFile(String projectListXMLFileName) throws NdRMAException {
  FileInputStream infile = null;
  Vector listOfAllProjects = new Vector();

  try {
   infile = new FileInputStream(new File(projectListXMLFileName));
   InputSource inputSource = new InputSource(infile);
   Document projectListXMLDoc = NdXMLParserFactory.getDOMDocument(inputSource);

   Element[] listOfProjects = NdXPathUtils.getNodeList(projectListXMLDoc, "project");

   // A null node list is treated as empty. Each entry is stored as {displayName, location}, in
   // that order.
   for (int i = 0; listOfProjects != null && i < listOfProjects.length; i++) {
    Element element = listOfProjects[i];
    String location = NdXPathUtils.getPathNodeValue(element, "location");
    String displayName = NdXPathUtils.getPathNodeValue(element, "display-name");
    listOfAllProjects.addElement(new String[]{displayName, location});
   }
  }
  catch (FileNotFoundException fex) {
   throw new NdRMAException(fex);
  }
  catch (NdXPathException xaex) {
   throw new NdRMAException(xaex);
  }
  finally {
   // If closing fails, the resulting NdRMAException replaces any exception from the try block.
   try {
    if(null != infile) infile.close();
   }
   catch(IOException eio) {throw new NdRMAException(eio);}
  }
  try {
   // A file with no projects falls back to the current project alone, so currentProject must
   // already be loaded.
   if (listOfAllProjects.size() == 0) {
    listOfAllProjects.addElement(new String[]{currentProject.getDisplayName(), currentProject.getLocation().toString()});
   }
   return listOfAllProjects;
  }
  catch (NdRomException e2) {
   throw new NdRMAException(e2);
  }
 }

 /**
  * Gets the list of projects and paths from a configuration file.
  *
  * If the path does not already name 'ProjectConfiguration.xml', that file name is appended to it.
  *
  * @param path Path to the configuration file.
  */

 protected void populateProjectList(NdGenerationSettings settings, String path) throws NdRMAException {
  if (null != path) {
   StringBuffer filename = new StringBuffer(path);
   // The file name is appended only if it does not appear anywhere in the path; "/cfg" becomes
   // "/cfg/ProjectConfiguration.xml", while a path already naming it is kept.
   if (path.indexOf("ProjectConfiguration.xml") < 0) {
    filename.append("/");
    filename.append("ProjectConfiguration.xml");
   }
   Vector projects = getProjectsFromConfigFile(filename.toString());
   settings.setProjectList(projects);
  }
 }

 /**
  * Sets the excluded paths in the settings.
  */

 protected void populateExcludedPaths(NdGenerationSettings settings, NdRMADefinition rmad) {
  settings.setExcludedPaths(rmad.getNavigationOptions().getExcludedPaths());
 }

 /**
  * Handles the situation where -MultiProjConfigXMLDir argument is missing.
  * @return true if the generation can go on.
  * @throws NdRomException if any error occurred while reading from repository.
  */

 protected boolean handleMissingMultiProjectConfigXMLDir() throws NdRomException {
  Vector projects = new Vector();
  // The single entry follows the same {displayName, location} order as getProjectsFromConfigFile.
  projects.addElement(new String[]{currentProject.getDisplayName(), currentProject.getLocation().toString()});
  generationSettings.setProjectList(projects);
  return true;
 }

 private int runGeneration() throws Exception {
  int argsVal = processArgs();
  // A result of 1, or the help flag, stops the run here.
  if (argsVal == 1 || hasArg("-help")) {
   return argsVal;
  }

  this.advisorBuilderContext = new NdAdvisorBuilder(new NdAdvisorBuilderArgs(new String[]{}));

  this.devProperties = new NdDevProperties();
  if(configurationFile != null){
   FileInputStream devPrpFis = null;
   try {
    devProperties.getProperties().load(devPrpFis =new FileInputStream(configurationFile));
   }
   catch (IOException e) {
    System.err.println(e);
    showUsage();
    return 1;
   }
   finally {
    NdIOUtil.closeSafely(devPrpFis);
   }
  }

  // This needs rmagConfigLocation from processArgs; with -rmagConfig, the loaded dev properties
  // are not used.
  this.generationSettings = createGenerationSettings(devProperties);

  // This must run before connecting, because isConnectedToCurrentWorkspace and
  // isUpdateWorkspaceDisabled read generationSettings.
  initSettings();

  // If reading the connection file or creating the connection throws or yields null, the
  // connection file is loaded instead through the default loader for the current class loading
  // context.
  try {
   initConnectionArgs();
   workspaceConnection = NdRomFactory.newWorkspaceConnection(connectionArgs,classLoadingContext);
  }
  catch (Exception e) {
   /* Falls back to the default connection loader below */
  }
  if (workspaceConnection == null) {
   workspaceConnection = (NdWorkspaceConnection)(NdRepositoryConnectionLoader.getDefaultConnectionLoader(classLoadingContext)).load(connectionFilePath);
  }
  // connectToRepository only returns true or throws, so the block below always runs after a
  // successful connection.
  boolean repositoryError = false;
  try {
   repositoryError =  connectToRepository();
  }
  catch (NdRMAException e) {
   System.out.println(e.getMessage());
   System.out.println(NdStrings.getString("ExecutionCannotContinue"));
   return 1;
  }

  if (repositoryError) {
   try {
    currentProject = loadProject(projectName);
   }
   catch (NdRMAException e) {
    System.out.println(NdStrings.formatWithOne("CouldNotRetrieveProject",projectName));
    System.out.println(e.getMessage());
    System.out.println(NdStrings.getString("ExecutionCannotContinue"));
    return 1;
   }
   if (currentProject == null) {
    System.out.println(NdStrings.formatWithOne("CouldNotRetrieveProject",projectName));
    System.out.println(NdStrings.getString("ExecutionCannotContinue"));
    return 1;
   }
  }
  generationSettings.setCanGenerateSmartFormsEditor(NdSmartFormsSupportUtil.isSmartFormSupportAvailable());
  // A missing install directory throws a RuntimeException, which execute records and rethrows. The
  // advisor IWAG templates are added only when the smart forms editor was not requested.
  if (NdSmartFormsSupportUtil.isSmartFormSupportAvailable()) {

   String advisorHome = NdProductInfo.getInstallDirectory("NdAdvisorBuilder");
   if (advisorHome == null)
    throw new RuntimeException(NdStrings.getString("AdvisorHomeMustBeDefinedToRunTheRMAGenerator"));

   if (!smartFormsEditorRequested) {
    String templateLocation = advisorHome +"/lib/templates/iwag";
    generationSettings.addTemplatePath(templateLocation);
   }

   String smartFormsHome = NdProductInfo.getInstallDirectory("NdSmartForm");
   if (smartFormsHome == null)
    throw new RuntimeException(NdStrings.getString("AdvisorHomeMustBeDefinedToRunTheRMAGenerator"));

   generationSettings.addTemplatePath(smartFormsHome+"/lib/webapplications/internalapps");
   generationSettings.addTemplatePath(smartFormsHome+"/lib/templates/smartform");
  }
  // An RMAD requires RMAType standaloneRMA. Otherwise System.exit ends the whole process, so
  // neither a return code nor getExecutionException reaches the caller.
  if (rmadLocation != null && rmadLocation != "") {
   NdRMADefinition rmaDefinition = loadRmad(rmadLocation);
   if (rmaType == null || !rmaType.equalsIgnoreCase("standaloneRMA")) {
    String mesg = NdStrings.getString("MustBeStandALoneRMA");
    System.out.println(mesg);
    System.exit(1);
   }

   // Without -MultiProjConfigXMLDir, the project list holds only the current project.
   if (null == multiProjectConfigDir) {
    if (!handleMissingMultiProjectConfigXMLDir()) return 1;
   } else {
    File configurationDir = new File(multiProjectConfigDir.trim());
    if (!configurationDir.exists()) {
     System.out.println(NdStrings.getString("SpecifiedMultiProjectConfigurationDirDoesNotExist") + "\n");
     showUsage();
     return 1;
    }
    // The canonical path is used so the file name is appended to a resolved directory.
    populateProjectList(generationSettings, configurationDir.getCanonicalPath());
   }
   populateExcludedPaths(generationSettings, rmaDefinition);
   String advisorHome = NdProductInfo.getInstallDirectory("NdAdvisorRma");
   if (advisorHome == null)
    throw new RuntimeException(NdStrings.getString("AdvisorHomeMustBeDefinedToRunTheRMAGenerator"));
   generationSettings.addTemplatePath(advisorHome +"/lib/templates/iwag");
   // Example generation disables JavaScript merging and compression.
   generationSettings.setMergeAndCompressJavaScriptDisabled(exampleGeneration);
   rmaGenerationSettings = createRMADEnabledSettings(generationSettings, rmaDefinition);
   NdGenerator.GeneratorException[] generatorExceptions = _generateWebApp(rmaGenerationSettings);
   boolean isSuccess =  generatorExceptions.length == 0;
   // Post-processing needs an error-free, non-example run in which the web project flow actually
   // produced a descriptor; _generateWebApp resets the descriptor to null on every call.
   if(isSuccess && !exampleGeneration && webProjectGenerator != null && generatedProjectDescriptor != null)
    webProjectGenerator.postProcessGeneratedProject(generatedProjectDescriptor, null);
   reportGenerationResult(generatorExceptions, rmaGenerationSettings);
  }
  else {
   reportGenerationResult(_generateWebApp(generationSettings), generationSettings);
  }
  // The handler exists only if the web project flow ran.
  if(null != webProjectGenerationHandler)
   webProjectGenerationHandler.closeBuilder();
  // Generation errors are printed by reportGenerationResult but do not change this return value.
  return 0;
 }

 /**
  * Processes the arguments, establishes a connection and starts the generation.
  * @return the flag indicating failure or success.
  */

 protected int execute() throws Exception {
  // This is cleared on each run, so the getter reflects only the latest execution. The exception
  // is recorded and then rethrown unchanged.
  executionException = null;
  try{
   return runGeneration();
  }
  catch(Exception ex){
   executionException = ex;
   throw ex;
  }
 }

 /**
  * Returns the exception that has occurred (if any) while executing the generator.
  *
  * @return the occurred exception or {@code null}.
  */

 public Exception getExecutionException(){
  return executionException;
 }

 /**
  * Returns whether generation settings specify current workspace to connect.
  *
  * @return {@code true} if current workspace should be used; {@code false} otherwise.
  */

 private boolean isConnectedToCurrentWorkspace() {
  // When the preference is absent, the current workspace is used; when present, its boolean value
  // decides.
  return generationSettings.getPreference("connectToCurrentWorkspaceForCurrentUser") == null
    || generationSettings.getBooleanPreference("connectToCurrentWorkspaceForCurrentUser");
 }

 /**
  * Returns whether generation settings disable updating workspace.
  *
  * @return {@code true} if updating workspace should be disabled; {@code false} otherwise.
  */

 private boolean isUpdateWorkspaceDisabled() {
  // Updating is treated as disabled whenever generateUpdateWorkspace is not true.
  return !generationSettings.getBooleanPreference("generateUpdateWorkspace");
 }

 /**
  * Initializes some of the setting with defaults and sets up command line parameters
  */

 protected void initSettings() {
  generationSettings.initPreferenceDefault(false);

  /*If it is standalone RMA, reset default settings for desktop web application generation */
  if (rmadLocation != null && rmadLocation != "") {
   generationSettings.setGeneratorTagPrefix(GENERATOR_TAG_PREFIX);
   generationSettings.setGeneratorTemplateDirectory(EMPTY_STRING);
   if(initialTemplate!=null){
    generationSettings.setInitialGeneratorTemplate(initialTemplate);
   }
   else{
    String defaultTemplate = getIwagInitialTemplate();
    generationSettings.setInitialGeneratorTemplate(defaultTemplate);
   }
  }
  else {
   generationSettings.setPreferenceDefault("applicationTitle", DEFAULT_APPLICATION_TITLE, false);
   generationSettings.setPreferenceDefault("companyLogo", "companylogo.gif", false);
   generationSettings.setPreferenceDefault("selectSize", "6", false);
   generationSettings.setPreferenceDefault("headerHeight", "122", false);
   // This is set directly rather than as a default, so generateDeploy is always false for desktop
   // generation.
   generationSettings.setPreference("generateDeploy","false");
   // Only this non-RMAD branch sets ASP/IIS defaults for .NET.
   if (NdDotNETLib.isDotNETSupportEnabled()) {
    generationSettings.setPreferenceDefault("deploymentPlatform", "ASP", true);
    generationSettings.setPreferenceDefault("AppServerType", "IIS", true);
   }
   generationSettings.setGeneratorTagPrefix(GENERATOR_TAG_PREFIX);
   generationSettings.setGeneratorTemplateDirectory(EMPTY_STRING);
   if(initialTemplate!=null)
    generationSettings.setInitialGeneratorTemplate(initialTemplate);
   else
    generationSettings.setInitialGeneratorTemplate(DEFAULT_TEMPLATE_NAME);

   generationSettings.setInstanceFilesRoot("/");
  }
  // Without .NET support, both branches get JSP/Tomcat defaults.
  if(!NdDotNETLib.isDotNETSupportEnabled()) {
   generationSettings.setPreferenceDefault("deploymentPlatform", "JSP", true);
   generationSettings.setPreferenceDefault("AppServerType", "Tomcat", true);
   generationSettings.setPreferenceDefault("isServlet3Enabled", Boolean.FALSE.toString(), true);
  }
  // outputDirectory may be null when -rmagConfig was given.
  generationSettings.setOutputDirectory(outputDirectory);
  generationSettings.setRMADeploymentType(rmaType);
  generationSettings.setTemplatePaths(templatePaths);
 }

 /**
  * Initializes the connection parameters from a connection .ini file
  */

 protected void initConnectionArgs() throws IOException {
  FileInputStream fis = null;
  BufferedReader rdr = null;
  connectionArgs = new Hashtable();
  String line;
  Hashtable connectionHash = new Hashtable();

  /* Read arguments from connection file */
  if(connectionFile != null){
   try {
    fis = new FileInputStream(connectionFile);
    rdr = new BufferedReader(new InputStreamReader(fis));
    // Lines without '=' are skipped. A line is split at the first '=', so "a=b=c" maps "a" to
    // "b=c". For a repeated key, the later line wins.
    while(rdr.ready()){
     line = rdr.readLine();
     int equalPos = line.indexOf('=');
     if(equalPos != -1)
      connectionHash.put(line.substring(0,equalPos),line.substring(equalPos + 1));
    }

    rdr.close();
   }

   finally {
    // Both streams are closed again here, so a read failure still releases the file.
    NdIOUtil.closeSafely(fis);
    NdIOUtil.closeSafely(rdr);
   }
  }

  if(connectionHash != null){

   // Username and password are always captured for the credentials provider, but they are copied
   // into connectionArgs only when the persist-credentials flag is true; otherwise the continue
   // statements keep them out of the workspace connection arguments.
   boolean persistCreds = NdGenericRMASupport.isValueTrue((String)connectionHash.get("_@cm_com_quarilix_repository_persist_credentials"));
   String key;
   for(Enumeration e = connectionHash.keys(); e.hasMoreElements(); ) {
    key = (String)e.nextElement();
    if(key.equals("_@cm_com_quarilix_repository_username")) {
     repositoryUser = (String)connectionHash.get(key);
     if(!persistCreds)
      continue;
    }
    if(key.equals("_@cm_com_quarilix_repository_password")) {
     repositoryPassword = (String)connectionHash.get(key);
     if(!persistCreds)
      continue;
    }
    connectionArgs.put(key, connectionHash.get(key));
   }
  }
 }

 /**
  * Checks for valid arguments and sets the global settings objects accordingly
  */

 protected int processArgs() throws Exception {
  // check for help first
  if(hasArg("-help")) {
   showUsage();
   return 0;
  }
  String isExampleGeneration = getArg("-isExampleGeneration");
  // Only the exact lowercase value "true" enables example generation.
  if ("true".equals(isExampleGeneration)) {
   exampleGeneration = true;
  }

  // check for configuration file presence and other relevant checks
  String configurationFileName = getArg("-configuration");
  configurationFile = null;

  if(configurationFileName != null) {
   configurationFile = new File(configurationFileName);
   if(!configurationFile.exists()) {
    System.out.println(NdStrings.getString("SpecifiedConfigurationFileDoesNotExist"));
    showUsage();
    return 1;
   }
   if(!configurationFile.isFile()) {
    System.out.println(NdStrings.getString("SpecifiedConfigurationFileNameIsNotAFile"));
    showUsage();
    return 1;
   }
   if(!configurationFile.canRead()) {
    System.out.println(NdStrings.getString("CannotReadSpecifiedConfiguration"));
    showUsage();
    return 1;
   }
  }

  // check for connection file presence and other relevant checks
  this.connectionFilePath = getArg("-connection");
  this.connectionFile = null;

  if(this.connectionFilePath == null) {
   System.out.println(NdStrings.getString("MustSpecifyConnectionFile"));
   showUsage();
   return 1;
  }
  this.connectionFile = new File(this.connectionFilePath);
  if(!connectionFile.exists()) {
   System.out.println(NdStrings.getString("SpecifiedConnectionFileDoesNotExist"));
   showUsage();
   return 1;
  }
  if(!connectionFile.isFile()) {
   System.out.println(NdStrings.getString("SpecifiedConnectionFileNameIsNotAFile"));
   showUsage();
   return 1;
  }
  if(!connectionFile.canRead()) {
   System.out.println(NdStrings.getString("CannotReadSpecifiedConnection"));
   showUsage();
   return 1;
  }

  // check for project name
  this.projectName = getArg("-project");
  if(this.projectName == null) {
   System.out.println(NdStrings.getString("MustSpecifyProject"));
   System.out.println();
   showUsage();
   return 1;
  }

  rmagConfigLocation = getArg("-rmagConfig");

  // check for output directory
  this.outputDirectory = getArg("-outputDir");
  // An output directory is required only without -rmagConfig.
  if(this.outputDirectory == null && rmagConfigLocation==null) {
   System.out.println(NdStrings.getString("MustSpecifyOutputDirectory"));
   System.out.println();
   showUsage();
   return 1;
  }

  //get RMA deployment type
  rmaType = getArg("-RMAType");
  // The type is optional; when given, it must be embeddedRMA or standaloneRMA, ignoring case.
  if (rmaType != null && !"embeddedRMA".equalsIgnoreCase(rmaType)&& !"standaloneRMA".equalsIgnoreCase(rmaType)) {
   System.out.println(NdStrings.getString("AllowableRMATypeValues"));
   System.out.println();
   showUsage();
   return 1;
  }
  if (getArg("-RMADLocation")!=null) {
   rmadLocation = getArg("-RMADLocation");
  }

  if (getArg("-genSmartFormsCPE") != null) {
   smartFormsEditorRequested = true;
  }

  // -templateDir may be repeated; every value is appended in order to the templatePaths field.
  String[] templatePath = getArgs("-templateDir");
  for (int i = 0; i < templatePath.length; i++) {
   templatePaths.addElement(templatePath[i]);
  }

  initialTemplate = getArg("-initialTemplate");

  multiProjectConfigDir = getArg("-MultiProjConfigXMLDir");

  return 0;
 }

 /**
  * load RMAD definition
  */

 private NdRMADefinition loadRmad(String rmadLocationString) throws NdRMAException {
  rmadLocationString = normalizePath(rmadLocationString);
  NdLocation projectLocation = NdLocationFactory.createLocation(rmadLocationString);
  NdPromItem entry = null;
  try {
   // The RMAD is looked up by absolute location inside the current project, so loadProject must
   // have run first. Its content must be an XML entity.
   entry =  (NdPromItem)currentProject.lookupEntryByAbsoluteLocation(projectLocation);

   if (entry == null) {
    rootDirectory.lookupEntry(projectLocation);
    String msg = NdStrings.formatWithOne("CouldNotGetRmadByLocation",projectLocation);
    throw new NdRMAException(msg);
   }
   NdPromXmlEntity rmadXmlEnity = (NdPromXmlEntity)entry.getItemContent();
   Properties genProp = advisorBuilderContext.getProperties().getProperties();
   NdRMADefaultContextImpl defaultCxt = new NdRMADefaultContextImpl(genProp);

   //Load the RMAD from the XML File
   NdDeploymentEnvironmentMgr envMgr = advisorBuilderContext.getDeployer().getEnvironmentMgr();
   NdRMADefinition defintion = (NdRMADefinition)new NdConfigDefinitionLoader(envMgr).loadConfigDefinition(rmadXmlEnity);
   // Defaults are filled from the advisor builder properties, and the definition is marked as
   // existing.
   defintion = (NdRMADefinition)defintion.createWithDefaults(null, defaultCxt);
   defintion.setExistingRMAD(true);

   return defintion;
  }
  catch (NdRomException e1) {
   throw new NdRMAException(e1);
  }

 }

 /**
  * Tells whether IWAG itself is generating DSA.
  */

 protected boolean isGeneratingDSA() {
  // Protected so a subclass can change the value passed to the web project generation args.
  return false;
 }

 /**
  * Tool to join String array information
  */

 private String joinLines(String[] lines) {
  // Every line, including the last, is followed by "\n"; {"a","b"} gives "a\nb\n", and an empty
  // array gives "".
  String str = "";
  for (int i = 0; i < lines.length; i++) {
   str += lines[i];
   str += "\n";
  }
  return str;
 }

 /**
  * Sets up the Innovator generator and generates a web application
  */

 protected NdGenerator.GeneratorException[] _generateWebApp(NdGenerationPreferences prefs) throws Exception {

  Object webProjectDescriptor = null;
  NdGenerator.GeneratorException[] generatorExceptions;
  NdInnovatorGenerator generator = new NdInnovatorGenerator(advisorBuilderContext.getRepositories(),currentProject);

  try {

   generatedProjectDescriptor = null;

   //If the webProjectGenerator has been set then the
   //generation flow will differ from that
   //if webProjectGenerator is not set.
   if (webProjectGenerator!=null && rmagConfigLocation!=null) {

    NdGenerationSettings generationSettings = ((RmaGenerationPreferences)prefs).getGenerationSettings();
    generationSettings.setOutputDirectory("unknown");
    webProjectGenerationHandler = new NdWebProjectGenerationHandler(advisorBuilderContext);
    NdRmaGenerationConfigLoader loader = NdRmaGenerationConfigLoader.getDefaultRmaGenerationConfigLoader();
    NdRmaGenerationConfig rmaGenerationConfig = loader.load(rmagConfigLocation);
    // The compression flag from the RMAG config overrides the value runGeneration set from
    // exampleGeneration.
    generationSettings.setMergeAndCompressJavaScriptDisabled(rmaGenerationConfig.isCompressRmaDisabled());
    NdWebProjectGenerationArgsImpl generationArgs = new NdWebProjectGenerationArgsImpl(rmaGenerationConfig,currentProject,generationSettings,isGeneratingDSA());
    NdRMADefinition rmad = loadRmad(rmadLocation);
    generationArgs.setRMAD(rmad);
    String msg = NdStrings.formatWithOne("GeneratingWebProject",prefs.getApplicationTitle());
    System.out.println(msg);
    generatedProjectDescriptor = webProjectGenerator.generateWebProject(generationArgs);

    //generate rma
    String projectPath = webProjectGenerationHandler.getProjectWorkspacePath(generatedProjectDescriptor);
    // This replaces the output directory set above with one derived from the generated project
    // path, and copies it back into the outputDirectory field.
    webProjectGenerationHandler.updateSettingsForRMAWP(generationSettings,generationArgs, projectPath);
    outputDirectory = generationSettings.getOutputDirectory();
   }

   String msg = NdStrings.formatWithOne("GeneratingRMA",prefs.getApplicationTitle());

   System.out.println(msg);

   generator.generate(prefs);
  }
  catch (Exception e) {
   // Any exception thrown during setup or generation becomes a single GeneratorException with no
   // file name and line 0. Callers therefore see failures in the result array rather than as a
   // thrown exception.
   return new NdGenerator.GeneratorException[] { new NdGenerator.GeneratorException(null, 0, null, e) };
  }

  generatorExceptions = generator.getExceptions();
  return generatorExceptions;
 }

 /**
  * Report the outcome of the generation attempt
  * @param generatorExceptions The Exceptions that occured in the process
  * @param prefs The RMA generation preferences
  */

 private void reportGenerationResult(NdGenerator.GeneratorException[] generatorExceptions, NdGenerationPreferences prefs) {
  if(generatorExceptions.length == 0) {
   // The connection is saved only after a successful standalone generation that is neither
   // DMP-enabled nor an example. rmaType cannot be null here, because runGeneration exits earlier
   // unless it is standaloneRMA. For an output of "/out" containing "/out/rma/", the file is
   // "/out/rma/connections/default_connection.xml"; otherwise it is
   // "/out/connections/default_connection.xml".
   if(rmadLocation != null && rmaType.equalsIgnoreCase("standaloneRMA") && (!prefs.getBooleanPreference("isDMPEnabled"))&& !exampleGeneration ){
    String outputDirectoryPath = generationSettings.getOutputDirectory();
    String connectionsFilePath;
    if(new File(outputDirectoryPath+"/rma/").exists())
     connectionsFilePath = outputDirectoryPath + File.separator + "rma/connections";
    else
     connectionsFilePath = outputDirectoryPath + File.separator + "connections";
    NdRepositoryConnection conn = advisorBuilderContext.getRepositories().getConnectionHolder().getRepositoryConnection();
    RepositoryIdentityUtil r = RepositoryIdentityUtil.getInstance();
    try {
     r.saveConnection(connectionsFilePath +File.separator +"default_connection.xml", conn);
    }
    catch (NdRepositoryException e) {
     e.printStackTrace();
    }
   }
   String msg = NdStrings.formatWithTwo("GenerationSuccessful", prefs.getApplicationTitle(), prefs.getOutputDirectory());
   System.out.println(msg);
  }
  else {
   for(int x=0; x < generatorExceptions.length; x++) {

    NdGenerator.GeneratorException ex = generatorExceptions[x];

    // first display IWAG errors
    String msg1 = ex.getTemplateName() + "(" + ex.getLine() + "): " + ex.getMessage();
    String msg2 = null;

    if(ex.getException() != null) {
     StringWriter sw = new StringWriter();
     ex.getException().printStackTrace(new PrintWriter(sw));
     msg2 = sw.toString();
    }

    System.out.println(msg1);
    System.out.println(msg2);
   }

   // display generation failed
   String msg = NdStrings.formatWithThree("GenerationUnsuccessful", new Integer(generatorExceptions.length), prefs.getApplicationTitle(), prefs.getOutputDirectory());
   System.out.println(msg);
  }
 }

 /**
  * Sets the class loading context, which is needed to create the built-in connection loader.
  * @param classLoadingContext The desired class loading context
  */

 public void setClassLoadingContext(NdClassLoadingContext classLoadingContext){
  this.classLoadingContext = classLoadingContext;
 }

 /**
  * Returns the ClassLoadingContext that was used to help generate the webapp.
  * @return The class loading context was used to help generate the webapp.
  */

 public NdClassLoadingContext getClassLoadingContext() {
  return classLoadingContext;
 }

 /**
  * Returns the settings that are used for generation.
  *
  * @param devProperties  - contains development properties and controls some of the generation parameters
  * @return generation settings
  */

 public NdGenerationSettings createGenerationSettings(NdDevProperties devProperties){
  // With -rmagConfig, fresh dev properties are used and the -configuration file is ignored.
  if(rmagConfigLocation != null)
   return new NdGenerationSettings (new NdDevProperties());
  return new NdGenerationSettings (devProperties);
 }

 /**
  * Returns the settings that will be passed to the NdInnovatorGenerator
  * for an RMA definition.
  *
  * @param  settings the ones that are used to specify generation parameters from prompt.
  * @param rmad The RMA serialization object
  * @return the RMA specific settings
  */

 public RmaGenerationPreferences createRMADEnabledSettings(NdGenerationSettings settings, NdRMADefinition rmad) {
  return new RmaGenerationPreferences(settings, rmad);
 }

 /**
  * Returns the repository manager of the advisor builder context.
  *
  * @return the repository manager.
  */

 public NdDevRepositoryManagerBase getRepositoryManagerBase() {
  return advisorBuilderContext.getRepositories();
 }

 /**
  * Returns the current project object.
  *
  * @return the current project object.
  */

 public NdPromProject getCurrentProject() {
  return currentProject;
 }

 /**
  * Returns the generation settings object.
  *
  * @return the generation settings object.
  */

 public NdGenerationSettings getGenerationSettings() {
  return generationSettings;
 }
 /**
  * Returns the name of the IWAG template to be used for the web application generation.
  *
  * @return the name of the IWAG template to be used.
  */

 public String getIwagInitialTemplate(){
  return "rma_webapp.template";
 }
 /**
  * This is a wrapper method that will generate the application. The command line tool argument check will be done first,
  * then load the set up the generator, initialize the parameter for the generation and execute the generation.
  *
  * @return the execution result
  */

 public int generateApp(){
  // This uses the same context key as loadProject installs on the project.
  setClassLoadingContext(NdExtensibleClassLoadingContextSupport.newExtensibleClassLoadingContext(new ClassLoadingContextKey("nd.advisor.devutil"), null));
  return doExecute();
 }

 /**
  * Main method
  *
  * @param args tool arguments
  */

 public static void main(String[] args) {
  generateRMA(args);
  // The exit status is 0 whatever generateApp returns.
  System.exit(0);
 }

 public static void generateRMA(String[] args){
  new NdWebAppGenerator(args).generateApp();
 }
}
