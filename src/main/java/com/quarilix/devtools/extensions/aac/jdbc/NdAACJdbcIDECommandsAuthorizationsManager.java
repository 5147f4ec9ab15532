/*
 * Decides which IDE commands a user may run from per-role rows in a JDBC database. initialize
 * takes optional "driver" and "url" parameters and gets credentials from a modal login dialog.
 * openConnection then connects once, checks the user's Users row, caches the role's
 * CommandAuthorizations rows and closes the connection. checkCommandAuthorized answers from that
 * cache until closeConnection clears it. Calls made with a NdDevSystemRepositoryBuilderContext go
 * to the superclass instead, and failures are thrown as RuntimeException with localized messages.
 */
package com.quarilix.devtools.extensions.aac.jdbc;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.NdCommand;
import com.quarilix.devtools.rules.NdAdvisorBuilderDefaultACManager;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevSystemRepositoryBuilderContext;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Keeps the entered credentials and the cached authorizations in instance fields, so one instance
 * serves one user from openConnection until closeConnection.
 */
public class NdAACJdbcIDECommandsAuthorizationsManager extends NdAdvisorBuilderDefaultACManager {

  /**
   * Defaults that the two-argument constructor or the "driver" and "url" initialize parameters
   * replace; openConnection loads this class and connects to this URL.
   */
  private String driverClassName = "sun.jdbc.odbc.JdbcOdbcDriver";
  private String connectionUrl = "jdbc:odbc:NdAACJdbcAuthorizationsManager";
  /**
   * While true, log prints to standard output and openConnection also routes DriverManager logging
   * there.
   */
  private boolean loggingEnabled = true;

  /**
   * Filled by initialize from the login dialog. Both go to DriverManager.getConnection, and the
   * password is later compared with the stored UserPassword.
   */
  private String userName = "";
  private String password = "";

  /**
   * Set from the matching Users row, or back to null when the password or Active check fails. Only
   * a non-null userId lets the command query run.
   */
  private String userId = null;
  private String roleId = null;

  /**
   * Holds each CommandId in result-set order, and that order decides which matching entry wins in
   * checkCommandAuthorized. Duplicate ids stay in this Vector, while commandAuthorizations keeps
   * only the last Enabled value for each id.
   */
  private Vector commandIds = null;
  private Hashtable commandAuthorizations = null;
  /**
   * Holds the Enabled text of the role's "*" row, or "no" when there is none; it is the starting
   * answer for every command check.
   */
  private String wildcardEnabled = null;

  /**
   * Becomes true only after a load that returned at least one row. While it is false, every
   * non-system check returns false.
   */
  private boolean authorizationsLoaded = false;

  private static final String NO_VALUE = "no";
  private static final String YES_VALUE = "yes";
  private static final String WILDCARD = "*";

