/*
 * Collects where and how generated deployment code is written: target directory, package, class
 * prefix, client type, virtual directory, server URL, and the debug-logger and initializer flags.
 * initPage runs first; it decides from the details' client-type list and the server config's
 * deployment environment which panels are visible, then fills the fields from the Java sub-config.
 * validatePage later reads the fields back, may rewrite project or repository locations relative
 * to the chosen directory, offers to create a missing directory, and stores the values in the
 * deployment-code details and, when valid, in the sub-config. Panel visibility set by initPage
 * decides which fields validatePage reads, so the two must run in that order.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.dialogs.DirectoryChooser;
import com.quarilix.devtools.rules.NdDevComboBox;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.server.base.NdServerException;
import com.quarilix.server.config.NdServiceConfig;
import com.quarilix.server.innovator.NdInnovatorRepositoryAccessorFactory;
import com.quarilix.server.qdeployer.NdDeploymentCodeDefDetails;
import com.quarilix.server.qdeployer.NdDeploymentCodeDetails;
import com.quarilix.server.qdeployer.NdQDeployerConstants;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.server.qdeployer.subconfig.NdJavaQDeployerSubConfig;
import com.quarilix.server.rules.NdRulesProjectInnovatorLoaderFactory;
import com.quarilix.server.rules.NdRulesProjectLoaderFactory;
import com.quarilix.server.rules.NdSerializedRulesProjectLoaderFactory;
import com.quarilix.ui.dialogs.NdConfirmDialog;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdComparable;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class NdQDeployerDeploymentCodePage extends NdQDeployerWizardPage {
   private JTextField directoryField;
   private JTextField packageField;
   private JTextField prefixField;
   private JPanel clientTypePanel = null;
   private EditableComboBox clientTypeComboBox = null;
   private JButton browseButton;
   private JPanel serverUrlPanel;
   private JLabel serverUrlLabel;
   private JTextField serverUrlField;

   private JTextField virtualDirectoryField;
   private JLabel virtualDirectoryLabel;
   JPanel virtualDirectoryPanel;
   private JCheckBox debugLoggerCheckBox;
   private JCheckBox initializerCheckBox;
   private JPanel initializerPanel;
   private JPanel debugLoggerPanel;
   
   /**
    * Set by initPage when the incoming details are the .NET web service details class; together
    * with the combo's value it decides through isVirtualDirectoryUsed whether the virtual
    * directory is shown and saved.
    */
   private boolean dotNetWebService = false;

   /**
    * These names are compared as plain strings against runtime class names rather than with
    * instanceof checks.
    */
   private static final String FILE_REPOSITORY_CLASS_NAME = "com.quarilix.repository.file.NdFileRepository";
   private static final String DEFAULT_VIRTUAL_DIRECTORY = "WebService";
   private static final String DOT_NET_WEB_SERVICE_DETAILS_CLASS_NAME = "com.quarilix.server.qdeployer.netonly.NdQDeployerDotNETWebServiceDetails";

   public NdQDeployerDeploymentCodePage(NdQDeployerWizard wizard) {
      // The page title depends on whether .NET support is enabled, not on the details that
      // initPage receives later.
      super(wizard, (NdDotNETLib.isDotNETSupportEnabled() ?
                     NdStrings.getString("SpecifyDotNETCodeDetails") :
                     NdStrings.getString("SpecifyJavaCodeDetails")));
      createControls();
   }

   private void createControls() {
      JPanel panel = new JPanel();
      // Rows are stacked vertically, each followed by a 10 pixel strut.
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      // space
      panel.add(Box.createVerticalStrut(10));
      // Directory Field
      JLabel dirLabel = new JLabel(NdStrings.getString("Directory") + NdLocalizedConstants.getColon());
      directoryField = new JTextField();
      browseButton = new JButton(NdStrings.getString("Browse"));
      browseButton.setMnemonic('B');
      NdUtil.applyAmpersandMnemonic(browseButton);
      // Keeps the Browse button from becoming the dialog's default button.
      browseButton.setDefaultCapable(false);
      browseButton.addActionListener(new BrowseDirectoryListener());
      panel.add(createFieldPanel(dirLabel, directoryField, browseButton));
      // space
      panel.add(Box.createVerticalStrut(10));
      // Package Field
      JLabel packageLabel = new JLabel(NdStrings.getString("Package") + NdLocalizedConstants.getColon());
      packageField = new JTextField();
      panel.add(createFieldPanel(packageLabel, packageField));
      // space
      panel.add(Box.createVerticalStrut(10));
      // Prefix Field
      JLabel prefixLabel = new JLabel(NdStrings.getString("Prefix") + NdLocalizedConstants.getColon());
      prefixField = new JTextField();
      panel.add(createFieldPanel(prefixLabel, prefixField));
      // space
      panel.add(Box.createVerticalStrut(10));
      // Client Type Combo
      JLabel typeLabel = new JLabel(NdStrings.getString("ClientType") + NdLocalizedConstants.getColon());
      clientTypeComboBox = new NdDevComboBox(getWizard().getBuilderContext());
      clientTypeComboBox.setEditable(false);
      clientTypePanel = createFieldPanel(typeLabel, clientTypeComboBox);
      panel.add(clientTypePanel);
      // space
      panel.add(Box.createVerticalStrut(10));

      // Virtual Directory Field
      virtualDirectoryLabel = new JLabel(NdStrings.getString("VirtualDirectory") + NdLocalizedConstants.getColon());
      // Starts with the default "WebService" text, but the row stays hidden until a client type or
      // the .NET web service flag calls for it.
      virtualDirectoryField = new JTextField(DEFAULT_VIRTUAL_DIRECTORY);
      virtualDirectoryPanel = createFieldPanel(virtualDirectoryLabel, virtualDirectoryField);
      panel.add(virtualDirectoryPanel);
      // space
      panel.add(Box.createVerticalStrut(10));
      virtualDirectoryPanel.setVisible(false);

      // Server URL Panel
      serverUrlPanel = createServerUrlPanel();
      panel.add(serverUrlPanel);
      // space
      panel.add(Box.createVerticalStrut(10));

      // Debug Logger Panel
      debugLoggerCheckBox = new JCheckBox(NdStrings.getString("DebugLogger"));
      debugLoggerPanel = createFieldPanel(debugLoggerCheckBox);
      panel.add(debugLoggerPanel);
      // space
      panel.add(Box.createVerticalStrut(10));

      // Initializer Panel
      initializerCheckBox = new JCheckBox(NdStrings.getString("GenerateInitializer"));
      initializerPanel = createFieldPanel(initializerCheckBox);
      panel.add(initializerPanel);
      // space
      panel.add(Box.createVerticalStrut(10));

      makeComponentsSameWidth(new Component[] {dirLabel, packageLabel, prefixLabel, typeLabel,
                                               serverUrlLabel, virtualDirectoryLabel});

      getContentPane().add(panel, BorderLayout.NORTH);

      // Reacts to selection changes so the virtual directory row appears or disappears as the
      // client type changes, not only when the page is initialized.
      clientTypeComboBox.addComboListener(new ComboBoxListener() {
         public void onNdComboBoxEvent(ComboBoxEvent evt) {
            // Only ITEM_SELECTED events re-evaluate whether the virtual directory panel is shown.
            if (evt.getId() == ComboBoxEvent.ITEM_SELECTED) {
               if (isVirtualDirectoryUsed()) {
                  virtualDirectoryPanel.setVisible(true);
               } else {
                  virtualDirectoryPanel.setVisible(false);
               }
            }
         }
      });

   }

   /**
    * Builds the server URL row and, as a side effect, assigns the serverUrlLabel and
    * serverUrlField fields used elsewhere on the page.
    */
   private JPanel createServerUrlPanel() {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

      serverUrlLabel = new JLabel(NdStrings.getString("ServerUrl") + NdLocalizedConstants.getColon());
      serverUrlField = new JTextField();
      panel.add(createFieldPanel(serverUrlLabel, serverUrlField));

      panel.add(Box.createVerticalGlue());
      return panel;

   }

   /**
    * True when the selected client type is "C_sharp_Web_Service" or the page was opened for a .NET
    * web service; a null combo value falls through to the flag alone.
    */
   final boolean isVirtualDirectoryUsed() {
      String client = (String) clientTypeComboBox.getItemValue();
      if ((client != null)
           && (client.equals("C_sharp_Web_Service"))) {
         return true;
      }
      // always use virtual directory for .NET web service
      if (dotNetWebService)
         return true;

      return false;
   }

   private class BrowseDirectoryListener implements ActionListener {
      public void actionPerformed(ActionEvent evt) {
         // The chooser opens at whatever path is currently typed in the directory field.
         DirectoryChooser dc = new DirectoryChooser(directoryField.getText());
         String dir = dc.chooseDirectory(getFrame());
         // A null or empty result leaves the field unchanged.
         if (dir != null && dir.length() > 0) {
            // Strips one trailing separator, e.g. with '/' as the separator "/work/out/" becomes
            // "/work/out", because the last separator character is the one that ends the string.
            if (dir.endsWith(NdQDeployerConstants.FILE_SEP)) {
               dir = dir.substring(0, dir.lastIndexOf(NdQDeployerConstants.FILE_SEP_CHAR));
            }

            directoryField.setText(dir);
         }
      }
   }

   /**
    * File.exists is also true for a plain file, so an existing file name passes this check as
    * well.
    */
   private boolean directoryExists(String dirName) {
      boolean returnValue = false;

      File dir = new File(dirName);
      if (dir.exists()) {
         returnValue = true;
      }
      return returnValue;
   }

   /**
    * Skips leading characters until the first one that may start a Java identifier, then keeps
    * only identifier characters other than underscore and lowercases the result. Example:
    * "2-My_Server.cfg" skips "2-", keeps "MyServercfg" (dropping '_' and '.'), and returns
    * "myservercfg"; a string with no identifier-start character returns "".
    */
   private String sanitizeName(String s) {
      int c = s.length();
      if (c == 0)
         return "";
      StringBuffer sb = new StringBuffer(c);

      int i = 0;
      for (; i < c; i++) {
         if (Character.isJavaIdentifierStart(s.charAt(i)))
            break;
      }

      for (; i < c; i++) {
         char c1 = s.charAt(i);
         if (Character.isJavaIdentifierPart(c1) && (c1 != '_'))
            sb.append(c1);
      }

      return sb.toString().toLowerCase();
   }

   /**
    * Checks character by character: the first must be a Java identifier start, each later one an
    * identifier part or, only when dots are allowed, a dot. An empty string passes because the
    * loop never runs; "com.acme" passes with dots allowed, and "1abc" fails on its first
    * character.
    */
   private boolean isValidPackageName(String packageName, boolean bAllowingDots)
   {
      boolean bIsValid = true;
      char[] cArray = packageName.toCharArray();
      for (int i=0; i < cArray.length; i++)
      {
         if (i == 0)
         {
            if (!Character.isJavaIdentifierStart(cArray[i]))
            {
               bIsValid = false;
               break;
            }
         }
         else
         {
            if ((!Character.isJavaIdentifierPart(cArray[i]))  && ((!bAllowingDots) || (cArray[i] != '.')))
            {
               bIsValid = false;
               break;
            }
         }
      }
      return bIsValid;
   }

    /**
     * A prefix uses the package rule with dots disallowed, so "my.pfx" is rejected while an empty
     * prefix is accepted.
     */
    private boolean isValidPrefix(String prefix)
    {
        return isValidPackageName(prefix, false);
    }

   /**
    * Returns null only if the prefix field has not been built yet.
    */
   protected String getPrefixText() {
      if (prefixField != null)
         return prefixField.getText();
      else
         return null;
   }

   /**
    * Copies the deployment-code values and logger and initializer flags from the details into the
    * Java sub-config; nothing happens when there is no sub-config.
    */
   protected void updateSubConfigFromDetails(NdQDeployerDetails details) {

      NdJavaQDeployerSubConfig cc = (NdJavaQDeployerSubConfig) details.getSubConfig();
      if (cc != null) {

         // The deployment code is read without a null check; validatePage calls this only after
         // setDeploymentCode has stored a non-null value.
         NdDeploymentCodeDetails dcd = details.getDeploymentCode();

         cc.setUseDebugLogger(details.isDebugLogger());
         cc.setUseInitializer(details.isInitializer());
         cc.setDirectory(dcd.getDirectory());

         cc.setPackage(dcd.getPackage());
         cc.setPrefix(dcd.getPrefix());
         cc.setClientType(dcd.getClientType());
         cc.setHttpLocation(dcd.getHttpLocation());

         // The virtual directory is copied only when it applies, so any value the sub-config
         // already holds is otherwise left as it was.
         if (isVirtualDirectoryUsed())
            cc.setVirtualDirectory(dcd.getVirtualDirectory());
      }
   }

   /**
    * Returns the first argument that is non-null and non-empty, else "". Example: ("", "qdmain")
    * gives "qdmain", and (null, null) gives "".
    */
   protected String getValidString(String priority1, String priority2) {
      String returnString = "";
      if (priority1 != null && priority1.length() > 0) {
         returnString = priority1;
      } else {
         if (priority2 != null && priority2.length() > 0) {
            returnString = priority2;
         }
      }
      return returnString;
   }

   /**
    * The sub-config is cast and used without a null check, so the details must carry one when the
    * page is initialized.
    */
   protected void initializeFieldsFromSubConfig(NdQDeployerDetails details) {
      NdJavaQDeployerSubConfig cc = (NdJavaQDeployerSubConfig) details.getSubConfig();

      // determines default package name for new server configuration file
      // if not set in sub config
      if (details.isNewServerConfig())
         packageField.setText(getValidString(cc.getPackage(), "qd" + sanitizeName(details.getServerConfig().getName())));
      else
         packageField.setText(getValidString(cc.getPackage(), ""));

      // Clearing the flag means a later call falls back to an empty package instead of
      // regenerating the default.
      details.setNewServerConfig(false);

      prefixField.setText(cc.getPrefix());

      // The default directory is built from this root as root, separator, "deploy" and the
      // sanitized config name; e.g. root "/rules/ac" and config "Main" give
      // "/rules/ac/deploymain", used only when the sub-config has no directory.
      String rootPath = details.getRepositoryPath();

      // Outside advisor project deployment the repository path is cut to its parent directory,
      // e.g. "/rules/ac/ac.rlp" becomes "/rules/ac"; a path with no separator left, such as
      // "ac.rlp", falls back to the user.dir system property.
      if (!details.isAdvisorProjectDeployment()) {
         // this is for file repository only and single process
         // use rulesProjectLocation as default path for
         // deployment code if rulesProjectLocation is a directory
         if (rootPath.lastIndexOf(NdQDeployerConstants.FILE_SEP_CHAR) != -1)
            rootPath = rootPath.substring(0, rootPath.lastIndexOf(NdQDeployerConstants.FILE_SEP_CHAR));
         // if rulesProjectLocation is not a directory, use user.dir as default
         if (rootPath.indexOf(NdQDeployerConstants.FILE_SEP) == -1)
            rootPath = NdSystemProperties.getSystemProperty("user.dir");
      }

      // default path is pathToProject + deploy + server config name
      directoryField.setText(getValidString(cc.getDirectory(), rootPath + File.separator + "deploy" + sanitizeName(details.getServerConfig().getName())));
      prefixField.setText(cc.getPrefix());

      // The client type is restored only when its row is shown. A stored type becomes a new item;
      // otherwise the first combo item is chosen, which exists because initPage shows the row only
      // when the list has at least one entry.
      if (clientTypePanel.isVisible()) {
         ClientTypeItem item = null;

         if (cc.getClientType() != null && cc.getClientType().length() > 0)
            item = new ClientTypeItem(cc.getClientType());
         else {
            item = (ClientTypeItem) clientTypeComboBox.getComboItemArray().getItemAt(0);
         }
         clientTypeComboBox.setItemValue(item);
      }

      // Evaluated after the combo value is set, so a restored "C_sharp_Web_Service" type reveals
      // the virtual directory row here.
      if (isVirtualDirectoryUsed()) {
         virtualDirectoryField.setText(cc.getVirtualDirectory());
         virtualDirectoryPanel.setVisible(true);
      }

      if (serverUrlPanel.isVisible()) {
         // With no stored HTTP location the server URL field starts empty; a stored one is shown
         // as is.
         if (cc.getHttpLocation() == null) {
            String projectDisplayPath = details.getProjectDisplayPath();

            // find mount URL, everything up to last forward slash
            String mountUrl = projectDisplayPath.substring(0, projectDisplayPath.lastIndexOf('/') + 1);

            String serverFileName = details.getServerFileName();
            // just server name even if server config name also contains path
            serverFileName = serverFileName.substring(serverFileName.lastIndexOf(NdQDeployerConstants.FILE_SEP_CHAR) + 1,
                                                      serverFileName.length());
            serverUrlField.setText("");
         } else {
            serverUrlField.setText(cc.getHttpLocation());
         }
      }

      // The checkboxes are restored only when their rows are shown, matching the rows validatePage
      // reads back.
      if (debugLoggerPanel.isVisible())
         debugLoggerCheckBox.setSelected(cc.isUseDebugLogger());

      if (initializerPanel.isVisible())
         initializerCheckBox.setSelected(cc.isUseInitializer());


   }

   public void initPage(Object data) {
      // Finish stays disabled while this page is active.
      getWizard().getFinishButton().setEnabled(false);
      if (data.getClass().getName().equals(DOT_NET_WEB_SERVICE_DETAILS_CLASS_NAME))
         dotNetWebService = true;
      try {
         String[] clientTypes = ((NdQDeployerDetails) data).getClientTypeList();
         // The combo row is shown when at least one client type exists without .NET support, or at
         // least two with it. Example: .NET enabled with only "Java" in the list hides the row and
         // writes "Java" straight into the deployment code.
         if ((!NdDotNETLib.isDotNETSupportEnabled() && clientTypes.length > 0) ||
             (NdDotNETLib.isDotNETSupportEnabled() && clientTypes.length > 1)) {
            clientTypePanel.setVisible(true);
            clientTypeComboBox.setVisible(true);
            ClientTypeItem[] items = new ClientTypeItem[clientTypes.length];
            for (int i = 0; i < clientTypes.length; i++) {
               items[i] = new ClientTypeItem(clientTypes[i]);
            }
            NdQDeployerComboModelProvider provider = new NdQDeployerComboModelProvider(items);
            clientTypeComboBox.setComboItemSource(provider);
         } else {
            clientTypePanel.setVisible(false);
            NdDeploymentCodeDetails dcd = ((NdQDeployerDetails) data).getDeploymentCode();
            // The combo itself is hidden only for exactly one type; with zero types the row is
            // hidden but the combo keeps its own visible flag.
            if (clientTypes.length == 1) {
               clientTypeComboBox.setVisible(false);
               dcd.setClientType(clientTypes[0]);
            }
         }
         String deployEnvironment = ((NdQDeployerDetails) data).getServerConfig().getDeploymentEnvironment();

         // The server URL row is hidden for in-code configuration and for the Java, .NET and
         // webservice environments.
         if (((NdQDeployerDetails) data).isUsingInCodeConfig() || deployEnvironment.equals("Java") || deployEnvironment.equals(".NET") || deployEnvironment.equals("webservice"))
            serverUrlPanel.setVisible(false);
         else
            serverUrlPanel.setVisible(true);

         // Only the webservice environment hides the debug logger option.
         if ((deployEnvironment.equals("webservice")))
            debugLoggerPanel.setVisible(false);
         else
            debugLoggerPanel.setVisible(true);

         // don't show initializer for Java, .NET, web service, or synchronous stateful EJB inline servers
         if (deployEnvironment.equals("Java") || deployEnvironment.equals(".NET") || deployEnvironment.equals("webservice") ||
             ((((NdQDeployerDetails) data).getDeploymentCode().getServerSuperClass().
               equals("com.quarilix.server.deploy.NdSynchronousStatefulServer")) &&
              (((NdQDeployerDetails) data).getServerConfig().getDeploymentEnvironment().equals("EJBinline"))))
            initializerPanel.setVisible(false);
         else
            initializerPanel.setVisible(true);

         // Runs after all visibility decisions because it fills only the rows that are visible.
         initializeFieldsFromSubConfig((NdQDeployerDetails) data);

      } catch (NdServerException ex) {
         // Any NdServerException raised while reading the details is shown in this page's frame,
         // and the remaining setup, including field initialization, is skipped.
         getWizard().getBuilderContext().getErrorReporter().showErrorInFrame( ex, getFrame());
      }
   }

   public boolean validatePage(Object details) {

      NdQDeployerDetails qdDetails = (NdQDeployerDetails) details;
      NdDeploymentCodeDetails dcd = qdDetails.getDeploymentCode();

      String directory = directoryField.getText();
      String packageName = packageField.getText();
      String prefix = prefixField.getText();
      boolean isValid = false;

      NdRulesProjectLoaderFactory factory = qdDetails.getService().getRulesServiceAgentFactoryFactory().getRulesProjectLoaderFactory();
      NdSerializedRulesProjectLoaderFactory serializedFactory =
              qdDetails.getService().getRulesServiceAgentFactoryFactory().getSerializedRulesProjectLoaderFactory();

      if (!isValid) {

         // validate and set full project location if file repository
         //
         if (qdDetails.getProjectAccessType() != null && qdDetails.getProjectAccessType().equals("File")) {
            // determine if variables are on different drives
            //
            if (qdDetails.getRepositoryPath().indexOf(NdQDeployerConstants.FILE_SEP_CHAR) != -1) {
               // A null relative path is taken as the two locations being on different drives;
               // after the dialog, absolute paths are used.
               String relPath = NdServiceConfig.createRelativePath(directory, qdDetails.getRepositoryPath());
               if (relPath == null) {
                  showConfirmDialog(NdStrings.getString("DifferentDrive"));
                  qdDetails.setUsesAbsolute(true);
               }
            }

            if (!qdDetails.isAbsolute()) {
               // if the project location is in the same directory as deployer
               // make it a relative
               // So if projLoc == c:\blaze\IB\ac\ac.rlp and the deployment
               // directory is c:\blaze\IB\ac then set projLoc to ac.rlp
               // so that in the config file it will be generated with the relative path
               //
               if ((factory != null) || (serializedFactory != null)) {
                  // A serialized project loader takes precedence; otherwise an Innovator loader
                  // backed by the file repository gets its repository folder made relative to the
                  // deployment directory, with a separator appended to the root.
                  if (serializedFactory != null) {
                     serializedFactory.setProject(NdServiceConfig.createRelativePath(directory, qdDetails.getProjectLocation()));
                     qdDetails.getService().getRulesServiceAgentFactoryFactory().setSerializedRulesProjectLoaderFactory(serializedFactory);
                  } else if (factory != null && factory instanceof NdRulesProjectInnovatorLoaderFactory) {
                     NdInnovatorRepositoryAccessorFactory irepofactory = ((NdRulesProjectInnovatorLoaderFactory) factory).
                                                                         getInnovatorRepositoryAccessorFactory();
                     if (FILE_REPOSITORY_CLASS_NAME.equals(
                             irepofactory.getWorkspaceConnection().getRepositoryClassName())) {
                        NdFileRepositoryConnection connection = (NdFileRepositoryConnection) irepofactory.getWorkspaceConnection();
                        connection.setRepositoryFolder(NdServiceConfig.createRelativePath(directory,
                                                          qdDetails.getRepositoryRoot() + NdQDeployerConstants.FILE_SEP));
                     }
                  } else {
                     // Reached only with a non-null factory, since the serialized factory is null
                     // here and the enclosing check required one of the two.
                     factory.setProject(NdServiceConfig.createRelativePath(directory, qdDetails.getProjectLocation()));
                     qdDetails.getService().getRulesServiceAgentFactoryFactory().setRulesProjectLoaderFactory(factory);
                  }
               }
            }
         }
      }

      // Records that a package was entered; an empty field leaves the earlier state untouched.
      if(packageField.getText().length() > 0)
         setHasPackage(true);

      // For a missing directory the user is asked; answer 0 creates it with mkdirs, parents
      // included. If creation fails, the existence check below fails and the page is invalid.
      if (!directoryExists(directory)) {
         // ask if user wants you to create directory if it does not exist
         String message = NdStrings.formatOne("NonexistentDirectoryMessage", directory);
         int ret = getWizard().getBuilderContext().getMessageBox().showOkCancelDialog(getFrame(), message, 1);
         if (ret == 0) {
            File dir = new File(directory);
            dir.mkdirs();
         }
      }

      // check directory
      if ((details != null) && directoryExists(directory) &&
          isValidPackageName(packageName, true) && isValidPrefix(prefix)) {
         isValid = true;
         // A fresh definition object is supplied when the details carry no deployment code yet.
         if (dcd == null) {
            dcd = new NdDeploymentCodeDefDetails();
         }

         dcd.setDirectory(directory);
         dcd.setPackage(packageName);
         dcd.setPrefix(prefix);
         if (isVirtualDirectoryUsed())
            dcd.setVirtualDirectory(virtualDirectoryField.getText());

         qdDetails.setDeploymentCode(dcd);

      }
      // Uses the combo's own visible flag, which initPage clears only for exactly one client type.
      // Choosing "JSP" with an empty package makes the page invalid.
      if (clientTypeComboBox.isVisible()) {
             		dcd.setClientType((String) clientTypeComboBox.getItemValue());

             		// if JSP selected, and package field empty, show warning
             		if((clientTypeComboBox.getItemValue() != null) &&(clientTypeComboBox.getItemValue().toString().equals("JSP")) && (packageField.getText().equals("")))
                 		isValid = false;
      }
      if (serverUrlPanel.isVisible())
         dcd.setHttpLocation(serverUrlField.getText());

      if (debugLoggerPanel.isVisible())
         qdDetails.setUsesDebugLogger(debugLoggerCheckBox.isSelected());

      if (initializerPanel.isVisible())
         qdDetails.setUsesInitializer(initializerCheckBox.isSelected());

      // The sub-config is updated only when the page is valid and the virtual directory row is not
      // shown empty.
      if (isValid && !(virtualDirectoryPanel.isVisible() && virtualDirectoryField.getText().length() == 0)) {
         updateSubConfigFromDetails((NdQDeployerDetails) details);
      }

      // The continuation error dialog reflects validity before the virtual directory check, so an
      // empty virtual directory alone shows only the information dialog below.
      if (isValid == false) {
         NdQDeployerContinueErrorDialog dialog = new NdQDeployerContinueErrorDialog(getFrame(), NdStrings.formatOne("ContinuationErrorMessage", NdStrings.getString("ErrorContinuingDeploymentCode")));
         dialog.showDialog();
      }
      
      // for .NET web service
      if (virtualDirectoryPanel.isVisible()) {
      	// An empty visible virtual directory makes the page invalid even when every other field
      	// passed.
      	if ((virtualDirectoryField.getText() == null)
      	|| (virtualDirectoryField.getText().length() == 0)) {
    	  isValid = false;
   		getWizard().getBuilderContext().getMessageBox().showInformationDialog(getFrame(), NdStrings.getString("VirtualDirectoryIsEmpty"));
      	}
      }
      
      
      return isValid;
   }
   
   /**
    * Maps the confirm answer 0 to true and 1 to false; any other answer keeps the default of true.
    */
   protected boolean showConfirmDialog(String message) {
       boolean returnValue = true;
       switch (NdConfirmDialog.confirm(this, message)) {
           case 0:
               returnValue = true;
               break;
           case 1:
               returnValue = false;
               break;
       }
       return returnValue;
   }


   public void showHelp() {
       getWizard().getBuilderContext().getHelpSystem().displayHelpTopic("qd.java.deploymentCodePage");
   }

   /**
    * A combo entry whose value is the raw client-type string, while its display text comes from
    * makeDirectoryDisplayName and it has no icon.
    */
   class ClientTypeItem extends IconItem {
      private String clientType;

      public ClientTypeItem(String clientType) {
         super(clientType);
         this.clientType = clientType;
      }

      public Object getItemValue() {
         return clientType;
      }

      private String formatDisplayName(String clientType) {
         return makeDirectoryDisplayName(clientType);
      }

      public Object getItemDisplay() {
         return formatDisplayName(clientType);
      }

      public Icon getItemIcon() {
         return null;
      }

      /**
       * Returns -1 for anything that is not a ListItem or has a null display. Otherwise it
       * compares the displays as NdComparable when both are, else as strings ignoring case, so
       * "jsp" and "JSP" compare as 0.
       */
      public int compareTo(NdComparable object2) {
         int returnValue = -1;
         if (object2 instanceof ListItem) {
            Object display2 = ((ListItem) object2).getItemDisplay();
            if (display2 == null) {
               returnValue = -1;
            } else {
               Object display1 = getItemDisplay();
               if (display1 instanceof NdComparable && display2 instanceof NdComparable) {
                  returnValue = ((NdComparable) display1).compareTo((NdComparable) display2);
               } else {
                  returnValue = NdBaseObject.compareStringsIgnoreCase(display1.toString(), display2.toString());
               }
            }
         }
         return returnValue;
      }
   }
}
