package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.server.deploy.dmp.NdFACConnectionException;
import com.quarilix.server.deploy.dmp.NdFACConnectionManager;
import com.quarilix.server.deploy.dmp.NdFACException;
import com.quarilix.server.deploy.dmp.NdFACVersionException;
import com.quarilix.template.repository.admin.NdRomAdminSupport;
import com.quarilix.util.NdHashMap;
import com.quarilix.util.NdProductInfo;
import com.quarilix.util.NdSystemProperties;
import com.fico.dmp.core.DMPException;
import com.fico.dmp.rest.client.DMPRestClient;
import com.fico.dmp.rest.client.DMPUserComponent;
import com.fico.dmp.rest.client.DMPWebClientAuthorizationException;
import com.fico.dmp.rest.client.DMPWebClientException;
import com.fico.dmp.rest.client.DMRestClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds one FAC connection. connect and reconnect set connectionManager and restClient. Operations
 * that use the REST client call checkConnected first.
 */
public class NdDeployToFACImpl implements NdDeployToFAC{
  
  private static final String DECISION_MODELER_PATH = "/decisionmodeler/";
  private static final String DECISION_MODELER_PROJECT_PATH = "/decisionmodeler/project/";
  
  private NdFACConnectionManager connectionManager = null;
  private DMPRestClient restClient;
  private NdHashMap defaultFACLocations = null;
  
  private static String productVersionInfo; //Version string
  
  private HashMap<String, String> overrideMessages;
  private String minVersion;

  public NdDeployToFACImpl() {
    super();

    // Built once here and handed to every DMPRestClient that connect and reconnect create.
    overrideMessages = new HashMap<>();
    //Localized messages that override the REST client's defaults
    overrideMessages.put("DesignUrlNotFound", NdStrings.getString("DesignUrlNotFound"));
    overrideMessages.put("ErrorCode", NdStrings.getString("ErrorCode"));
    overrideMessages.put("ErrorCodeWithMessage", NdStrings.getString("ErrorCodeWithMessage"));
    overrideMessages.put("InvalidVersionFormat", NdStrings.getString("InvalidVersionFormat"));
    overrideMessages.put("InvalidResponseForSolutionCreation", NdStrings.getString("InvalidResponseForSolutionCreation"));
    overrideMessages.put("UploadFileRequired", NdStrings.getString("UploadFileRequired"));
    overrideMessages.put("UploadFileNotExist", NdStrings.getString("UploadFileNotExist"));
    overrideMessages.put("DecisionModelerArchetypeNotFound", NdStrings.getString("DecisionModelerArchetypeNotFound"));
  }

  
  public static String getDecisionModelerUrl(NdAdvisorBuilderContext context) {
    // Falls back to the default hosted console when the builder properties hold no selected FAC
    // URL. The selected root is used as stored: root R gives R/decisionmodeler/, and a trailing
    // slash on R gives a double slash.
    String decisionModelerUrl = "https://console.hosted.example" + DECISION_MODELER_PATH;
    String facRoot = context.getProperties().getProperty(NdDeployToFAC.SELECTED_FAC_URL_KEY, null);
    if (facRoot != null) {
      decisionModelerUrl = facRoot + DECISION_MODELER_PATH;
    }

    return decisionModelerUrl != null ? decisionModelerUrl : "";
  }


  private void checkConnected() throws DMPException{
    // Fails before any REST call until connect or reconnect has created a client.
    if (restClient == null){
      throw new DMPException(NdStrings.getString("ConnectionErrorWithFAC"));
    }
  }

  
  private String getMinVersion(){
    // The value is read once and cached for the life of this object. Later changes to the system
    // property are not seen.
    if (minVersion == null){ //Get the minVersion from the system properties
      minVersion = com.quarilix.util.NdSystemProperties.getSystemProperty(NdDeployToFAC.DM_MIN_VERSION_SYS_PROP);
      if (minVersion ==  null){ //If not provided as system property, use default
        minVersion = NdDeployToFAC.DM_DEFAULT_MIN_VERSION;
      }
    }
    return minVersion;
  }

  
  private boolean isVersionSupported(String dmVer){
    
    // A result of zero or more, meaning equal to or newer than the minimum, counts as supported.
    // With the default minimum, version 2.3.2 itself is accepted.
    int retVal = com.quarilix.template.repository.admin.NdRomAdminSupport.compareVersions(dmVer, getMinVersion());
    
    return retVal >= 0; //>= minVersion? Then it's supported
  }

  
  /**
   * Checks if the current DecisionModeler archetype version at FAC is new enough for Blaze Advisor code generation
   * @throws DMPWebClientException
   * @throws NdFACVersionException
   */
  private void checkArchetypeVersion() throws DMPWebClientException, NdFACVersionException{
    //Check the Decision Modeler archetype version:
    String dmVer = restClient.getDecisionModelerArchetype().getVersion();
    // The exception message names both the required version and the version found.
    if (!isVersionSupported(dmVer)){
      throw new NdFACVersionException(com.quarilix.devtools.iwag.NdStrings.formatWithTwo("DMVersionNotSupported", getMinVersion(), dmVer));
    }
  }