  /**
   * Returns the class names of the IDE commands. Each of them can be
   * used as a <code>CommandId</code> value in the
   * <code>CommandAuthorizations</code> table (columns <code>RoleId</code>,
   * <code>CommandId</code>, <code>Enabled</code>) that is read by
   * {@link #openConnection}.
   */
  public static String[] createCommandList() {
    // Builds a fresh array on each call, in the order added below. checkCommandAuthorized matches
    // CommandId values against class names without consulting this list, so a stored id may also
    // be a fragment such as "NdDevEditCommands$" that covers several listed commands.
    Vector cmds = new Vector();

    cmds.addElement("com.quarilix.devtools.aai.NdDevAAICommands$NewQuestionSetCommand");
    cmds.addElement("com.quarilix.devtools.dectable.NdDevDecTableCommands$NewDecisionTableCommand");
    cmds.addElement("com.quarilix.devtools.dectree.NdDevDecTreeCommands$NewDecisionTreeCommand");
    cmds.addElement("com.quarilix.devtools.iwag.NdWebAppGeneratorCommands$GenerateWebAppCommand");
    cmds.addElement("com.quarilix.devtools.iwag.NdWebAppGeneratorCommands$RMACommand");
    cmds.addElement("com.quarilix.devtools.iwag.NdWebAppGeneratorCommands$StartRMACommand");
    cmds.addElement("com.quarilix.devtools.iwag.NdWebAppGeneratorCommands$StartStopWebAppCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevInnovatorEntitiesCommands$DeriveTemplateCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevInnovatorEntitiesCommands$GenerateInstanceFileCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevInnovatorEntitiesCommands$InnovatorEntitiesCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevInnovatorEntitiesCommands$NewInstanceCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevInnovatorEntitiesCommands$NewProviderCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevInnovatorEntitiesCommands$NewTemplateCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevProjectCommands$IncludeFolderOrProjectCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevProjectCommands$NewFolderCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevProjectCommands$NewGroupCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevProjectCommands$NewItemCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevProjectCommands$ReleaseProjectCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevRepositoryAdministrationCommands$ExportConnectionCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevRepositoryAdministrationCommands$ExtensionRepositoryAdminCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevRepositoryAdministrationCommands$ImportConnectionCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevRepositoryAdministrationCommands$LocalAdminRepositoryCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevRepositoryAdministrationCommands$RepositoryAdministrationCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevRepositoryConnectionCommands$CloseProjectCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevRepositoryConnectionCommands$ConnectToRepositoryCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevRepositoryConnectionCommands$CreateRepositoryCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevRepositoryConnectionCommands$DisconnectFromRepositoryCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevRepositoryConnectionCommands$NewRepositoryConnectionCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevRepositoryConnectionCommands$RefreshRepositoryCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevRepositoryFileCommands$ExportAdvisorProjectCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevRepositoryFileCommands$ImportAdvisorProjectCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevRepositoryFileCommands$ReloadCurrentEntityCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevRepositoryFileCommands$SaveAllEntitiesCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevRepositoryFileCommands$SaveCurrentEntityAsCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevRepositoryFileCommands$SaveCurrentEntityCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevVersioningCommands$CancelCheckOutCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevVersioningCommands$CheckInCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevVersioningCommands$CheckOutCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevVersioningCommands$GetOlderVersionCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevVersioningCommands$PromoteVersionCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevVersioningCommands$RestoreCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevVersioningCommands$StatusCheckCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevVersioningCommands$UpdateCommand");
    cmds.addElement("com.quarilix.devtools.iwb.NdDevVersioningCommands$VersioningCommand");
    cmds.addElement("com.quarilix.devtools.mp.NdDevManagementPropertyCommands$OrganizeManagementPropertiesCommand");
    cmds.addElement("com.quarilix.devtools.qdeployer.NdQDeployerCommands$GenerateCobolSourceCodeCommand");
    cmds.addElement("com.quarilix.devtools.qdeployer.NdQDeployerCommands$GenerateDeploymentCommand");
    cmds.addElement("com.quarilix.devtools.qdeployer.NdQDeployerCommands$GenerateEJBDeploymentCommand");
    cmds.addElement("com.quarilix.devtools.qdeployer.NdQDeployerCommands$GenerateJavaDeploymentCommand");
    cmds.addElement("com.quarilix.devtools.qdeployer.NdQDeployerCommands$GenerateMDBDeploymentCommand");
    cmds.addElement("com.quarilix.devtools.qdeployer.NdQDeployerCommands$GenerateWebDeploymentCommand");
    cmds.addElement("com.quarilix.devtools.reports.NdReportCommands$GenerateSRLReportCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdAdvisorBuilderCommands$BuilderOptionsCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdAdvisorBuilderCommands$ExitBuilderCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdAdvisorBuilderCommands$NewBuilderWindowCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevAdvisorProjectCommands$NewProjectCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevAdvisorProjectCommands$OpenProjectCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevCheckSRLForCodeGenCommands$CheckSRLForCobolCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevClassImportCommands$ImportCobolClassesCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevClassImportCommands$ImportJavaClassesCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevClassImportCommands$ImportJDBCClassesCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevClassImportCommands$ImportObjectModelsCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevClassImportCommands$ImportXmlClassesCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugSessionCommands$AbortCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugSessionCommands$BreakCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugSessionCommands$DisconnectCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugSessionCommands$RestartCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugSessionCommands$RunCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugSessionCommands$StepIntoCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugSessionCommands$StepOutCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugSessionCommands$StepOverCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugSessionCommands$StepToNextRuleCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$AddRemoveBreakpointCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$AddRemoveTraceCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$AddRemoveWatchCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$AnalyzeCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$ClearAllDebuggingCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$ClearBreakpointsCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$ClearTracesCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$ClearWatchesCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$CompileCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$DebuggingCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$DebuggingWindowsCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$RemoteDebuggingCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$ShowAgendaCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$ShowBreakpointsCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$ShowExecutionBrowserCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$ShowPerformanceCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$ShowSrlCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$ShowTracesCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$ShowWatchesCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$ShowXRefBrowserCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$ToggleRemoteTestModeCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevDebugToolsCommands$TrackPerformanceCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevEditCommands$CopyCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevEditCommands$CutCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevEditCommands$DeleteCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevEditCommands$EditReadWriteCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevEditCommands$MoveDownCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevEditCommands$MoveUpCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevEditCommands$OpenCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevEditCommands$PasteCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevEditCommands$RedoCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevEditCommands$RenameCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevEditCommands$SelectAllCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevEditCommands$UndoCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevFindCommands$FindAgainCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevFindCommands$FindCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevFindCommands$ReplaceCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevHelpCommands$InvokeContextHelpCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevPrintCommands$PrintCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevProjectOptionsCommands$ProjectOptionsCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevRomQueryCommands$SearchCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevRomQueryCommands$SearchMenuCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevSrlEntitiesCommands$DataEntitiesCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevSrlEntitiesCommands$DecisionEntitiesCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevSrlEntitiesCommands$LocalEntitiesCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevSrlEntitiesCommands$NewClassCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevSrlEntitiesCommands$NewEnumerationCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevSrlEntitiesCommands$NewEventHandlerCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevSrlEntitiesCommands$NewFunctionCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevSrlEntitiesCommands$NewObjectCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevSrlEntitiesCommands$NewPatternCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevSrlEntitiesCommands$NewReasonCodeListCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevSrlEntitiesCommands$NewRuleflowCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevSrlEntitiesCommands$NewRulesetCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevSrlEntitiesCommands$NewVariableCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevViewCommands$EntityToolbarCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevViewCommands$ExplorersCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevViewCommands$NextPageCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevViewCommands$PreviousPageCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevViewCommands$ShowGettingStartedCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevViewCommands$ShowHideCompilationOutputPanelCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevViewCommands$ShowHideConsolePanelCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevViewCommands$ShowHideErrorsListPanelCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevViewCommands$ShowHideProjectExplorerPanelCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevViewCommands$ShowHideRepositoryExplorerPanelCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevViewCommands$ShowHideSessionOutputPanelCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevViewCommands$SortOrderCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevViewCommands$StandardToolbarCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevViewCommands$TestToolbarCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevViewCommands$ToolbarCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevWindowCommands$CloseWindowCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevWindowCommands$DockWindowCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevWindowCommands$SelectNextTabCommand");
    cmds.addElement("com.quarilix.devtools.rules.NdDevWindowCommands$SelectPreviousTabCommand");
    cmds.addElement("com.quarilix.devtools.scoremodel.NdDevScoreModelCommands$NewScoreModelCommand");

    // The array is sized exactly to the Vector, which copyInto requires (at least that size) to
    // avoid an index exception.
    String[] commands = new String[cmds.size()];
    cmds.copyInto(commands);
    return commands;
  }

