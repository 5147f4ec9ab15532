/*
 * Supplies the builder's menu commands for the RMA web application: generating it, deploying and
 * undeploying it, opening it in a running server, and starting or stopping its database. Most
 * public factory methods create their command on the first call, register it with registerCommand
 * and cache it in a field, so later calls return the same object. Commands set their enabled,
 * selected and label state in updateState from the repository connection, the server state and the
 * context name from getRmaContextName, and act in executeCommand through the report and workflow
 * managers. The start and undeploy submenus are rebuilt on each state update from the list of
 * deployed applications, using per-name command caches that undeploying prunes.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandMenuItem;
import com.quarilix.devtools.dialogs.DirectoryChooser;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.NdDevCommandMenu;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.ProjectEvent;
import com.quarilix.devtools.rules.ProjectEventListener;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.devtools.ui.LabeledPanel;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.rma.NdRMAOptionNames;
import com.quarilix.rmaserver.common.NdActionConfigurationConstants;
import com.quarilix.rmaserver.data.NdApplicationContextProvider;
import com.quarilix.rmaserver.preferences.NdUIPreference;
import com.quarilix.rmaserver.preferences.NdUIPreferencesStore;
import com.quarilix.rmaserver.preferences.NdUIPreferencesStoreFactory;
import com.quarilix.rmaserver.preferences.NdUIPreferncesStoreException;
import com.quarilix.rmaserver.security.admin.NdDBLauncherFactory;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdIOUtil;
import com.quarilix.util.NdMessageFormat;
import com.quarilix.util.NdProductInfo;
import com.quarilix.util.NdProperties;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Builder commands for generating, deploying, launching and undeploying
 * the RMA web application, and for starting and stopping its database.
 */
