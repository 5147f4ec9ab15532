package com.quarilix.devtools.iwag;

import com.quarilix.server.deploy.dmp.NdFACConnectionException;
import com.quarilix.server.deploy.dmp.NdFACConnectionManager;
import com.quarilix.server.deploy.dmp.NdFACVersionException;
import com.quarilix.util.NdHashMap;
import com.fico.dmp.core.DMPException;
import com.fico.dmp.rest.client.DMPUserComponent;

import java.util.List;

/**
 * Connection to FAC and operations on its Decision Modeler projects. The constants give the
 * location offered by default and the keys read by implementations.
 */
public interface NdDeployToFAC {
  
  //Name and URL of the FAC location(s) offered by default:
  String FAC_LOCATION_NAME_US = "Hosted Region East";
  /**
   * NdDeployToFACImpl.getDecisionModelerUrl writes the same root out literally as its fallback, so
   * a change here must be repeated there.
   */
  String FAC_LOCATION_URL_US = "https://console.hosted.example";
  
  String FAC_SIGNUP_URL = "https://www.hosted.example/signup";
  String FAC_SUPPORT_URL = "http://www.hosted.example/support";
    

  //Initialize the connection with an existing manager
  public void connect(NdFACConnectionManager manager) throws NdFACConnectionException, NdFACVersionException;

  //Reconnect using the manager of the last connect
  public void reconnect() throws NdFACConnectionException;

  //Confirm if the connection to the server is still active and functional
  public boolean isConnectionOpen(String url) throws NdFACConnectionException;
  /**
   * In NdDeployToFACImpl this is isConnectionOpen(null), which matches whatever URL is connected.
   */
  public boolean isCurrentConnectionOpen() throws NdFACConnectionException;
  
  //Disconnect
  public void disconnect() throws DMPException;

  //Get the set of decision modeler projects from FAC
  public List<DMPUserComponent> getDecisionModelerProjects() throws DMPException, NdFACConnectionException;

  //Create a brand new DM project on FAC with the name given
  public DMPUserComponent createDMProject(String name) throws DMPException, NdFACConnectionException;

  //Import codegen result to a DM project on FAC.
  public void uploadRuleProject(DMPUserComponent dmProject, String importFolder) throws DMPException, NdFACConnectionException;

  //Refresh the status of a DM project on FAC.
  public DMPUserComponent refreshDmProject(DMPUserComponent dmProject) throws DMPException, NdFACConnectionException;

  //Return the facUrl to use for edit ruleset
  public String getRulesAuthoringLink(String dmProject) throws DMPException;

  //Return the set of default FAC locations
  public NdHashMap getDefaultFACLocations();
  
  //String used for storing the selected FAC URL
  public static final String SELECTED_FAC_URL_KEY = "iwag.selectedFacUrl";

  
  /**
   * Names the system property that holds the lowest Decision Modeler version accepted. When the
   * property is unset, DM_DEFAULT_MIN_VERSION applies. The minimum is checked against the
   * archetype on connect and against each project when projects are listed.
   */
  public static final String DM_MIN_VERSION_SYS_PROP = "nd.DecisionModelerMinVersion";
  public static final String DM_DEFAULT_MIN_VERSION = "2.3.2";
  
}