  /** Creates a default "<code>NdAACJdbcIDECommandsAuthorizationsManager</code>"
    *
    * with default database connection parameters:
    *
    * <ul>
    * <li>driver class name: "<code>sun.jdbc.odbc.JdbcOdbcDriver</code>"</li>
    * <li>connection URL: "<code>jdbc:odbc:NdAACJdbcAuthorizationsManager</code>"</li>
    * <li>user name and password: entered in the login dialog</li>
    * </ul>
    */
  public NdAACJdbcIDECommandsAuthorizationsManager () {
    super ();
  }

  /** Creates an authorizations manager that will use the stated
    * JDBC driver class name and the stated JDBC connection URL.
    */
  public NdAACJdbcIDECommandsAuthorizationsManager (String driverClassName,
                                                                          String connectionUrl) {
    super ();
    this.driverClassName = driverClassName;
    this.connectionUrl = connectionUrl;
  }

  /**
   * Reads the optional "driver" and "url" entries and then shows the modal login dialog. show()
   * blocks until the dialog is disposed, so the getters are read only after the user acts. Cancel
   * returns two nulls, and the localized "Nobody" and "None" texts are then used as credentials.
   * Closing with the window button keeps the prefilled system user name with a null password. A
   * system repository context gets no dialog, and a null context fails at getMainFrame.
   */
  @Override
  public void initialize (NdAdvisorBuilderContext context,
                                         Hashtable parameters) {
    if (context instanceof NdDevSystemRepositoryBuilderContext)
      return;

    // "-acmArg.driver <JDBC driver class> -acmArg.url <JDBC URL>" name the authorizations database.
    if (parameters != null && parameters.get ("driver") != null)
      driverClassName = (String) parameters.get ("driver");
    if (parameters != null && parameters.get ("url") != null)
      connectionUrl = (String) parameters.get ("url");

    LoginDialog loginDialog = new LoginDialog (context.getMainFrame (), true);
    loginDialog.show ();
    userName = (loginDialog.getUserName () != null)
               ? loginDialog.getUserName ()
               : NdStrings.lookup ("Nobody");
    password = (loginDialog.getPassword () != null)
               ? loginDialog.getPassword ()
               : NdStrings.lookup ("None");
  }