  private String getNewComponentDescription(){
    return NdStrings.formatWithTwo("NewComponentDescription", getProductVersion(), new java.util.Date());
  }


  private static String buildProductVersion()
  {
    String version = null;
    String buildNumber = null;
    com.quarilix.util.NdProductInfo info = null;
    
    // Inside the development tree, or when product info can't be read, the result is "Unknown".
    // Any exception while reading is swallowed. Version V with build B gives "V(B)".
    try {
        if(!com.quarilix.util.NdProductInfo.isInDevelopmentTree()){
          //Read BlazeAdvisor Studio version and build info
          info = com.quarilix.util.NdProductInfo.getProductInfo("NdDevelopment");
          version = info.getVersion();
          buildNumber = info.getBuildNumber();
        }
    } catch (Exception e) {
    }

    if (version != null && buildNumber != null) {
      return version + "(" + buildNumber + ")";
    }
    else {
      return "Unknown";
    }
  }


  private static String getProductVersion(){
    // The field is static, so the value is computed once per JVM and shared by all instances.
    if (productVersionInfo == null){
      productVersionInfo = buildProductVersion();
    }
    return productVersionInfo;
  }

  
  //Initialize the connection with an existing manager
  @Override
  public void connect(NdFACConnectionManager manager) throws NdFACConnectionException, NdFACVersionException {
    try {
      //Do the actual login and acquire the token, etc...:
      manager.connect();
      
      // The client and the version check run only when the manager reports an open connection.
      // Otherwise connectionManager is cleared.
      if (manager.wasConnectionOpened()){ //Do this step only of we have a connection, of course...
        connectionManager = manager;
        
        restClient = new DMPRestClient(connectionManager.getUrl(), connectionManager.getToken(), com.quarilix.util.NdSystemProperties.isDebugModeEnabled());
        // The version check runs after the new client is installed, so it queries this connection.
        // A version failure leaves the new client and manager in place.
        restClient.setOverrideMessages(overrideMessages);

        //Check the Decision Modeler archetype version:
        checkArchetypeVersion();
              
        
      }else{ //Reset connection, there is currently none
        connectionManager = null;
      }
    } catch (NdFACException fex){//Just rethrow 
      // NdFACException and its subtypes are rethrown unchanged. Any other exception is wrapped as
      // a connection error.
      throw fex;
    } catch (Exception ex){
      throw new NdFACConnectionException(NdStrings.getString("ErrorConnectingToFAC"), ex);
    }
  }

  
  //Reconnect using the manager of the last connect
  @Override
  public void reconnect() throws NdFACConnectionException{
    // Needs a prior connect that set connectionManager; a null manager fails here and is reported
    // as a connection error. Unlike connect, this checks neither wasConnectionOpened nor the
    // archetype version.
    try{
      //Do the actual login using same manager, and acquire the new token, etc...:
      connectionManager.connect();

      restClient = new DMPRestClient(connectionManager.getUrl(), connectionManager.getToken(), com.quarilix.util.NdSystemProperties.isDebugModeEnabled());
      restClient.setOverrideMessages(overrideMessages);
      
    } catch (Exception ex){
      throw new NdFACConnectionException(NdStrings.getString("ErrorConnectingToFAC"), ex);
    }
  }

  
  //Confirm if the connection to the server is still active and functional
  @Override
  public boolean isConnectionOpen(String url) throws NdFACConnectionException{
    boolean booActive = false;
    // Without an opened manager and a client, the answer is false, not an exception. A URL that
    // differs from the connected one also gives false.
    if (connectionManager != null && connectionManager.wasConnectionOpened() && restClient != null){
      if (url == null || url.equals(connectionManager.getUrl())){ //Match url, if any
        try{
          // Listing components serves as a live probe. An authorization failure yields false, and
          // any other failure is thrown.
          restClient.getDecisionModelerComponents();
          booActive = true;
        }catch(DMPWebClientAuthorizationException dex){
          booActive = false;
        }catch (Exception ex){
          throw new NdFACConnectionException(NdStrings.getString("ErrorConfirmingFACConnection"), ex);
        }
      }
    }
    
    return booActive;
  }

  
  @Override
  public boolean isCurrentConnectionOpen() throws NdFACConnectionException{
    return isConnectionOpen(null);
  }

  
  //Disconnect
  @Override
  public void disconnect() throws DMPException{
    // Needs connectionManager set; a null manager ends up wrapped in a DMPException. restClient is
    // not cleared.
    try{
      //Do the actual disconnect, letting the manager deal with it...:
      connectionManager.disconnect();
      
    } catch (Exception ex){
      throw new DMPException(NdStrings.getString("ErrorDisconnectingFromFAC"), ex);
    }
  }

  
  //Get the set of decision modeler projects from FAC
  @Override
  public List<DMPUserComponent>  getDecisionModelerProjects() throws DMPException, NdFACConnectionException {
    checkConnected(); //Check we are connected
    List<DMPUserComponent>  dmProjects;
    try{
      List<DMPUserComponent> allComponents = restClient.getDecisionModelerComponents();
      dmProjects = new ArrayList<>();
      if (allComponents != null){
        for(DMPUserComponent component:allComponents){
          // Projects below the minimum version are left out, so the list can be shorter than what
          // FAC holds. A null response gives an empty list.
          if (isVersionSupported(component.getVersion())){
            dmProjects.add(component);  //Checked: add supported ones only.
          }
        }
      }
      
    } catch (DMPWebClientAuthorizationException dex){
      // An authorization failure is reported as a timed-out connection. Other failures become a
      // DMPException.
      throw new NdFACConnectionException(NdStrings.getString("ConnectionToFACTimedOut"), dex);
    }catch (Exception ex){
      throw new DMPException(NdStrings.formatWithOne("ErrorGettingDMProjectsFromFAC", ex.getLocalizedMessage()), ex);
    }

    return dmProjects;
  }

  
  //Create a brand new DM project on FAC with the name given
  @Override
  public DMPUserComponent createDMProject(String name) throws DMPException, NdFACConnectionException {
    checkConnected(); //Check we are connected
    //First, sanitize the name:
    String dmName = restClient.sanitizeSolutionName(name);
    
    try{
      return restClient.createNewDecisionModelerComponent(dmName, getNewComponentDescription());  
    } catch (DMPWebClientAuthorizationException dex){
      throw new NdFACConnectionException(NdStrings.getString("ConnectionToFACTimedOut"), dex);
    }catch (Exception ex){
      throw new DMPException(NdStrings.formatWithTwo("ErrorCreatingDMProjectInFAC", name, ex.getLocalizedMessage()), ex);
    }
  }
  