public class NdWebAppGeneratorCommands
  extends NdDevCommands
  implements NdGenerationConstants, NdRMAOptionNames
{
	/**
	 * Tag prefix given to the generator settings when DeployRMACommand produces the project files.
	 */
	private static final String		TAG_PREFIX 					= "IWAG"; //NLS-1

	/**
	 * Starting template for project generation when the useClassicRma builder property is true.
	 */
	private static final String		VSPROJ_TEMPLATE 			= "vsproj.template";				//NLS-1
	/**
	 * Starting template when classic mode is off; the product's iwag template directory is added
	 * to the search path before it is used.
	 */
	private static final String		VSPROJ_WEBAPP_TEMPLATE 		= "vsproj_webapp.template";			//NLS-1
	/**
	 * Template directory passed to the generator settings on every DeployRMACommand generation.
	 */
	private static final String		TEMPLATE_DIRECTORY 			= "";								//NLS-1


  /**
   * Command and menu caches, each filled on the first call to the factory method of the same name
   * and returned afterwards; startDbCommand differs and is replaced whenever a reset is forced.
   */
  private RMACommand					rmaCommand;
  private RMADefinitionCommand			rmaDefinitionCommand;
  private GenerateWebAppCommand			generateWebAppCommand;
  private StartStopWebAppCommand		startStopWebAppCommand;
  private StartDBCommand				startDbCommand;
  private StartRMACommand				startRmaCommand;
  /**
   * Holds either a plain command menu item or a submenu carrying the administrator notice, chosen
   * once when first built.
   */
  private JMenuItem                     deployRmaMenuItem;
  /**
   * Also read by StartMultipleRMACommand and DeployedWebAppCommand, which refill or prune it;
   * while it is null those commands leave the menu alone.
   */
  private NdDevCommandMenu				startMultipleRmaMenu;
  /**
   * Created on the first deployment that returns an id with a running server, then reused by
   * resetting it to each new process instance, so only one listener is added to the project
   * events.
   */
  private DeployedAppProjectListener	deployedAppProjectListener;


  //------------------------------------------------------------------------------
  //	Constructor
  //------------------------------------------------------------------------------

  public NdWebAppGeneratorCommands(NdAdvisorBuilderContext builder)
  { super(builder);
  }


  //------------------------------------------------------------------------------
  //	rmaCommand
  //------------------------------------------------------------------------------
  //
  //		Creates the RMA command.
  //
  //	Return Type:
  //
  //		RMACommand				- The command.
  //
  //	Parameters:
  //
  //		None.
  //------------------------------------------------------------------------------
    public AbstractCommandAction rmaCommand()
  {
    // The null check makes creation and registration happen on the first call only.
    if (rmaCommand == null)
    {
      rmaCommand = new RMACommand();
      registerCommand(rmaCommand);
    }

    return rmaCommand;
  }

  /**
   * Enabled only while connected in single-user mode; its executeCommand has an empty body, so it
   * acts as a labelled entry whose state follows the connection.
   */
  public class RMACommand extends AbstractCommandAction
  {
      RMACommand()
      {
        super("RMA");
        setLabel(NdStrings.getString("RMA")); 
      }
      public void updateState()
    {
	  //-------------------------------------
	  // If they are connected in single
	  // user mode, enable this command.
	  //-------------------------------------

	  setEnabled(getRepositoryManager().isConnected() && isSingleUserMode());
    }

    public void executeCommand()
    {
    }
  }

  //------------------------------------------------------------------------------
  //	rmaDefinitionCommand
  //------------------------------------------------------------------------------
  //
  //		Creates the RMA definition command.
  //
  //	Return Type:
  //
  //		RMADefinitionCommand		- The command.
  //
  //	Parameters:
  //
  //		None.
  //------------------------------------------------------------------------------

    public AbstractCommandAction rmaDefinitionCommand()
  {
    if (rmaDefinitionCommand == null)
    {
      rmaDefinitionCommand = new RMADefinitionCommand();
      registerCommand(rmaDefinitionCommand);
    }

    return rmaDefinitionCommand;
  }

  public class RMADefinitionCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.NewBuilderObjectCommand
  {
    RMADefinitionCommand()
    {
      super("RMAD");
      setLabel(NdStrings.getString("NewRMADCommandLabel")); 
      setImage(NdDevImage.getImage("RMADefinition"));
    }

    /**
     * Besides a single-user connection, either permission to create an entry or permission to edit
     * the target is enough to enable it.
     */
    public void updateState()
    {
      //-------------------------------------
      // If they are connected in single
      // user mode and can create or edit
      // entries, enable this command.
      //-------------------------------------

      setEnabled(getRepositoryManager().isConnected() && isSingleUserMode() && (canCreateEntry() || canEditTarget()));
    }

    public void executeCommand()
    {
      //-------------------------------------
      // Open the editor for a new
      // RMA definition.
      //-------------------------------------
      getDeployer().createRmaResource(null, null, true);
    }
  }

  //------------------------------------------------------------------------------
  //	generateWebAppCommand
  //------------------------------------------------------------------------------
  //
  //		Creates the Generate Web Application command.
  //
  //	Return Type:
  //
  //		GenerateWebAppCommand			- The command.
  //
  //	Parameters:
  //
  //		None.
  //------------------------------------------------------------------------------

    public AbstractCommandAction generateWebAppCommand()
  {
    if (generateWebAppCommand == null)
    {
      generateWebAppCommand = new GenerateWebAppCommand();
      registerCommand(generateWebAppCommand);
    }

    return generateWebAppCommand;
  }

  /**
   * Disabled while disconnected or when the repository is read-only.
   */
  public class GenerateWebAppCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.ValidatingCommand
  {
    GenerateWebAppCommand()
    {
      super("GenerateWebApp");
      setLabel(NdStrings.getString("GenerationCommandLabel")); 
    }

    public void updateState()
    {
      //-------------------------------------
      // If they are connected and
      // not reading only, enable
      // this command;
      //-------------------------------------

      setEnabled(getRepositoryManager().isConnected() && !getRepositoryManager().isReadOnly());
    }

    public void executeCommand()
    {
        ProjectManager pm = getProjectManager2();
        // promptSaveAndContinue gates generation: a false result ends the command without
        // generating anything.
        if (pm.promptSaveAndContinue()) {
            NdDevProjectResource firstProjectResource = pm.getProjectResource();
            getReportManager().generate(firstProjectResource);
        }
    }
  }

  /**
   * Shared by StartStopWebAppCommand and StartRMACommand to append the context name to labels. For
   * a context name ctx, a toggle command gets the pair "<deploy label> [ctx]" and "<undeploy
   * label> [ctx]"; any other command shows the open label with " [ctx]" while that context's
   * server runs, or the plain start label otherwise. With no context name the label is left as it
   * was.
   */
  private void updateRmaLabel(AbstractCommandAction c)
  {
      if (getRmaContextName() != null) {
          if(c.isOnOff())
          {
            c.setLabelPair(getReportManager().getDeployApplicationCmdLabel() +" ["+ getRmaContextName() +"]",
                    getReportManager().getUndeployApplicationCmdLabel() +" ["+ getRmaContextName() +"]");
          }
          else
          {
              if(getAdvisorWorkflowManager().isServerRunning(getRmaContextName()))
              {
                c.setLabel(NdStrings.getString("OpenRMA")+ " ["+ getRmaContextName() +"]");
              }
              else
              {
                c.setLabel(NdStrings.getString("StartRMA"));
              }
          }
      }
  }

  //------------------------------------------------------------------------------
  //	startStopWebAppCommand
  //------------------------------------------------------------------------------
  //
  //		Creates the Web Application Start/Stop command.
  //
  //	Return Type:
  //
  //		StartStopWebAppCommand		- The command.
  //
  //	Parameters:
  //
  //		None.
  //------------------------------------------------------------------------------

    public AbstractCommandAction startStopWebAppCommand()
  {
    // Building the start/stop command also registers a fresh database command with forceReset
    // true, so it replaces any earlier cached instance and stops the database when toggled off.
    if (startStopWebAppCommand == null)
    {
      startStopWebAppCommand = new StartStopWebAppCommand();
      registerCommand(startStopWebAppCommand);
      
      //-------------------------------------
      // Create the Start DB command.
      //-------------------------------------

      registerCommand(startDbCommand(true));
    }

    return startStopWebAppCommand;
  }

  /**
   * Toggle command whose selected state mirrors whether the server for this project's context name
   * runs; selected it deploys to a chosen directory, otherwise it undeploys that context.
   */
  public class StartStopWebAppCommand extends AbstractCommandAction
  {
      StartStopWebAppCommand()
      {
        super("StartStopWebApp");
        setOnOff(true);
        // These first labels carry no context suffix; updateRmaLabel adds it on each state update
        // once a context name exists.
        setLabelPair(getReportManager().getDeployApplicationCmdLabel(), getReportManager().getUndeployApplicationCmdLabel());
      }

      public void updateState()
      {
        //-------------------------------------
        // Enabled only while connected and
        // when the web application can be
        // launched.
        //-------------------------------------

      
        setEnabled(getRepositoryManager().isConnected() && getReportManager().canLaunchWebApplication());
        //-------------------------------------
        // Select or deselect the command,
        // dependening on the Web Application's
        // state.
        //-------------------------------------
        setSelected(getAdvisorWorkflowManager().isServerRunning(getRmaContextName()));
        //-------------------------------------
        // Update the Label Based on the RMA Server status
        updateRmaLabel(this);
      }

      public void executeCommand()
      {
          // The selected state decides the action: selected runs the deploy branch below,
          // otherwise the context is undeployed.
          if (isSelected()) // Launch Web Application
          {
              DirectoryChooser chooser = new DirectoryChooser(
                  getReportManager().getOutputDirectory(),
                  NdStrings.getString("SelectRMADirectory"));
              // chooseDirectory returns null when the user cancels; the loop below re-prompts
              // after each path that is not a directory and stops at a cancel or a real directory.
              String dir = chooser.chooseDirectory(getBuilderFrame());

              while (dir != null && !(new File(dir)).isDirectory()) {
                  getDialogFactory().showErrorDialog(getBuilderFrame(),
                      NdStrings.formatWithOne("NotValidDirectory", dir));
                  dir = chooser.chooseDirectory(getBuilderFrame());
              }

              if (dir != null)
              {
                  File rmaConfigFile = new File(dir,
                      WEB_APP_SUB_DIRECTORY
                  + NdActionConfigurationConstants.ACTIONS_CONFIG_FILE);

                  // Builder property defaulting to false; it decides which RMA layout the chosen
                  // directory must have.
                  boolean useClassicRma =
                      getBuilderContext().getProperties().getBooleanProperty("useClassicRma", false);

                  // Four cases: classic off with the actions config present proceeds; classic off
                  // without it warns that RMA cannot be located and returns; classic on with it
                  // present warns that the newer RMA cannot start in classic mode and returns;
                  // classic on without it proceeds.
                  if (useClassicRma || rmaConfigFile.exists())
                  {
                      if (useClassicRma && rmaConfigFile.exists())
                      {
                          getDialogFactory().showWarningDialog(getBuilderFrame(),
                              NdStrings
                              .formatWithArray("CanNotStartNGRmaInClassicRMAMode",
                                  new Object[] { dir }));
                          return;
                      }
                  }
                  else {
                      getDialogFactory().showWarningDialog(getBuilderFrame(),
                          NdMessageFormat.format(getReportManager()
                          .getUnableToLocateRMAMsg(),
                          new Object[] { dir }));
                      return;
                  }
              }

              // The cancel check is repeated because the validation block above returns only on
              // failure, so a null directory still reaches this point after a cancel.
              if (dir != null)
              {
                  getReportManager().setOutputDirectory(dir);

                  // Deployment runs before the preference store is read; a null process instance
                  // id only skips the listener setup at the end.
                  String processInstanceId = getAdvisorWorkflowManager()
                      .deployApplication(dir, getRmaContextName());

                  String rmaRoot = dir;
                  String fileSeparator = "/"; //NLS-1
                  // Forward slashes build <dir>/rma/WEB-INF/rma-config/RmaPreferencesStore.xml,
                  // which reaches the store factory as the FILE_LOCATION property.
                  String uiPreferencesStoreLocation = rmaRoot + fileSeparator +
                      "rma" + fileSeparator + "WEB-INF" + fileSeparator +
                      "rma-config" + fileSeparator + "RmaPreferencesStore.xml";
                  NdDotNETLib.getFileSupport().getFile(uiPreferencesStoreLocation);

                  Properties storeProperties = new Properties();
                  storeProperties.put("FILE_LOCATION",
                      uiPreferencesStoreLocation);

                  String local = "rma";
                  NdUIPreferencesStore iwebStore = null;
                  NdUIPreferencesStoreFactory fac = NdUIPreferencesStoreFactory
                      .getInstance();

                  // A failed store creation shows its message as a warning and leaves iwebStore
                  // null, so both flags below stay false and no database start follows.
                  try {
                      iwebStore = fac.createPreferencesStore(
                          100, local, storeProperties);
                  } catch (NdUIPreferncesStoreException e1) {
                      getDialogFactory().showWarningDialog(getBuilderFrame(),
                          e1.getMessage());
                  }

                  boolean lcm = false;
                  boolean enableSecurity = false;

                  String lcmPreference = null;
                  String authPreference = null;

                  if (iwebStore != null) {
                      NdUIPreference isDooFormEnableddUIPreference = iwebStore
                          .getGlobalPreference("ENABLE_LCM");
                      if (isDooFormEnableddUIPreference != null) {
                          lcmPreference = (String) isDooFormEnableddUIPreference
                              .getPreferenceValue();
                      }

                      NdUIPreference isEnableSecurityUIPreference = iwebStore
                          .getGlobalPreference("ENABLE_AUTHORIZATION");
                      if (isEnableSecurityUIPreference != null) {
                          authPreference = (String) isEnableSecurityUIPreference
                              .getPreferenceValue();
                      }
                  }

                  // Only the exact string "true" counts, since Boolean.TRUE.toString() is "true"
                  // and equals is case-sensitive; null, a missing preference or "TRUE" leave the
                  // flag false.
                  lcm = (lcmPreference != null)
                      && lcmPreference.equals(Boolean.TRUE.toString());
                  enableSecurity = (authPreference != null)
                      && authPreference.equals(Boolean.TRUE.toString());



                  // With stopDbOnToggle false this instance starts the database only when it is
                  // down; if it already runs, executeCommand just sets its own label and the
                  // database keeps running.
                  if (lcm || enableSecurity) {
                      new StartDBCommand(false).executeCommand();
                  }

                  if (processInstanceId != null)
                  {
                      // The listener is added once, and later pointed at the new process instance,
                      // only when an id came back and the server is running after deployment.
                      if (getAdvisorWorkflowManager().isServerRunning(getRmaContextName())) {
                          if (deployedAppProjectListener == null) {
                              deployedAppProjectListener = new DeployedAppProjectListener(
                                  getBuilderContext(), processInstanceId);
                              getBuilderContext()
                                  .getProjectEvents()
                                  .addListener(deployedAppProjectListener);
                          } else {
                              // reset clears the remembered project name and the changed flag, so
                              // project switches are counted again from this deployment.
                              deployedAppProjectListener.reset(processInstanceId);
                          }
                      }
                  }

              }
          }
          else
          {
              getAdvisorWorkflowManager().undeployApplication(getRmaContextName());
          }
      }
  }
  //------------------------------------------------------------------------------
  // startDbCommand
  //------------------------------------------------------------------------------
  //
  //		Creates the DB Start/Stop command.
  //
  //	Return Type:
  //
  //		StartDBCommand - The command.
  //
  //	Parameters:
  //
  //		forceReset: If the command is null or this is true,
  //		we recreate the command. The new command stops the
  //		DB when toggled off only if this is true.
  //------------------------------------------------------------------------------

  public AbstractCommandAction startDbCommand(boolean forceReset)
  {
    if (startDbCommand == null || forceReset)
    {
      // Unlike the other factories this one does not register the command; startStopWebAppCommand
      // registers the returned instance itself.
      startDbCommand = new StartDBCommand(forceReset);
    }

    return startDbCommand;
  }

  /**
   * Toggle for the local database reached through NdDBLauncherFactory; its selected state and
   * label follow whether the launcher reports the database running, and whether switching it off
   * really stops the database depends on stopDbOnToggle.
   */
  public class StartDBCommand extends AbstractCommandAction
  {
	  private String startDbLabel = NdStrings.getString("StartDB");
	  private String stopDbLabel = NdStrings.getString("StopDB");
	  /**
	   * True only for instances made through startDbCommand(true); the instance run after
	   * deployment passes false.
	   */
	  private boolean stopDbOnToggle = false;

      StartDBCommand(boolean stopDbOnToggle_)
      {
        super("StartStopDB");
        stopDbOnToggle = stopDbOnToggle_;
        setOnOff(true);
        setLabelPair(startDbLabel, stopDbLabel);

      }

      public void updateState()
      {

     	// Always enabled, whatever the repository connection state.
     	setEnabled(true);

        //-------------------------------------
        // Update the toggle state from
        // whether the db is running.
        //------------------------------------
           setSelected(NdDBLauncherFactory.launchDB().isDBRunning());

      }

      public void executeCommand()
      {
        //-------------------------------------
        // Call startDB or stopDB depending
        // on the current setting.
        //-------------------------------------

    	if (!NdDBLauncherFactory.launchDB().isDBRunning())
        {
          // The port comes from the report manager's iwag.dbPort property and is passed to startDB
          // as read.
          String dbPort =
            getReportManager().getProperties2().
              getProperty("iwag.dbPort");

          // The started message appears only when startDB reports success, but the label switches
          // to the stop label either way.
          if (NdDBLauncherFactory.launchDB().startDB(dbPort))
          {
            getReportManager().showMessage(
            	NdStrings.getString("DBStarted")); 
          }
           setLabel(stopDbLabel); 
        }
        else
        {
             // Without stopDbOnToggle the database keeps running and only the label flips back to
             // the start label.
             if (stopDbOnToggle)
             {
            	 NdDBLauncherFactory.launchDB().stopDB();
            	 //-------------------------------------------------------------------
            	 // destroy application context, so that the previously
            	 // established connection is not reused.
            	 //-------------------------------------------------------------------
            	 NdApplicationContextProvider.destroyContext();
            	 // Qualified with the enclosing instance so the message goes through the commands
            	 // object rather than through this command.
            	 NdWebAppGeneratorCommands.this.showMessage(NdStrings.getString("DBStopped")); 
             }
          setLabel(startDbLabel); 
        }
      }
   }

  /**
   * Starts the database on its own thread, using the owner's iwag.dbPort property, and reports
   * success through the owner.
   */
  private static class DbStartThread extends Thread
  {
    WebAppGenerator owner;

    public DbStartThread(WebAppGenerator owner_)
    {
      owner	=	owner_;
    }

   public void run()
    {

   String dbPort =  owner.getProperties2().getProperty("iwag.dbPort");
   if (NdDBLauncherFactory.launchDB().startDB(dbPort))
    {
      owner.showMessage(NdStrings.getString("DBStarted"));
    }
    }
  }

  /**
   * Watches project events after a deployment and undeploys that deployment's process instance
   * when a project closes after the user has switched to a different project.
   */
  private class DeployedAppProjectListener implements ProjectEventListener
  {
    private String projectName;
    private String processInstance;
    private boolean changedProject = false;

    private NdAdvisorBuilderContext builderContext;

    /**
     * Constructor.
     * 
     * @param context
     *                the builder context
     * @param processInstance_
     *                the deployed application
     */
    public DeployedAppProjectListener(NdAdvisorBuilderContext context,
        String processInstance_)
    {
      builderContext = context;
      processInstance = processInstance_;
    }

    private void reset(String processInstance_)
    {
      processInstance = processInstance_;
      projectName = null;
      changedProject = false;
    }

    public void onNdDevProjectEvent(ProjectEvent p)
    {
      // changedProject is set only after a second, different project name is seen, and only a new
      // deployment resets it. Until then, every EVENT_CLOSED event tries the undeploy again.
      if (p.getId() == ProjectEvent.EVENT_CLOSED && changedProject)
      {
        // The deployer comes from the enclosing class's builder context; the undeploy is skipped
        // whenever .NET support is enabled.
        ServerDeployer wi = getBuilderContext().getIwagManager();
        // check that server is still running !
        if (!NdDotNETLib.isDotNETSupportEnabled() &&
        		wi.isServerRunning(processInstance))
        {
          wi.undeployApplication(processInstance);
        }
      }
      else if (p.getId() == ProjectEvent.EVENT_OPENED)
      {
        // Example: opening A first sets projectName to A without marking a change; opening B
        // afterwards sets changedProject, and reopening A later changes only the remembered name.
        String newProjectName = builderContext.getProjectManager()
            .getProjectResource().getName();
        if (!newProjectName.equals(projectName))
        {
          if (projectName != null)
          {
            changedProject = true;
          }
          projectName = newProjectName;
        }
      }
    }
  }

  //------------------------------------------------------------------------------
  //	startRmaCommand
  //------------------------------------------------------------------------------
  //
  //		Creates the Start RMA command.
  //
  //	Return Type:
  //
  //		StartRMACommand			- The command.
  //
  //	Parameters:
  //
  //		None.
  //------------------------------------------------------------------------------

    public AbstractCommandAction startRmaCommand()
  {
    if (startRmaCommand == null)
    {
      startRmaCommand = new StartRMACommand();
      registerCommand(startRmaCommand);
    }

    return startRmaCommand;
  }

  /**
   * Opens this project's RMA in the running server; its label is kept current by updateRmaLabel.
   */
  public class StartRMACommand extends AbstractCommandAction
  {
    StartRMACommand()
    {
      super("StartRMA");
      setLabel(NdStrings.getString("StartRMA")); 
    }

    public void updateState()
    {
      //--------------------------------------
      // Enabled only while the server of
      // this project's RMA is running.
      //--------------------------------------
		setEnabled(getAdvisorWorkflowManager().isServerRunning(getRmaContextName()));
		// Update the Lable based on the RMA Server status
		 updateRmaLabel(this);
    }

    public void executeCommand()
    {
    	// Uses the same context name the enabled state was computed from.
    	getAdvisorWorkflowManager().startRMA(getRmaContextName());
    }
  }

  /**
   * @return the URL Context Name built from the repository connection name
   *         and the project display name, or null if there is none.
   */
  private String getRmaContextName()
  {
      String result = null;
      
      try
      {
      // Null without an open project resource or repository connection. Otherwise the connection
      // name and the project display name are joined with a dot, e.g. connection Main and project
      // Claims give "Main.Claims", before NdIOUtil converts it into a URL context name.
      if (getBuilderContext().getProjectManager().getProjectResource() != null)
      {
    	  NdRomConnectionContext connectionContext = getBuilderContext().getRepositories().getConnectionContext();
    	  if (connectionContext != null && connectionContext.getRepositoryConnection() != null)
    	  {
    		  result = NdIOUtil.convertToURLContextName(connectionContext.getRepositoryConnection().getName() + "." + getBuilderContext().getProjectInfo().getDisplayName()); 
    	  }
      }
      }
      catch (NdRomException e)
      {
    	  // Repository errors surface as unchecked exceptions, so callers such as updateState and
    	  // executeCommand handle no checked exception.
    	  throw new NdWrappedRuntimeException(e);
      }

      return result;
  }

  //------------------------------------------------------------------------------
  //	deployRmaMenuItem
  //------------------------------------------------------------------------------
  //
  //		Creates the IIS Launch command menu item.
  //
  //	Return Type:
  //
  //		JMenuItem				- The menu item.
  //
  //	Parameters:
  //
  //		None.
  //------------------------------------------------------------------------------


    public JMenuItem deployRmaMenuItem()
  {
    // Built once. The test is true when .NET support is off or the builder runs as administrator;
    // then a plain CommandMenuItem wraps the command, otherwise a submenu holds only the notice
    // that administrator rights are needed.
    if (deployRmaMenuItem == null)
    {
      DeployRMACommand cmd = new DeployRMACommand();
      registerCommand(cmd);

      if (!(NdDotNETLib.isDotNETSupportEnabled() && !NdDotNETLib.getEnvironmentSupport().isRunningAsAdministrator()))
      {
        deployRmaMenuItem = new com.quarilix.devtools.commands.CommandMenuItem(cmd);
      }
      else
      {
    	  NdDevCommandMenu menu = new NdDevCommandMenu(cmd);
    	  menu.add(NdStrings.getString("MustRunBuilderAsAdministratorToUseThisCommand"));
          deployRmaMenuItem = menu;
      }
    }

    return deployRmaMenuItem;
  }

  //--------------------------------------------
  // DeployRMACommand - Used for iis execution
  //--------------------------------------------

  public class DeployRMACommand extends AbstractCommandAction
  {
      /**
       * The shield image is set only when .NET support is on and the builder lacks administrator
       * rights.
       */
      DeployRMACommand()
      {
        super("DeployRMA");
        setLabel(getReportManager().getDeployApplicationCmdLabel());
        if (NdDotNETLib.isDotNETSupportEnabled() && !(NdDotNETLib.getEnvironmentSupport().isRunningAsAdministrator())) {
            setImage(NdDevImage.getImage("UACShield"));
          }
      }

      public void updateState()
    {
      // Under .NET without administrator rights the enabled state is left untouched; otherwise it
      // follows the no-argument server check.
      if(!(NdDotNETLib.isDotNETSupportEnabled() && !(NdDotNETLib.getEnvironmentSupport().isRunningAsAdministrator())))
      {
        setEnabled(getAdvisorWorkflowManager().isServerRunning());
      }
    }

      public void executeCommand()
      {
          // Same administrator rule as updateState: in that case the command does nothing.
          if (NdDotNETLib.isDotNETSupportEnabled()
                  && !NdDotNETLib.getEnvironmentSupport()
                          .isRunningAsAdministrator()) {
              return;
          }

      DirectoryChooser chooser =
        new DirectoryChooser(getReportManager().getOutputDirectory(), 
        	NdStrings.getString("SelectRMADirectory"));
      String dir = chooser.chooseDirectory(getBuilderFrame());
      while (dir != null && !(new File(dir)).isDirectory())
      {
        getDialogFactory().showErrorDialog(getBuilderFrame(), NdStrings.formatWithOne("NotValidDirectory", dir));
        dir = chooser.chooseDirectory(getBuilderFrame());
      }

      if (dir != null)
      {
        // The RMA properties file must exist and be writable, because the chosen virtual directory
        // name is written back to it before generation.
        File	rmaCfg = new File(dir, 
        	"NdRma.properties");
        
        if (! rmaCfg.exists())
        {
          getDialogFactory().showWarningDialog(getBuilderFrame(),
            NdMessageFormat.format(getReportManager().
                    getUnableToLocateRMAMsg(), new Object[] {dir}));
        }
        else
        {
          if (! rmaCfg.canWrite())
          {
            getDialogFactory().showWarningDialog(getBuilderFrame(), NdStrings.formatWithOne("OpenFileInReadWriteMode", rmaCfg.getAbsolutePath()));
          }
          else
          {
            NdProperties rmaProperties = new NdProperties();
            FileInputStream inStream = null;
            try
            {
              // Assigning the stream inside the call lets the finally block close it even when
              // loading fails part way.
              rmaProperties.load(inStream = new FileInputStream(rmaCfg));
            }
            catch (IOException e)
            {
              // A read failure reports RMA as not locatable and ends the command; the finally
              // block still runs before returning.
              getDialogFactory().showWarningDialog(getBuilderFrame(), NdMessageFormat.format(getReportManager().getUnableToLocateRMAMsg(), new Object[] {dir}));
              return;
            }
            finally
            {
              NdIOUtil.closeSafely(inStream);
            }

            // Default for the dialog is RMA.virtualDirectory, falling back to RMA.AppName when
            // that key is absent; the text field gets null if neither exists.
            String vDir = (String)rmaProperties.get("RMA.virtualDirectory");
            if (vDir == null)
            {
              vDir = (String)rmaProperties.get("RMA.AppName");
            }

            JPanel p = new JPanel(new BorderLayout());
            JTextField textField = new JTextField(vDir);
            p.add(new LabeledPanel(getBuilderContext()
                    .getReportManager()
                    .getVirtualDirNameLabel(), textField), BorderLayout.SOUTH);
            // Result 0 is taken as acceptance and the name is validated; an invalid name reopens
            // the dialog, which shows the same panel and so keeps the typed text. Result 2 ends
            // the command, and any other result goes on with the field's text.
            int result = showVirtualDirDialog(p);
            // keep asking while the name is accepted but invalid
            while (result == 0
                    && !isValidVirtualDirName(textField.getText()))
            {
              result = showVirtualDirDialog(p);
            }

            if (result == 2) {
              return;
            }

            vDir = textField.getText();
            ApplicationMetadata metadata
            	= getAdvisorWorkflowManager().getApplicationMetadata(vDir);

            // A name already mapped to a different directory, compared through the metadata
            // description, needs confirmation; answer 1 from the yes/no dialog abandons the
            // command, any other answer keeps the name.
            if (metadata != null && !dir.equals(metadata.getDescription()))
            {
              // virtual dir already in use ! - prompt...
              int answer =
                getDialogFactory().showYesNoDialog(
                	getBuilderFrame(), getReportManager().formatMessage(
                	        getReportManager().getVirtualDirExistsMsg(),
                	        new Object[] { vDir }));

              if (answer == 1) {
                return;
              }
            }

            // Read before the save so the stored project name is passed to generation unchanged.
            String vsProjectName = 
            	(String)rmaProperties.get("RMA.VSProjectName");

            FileOutputStream outStream = null;
            try {
              // The new name is saved to the properties file before generation; a write failure
              // shows the cannot-create-virtual-directory message and stops.
              rmaProperties.put("RMA.virtualDirectory", vDir);
              rmaProperties.save(outStream = new FileOutputStream(rmaCfg), "");
            } catch (IOException e) {
              String errMsg = getReportManager().formatMessage(
                      getReportManager().getUnableToCreateVirtualDirMsg(),
                      new Object[] { vDir });
              getDialogFactory().showWarningDialog(getBuilderFrame(), errMsg);
              return;
            } finally {
              NdIOUtil.closeSafely(outStream);
            }

            boolean useClassicRma =
                getBuilderContext().getProperties().getBooleanProperty(
                        "useClassicRma", false);

            // Generation works from the project's repository project and writes into the chosen
            // directory.
            NdInnovatorGenerator generator =
                new NdInnovatorGenerator(getRepositoryManager(),
                        getProjectResource().getPromProject());
            NdGenerationSettings settings =
                new NdGenerationSettings(getBuilderContext());

            settings.setGeneratorTagPrefix(TAG_PREFIX);
            settings.setGeneratorTemplateDirectory(TEMPLATE_DIRECTORY);

            // Classic mode uses the classic template alone; otherwise the product's
            // lib/templates/iwag directory joins the template path when the install directory is
            // known, and the web-app template is the starting template.
            if (useClassicRma) {
              settings.setInitialGeneratorTemplate(VSPROJ_TEMPLATE);
            } else {
              String productInstallDir =
                  NdProductInfo.getInstallDirectory("NdAdvisorRma"); //NLS-1
              if (productInstallDir != null) {
                String rmaTemlpateDir =
                    productInstallDir + "/lib/templates/iwag"; //NLS-1
                settings.addTemplatePath(rmaTemlpateDir);
              }
              settings.setInitialGeneratorTemplate(VSPROJ_WEBAPP_TEMPLATE);
            }

            settings.setOutputDirectory(dir);
            settings.setPreference("deploymentPlatform", "ASP");
            settings.setPreference("iisVirtualDirectory", vDir);
            settings.setPreference("VSProjectName", vsProjectName);

            // Template and I/O failures show the same localized message and return before
            // deployment, leaving the saved virtual directory name in the properties file.
            try {
              generator.generate(settings);
            } catch (NdTemplateException e) {
              String msg =
                  getBuilderContext().getReportManager().getLocalizedString(
                          "ErrorCreatingVSProjectFiles");
              getDialogFactory().showWarningDialog(getBuilderFrame(), msg);
              return;
            } catch (IOException e) {
              String msg =
                  getBuilderContext().getReportManager().getLocalizedString(
                          "ErrorCreatingVSProjectFiles");
              getDialogFactory().showWarningDialog(getBuilderFrame(), msg);
              return;
            }

            // Reached only after a successful generation; records the directory as the starting
            // point of later directory choosers and deploys.
            getReportManager().setOutputDirectory(dir);
            getAdvisorWorkflowManager().deployApplication();
          }
        }
      }
    }

    /**
     * Accepts a name whose trimmed length is 1 to 50 and whose characters are all letters or
     * digits as Character.isLetterOrDigit defines them, or spaces; each failure shows its own
     * warning and returns false. Example: "Claims App 2" passes, "claims-app" fails at the hyphen,
     * and 51 letters fail the length check. Leading and trailing spaces pass, since spaces are
     * allowed characters.
     */
    private boolean isValidVirtualDirName(String name)
    {
      if (name == null || name.trim().length() == 0 || name.trim().length() > 50)
      {
    	  String msg = getBuilderContext().getReportManager().getInvalidVirtualDirMsg();
          getDialogFactory().showWarningDialog(getBuilderFrame(), msg);
        return false;
      }

      boolean specialChar = false;
      char[] chars = name.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        if (!(Character.isLetterOrDigit(chars[i]) || chars[i] == ' '))
        {
          specialChar = true;
          break;
        }
      }

      if (specialChar)
      {
    	  String msg = getBuilderContext().getReportManager().getSpecialCharNotAllowedMsg();
        getDialogFactory().showWarningDialog(getBuilderFrame(), msg);
        return false;
      }

      return true;
    }

    /**
     * Shows the panel in the builder's editor dialog under the virtual directory title and returns
     * the dialog's int result, which the caller reads as 0 to validate or 2 to end.
     */
    private int showVirtualDirDialog(JPanel p)
    {
      return getBuilderContext().getDialogs().showEditorDialog(getBuilderFrame(),
                                                              p,
                                                              getBuilderContext().
                                                              getReportManager().
                                                              getVirtualDirNameDialogTitle(),
                                                              null, 2,
                                                              null, null);
    }
  }