  /**
   * Null-tolerant trim, so the comparisons with "yes", the wildcard and the entered password never
   * see null or surrounding spaces. A null CommandId becomes "", and indexOf("") is 0, so such an
   * entry matches every command class.
   */
  private String trimOrEmpty (String string) {
    return (string == null) ? "" : string.trim ();
  }

  /** Load (cache personal authorizations) at repository connection
    * time. Here we establish JDBC database connections, execute the
    * queries to determine what the user is and what commands the user
    * is authorized to execute, and cache those authorizations, then
    * close the database connection.
    */
  @Override
  public void openConnection (NdAdvisorBuilderContext context) {
    if (context instanceof NdDevSystemRepositoryBuilderContext) {
      super.openConnection (context);
      return;
    }

    // Resets the cache before each load so no entry from an earlier connection survives. The
    // wildcard defaults to "no", so commands without a matching entry are refused.
    commandIds = new Vector ();
    commandAuthorizations = new Hashtable ();
    wildcardEnabled = NO_VALUE;
    userId = null;
    roleId = null;

    Connection connection = null;
    Statement stmt = null;

    try {
      log (NdStrings.lookup ("EstablishingConnection"));
      // Loading the driver class lets it register with DriverManager before getConnection looks
      // for a driver that accepts the URL.
      Class.forName (driverClassName);
      if (loggingEnabled)
        DriverManager.setLogStream (System.out);
      connection = DriverManager.getConnection (connectionUrl, userName, password);
      // Only the first warning is fetched here; logSqlWarnings follows the rest of its chain.
      SQLWarning sqlWarning = connection.getWarnings ();
      if (sqlWarning != null)
        logSqlWarnings (sqlWarning);
      log (NdStrings.lookup ("ConnectionEstablished"));
    } catch (Exception ex) {
      // fail throws, so a connection failure ends openConnection with a RuntimeException naming
      // the driver, URL, user and cause.
      fail (NdStrings.formatFourArgs ("ConnectionFailed", driverClassName,
                                      connectionUrl, userName, ex.toString ()));
      return;
    }

    try {

      ResultSet rs = null;
      // This local holds the stored password and shadows the field, so the check below uses
      // this.password for what the user typed. These defaults, "" and "no", remain when no Users
      // row matches the name.
      String password = "";
      String active = NO_VALUE;
      try {
        // The user name is bound as a parameter, and only the first row is read if several rows
        // share the name.
        stmt = connection.prepareStatement ("select UserId, RoleId, UserPassword, Active from Users where UserName=?");
        ((PreparedStatement) stmt).setString (1, userName);
        rs = ((PreparedStatement) stmt).executeQuery ();
        if (rs.next ()) {
          userId = trimOrEmpty (rs.getString (1));
          roleId = trimOrEmpty (rs.getString (2));
          password = trimOrEmpty (rs.getString (3));
          active = trimOrEmpty (rs.getString (4));
        }
      } catch (Exception ex) {
        fail (NdStrings.formatTwoArgs ("UserInfoRetrievalFailure",
                                       userName, ex));
      } finally {
        // Closing in finally releases the statement even when the lookup throws. The stmt variable
        // is then reused for the second query.
        closeResultSet (rs);
        closeStatement (stmt);
      }
      // With no Users row, an empty entered password passes this test but then fails the Active
      // test with UserNotActive; any non-empty password fails here with UserNotAuthorized. Active
      // must equal "yes" exactly after trimming, so "Yes" counts as inactive. Both branches throw
      // after clearing the ids.
      if (!this.password.equals (password)) {
        userId = null;
        roleId = null;
        fail (NdStrings.formatOneArg ("UserNotAuthorized",
                                      userName));
      } else if (!active.equals (YES_VALUE)) {
        userId = null;
        roleId = null;
        fail (NdStrings.formatOneArg ("UserNotActive",
                                      userName));
      }

      // Reached with a non-null id only when both checks above passed, because each failing branch
      // throws.
      if (userId != null) {
        try {
          // Reads every row for the role. A row whose CommandId is "*" sets the wildcard default
          // and is also stored like any other entry.
          stmt = connection.prepareStatement ("select CommandId, Enabled from CommandAuthorizations where RoleId=?");
          ((PreparedStatement) stmt).setString (1, roleId);
          rs = ((PreparedStatement) stmt).executeQuery ();
          while (rs.next ()) {
            String commandClass = trimOrEmpty (rs.getString (1));
            String enabled = trimOrEmpty (rs.getString (2));
            commandIds.addElement (commandClass);
            commandAuthorizations.put (commandClass, enabled);
            if (commandClass.equals (WILDCARD))
              wildcardEnabled = enabled;
          }
          // A role with no rows leaves authorizationsLoaded false, so every command check for it
          // returns false.
          if (commandIds.size () > 0)
            authorizationsLoaded = true;
        } catch (Exception ex) {
          fail (NdStrings.formatOneArg ("CommandInfoRetrievalFailed", ex));
        } finally {
          closeResultSet (rs);
          closeStatement (stmt);
        }
      }

    } finally {
      // Runs after success and after each fail above, so a close is attempted before
      // openConnection returns or throws.
      try {
        connection.close ();
      } catch (Exception ex) {
        fail (NdStrings.formatTwoArgs ("ProblemClosingConnection", userName, ex));
      }
    }

  }