  //Import codegen result to a DM project on FAC.
  @Override
  public void uploadRuleProject(DMPUserComponent dmProject, String importFolder) throws DMPException, NdFACConnectionException {
    checkConnected(); //Check we are connected
    try{
      //Create a new restClient based on the DMProject url and FAC connection token:
      DMRestClient dmClient = new DMRestClient(dmProject.getDesignComponentUrl(), connectionManager.getToken(), com.quarilix.util.NdSystemProperties.isDebugModeEnabled());
      
      dmClient.uploadDecisionModelerProject(new File(importFolder));      
    } catch (DMPWebClientAuthorizationException dex){
      throw new NdFACConnectionException(NdStrings.getString("ConnectionToFACTimedOut"), dex);
    }catch (Exception ex){
      // A null dmProject fails inside the try and lands here, so the message guards against it.
      String dmName = dmProject != null? dmProject.getName() : "null";
      throw new DMPException(NdStrings.formatWithTwo("ErrorUploadingRuleProjectToDMProject", importFolder, dmName), ex);
    }
  }
  

  //Refresh the status of a DM project on FAC.
  @Override
  public DMPUserComponent refreshDmProject(DMPUserComponent dmProject) throws DMPException, NdFACConnectionException {
    checkConnected(); //Check we are connected
    try{
      return restClient.refreshDMPComponentStatus(dmProject);  
    } catch (DMPWebClientAuthorizationException dex){
      throw new NdFACConnectionException(NdStrings.getString("ConnectionToFACTimedOut"), dex);
    }catch (Exception ex){
      throw new DMPException(NdStrings.formatWithOne("ErrorRefreshingDMProject", ex.getLocalizedMessage()), ex);
    }
  }

  
  //Return the facUrl to use for edit ruleset
  @Override
  public String getRulesAuthoringLink(String dmProject) throws DMPException{
    // There is no connection check. The link is built from the last connected URL: root R with
    // project P gives R/decisionmodeler/project/P.
    return connectionManager.getUrl() + DECISION_MODELER_PROJECT_PATH + dmProject;
  }

  
  @Override
  public NdHashMap getDefaultFACLocations() {
    // Built on first use and then shared. It holds only the US default location.
    if (defaultFACLocations == null) {
      defaultFACLocations = new NdHashMap();
      defaultFACLocations.put(NdDeployToFAC.FAC_LOCATION_NAME_US, NdDeployToFAC.FAC_LOCATION_URL_US);
    }
    return defaultFACLocations;
  }

}