//------------------------------------------------------------------------------
//	startMultipleRmaMenu
//------------------------------------------------------------------------------
//
//		Creates the Start RMA submenu.
//
//	Return Type:
//
//		NdDevCommandMenu			- The submenu.
//
//	Parameters:
//
//		None.
//------------------------------------------------------------------------------

 	public NdDevCommandMenu startMultipleRmaMenu()
 {
	// Built once; its items are filled by StartMultipleRMACommand.updateState, which rebuilds them
	// on every state update.
	if (startMultipleRmaMenu == null)
   {
     StartMultipleRMACommand startMultipleRmaCommand = new StartMultipleRMACommand();
     registerCommand(startMultipleRmaCommand);

     startMultipleRmaMenu = new NdDevCommandMenu(startMultipleRmaCommand);
	}

   return startMultipleRmaMenu;
 }

 /**
  * Owns the Start RMA submenu; executing it does nothing, and its updateState refills the menu
  * with one launch command per deployed application.
  */
 public class StartMultipleRMACommand extends AbstractCommandAction
 {
   StartMultipleRMACommand()
   {
     super("StartMultipleRMA");
     setLabel(NdStrings.getString("StartRMA")); 
     if (NdDotNETLib.isDotNETSupportEnabled() && !(NdDotNETLib.getEnvironmentSupport().isRunningAsAdministrator()))
     {
       setImage(NdDevImage.getImage("UACShield"));
     }
   }

   public void updateState()
   {
	   if (startMultipleRmaMenu != null)
	   {
		   // Cleared first so each update shows only the currently deployed applications, in the
		   // order the workflow manager returns them.
		   startMultipleRmaMenu.removeAll();
       
		   // Without administrator rights under .NET the menu holds only the notice, and the
		   // enabled state is not changed here.
		   if (NdDotNETLib.isDotNETSupportEnabled() && !NdDotNETLib.getEnvironmentSupport().isRunningAsAdministrator())
	       {
			   startMultipleRmaMenu.add(NdStrings.getString("MustRunBuilderAsAdministratorToUseThisCommand"));
	       }
		   else
		   {
	          setEnabled(getAdvisorWorkflowManager().isServerRunning());

	          LaunchWebAppCommand[] cmds = createLaunchWebAppCommands();
	          // Null means nothing is deployed; the menu stays empty and the command is disabled.
	          if (cmds == null)
	          {
	        	  setEnabled(false);
	        	  return;
	          }

	          for (int i = 0; i < cmds.length; i++)
	          {
	        	  // The index records the item's position in this menu so DeployedWebAppCommand
	        	  // can later remove it by position.
	        	  cmds[i].setIndex(i);
	              startMultipleRmaMenu.addCommand(cmds[i]);
	          }
		   }
	   }
   }

   public void executeCommand()
   {
   }
 }

 /**
  * Launch commands keyed by application name, so each deployed name is created and registered once
  * and reused on every rebuild.
  */
 private Hashtable launchWebAppCommands = new Hashtable();

 private LaunchWebAppCommand[] createLaunchWebAppCommands()
 {
	 LaunchWebAppCommand[] cmds = null;

	 String[] appNames = getAdvisorWorkflowManager().getDeployedApplication();

	 // Returns null, not an empty array, when the manager reports no deployments or returns null.
	 if (appNames != null && appNames.length > 0)
	 {
	     cmds = new LaunchWebAppCommand[appNames.length];
		 for(int i = 0; i < appNames.length; i++)
		 {
			 LaunchWebAppCommand cmd
			 	= (LaunchWebAppCommand)
			 		launchWebAppCommands.get(appNames[i]);

		     if (cmd == null)
		     {
		    	 cmd = new LaunchWebAppCommand(appNames[i]);
		    	 registerCommand(cmd);
		    	 launchWebAppCommands.put(appNames[i], cmd);
		     }

		     cmds[i] = cmd;
		 }
	 }

	 return cmds;
 }

 public class LaunchWebAppCommand extends AbstractCommandAction
 {
	 private String appName;
	 /**
	  * Stays -1 until the submenu places the command.
	  */
	 private int index = -1;

	 LaunchWebAppCommand(String appName_)
	 {
		 super("LaunchWebApp");
		 appName = appName_;
		 setLabel(appName_);
	 }

   public void updateState()
   {
      setEnabled(getAdvisorWorkflowManager().isServerRunning());
   }

   public void setIndex(int i)
   {
	   index = i;
   }

   public int getIndex()
   {
	   return index;
   }

   public void executeCommand()
   {
	   // Opens the named application, unlike StartRMACommand, which uses this project's context
	   // name.
	   getAdvisorWorkflowManager().startRMA(appName);
   }
 }

 //------------------------------------------------------------------------------
 //	undeployRmaMenu
 //------------------------------------------------------------------------------
 //
 //		Creates the IIS Undeploy command submenu.
 //
 //	Return Type:
 //
 //		NdDevCommandMenu			- The submenu.
 //
 //	Parameters:
 //
 //		None.
 //------------------------------------------------------------------------------

 private NdDevCommandMenu undeployRmaMenu;

 public NdDevCommandMenu undeployRmaMenu()
 {
	 // Built once like startMultipleRmaMenu; UndeployRMACommand.updateState fills it.
	 if (undeployRmaMenu == null)
   {
     UndeployRMACommand undeployRmaCommand = new UndeployRMACommand();
     registerCommand(undeployRmaCommand);

     undeployRmaMenu = new NdDevCommandMenu(undeployRmaCommand);
	}

   return undeployRmaMenu;
 }

 //--------------------------------------------
 // UndeployRMACommand - Used for iis execution
 //--------------------------------------------

 public class UndeployRMACommand extends AbstractCommandAction
 {
	 UndeployRMACommand()
   {
     super("UndeployRMA");
     setLabel(getReportManager().getUndeployApplicationCmdLabel());
     if (NdDotNETLib.isDotNETSupportEnabled() && !NdDotNETLib.getEnvironmentSupport().isRunningAsAdministrator())
     {
       setImage(NdDevImage.getImage("UACShield"));
     }
   }

   /**
    * Enabled when the no-argument server check passes, then the submenu is rebuilt: the
    * administrator notice under .NET without rights, or one undeploy command per deployed
    * application, with the command disabled when none are deployed.
    */
   public void updateState()
   {
      setEnabled(getAdvisorWorkflowManager().isServerRunning());

      if (undeployRmaMenu != null)
      {
          undeployRmaMenu.removeAll();
          
          if (NdDotNETLib.isDotNETSupportEnabled() && !NdDotNETLib.getEnvironmentSupport().isRunningAsAdministrator())
          {
        	  undeployRmaMenu.add(NdStrings.getString("MustRunBuilderAsAdministratorToUseThisCommand"));
          }
          else
          {
          DeployedWebAppCommand[] cmds = createDeployedWebAppCommands();
          if (cmds == null)
          {
        	  setEnabled(false);
        	  return;
          }

          for (int i = 0; i < cmds.length; i++)
          {
        	  cmds[i].setIndex(i);
        	  undeployRmaMenu.addCommand(cmds[i]);
          }
          }
      }
   }

   public void executeCommand()
   {
   }
 }

 /**
  * Undeploy commands keyed by application name, shared with DeployedWebAppCommand, which drops its
  * own entry after undeploying.
  */
 private Hashtable deployedWebAppCommands = new Hashtable();

 /**
  * Mirrors createLaunchWebAppCommands: null when nothing is deployed, otherwise one cached,
  * registered command per name in the manager's order.
  */
 private DeployedWebAppCommand[] createDeployedWebAppCommands()
 {
	 DeployedWebAppCommand[] cmds = null;

	 String[] appNames = getAdvisorWorkflowManager().getDeployedApplication();

	 if (appNames != null && appNames.length > 0)
	 {
	     cmds = new DeployedWebAppCommand[appNames.length];
		 for(int i = 0; i < appNames.length; i++)
		 {
			 DeployedWebAppCommand cmd
			 	= (DeployedWebAppCommand)
			 		deployedWebAppCommands.get(appNames[i]);

		     if (cmd == null)
		     {
		    	 cmd = new DeployedWebAppCommand(appNames[i]);
		    	 registerCommand(cmd);
		    	 deployedWebAppCommands.put(appNames[i], cmd);
		     }

		     cmds[i] = cmd;
		 }
	 }

	 return cmds;
 }

 /**
  * One undeploy entry per deployed application name, placed in the undeploy submenu with its
  * position stored in index.
  */
 public class DeployedWebAppCommand extends AbstractCommandAction
 {
	 private String appName;
	 private int index = -1;

	 DeployedWebAppCommand(String appName_)
	 {
		 super("DeployedWebApp");
		 appName = appName_;
		 setLabel(appName_);
	 }

   public void updateState()
   {
      setEnabled(getAdvisorWorkflowManager().isServerRunning());
   }

   public void setIndex(int i)
   {
	   index = i;
   }

   public int getIndex()
   {
	   return index;
   }

   public void executeCommand()
   {
	   // After undeploying, a command that was placed in a menu removes itself from the command
	   // manager, its menu position and the cache, then does the same for the launch command of
	   // the same name in the start menu. Example: with apps A, B, C at indexes 0, 1, 2,
	   // undeploying B removes position 1 from both menus. Each menu is rebuilt again in its
	   // command's next updateState.
	   getAdvisorWorkflowManager().undeployApplication(appName);

	   if (undeployRmaMenu != null && index != -1)
	   {
           getCommandManager2().removeCommandItem(this);
	       undeployRmaMenu.remove(index);
		   deployedWebAppCommands.remove(appName);
	   }

	   if (startMultipleRmaMenu != null && index != -1)
	   {
		   LaunchWebAppCommand cmd
		   	= (LaunchWebAppCommand)launchWebAppCommands.get(appName);

		   if (cmd != null)
		   {
	           getCommandManager2().removeCommandItem(cmd);
	           startMultipleRmaMenu.remove(cmd.getIndex());
	          launchWebAppCommands.remove(appName);
		   }
	   }
   }
 }
}