  /** Return whether the stated command is authorized, using the
    * authorizations cached at repository connection time (the JDBC
    * database connection was closed then). Returns false if no
    * authorizations were loaded. Otherwise the result starts as the
    * wildcard ("*") entry's setting; for every cached command entry that
    * occurs as a substring of the command's class name, it becomes that
    * entry's "enabled" value, the last matching entry winning.
    */
  @Override
  public boolean checkCommandAuthorized (NdAdvisorBuilderContext context,
                                         NdCommand command) {
    // System repository contexts use the superclass decision, not the cached rows.
    if (context instanceof NdDevSystemRepositoryBuilderContext)
      return super.checkCommandAuthorized (context, command);

    if (!authorizationsLoaded)
      return false;

    // wildcardEnabled is set here, because openConnection assigns it before any load that can set
    // authorizationsLoaded.
    boolean authorized = wildcardEnabled.equals (YES_VALUE); // default is the wildcard setting

    String commandClass = command.getClass ().getName ();

    // Each entry found anywhere in the full class name overwrites the result, in load order.
    // Example: the rows "*"=yes, then "NdDevEditCommands$"=no, then
    // "NdDevEditCommands$CopyCommand"=yes. CutCommand ends false, CopyCommand ends true because
    // its row matches last, and NdDevFindCommands$FindCommand stays true from the wildcard. With
    // the Copy row loaded first, Copy would end false. "*" itself never matches, since Java class
    // names cannot contain it.
    for (int index = 0; index < commandIds.size (); ++index) {
      String commandId = (String) commandIds.elementAt (index);
      if (commandClass.indexOf (commandId) > -1)
        authorized = (commandAuthorizations.get (commandId).equals (YES_VALUE));
    }
    return authorized;
  }

  /** Return whether the stated command is authorized. The resource is
    * ignored; the decision is the same as for the command alone.
    */
  @Override
  public boolean checkCommandAuthorized (NdAdvisorBuilderContext context,
                                         NdCommand command,
                                         NdDevResource resource) {
    // The resource plays no part, so this overload gives the same answer as the two-argument
    // check.
    if (context instanceof NdDevSystemRepositoryBuilderContext)
      return super.checkCommandAuthorized (context, command, resource);

    if (!authorizationsLoaded)
      return false;

    return checkCommandAuthorized (context, command);
  }

  @Override
  public void closeConnection (NdAdvisorBuilderContext context) {
    // For other contexts the superclass is not called. Clearing the flag makes later checks return
    // false until another openConnection loads rows; the cached collections stay in memory but are
    // ignored.
    if (context instanceof NdDevSystemRepositoryBuilderContext) {
      super.closeConnection (context);
      return;
    }

    if (!authorizationsLoaded)
      return;

    authorizationsLoaded = false;
  }

  /*
   * private helper methods
   ***************************************************************************/

  private void logSqlWarnings (SQLException sqlWarning) {
    // SQLWarning extends SQLException, so the chain is walked through getNextException and each
    // link gives one log line with SQL state, message and vendor code. The + "" turns the state
    // and the numeric code into text, with a null state printing as "null".
    while (sqlWarning != null) {
      log (NdStrings.formatThreeArgs ("SQLException",
                                      sqlWarning.getSQLState () + "",
                                      sqlWarning.getMessage (),
                                      sqlWarning.getErrorCode () + ""));
      sqlWarning = sqlWarning.getNextException ();
    }
  }

  /**
   * Prefixes the class name and a localized colon, and prints nothing when logging is off.
   */
  private void log (String message) {
    if (loggingEnabled)
      System.out.println (getClass ().getName () + NdLocalizedConstants.getColon () + message);
  }

  private void reportException (NdAdvisorBuilderContext context,
                                Exception exception,
                                String title) {
    context.getQueryManager ().showException (exception);
  }

  /**
   * openConnection sends every failure through here. The throw unwinds through its finally blocks,
   * which close the result set, statement and connection on the way out.
   */
  private void fail (String message) {
    throw new RuntimeException (message);
  }

  /*
   * NdAACJdbcIDECommandsAuthorizationsManager.LoginDialog
   ***************************************************************************/

  private static class LoginDialog extends JDialog implements ActionListener {

    /**
     * userName starts as the system user name and password as null; OK copies both fields, Cancel
     * sets both to null. initialize reads them through the getters after show() returns.
     */
    String userName;
    String password;
    JButton okButton;
    JButton cancelButton;
    JTextField userNameField;
    /**
     * An AWT TextField with echo character '*' masks the password inside the Swing dialog.
     */
    TextField passwordField;

    /**
     * Hides and disposes the dialog. Disposing the modal dialog is what releases the blocked
     * show() call in initialize.
     */
    private static class DisposeOnCloseListener extends WindowAdapter {
      @Override
      public void windowClosing (WindowEvent e) {
        Window window = (Window) e.getSource ();
        window.setVisible (false);
        window.dispose ();
      }
    }

    /**
     * createFormPanel creates the text fields and both buttons, so it must run before the user
     * name is prefilled and before listeners are attached.
     */
    LoginDialog (Frame parentFrame, boolean modal) {
      super (parentFrame, NdStrings.lookup ("LoginTitle"), modal);
      setBackground (Color.lightGray);
      JPanel formPanel = createFormPanel ();
      formPanel.setBorder (BorderFactory.createEmptyBorder ());
      userName = System.getProperty ("user.name");
      if (userName != null)
        userNameField.setText (userName);
      getContentPane ().add (formPanel);
      addWindowListener (new DisposeOnCloseListener ());
      okButton.addActionListener (this);
      cancelButton.addActionListener (this);
      // Centers a 302 by 202 box. On a 1920 by 1080 screen the centre is 960,540, so x = 960 - 150
      // - 1 = 809 and y = 540 - 100 - 1 = 439.
      Dimension screenSize = getToolkit ().getScreenSize ();
      int screenCenterX = screenSize.width / 2;
      int screenCenterY = screenSize.height / 2;
      int wid = 300;
      int hit = 200;
      setBounds (screenCenterX - wid / 2 - 1, screenCenterY - hit / 2 - 1, wid + 2, hit + 2);
      // The default button makes Enter act as OK.
      getRootPane ().setDefaultButton (okButton);
    }

    @Override
    public void actionPerformed (ActionEvent e) {
      // OK copies the typed values, and any other source (only Cancel is registered) clears both.
      if (e.getSource () == okButton) {
        userName = userNameField.getText ();
        password = passwordField.getText ();
      } else {
        userName = null;
        password = null;
      }
      // A synthetic WINDOW_CLOSING sends OK and Cancel through DisposeOnCloseListener, the same
      // path as the window's close button.
      dispatchEvent (new WindowEvent (this, WindowEvent.WINDOW_CLOSING));
    }

    private JPanel createButtonPanel () {
      // OK fills the centre and stretches, while Cancel sits at the east edge at its preferred
      // width.
      JPanel northPanel = new JPanel ();
      okButton = new JButton (NdStrings.lookup ("OkCommand"));
      cancelButton = new JButton (NdStrings.lookup ("CancelCommand"));
      northPanel.setLayout (new BorderLayout ());
      northPanel.add (okButton, BorderLayout.CENTER);
      northPanel.add (cancelButton, BorderLayout.EAST);
      NdUtil.applyAmpersandMnemonics (northPanel);
      return northPanel;
    }

    private JPanel createFormPanel () {
      JPanel panel = new JPanel ();
      GridBagLayout layout = new GridBagLayout ();
      panel.setLayout (layout);
      GridBagConstraints gbc = new GridBagConstraints ();
      // Weights of 1 spread extra space across all cells instead of clustering them in the middle.
      gbc.weighty = 1;
      gbc.weightx = 1;
      JLabel userNameLabel = new JLabel (NdStrings.lookup ("UserLabel"));
      JLabel passwordLabel = new JLabel (NdStrings.lookup ("PasswordLabel"));
      // GridBagLayout.setConstraints stores a copy of gbc, so changing gbc afterwards leaves
      // earlier components untouched. The labels keep the default gridwidth of 1, and the fields'
      // REMAINDER ends each row, giving one label and field pair per row.
      layout.setConstraints (userNameLabel, gbc);
      layout.setConstraints (passwordLabel, gbc);
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      userNameField = new JTextField (10);
      passwordField = new TextField (10);
      passwordField.setEchoChar ('*');
      layout.setConstraints (userNameField, gbc);
      layout.setConstraints (passwordField, gbc);
      JPanel northPanel = createButtonPanel ();
      // The button panel keeps REMAINDER, so it takes a row of its own, right-aligned and not
      // stretched.
      gbc.anchor = GridBagConstraints.EAST;
      gbc.fill = GridBagConstraints.NONE;
      layout.setConstraints (northPanel, gbc);
      // Components are placed in add order: label, then field ending the row, label, field, then
      // the buttons on the last row.
      panel.add (userNameLabel);
      panel.add (userNameField);
      panel.add (passwordLabel);
      panel.add (passwordField);
      panel.add (northPanel);
      return panel;
    }

    /**
     * Both getters return null after Cancel; initialize replaces the nulls with localized
     * defaults.
     */
    String getUserName () { return userName; }

    String getPassword () { return password; }
  }

  /* JDBC functionality
   ***************************************************************************/

  protected static void closeResultSet (ResultSet resultSet) {
    // Tolerates null, which occurs when a query failed before producing a result set. A close
    // failure is rethrown unchecked, so in openConnection's finally blocks it propagates like any
    // other failure.
    if (resultSet != null)
      try {
        resultSet.close ();
      } catch (SQLException ex) {
        throw new RuntimeException (NdStrings.formatOneArg ("ProblemClosingResultSet", ex));
      }
  }

  /**
   * Same rule for statements; openConnection passes its PreparedStatement objects here as plain
   * Statement.
   */
  protected static void closeStatement (Statement statement) {
    if (statement != null)
      try {
        statement.close ();
      } catch (SQLException ex) {
        throw new RuntimeException (NdStrings.formatOneArg ("ProblemClosingStatement", ex));
      }
  }
}
