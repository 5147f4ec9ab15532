/*
 * A wizard page that gathers the generation settings for a web application. The constructor builds
 * the Swing controls, and some sections are added only when the environment supports them.
 * initPage copies an NdGenerationSettings object into those controls. validatePage checks the
 * entries, writes them back into the same object and then updates the wizard's extra pages. The
 * controls are shared between the constructor, listeners, initPage and validation, and the
 * validation path also caches repository path lengths in fields. initPage must run before
 * validation, because it sets the output path and registers the focus listeners that keep the
 * edit-existing option current.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.deploygen.NdConfigDefinitionSelectionPanel;
import com.quarilix.devtools.deploygen.NdDevXmlEntityConfigDefinitionResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rmad.NdDevRMADefinitionResource;
import com.quarilix.devtools.rules.NdDevComboBox;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.ui.RepositoryFileView;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.devtools.ui.NoWhitespaceTextField;
import com.quarilix.devtools.ui.LabeledPanel;
import com.quarilix.devtools.ui.FileChooserField;
import com.quarilix.devtools.ui.PathChooserPanel;
import com.quarilix.devtools.wizards.WizardPanel;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.ide.deployment.NdWebProjectGenerator;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryConnectionLoader;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.mongodb.NdMongoRepositoryConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.repository.scm.subversion.NdSvnVersionSystemAdmin;
import com.quarilix.repository.tools.NdRepositoryUtil;
import com.quarilix.rma.NdRMAOptionNames;
import com.quarilix.rmaserver.handlers.NdProjectConfigurationConstants;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.component.NdWebProjectGeneratorInputValidator;
import com.quarilix.template.repository.query.NdPromDefaultQueryContext;
import com.quarilix.template.repository.query.NdRomQueryException;
import com.quarilix.template.repository.query.NdRomQueryManager;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.ui.controls.NdTooltipProvider;
import com.quarilix.ui.fields.NdUnconfirmedValueException;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdExtensibleClassLoadingContextBase;
import com.quarilix.util.NdIOUtil;
import com.quarilix.util.NdMessageFormat;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Several controls are optional and stay null when their section is not built. Code that reads
 * them checks for null or runs under the same condition that created them; getSubProjectComponents
 * is the exception and may return an array holding null.
 */
public class NdWebAppGeneratorSettingsPage extends WizardPage implements NdGenerationConstants, NdRMAOptionNames
{
   /**
    * Default limit for the warning about combined workspace and repository path length. The system
    * property nd.maxFilePathLength replaces it when set, and exceeding either limit only shows a
    * warning; it never fails validation.
    */
   private static final int DEFAULT_MAX_FILE_PATH_LENGTH = 234;
   /**
    * True whenever the property exists, whatever its value. Together with !DOTNET_ENABLED it makes
    * the constructor add the server-type combo instead of the plain launch option.
    */
   private static final boolean SHOW_JSP_SERVER_TYPES = NdSystemProperties.getSystemProperty("showJspServerTypes") != null;
  
   /**
    * Read once when the class loads. When true, the compress checkbox is hidden, launch
    * availability depends on administrator rights and server state, the output path is normalised
    * further, and two extra preferences are written during validation.
    */
   private static final boolean DOTNET_ENABLED = NdDotNETLib.isDotNETSupportEnabledForceInitialization();
   /**
    * These values are combo indices, because getDeploymentType returns the selected index
    * unchanged. The order of the names in getDeploymentTypeNames must therefore match these
    * constants.
    */
   private static final int DEPLOY_TYPE_WEB_APPLICATION = 0;
   private static final int DEPLOY_TYPE_ECLIPSE_PROJECT = 1;
   private static final int DEPLOY_TYPE_FICO_DECISION = 2;

   private NdAdvisorBuilderContext advisorBuilderContext;
   private NdDevResource devResource;
   private NdInnovatorGenerator innovatorGenerator;
   WizardPanel wizard;
   /**
    * Together with longestRepositoryPath, this caches the repository folder and its longest
    * contained path. Both are filled on the first validation that reaches the path-length check
    * and are never recomputed afterwards, so files added to the repository later are not counted.
    */
   private String repositoryFolderPath;
   private String longestRepositoryPath;
   private EditableComboBox appServerTypeCombo;

   private JPanel virtualDirectoryPanel;
   private JTextField virtualDirectoryField;
   
   JCheckBox editSubProjectsSeparatelyCheckBox;
   private PathChooserPanel workspacesPanel;
   private JCheckBox compressRmaCheckBox;
   private JComboBox deploymentTypeCombo;
   private JPanel workspaceBaseNamePanel;
   private JTextField workspaceBaseNameField;
   NoWhitespaceTextField webProjectNamePanel;
   JCheckBox generateWarCheckBox;
   FileChooserField warLocationPanel;
   PathChooserPanel dmpDirectoryPanel;
   /**
    * Set to true when the user confirms overwriting an existing project directory and to false
    * when they decline. Validations that never reach that check leave the previous value in place.
    */
   private boolean projectAlreadyExists;

   public NdAdvisorBuilderContext getAdvisorBuilderContext()
   {
      return advisorBuilderContext;
   }

   public NdDevResource getDevResource()
   {
      return devResource;
   }
   
   public WizardPanel getWizard()
   {
      return wizard;
   }

   public NdInnovatorGenerator getInnovatorGenerator()
   {
   	return innovatorGenerator;
   }
   
   public boolean isProjectAlreadyExists(){
	   return projectAlreadyExists;
   }

   private PathChooserPanel outputDirectoryPanel;
   JCheckBox launchRmaCheckBox;
   JCheckBox enableMultiProjectCheckBox;
   private JPanel multiProjectPanel;
   JRadioButton generateRmaRadio;
   JRadioButton editExistingRmaRadio; 
   private JPanel rmaOptionsPanel;
   NdConfigDefinitionSelectionPanel configDefinitionPanel;
   
   private JTextArea detailsTextArea;

   public PathChooserPanel getOutputDirectoryPanel()
   {
      return outputDirectoryPanel;
   }

   public PathChooserPanel getWorkspacesPanel()
   {
      return workspacesPanel;
   }

   public JComponent[] getSubProjectComponents()
   {
      // The element is null when the constructor skipped the sub-project section, which it does
      // for resources that are not multi-projects.
      return new JComponent[]{ editSubProjectsSeparatelyCheckBox };
   }

   private NdWorkspaceConnection getWorkspaceConnection()
   {
      // The current repository connection is cast to NdWorkspaceConnection and then mapped through
      // the workspace connection manager to its storage connection. The cast throws if the
      // repository connection is of another kind.
      NdRomConnectionContext connectionContext = getAdvisorBuilderContext().getRepositories().getConnectionContext();
      NdRepositoryConnection connection = connectionContext.getRepositoryConnection();

      return connectionContext.getWorkspace().getWorkspaceConnectionManager().getStorageWorkspaceConnection((NdWorkspaceConnection)connection);
   }

   final void setRmaOptionsVisible( boolean visible )
   {
      // The parent is hidden rather than the panel itself, so the LabeledPanel wrapper and its
      // label disappear together with the chooser.
      outputDirectoryPanel.getParent().setVisible( visible );
      generateRmaRadio.setVisible(visible);
      editExistingRmaRadio.setVisible(visible);
      launchRmaCheckBox.setVisible( visible );
   }

   final void setWorkspacesVisible( boolean visible )
   {
      // The workspaces chooser exists only for file repositories, so this null check lets the
      // combo listener call the method in every setup.
      if( workspacesPanel != null )
      {
         workspacesPanel.getParent().setVisible( visible );
      }
   }

   public NdWebAppGeneratorSettingsPage(NdAdvisorBuilderContext advisorBuilderContext, NdDevResource devResource, WizardPanel wizard, NdInnovatorGenerator innovatorGenerator)
   {
      super(NdStrings.getString("ApplicationProperties"));

      this.advisorBuilderContext = advisorBuilderContext;
      this.wizard = wizard;
      this.devResource = devResource;
      this.innovatorGenerator = innovatorGenerator;
      getBody().setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));

      // The connection is fetched before any controls are built, because its type decides between
      // a workspaces directory chooser and a workspace base-name field further down.
      NdWorkspaceConnection workspaceConnection = getWorkspaceConnection();

      JPanel topPanel = new JPanel();
      topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
      getBody().add(topPanel, BorderLayout.NORTH);

      // Built through the overridable createConfigDefinitionPanel, and initialised before it is
      // added so that its controls exist when it is laid out.
      configDefinitionPanel = createConfigDefinitionPanel();
      configDefinitionPanel.initializeControls();
      configDefinitionPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
      topPanel.add(configDefinitionPanel);
      // A panel that draws only an etched horizontal line, separating the definition chooser from
      // the deployment options.
      topPanel.add(new LinedBorderPanel());
      JLabel label = new JLabel(NdStrings.getString("RMADeploymentLabel"));
      JPanel labelPanel = new JPanel(new BorderLayout());
      labelPanel.add(label, BorderLayout.WEST);
      topPanel.add(labelPanel);

      // The deployment-type section is built only when web projects are supported and a web
      // project generator exists. Otherwise deploymentTypeCombo stays null and getDeploymentType
      // reports the web application type.
      if (isDeploymentTypeAvailable()) {
         String[] projectDeploymentTypeNames = getDeploymentTypeNames();
         deploymentTypeCombo = new JComboBox(projectDeploymentTypeNames);
         deploymentTypeCombo.setName("DeploymentTypeCombo");
         // This listener uses webProjectNamePanel, dmpDirectoryPanel and the WAR controls, which
         // are created later in this block, and enableMultiProjectCheckBox, created near the end.
         // It only fires on later selection changes, such as setDeploymentType in initPage, by
         // which time all of them exist.
         deploymentTypeCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                updateDetailsText();
                // Index 0 shows the RMA options and workspaces, hides the name, DMP and WAR rows,
                // and selects launch. Index 1 hides the RMA options, shows the name and WAR rows,
                // and enables the WAR location only if Generate WAR is ticked. Index 2 also hides
                // the workspaces and shows the DMP row.
                switch (getDeploymentType()) {
                   case DEPLOY_TYPE_WEB_APPLICATION:                     
                      setRmaOptionsVisible(true);
                      setWorkspacesVisible(true);
                      webProjectNamePanel.getParent().setVisible(false);
                      dmpDirectoryPanel.getParent().setVisible(false);
                      launchRmaCheckBox.setSelected(true);
                      enableMultiProjectCheckBox.setEnabled(true);
                      generateWarCheckBox.getParent().setVisible(false);
                      warLocationPanel.getParent().setVisible(false);
                      break;
                    case DEPLOY_TYPE_ECLIPSE_PROJECT:                     
                      setRmaOptionsVisible(false);
                      setWorkspacesVisible(true);
                      webProjectNamePanel.getParent().setVisible(true);
                      dmpDirectoryPanel.getParent().setVisible(false);
                      launchRmaCheckBox.setSelected(false);
                      enableMultiProjectCheckBox.setEnabled(true);
                      generateWarCheckBox.getParent().setVisible(true);
                      warLocationPanel.getParent().setVisible(true);
                      warLocationPanel.setEnabled(generateWarCheckBox.isSelected());
                      break;
                   case DEPLOY_TYPE_FICO_DECISION:
                     setRmaOptionsVisible(false);
                     setWorkspacesVisible(false);
                     webProjectNamePanel.getParent().setVisible(true);
                     dmpDirectoryPanel.getParent().setVisible(true);
                     launchRmaCheckBox.setSelected(false);
                     enableMultiProjectCheckBox.setEnabled(true);
                     generateWarCheckBox.getParent().setVisible(false);
                     warLocationPanel.getParent().setVisible(false);
                     break;
                   default:
                     break;
                }
            }
         });
         topPanel.add(new LabeledPanel(NdStrings.getString("DeploymentType"), deploymentTypeCombo), BorderLayout.WEST);
         JPanel topPanePanel = new JPanel();
         TitledBorder innerTitledBorder = new TitledBorder(NdStrings.getString("Details"));
         topPanePanel.setBorder(innerTitledBorder);
         topPanePanel.setLayout(new BorderLayout());
         detailsTextArea = new JTextArea();
         detailsTextArea.setLineWrap(true);
         detailsTextArea.setWrapStyleWord(true);
         detailsTextArea.setEditable(false);
         styleAsLabel(detailsTextArea);
         // A new JComboBox built from an array selects its first item, so this fills in the text
         // for index 0. Later changes are handled by the item listener.
         updateDetailsText();         
         topPanePanel.add(detailsTextArea, BorderLayout.CENTER);
         topPanel.add(topPanePanel);
         webProjectNamePanel = new NoWhitespaceTextField();
         webProjectNamePanel.setName("WebProjectNameText");
         webProjectNamePanel.setBorderStyle(0);
         webProjectNamePanel.setBorderColor(RuleResourceBase.controlColor.darker());
         webProjectNamePanel.setBorderThickness(1);
         topPanel.add(new LabeledPanel(NdStrings.getString("EclipseWebProjectName"), webProjectNamePanel));
         generateWarCheckBox = new JCheckBox();
         generateWarCheckBox.setText(NdStrings.getString("GenerateWAR"));
         generateWarCheckBox.setName("RMAWPGenerateWARCheckBox");
         // The WAR location can only be edited while the Generate WAR box is ticked. The switch
         // statements re-apply the same rule whenever the project type becomes visible.
         generateWarCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                warLocationPanel.setEnabled(generateWarCheckBox.isSelected());
            }
         });
         JPanel generateWarPanel = new JPanel(new BorderLayout(40, 0));
         generateWarPanel.add(generateWarCheckBox, BorderLayout.WEST);
         generateWarPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
         topPanel.add(generateWarPanel, BorderLayout.WEST);
         warLocationPanel = new FileChooserField(NdStrings.getString("SelectWARFile"));
         warLocationPanel.setName("RMAWPWarLocationPanel");
         topPanel.add(new LabeledPanel(NdStrings.getString("WARFileLocation"), warLocationPanel));
         dmpDirectoryPanel = new PathChooserPanel(NdStrings.getString("SelectDMPDirectory"), "...", -1, new RepositoryFileView());
         dmpDirectoryPanel.setName("DMPLocationPanel");
         topPanel.add(new LabeledPanel(NdStrings.getString("DMPDirectory"), dmpDirectoryPanel));
      }


      generateRmaRadio = new JRadioButton();
      generateRmaRadio.setText(NdStrings.getString("GenerateRMA"));
      generateRmaRadio.setFont(NdDevFont.getFonts().getDefaultFont());
      // This radio is selected before its listener is attached, so no item event fires while the
      // page is being constructed.
      generateRmaRadio.setSelected(true);
      generateRmaRadio.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {

            // Selecting and deselecting both fire item events, so the isSelected check limits the
            // work to the radio that became selected. It re-enables the definition chooser and
            // restores the multi-project box from the saved enableMultiProject preference.
            if (generateRmaRadio.isSelected()) {
               final NdGenerationSettings settings = (NdGenerationSettings)wizard.getEditedObject();
               configDefinitionPanel
                    .setAllEnabled(true);
               enableMultiProjectCheckBox.setSelected(settings.getBooleanPreference("enableMultiProject"));
            }
         }
      });
        
      editExistingRmaRadio = new JRadioButton();
      editExistingRmaRadio.setText(NdStrings.getString("EditExistingRMA"));
      editExistingRmaRadio.setFont(NdDevFont.getFonts().getDefaultFont());
      editExistingRmaRadio.setSelected(false);
      editExistingRmaRadio.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            // Choosing to edit an existing RMA locks the definition chooser and forces
            // multi-project on. Together with isFinishEnabled this leaves Next as the only way
            // forward.
            if (editExistingRmaRadio.isSelected()) {
               final NdGenerationSettings settings = (NdGenerationSettings)wizard.getEditedObject();
               NdBaseObject.use(settings);
               configDefinitionPanel
                  .setAllEnabled(false);
               enableMultiProjectCheckBox.setSelected(true);    
            }
         }
      });     
      // The button group makes the two radios mutually exclusive, so selecting one fires a
      // deselect event on the other; both listeners ignore those events.
      ButtonGroup rmaOptionGroup = new ButtonGroup();
      rmaOptionGroup.add(generateRmaRadio);
      rmaOptionGroup.add(editExistingRmaRadio); 
        
      rmaOptionsPanel = new JPanel(new BorderLayout());
      rmaOptionsPanel.add(generateRmaRadio, BorderLayout.NORTH);
      rmaOptionsPanel.add(editExistingRmaRadio, BorderLayout.CENTER);
      rmaOptionsPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
      topPanel.add(rmaOptionsPanel);
        
       
      outputDirectoryPanel = new PathChooserPanel(NdStrings.getString("SelectOutputDirectory"), "...", -1, new RepositoryFileView());
      outputDirectoryPanel.setName("RmaGenLocationPanel");
      
      topPanel.add(new LabeledPanel(NdStrings.getString("OutputDir"), outputDirectoryPanel));
 
      // Workspaces are offered when versioning enables both workspaces and workspace selection.
      // They are skipped only when nd.disableWorkspacesFolder is set and the connection is a file
      // repository. Non-file connections still get a section even when the property is set.
      if ( (!NdSystemProperties.getBooleanSystemProperty("nd.disableWorkspacesFolder")
             || !(workspaceConnection instanceof NdFileRepositoryConnection) )
          &&
            getAdvisorBuilderContext().getVersioning().isWorkspacesEnabled()
                && getAdvisorBuilderContext().getVersioning().isWorkspaceSelectionEnabled())
      {
         // A file repository gets a directory chooser, which validateGenerationSettings resolves
         // against the repository's parent folder. Any other connection gets a free-text base name
         // instead.
         if (workspaceConnection instanceof NdFileRepositoryConnection) {
            addWorkspacesSection(topPanel);
         }
         else {
            addWorkspaceBaseNameSection(topPanel);
         }
      }

      if (devResource instanceof NdDevProjectResource)
      {
         NdDevProjectResource prjResource = (NdDevProjectResource)devResource;
         NdPromProject prom = prjResource.getPromProject();

         // The checkbox is added only for multi-projects. If checking the project raises
         // NdRomException, the section is left out and editSubProjectsSeparatelyCheckBox stays
         // null.
         try
         {
            if (NdPromProjectUtil.isMultiProject(prom))
            {
               addEditSubProjectsSection(topPanel);
            }
         }
         catch (NdRomException e)
         {
            // ignore exception
         }

      }

      // Created before either launch section is added, because both of them place this checkbox
      // inside their own panel.
      launchRmaCheckBox = new JCheckBox( getAdvisorBuilderContext().getReportManager().getLaunchRMAOptionLabel() );
      launchRmaCheckBox.setName("StartAndOpenCheckbox");

      if( SHOW_JSP_SERVER_TYPES && !DOTNET_ENABLED)
      {
         addServerTypeSection(topPanel);
      }
      else
      {
         addLaunchOptionSection(topPanel);
      }


      if( DOTNET_ENABLED )
      {
         // There are three outcomes when DOTNET_ENABLED. Without administrator rights the checkbox
         // is shown but disabled and unticked. If the server is running, it is shown together with
         // a virtual-directory field. Otherwise it is hidden.
         if( !NdDotNETLib.getEnvironmentSupport().isAdministrator() )
         {
            launchRmaCheckBox.setVisible(true);
            launchRmaCheckBox.setSelected(false);
            launchRmaCheckBox.setEnabled(false);
         }
         else if( getAdvisorBuilderContext().getIwagManager().isServerRunning() )
         {
            launchRmaCheckBox.setVisible(true);
            virtualDirectoryPanel = new JPanel(new BorderLayout());
            // A non-null virtualDirectoryField later switches on the virtual-directory checks in
            // initPage and validateGenerationSettings, so this field exists only in the
            // administrator-with-running-server case.
            virtualDirectoryField = new JTextField();
            virtualDirectoryPanel.add(new LabeledPanel(getAdvisorBuilderContext().getReportManager().getVirtualDirNameLabel(),
                                 virtualDirectoryField),BorderLayout.SOUTH);
            topPanel.add(virtualDirectoryPanel);
         }
         else
         {
            launchRmaCheckBox.setVisible(false);
         }
      }
     
        
      // Created after the radio and sub-project listeners that use it, which is only valid because
      // none of those listeners can fire before the constructor returns.
      enableMultiProjectCheckBox = new JCheckBox();
      enableMultiProjectCheckBox.setText(NdStrings.getString("EnableMultiProj"));
      enableMultiProjectCheckBox.setName("EnableAccessToOtherProjectsCheckbox");
      enableMultiProjectCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
      multiProjectPanel = new JPanel(new BorderLayout(0,0));
      
      multiProjectPanel.add(enableMultiProjectCheckBox, BorderLayout.CENTER);
      topPanel.add(multiProjectPanel, BorderLayout.WEST);
         
      compressRmaCheckBox = new JCheckBox();
      compressRmaCheckBox.setText( NdStrings.getString("CompressRMA") );
      compressRmaCheckBox.setName("CompressRmaCheckBox");
         JPanel leftCheckboxPanel = new JPanel(new BorderLayout(40, 0));
         leftCheckboxPanel.add(compressRmaCheckBox, BorderLayout.WEST);
      topPanel.add(leftCheckboxPanel, BorderLayout.WEST);
      if( DOTNET_ENABLED )
      {
         // When DOTNET_ENABLED, compression is hidden and forced off. initPage also skips loading
         // it, so validation saves disableMergeAndCompressJavaScript as true.
         compressRmaCheckBox.setVisible(false);
         compressRmaCheckBox.setSelected(false);
      }
   }
   private void styleAsLabel(JTextArea textArea) {
      // A throwaway JLabel provides the look-and-feel colours and font, so the read-only text area
      // blends in as a wrapped label.
      JLabel tempLabel = new JLabel();
      textArea.setBackground(tempLabel.getBackground());
      textArea.setForeground(tempLabel.getForeground());
      textArea.setFont(tempLabel.getFont());
   }
   final void updateDetailsText() {
      int deploy_type = getDeploymentType();
      // The text area exists only when the deployment section was built. The null check lets the
      // combo listener and the constructor call this method safely.
      if (detailsTextArea != null) {
          switch (deploy_type) {
              case DEPLOY_TYPE_WEB_APPLICATION:
                detailsTextArea.setText(NdStrings.getString("WebApplicationDetailMessage"));
                  break;
              case DEPLOY_TYPE_ECLIPSE_PROJECT:
                  detailsTextArea.setText(NdStrings.getString("EclipseWebProjectDetailMessage"));
                  break;
            case DEPLOY_TYPE_FICO_DECISION:
               detailsTextArea.setText(NdStrings.getString("FICODecisionComponentDetailMessage"));
                  break;
              default:
                  //Unknown DeployType
                  break;
          }
      }
  }
   private String[] getDeploymentTypeNames() {
      // These two names make the combo indices 0 and 1. setDeploymentType clamps a stored index to
      // this count, so a saved value of 2 selects index 0.
      String[] projectDeploymentTypeNames = {
              NdStrings.getString("WebApplication"),
              NdStrings.getString("EclipseWebProject")};
      return projectDeploymentTypeNames;
   }

   protected JCheckBox getEnableMultiProjectCheckBox() {
      return enableMultiProjectCheckBox;
   }

   protected void onMultiProjectChanged(boolean outputChanged) {
      // Only the web application wizard has a project selection page. It is shown only while
      // multi-project is ticked, and outputChanged is forwarded so the page can react to a new
      // output directory.
      if (wizard instanceof NdWebAppGeneratorWizard) {
         NdWebAppGeneratorWizard iwagWizard = (NdWebAppGeneratorWizard)wizard;
         if (getEnableMultiProjectCheckBox().isSelected()) {
            iwagWizard.showProjectSelectionPage(outputChanged);
         }
      }
   }

   protected void refreshWizardPages() {
      if (wizard instanceof NdWebAppGeneratorWizard) {
         NdWebAppGeneratorWizard iwagWizard = (NdWebAppGeneratorWizard) wizard;
         // Every branch of this condition requires hasClasspathEntries, so the buildpath page
         // appears exactly when that method returns true.
         if ((isEclipseProjectType() && hasClasspathEntries())
          || hasClasspathEntries()
          || (isWebApplicationType() && hasClasspathEntries()))
          {
          iwagWizard.showBuildpathPage();
         }
     }
   }

   @Override
   public void initPage(Object editedObject)
  {
     final NdGenerationSettings settings = (NdGenerationSettings)editedObject;

     if (isDeploymentTypeAvailable()) {
        // A missing preference falls back to 0, the web application type. Selecting an index that
        // differs from the current one fires the combo listener, which also sets RMA option
        // visibility and launch selection.
        int deploymentType = settings.getIntPreference("projectDeploymentType", 0);
        setDeploymentType(deploymentType);
        String projectName = settings.getWebProjectName();
        // With no stored name, the project's display name plus "RMA" is used: "Loans" becomes
        // "LoansRMA". The result is then passed through NdIOUtil.convertToJavaName before being
        // shown.
        projectName = (projectName != null) ? projectName : getAdvisorBuilderContext().getProjectManager().getProjectResource().getDisplayName() + "RMA";
       webProjectNamePanel.setTextValue(NdIOUtil.convertToJavaName(projectName));
        dmpDirectoryPanel.setPath(settings.getDmpDirectory());
        // Generate WAR always starts unticked, whatever was chosen before, while the WAR path
        // itself is restored from rmaWarLocation.
        generateWarCheckBox.setSelected(false);
        
        warLocationPanel.setPath(settings.getPreference("rmaWarLocation"));

        // This repeats the listener's row visibility, because the listener does not fire when the
        // stored type equals the combo's current index. RMA option visibility and launch selection
        // are left as they are here.
        switch (getDeploymentType()) {
           case DEPLOY_TYPE_WEB_APPLICATION:                     
              dmpDirectoryPanel.getParent().setVisible(false);
              webProjectNamePanel.getParent().setVisible(false);   
              generateWarCheckBox.getParent().setVisible(false);
              warLocationPanel.getParent().setVisible(false);
              break;
            case DEPLOY_TYPE_ECLIPSE_PROJECT:                     
              dmpDirectoryPanel.getParent().setVisible(false);
              webProjectNamePanel.getParent().setVisible(true);
              generateWarCheckBox.getParent().setVisible(true); 
              warLocationPanel.getParent().setVisible(true);
              warLocationPanel.setEnabled(generateWarCheckBox.isSelected());
              break;
           case DEPLOY_TYPE_FICO_DECISION:
              dmpDirectoryPanel.getParent().setVisible(true);
              webProjectNamePanel.getParent().setVisible(true);   
              generateWarCheckBox.getParent().setVisible(false);  
              warLocationPanel.getParent().setVisible(false);
              break;
           default:
              break;
        }
     }

     String outputDirectory = settings.getOutputDirectory();
     outputDirectoryPanel.setPath( outputDirectory );
    // The edit-existing option depends on whether a project configuration file exists under the
    // output path, so this must follow setPath. The focus listeners then keep it current as the
    // path changes.
    updateEditExistingRmaOption(editExistingRmaRadio);
    addOutputDirectoryFocusListeners();

     if( workspacesPanel != null )
      {
         String workspacesDir = settings.getWorkspacesDirectory();
         String workspacesRelPath = settings.getWorkspacesRelativePath();

         // A stored relative path wins over the absolute directory. Validation stores an empty
         // relative path when the user picked an absolute one, which makes initPage fall through
         // to the stored absolute directory.
         if( workspacesRelPath != null && workspacesRelPath.length() != 0 )
         {
            workspacesPanel.setPath(workspacesRelPath);
         }
         else
         {
            if( workspacesDir == null || workspacesDir.length() == 0 )
            {
               workspacesDir = "";
               NdWorkspaceConnection workspaceConnection = getWorkspaceConnection();

               if( workspaceConnection instanceof NdFileRepositoryConnection )
               {
                  NdFileRepositoryConnection fileConnection = (NdFileRepositoryConnection) workspaceConnection;

                  String repositoryFolder = fileConnection.getRepositoryFolder();
                  File file = new File(repositoryFolder);
                  if( file.exists() )
                  {
                     // When the repository folder exists, the default is a sibling named
                     // workspaces. For a repository at /data/repo this gives /data/workspaces.
                     workspacesDir = file.getParent() + File.separator + "workspaces";
                  }
               }

               if( workspacesDir.length() == 0 ) // still no workspacesDir
               {
                  // fallback code
                  final NdDevProperties properties = getAdvisorBuilderContext().getProperties();
                  // Used when the connection is not a file repository or its folder does not
                  // exist. The directory comes from the advisor.home property plus "workspaces".
                  workspacesDir = properties.getProperty("advisor.home") + File.separator + "workspaces";
               }
            }
            workspacesPanel.setPath(workspacesDir);
         }
      }
      else if( workspaceBaseNamePanel != null )
      {
         String baseName = settings.getWorkspaceBaseName();

         // An empty or missing base name defaults to the workspace connection's repository name.
         if( baseName == null || baseName.length() < 1 )
         {
            baseName = getWorkspaceConnection().getRepositoryName();
         }
         workspaceBaseNameField.setText( baseName );
      }

      if( SHOW_JSP_SERVER_TYPES && !DOTNET_ENABLED )
      {
         appServerTypeCombo.setSelectedItem( settings.getPreference("AppServerType") );
      }

      if( settings.getBooleanPreference("generateAppServer") )
      {
         // Launch is restored from launchRMA only when generateAppServer is set. Otherwise it is
         // disabled and unticked, and validation will not overwrite launchRMA.
         launchRmaCheckBox.setSelected( settings.getBooleanPreference("launchRMA") );
         launchRmaCheckBox.setEnabled( true );
      }
      else
      {
         launchRmaCheckBox.setEnabled( false );
         launchRmaCheckBox.setSelected( false );
      }
      if( compressRmaCheckBox != null && !DOTNET_ENABLED )
      {
         // A missing preference means compression is on. A stored value ticks the box with the
         // inverse of the disable flag, so disableMergeAndCompressJavaScript=true leaves it
         // unticked.
         if( settings.getPreference("disableMergeAndCompressJavaScript") != null )
         {
            compressRmaCheckBox.setSelected( !settings.getBooleanPreference("disableMergeAndCompressJavaScript") );
         }
         else
         {
            compressRmaCheckBox.setSelected( true );
         }
      }

      if (editSubProjectsSeparatelyCheckBox != null)
      {
         boolean editSeparately = settings.getBooleanPreference("editEachSubProjectSeparately");
         // setSelected fires the checkbox's item listener when the state changes. Ticking it this
         // way therefore also disables multi-project, selects Generate RMA and disables the
         // edit-existing radio.
         editSubProjectsSeparatelyCheckBox.setSelected(editSeparately);
         if (editSeparately)
         {
            enableMultiProjectCheckBox.setSelected(false);
         }
      }

      if (virtualDirectoryField != null)
      {
         virtualDirectoryField.setEnabled(true);
         String dirName =  settings.getPreference("iisVirtualDirectory");
         // An empty or missing iisVirtualDirectory preference falls back to the application title.
         if ( dirName == null || ("").equals(dirName))
         {
            dirName = settings.getApplicationTitle();
         }
         virtualDirectoryField.setText(dirName);
      }
      if( DOTNET_ENABLED )
      {
           // The launch state is re-applied here because the generateAppServer branch above may
           // have ticked or enabled the checkbox even when launching is not possible.
           if( !NdDotNETLib.getEnvironmentSupport().isAdministrator() )
            {
           launchRmaCheckBox.setVisible(true);
               launchRmaCheckBox.setSelected(false);
               launchRmaCheckBox.setEnabled(false);
            }
           else if( !getAdvisorBuilderContext().getIwagManager().isServerRunning() )
            {
               launchRmaCheckBox.setVisible(false);
               launchRmaCheckBox.setSelected(false);
            }
      }
     
      // The stored enableMultiProject preference is applied last and overrides any earlier change
      // to this box during initPage.
      enableMultiProjectCheckBox.setSelected(settings.getBooleanPreference("enableMultiProject"));
        
      String rmadLocation = settings.getPreference("lastUsedRMADefinition");
        
      // The last used definition is resolved relative to the current project. It is selected only
      // if that location still holds an RMA definition resource; otherwise the chooser keeps its
      // current selection.
      if (rmadLocation != null && rmadLocation.length() > 0) {
         NdLocation location = NdLocationFactory.createLocation(rmadLocation);
         NdDevProjectResource project = advisorBuilderContext.getProjectManager()
              .getProjectResource();
         NdDevResource rmadResource = advisorBuilderContext.getResources().findResourceAtLocation(project, location);
         if (rmadResource instanceof NdDevRMADefinitionResource) {
            configDefinitionPanel
                 .selectConfigDefinitionResource((NdDevRMADefinitionResource)rmadResource);
        }
        }
     }


  @Override
  public boolean validatePage(Object editedObject)
  {
     final NdGenerationSettings settings = (NdGenerationSettings)editedObject;
     // Captured before validation, because validateGenerationSettings may rewrite the output
     // directory. Comparing old and new tells the project selection page whether the output moved.
     String prevOutputDirectory = settings.getOutputDirectory();
     boolean outputChanged = false;
     boolean correctGenerationFlag = validateGenerationSettings(editedObject);
     if (correctGenerationFlag) {
          outputChanged = !settings.getOutputDirectory().equals(prevOutputDirectory);
          if (wizard instanceof NdWebAppGeneratorWizard) {
             NdWebAppGeneratorWizard iwagWizard = (NdWebAppGeneratorWizard) wizard;
             // Extra pages are removed first, then re-added according to the current choices: the
             // project selection page when multi-project is ticked and the buildpath page when
             // classpath entries apply.
             iwagWizard.removeExtraPages();
         }
          onMultiProjectChanged(outputChanged);
          refreshWizardPages();
     }
     return correctGenerationFlag;
  }
  
   public boolean validateGenerationSettings(Object editedObject)
    {
       final NdGenerationSettings settings = (NdGenerationSettings)editedObject;
       if (!configDefinitionPanel
             .validateSelection()) {
          return false;
       }
       try {
          boolean isVersioningRepository = getAdvisorBuilderContext().getRepositories().getConnectionContext().isVersionControlledRepository();
          boolean generateSignIn = settings.getBooleanPreference( "generateSignIn" );
          // A version-controlled repository requires the generateSignIn preference. Without it
          // validation stops with a warning, and a repository error while checking is shown and
          // also stops validation.
          if (isVersioningRepository && !generateSignIn) {
             getAdvisorBuilderContext().getDialogs().showWarningDialog( this, NdStrings.getString("RecommendSignInPageGenerationWithVersioningRepository") );
      return false;
     }
       }
       catch (NdRomException e) {
          getAdvisorBuilderContext().getDialogs().showWarningDialog( this, e.getMessage() );
        return false;
      }
      // The deployment type is saved before the type-specific checks. It stays in the settings
      // even when a later check fails.
      settings.setIntPreference( "projectDeploymentType", getDeploymentType() );
      if(isEclipseProjectDeployment()) {
        // The input validator comes from the wizard, so this cast throws ClassCastException if the
        // project type is validated under any other wizard class.
        NdWebProjectGeneratorInputValidator inputValidator = ((NdWebAppGeneratorWizard)wizard).getInputValidator();
        settings.setBooleanPreference( "deployAsEclipseProject", true );
        String webProjectName;
        try {
                webProjectName = webProjectNamePanel.getTextValue();
            } catch (NdUnconfirmedValueException e) {
                getAdvisorBuilderContext().getDialogs().showErrorDialog( this, e.getMessage() );
                return false;
            }
        if(inputValidator.isStringEmpty(webProjectName)) {
           getAdvisorBuilderContext().getDialogs().showWarningDialog(this, NdStrings.formatWithOne("NotValidWebProjectName", webProjectName));
           return false;
        }
        NdWebProjectGenerator webProjectGenerator = getAdvisorBuilderContext().getBuilderIntegration().getActionsCallback().getWebProjectGenerator();
        // An existing project directory with the same name needs OK to continue. Cancelling clears
        // projectAlreadyExists and stops validation.
        if(webProjectGenerator.doesDirProjectExist(webProjectName)) {
           boolean overwriteIt = getAdvisorBuilderContext().getDialogs().showOkCancelDialog(this,     NdStrings.formatWithOne("ProjectWithSameNameExists", webProjectName)) == JOptionPane.OK_OPTION;
           if(overwriteIt) {
              projectAlreadyExists = true;
           }
           else {
              projectAlreadyExists = false;
              return false;
           }
        }
        String pathStr = webProjectGenerator.getProjectPath(webProjectName);
        settings.setWebProjectOutputDirectory(pathStr);
        settings.setWebProjectName(webProjectName);
        NdDevRMADefinitionResource rmadResource =
             (NdDevRMADefinitionResource)configDefinitionPanel.getSelectedConfigDefinitionResource();
        if(isWarFileGenerated())
        {
           String path = warLocationPanel.getPath();
           int warResult = inputValidator.validatePath(path);
           // validatePath results 0, 1 and 2 are rejected with a warning, and 3 asks for
           // confirmation before continuing. Any other result is accepted. Each rejection clears
           // the stored WAR location and override flag through applyWarLocation.
           if( warResult == 0 ||
                  warResult == 2 ||
                  warResult == 1)
           {
              advisorBuilderContext.getDialogs().showWarningDialog(this, NdStrings.getString("RMAWarFileInvalid"));
              applyWarLocation(settings, null);
              return false;
           }
           if( warResult == 3)
           {
              if(advisorBuilderContext.getDialogs().
                 showOkCancelDialog(this, NdStrings.formatWithOne("RMAWarFileExists", path)) != JOptionPane.OK_OPTION )
              {
                 applyWarLocation(settings, null);
                 return false;
              }
           }
           applyWarLocation(settings, path);
        } else
           applyWarLocation(settings, null);
      }
      else {
        settings.setBooleanPreference( "deployAsEclipseProject", false );
      }
       String outputPath = null;
       File outputFile = null;
       // The output directory is checked only for types other than the project type, because the
       // project type takes its location from the web project generator instead.
       if( !isEclipseProjectDeployment() )
       {
        String str = outputDirectoryPanel.getPath();
          if( str == null || str.trim().length() == 0 )
        {
           getAdvisorBuilderContext().getDialogs().showWarningDialog( outputDirectoryPanel, NdStrings.formatWithOne( "NotValidDirectory", str ) );
           return false;
        }

        // Both slash styles become the platform separator, and trailing separators are stripped.
        // With '\\' as the separator, "C:/out/app//" becomes "C:\\out\\app", whose last component
        // "app" becomes applicationPath.
        outputPath = str.replace( '/', File.separatorChar ).replace( '\\', File.separatorChar );
         while( outputPath.endsWith(File.separator) )
           outputPath = outputPath.substring(0, outputPath.length() - 1);
        outputFile = new File( outputPath );
         // An existing regular file at the output path is rejected. A path that does not exist yet
         // is accepted.
         if( outputFile.exists() && outputFile.isFile() )
         {
           getAdvisorBuilderContext().getDialogs().showWarningDialog( outputDirectoryPanel, NdStrings.formatWithOne( "NotValidDirectory", outputPath ) );
            return false;
        }

        
           if( DOTNET_ENABLED )
           {
              // When DOTNET_ENABLED, every ".." is deleted and doubled separators are collapsed.
              // For example, "C:\\out\\..\\app" becomes "C:\\out\\\\app" and then "C:\\out\\app".
              if( outputPath.indexOf("..") > -1 )
              {
                 outputPath = NdInnovatorGenerator.replaceString( outputPath, "..", "" );
              }

              outputPath = NdInnovatorGenerator.replaceString( outputPath, File.separator + "/", File.separator );
              outputPath = NdInnovatorGenerator.replaceString( outputPath, File.separator + File.separator, File.separator );
           }

           // applicationPath is the final name component of the cleaned output path, and under
           // DOTNET_ENABLED it also becomes the project name and the virtual directory preference.
           settings.setOutputDirectory( outputPath );
           String applicationPath = new File(outputPath).getName();
           settings.setPreference( "applicationPath", applicationPath );
           
           if( DOTNET_ENABLED )
           {
              settings.setPreference( "VSProjectName", applicationPath );
              settings.setPreference( "iisVirtualDirectory", applicationPath );
           }
        }

      String workspacesDir = null;

      if( workspacesPanel != null )
      {
         String str = workspacesPanel.getPath();

         // For a Subversion-backed project, a workspaces folder inside an existing working copy is
         // refused.
         if( isWorkspaceConnectionSvn() && NdRepositoryUtil.isSvnWorkingCopyDirectory(str) )
         {
            getAdvisorBuilderContext().getDialogs().showWarningDialog(workspacesPanel, NdStrings.formatWithOne("InSvnWorkingCopyPleaseChooseADifferentWorkspaceFolder", str));
            return false;
         }


         File workspacesDirFile = new File(str);

         String relPath = "";
         String absPath = "";
         if( !workspacesDirFile.isAbsolute() )
         {
            // relative paths are resolved against the repository's parent folder
            relPath = workspacesDirFile.getPath();
            // relPath stays "" when the user gives an absolute path. That empty value is stored as
            // the workspaces relative path, which tells initPage to use the absolute directory
            // next time.
            absPath = NdIOUtil.getAbsolutePath( relPath, getRepositoryParentFolder() );
         }
         else
         {
            absPath = workspacesDirFile.getPath();
         }
         
         if( absPath == null || absPath.trim().length() == 0
         )
         {
            getAdvisorBuilderContext().getDialogs().showWarningDialog( workspacesPanel, NdStrings.formatWithOne( "NotValidDirectory", absPath ) );
            return false;
         }

         workspacesDir = absPath.replace('/', File.separatorChar).replace('\\', File.separatorChar);

         if( outputPath != null )
         {
            while( workspacesDir.endsWith(File.separator) )
            {
               workspacesDir = workspacesDir.substring(0, workspacesDir.length() - 1);
            }
         }

         // The existence checks use the unnormalised path, while the warnings show the normalised
         // one.
         if( workspacesDirFile.exists() )
         {
            if( workspacesDirFile.isFile() )
            {
               getAdvisorBuilderContext().getDialogs().showWarningDialog(workspacesPanel, NdStrings.formatWithOne("NotValidDirectory", workspacesDir) );
               return false;
            }
         }
         else
         {
            final int idx = workspacesDir.indexOf('%');
            // A missing directory is created with mkdirs. A path containing '%' is accepted
            // without being created, and a failed creation stops validation.
            if( idx == -1 && !workspacesDirFile.mkdirs() )
            {
               getAdvisorBuilderContext().getDialogs().showWarningDialog(workspacesPanel, NdStrings.formatWithOne("NotValidDirectory", workspacesDir));
               return false;
            }
         }

         if( outputPath != null )
         {
            // isAncestorDirectory(workspacesDir, outputPath) asks whether the output directory is
            // a strict ancestor of the workspaces directory. For example, workspaces
            // C:\\out\\app\\ws under output C:\\out\\app asks for confirmation, and only a
            // CANCEL_OPTION result stops validation.
            if( isAncestorDirectory(new File(workspacesDir), new File(outputPath)) )
            {
               int result = getAdvisorBuilderContext().getDialogs().showOkCancelDialog(workspacesPanel, NdStrings.formatWithOne("CouldNotCreateWorkspaceInWebAppFolder", workspacesDir));
               if( result == JOptionPane.CANCEL_OPTION )
               {
                  return false;
               }
            }
         }

         settings.setWorkspacesDirectory(workspacesDir);
         settings.setWorkspacesRelativePath(relPath);
      }
      else if( workspaceBaseNamePanel != null )
      {
         String baseName = workspaceBaseNameField.getText();

         if( baseName == null || baseName.trim().length() == 0 )
         {
            getAdvisorBuilderContext().getDialogs().showWarningDialog(workspaceBaseNamePanel, NdStrings.getString("WorkspaceBaseNameCannotBeEmtpy"));
            return false;
         }

         NdWorkspaceConnection workspaceConnection = getWorkspaceConnection();
         if( workspaceConnection instanceof NdMongoRepositoryConnection )
         {
            try
            {
               NdMongoRepositoryConnection.validateDatabaseName( baseName );
            }
            catch( IllegalArgumentException e )
            {
               getAdvisorBuilderContext().getDialogs().showWarningDialog(workspaceBaseNamePanel, NdStrings.formatWithOne("InvalidWorkspaceBaseName", baseName) + "\n" + e.getMessage() );
               return false;
            }
         }
         
         settings.setWorkspaceBaseName(baseName);
      }

      // The path-length check reads the repository folder through a cast to
      // NdFileRepositoryConnection. That holds here because workspacesPanel is only created for
      // file repositories.
      if( workspacesPanel != null
          && getAdvisorBuilderContext().getVersioning().isWorkspacesEnabled()
          && getAdvisorBuilderContext().getVersioning().isWorkspaceSelectionEnabled() )
      {
         if( repositoryFolderPath == null )
         {
            repositoryFolderPath = getRepositoryFolder();
            longestRepositoryPath = findLongestPath(new File(repositoryFolderPath));
         }
         int finalPathLength = longestRepositoryPath.length();

         if( workspacesDir != null )
         {
            // The longest repository path is re-rooted under the workspaces directory. Repository
            // "C:\\repo" (7 characters), longest path "C:\\repo\\a\\b.xml" (15) and workspaces
            // "D:\\ws\\space" (11) give 11 + 15 - 7 = 19.
            finalPathLength = (workspacesDir.length() + longestRepositoryPath.length()) - repositoryFolderPath.length();
         }

         final String str = NdSystemProperties.getSystemProperty("nd.maxFilePathLength");
         // A non-numeric nd.maxFilePathLength makes Integer.valueOf throw. Exceeding the limit
         // only warns, and validation carries on.
         final int maxPathLength = str != null ? Integer.valueOf(str) : DEFAULT_MAX_FILE_PATH_LENGTH;

         if( finalPathLength > maxPathLength )
         {
            getAdvisorBuilderContext().getDialogs().showWarningDialog(this, NdStrings.getString( "LengthOfFilePathExceedMaxLen") );
         }

      }


       String title = settings.getPreference( "selectedInstanceOfTemplate" );
      // The dialog title uses the selectedInstanceOfTemplate preference and falls back to the dev
      // resource's name.
      if( title == null || title.length() == 0 )
      {
           title = devResource.getNameContent().toString();
      }

       // Everything below, including the final success, needs a wizard dialog. Without one the
       // remaining options are not saved and validation returns false.
       if( wizard.getDialog() != null )
      {
           wizard.getDialog().setTitle( NdStrings.formatWithOne( "GenerationWizard", title ) );

        if( appServerTypeCombo != null )
        {
           settings.setPreference( "AppServerType", (String) appServerTypeCombo.getSelectedItem() );
        }

        settings.setBooleanPreference( "connectToCurrentWorkspaceForCurrentUser", true );

        // launchRMA is saved only when generateAppServer is set, which matches the condition under
        // which initPage loads it.
        if( settings.getBooleanPreference("generateAppServer") )
        {
           settings.setBooleanPreference( "launchRMA", launchRmaCheckBox.isSelected() );
        }

        if( compressRmaCheckBox != null )
        {
           settings.setBooleanPreference("disableMergeAndCompressJavaScript", !compressRmaCheckBox.isSelected() );
        }

        if (editSubProjectsSeparatelyCheckBox != null)
        {
          settings.setBooleanPreference( "editEachSubProjectSeparately", editSubProjectsSeparatelyCheckBox.isSelected() );
        }
        else
        {
          settings.setBooleanPreference( "editEachSubProjectSeparately", false );
        }
        // outputFile is null for the project type, so only a non-project output directory counts
        // as existing when the virtual-directory prompts are chosen.
        final boolean physicalDirExists = (outputFile != null) ? outputFile.exists() : false;
        if (virtualDirectoryField != null)
        {

          String dirName = virtualDirectoryField.getText();
          // The trimmed name must have 1 to 50 characters, and the loop below allows only letters,
          // digits and spaces. "My App 2" passes, while "my-app" fails on '-'.
          if ( dirName == null || dirName.trim().length() == 0 || dirName.trim().length() > 50)
          {
             String invalidVirtualDirMsg = getAdvisorBuilderContext().getReportManager().getInvalidVirtualDirMsg();
             getAdvisorBuilderContext().getDialogs().showWarningDialog( outputDirectoryPanel, invalidVirtualDirMsg);
             return false;
          }

          boolean specialCharPresent = false;
          char [] dirChars = dirName.toCharArray();
          for( int idx = 0; idx < dirChars.length; ++idx)
          {
             char c = dirChars[idx];
             if ( ! Character.isLetterOrDigit(c) && !( c == ' ' ))              
             {
                specialCharPresent = true;
                break;
             }
          }
          
          if ( specialCharPresent)
          {
             String specialCharNotAllowedMsg = getAdvisorBuilderContext().getReportManager().getSpecialCharNotAllowedMsg();
             getAdvisorBuilderContext().getDialogs().showWarningDialog( outputDirectoryPanel, specialCharNotAllowedMsg);
              return false;
          }

          settings.setPreference( "iisVirtualDirectory", virtualDirectoryField.getText());

             // Validate physical and virtual folders existence
          if( launchRmaCheckBox.isSelected() )
             {
                // The existence prompts run only when launch is ticked. Whether the virtual
                // directory, the physical directory or both already exist picks the message. Any
                // answer other than 0 stops validation.
                boolean isVirtualDir = getAdvisorBuilderContext().getIwagManager().getApplicationMetadata( dirName ) != null;
                if (isVirtualDir && physicalDirExists)
                {
                   if(0 != getAdvisorBuilderContext().getDialogs().showYesNoDialog( virtualDirectoryPanel,
                      NdMessageFormat.format(getAdvisorBuilderContext().getReportManager().getPhysicalAndVirtualDirsExistMsg(),
                         new Object[]{outputPath, dirName})))
                   {
                      return false;
                   }
                }
                else if (isVirtualDir)
                {
                   if(0 != getAdvisorBuilderContext().getDialogs()
                      .showYesNoDialog( virtualDirectoryPanel,
                        NdMessageFormat.format(getAdvisorBuilderContext().getReportManager().getVirtualDirExistsMsg(), new Object[]{dirName})))
                   {
                      return false;
                   }
                }
                else if (physicalDirExists)
                {
                   if(0 != getAdvisorBuilderContext().getDialogs().showYesNoDialog( virtualDirectoryPanel,
                      getAdvisorBuilderContext().getReportManager().formatMessage("PhysicalDirectoryExists", new Object[]{outputPath})))
                   {
                      return false;
                   }
                }
             }
        }
      // The folder holding the builder queries, if found, is excluded from generation by its
      // absolute storage location.
      NdDevResource builderQueriesResource = findBuilderQueriesResource();
      if (builderQueriesResource != null) {
         String builderQueriesPath = builderQueriesResource.getStorageContainerAbsoluteLocation().toString();
         settings.addExcludedPath(builderQueriesPath);
      }
        if (enableMultiProjectCheckBox != null) {
         settings.setBooleanPreference( "enableMultiProject", enableMultiProjectCheckBox.isSelected() );
        }
        if (editExistingRmaRadio != null) {
          settings.setBooleanPreference( "useExistingRMA", editExistingRmaRadio.isSelected() );
          // Editing an existing RMA reads default_connection.xml under the output directory's web
          // application folder. It succeeds when either connection is missing or both name the
          // same repository, and a missing file or load error fails with the same message.
          if (editExistingRmaRadio.isSelected()) {
             String location = settings.getOutputDirectory();
             location = location + File.separator + WEB_APP_SUB_DIRECTORY +
                  "/connections/default_connection.xml";
             String errorMessage = NdStrings.getString("EditExistingRMAError");
             FileInputStream inputStream = null;
             try {
                inputStream = new FileInputStream(location);
                NdRepositoryConnectionLoader loader = NdRepositoryConnectionLoader.getDefaultConnectionLoader();
                NdRepositoryConnection conn = loader.load(inputStream);
                NdWorkspaceConnection wrkConn = getWorkspaceConnection();
                if (conn == null || wrkConn == null  || conn.getRepositoryName().equals(wrkConn.getRepositoryName())) {
                   return true;
                } else {
                   getAdvisorBuilderContext().getDialogs().showWarningDialog( outputDirectoryPanel, errorMessage);
                   return false;
                }
             }
             catch ( FileNotFoundException e ) {
                 getAdvisorBuilderContext().getDialogs().showWarningDialog( outputDirectoryPanel, errorMessage);
                 return false;
             } catch ( NdRepositoryException e) {
                getAdvisorBuilderContext().getDialogs().showWarningDialog( outputDirectoryPanel, errorMessage);
                return false;
             } finally {
                // The stream is closed on every path, including the early returns inside the try
                // block.
                NdIOUtil.closeSafely(inputStream);
             }
          }
        }
          return true;
        }
        else
        {
           return false;
        }
    }
   private void applyWarLocation(NdGenerationSettings settings, String val)
   {
      // The override flag follows the value: a path enables overrideExistingRmaWar and null
      // disables it, so a rejected WAR never leaves the flag set.
      settings.setWarLocation(val);
      settings.setBooleanPreference("overrideExistingRmaWar",
         val != null);
   }
   private boolean isWarFileGenerated() {
      // The checkbox is visible only for the project type. A selection left on a hidden checkbox
      // therefore never counts as a request to generate a WAR.
      return generateWarCheckBox != null && generateWarCheckBox.isVisible() ?
            generateWarCheckBox.isSelected() : false;
   }
   private boolean isEclipseProjectDeployment() {
      return isEclipseProjectType();
   }

   final int getDeploymentType()
   {
      // Without the deployment combo, every caller sees the web application type, which makes the
      // project-type branches unreachable in that setup.
      return deploymentTypeCombo != null ? deploymentTypeCombo.getSelectedIndex() : DEPLOY_TYPE_WEB_APPLICATION;
   }
   private void setDeploymentType( int type )
  {
      // A stored index beyond the combo's item count falls back to 0. With two items, 1 is kept
      // and 2 becomes 0. The combo must exist, so callers check isDeploymentTypeAvailable first.
      int typeTemp = type < deploymentTypeCombo.getItemCount() ? type : 0;
      deploymentTypeCombo.setSelectedIndex( typeTemp );
   }

   protected boolean isWebApplicationType()
  {
      return getDeploymentType() == DEPLOY_TYPE_WEB_APPLICATION;
   }
   private boolean isEclipseProjectType()
   {
      return getDeploymentType() == DEPLOY_TYPE_ECLIPSE_PROJECT;
   }

   private boolean isDeploymentTypeAvailable()
   {
       // Both the builder argument and a non-null generator are required. The constructor and
       // initPage use this same test, so the combo and the rows built with it exist together.
       return getAdvisorBuilderContext().getBuilderArgs().isWebProjectSupported() &&
             getAdvisorBuilderContext().getBuilderIntegration().getActionsCallback().getWebProjectGenerator() != null;
   }

  private String findLongestPath( File directory )
  {
    // Every file and folder below the directory is collected and the longest path string kept,
    // with the first one found winning ties. An empty or unreadable directory gives "", which
    // leaves the path-length check with only the workspaces length.
    ArrayList paths = new ArrayList();

      collectPaths( directory, paths );

    String longestPath = "";

      for( int i = 0; i  < paths.size(); i++ )
      {
        String pathName = (String) paths.get(i);

         if( pathName.length() > longestPath.length() )
           longestPath = pathName;
      }

    return longestPath;
   }

   private void collectPaths( File directory, ArrayList list )
   {
      // File.list returns null for a missing or non-directory path, which ends the recursion. Both
      // files and folders are added before descending.
      String[] fileNames = directory.list();
      if( fileNames != null )
      {
        for( int i = 0; i < fileNames.length; i++ )
           {
              File file = new File( directory, fileNames[i] );
              list.add( file.getPath() );

           if( file.exists() && file.isDirectory() )
              {
                 collectPaths( file, list );
            }
         }
      }
   }

   private String getRepositoryParentFolder()
   {
       NdWorkspaceConnection workspaceConnection = getWorkspaceConnection();
       String repositoryFolder = ((NdFileRepositoryConnection)workspaceConnection).getRepositoryFolder();
       File file = new File(repositoryFolder);
       // The parent is used only when the repository folder exists. Otherwise the folder string
       // itself is returned as the base for relative paths.
       if( file.exists() )
       {
          repositoryFolder = file.getParent();
       }
       return repositoryFolder;
    }
   
   private String getRepositoryFolder()
   {
       NdWorkspaceConnection workspaceConnection = getWorkspaceConnection();
       return ((NdFileRepositoryConnection)workspaceConnection).getRepositoryFolder();
   }

   private boolean isAncestorDirectory(File dir, File potentialAnc)
   {
      boolean result = false;
      // Walks up from dir, comparing each parent with potentialAnc case-insensitively. For dir
      // C:\\out\\app\\ws and potentialAnc C:\\out the walk matches at the second step. A dir that
      // does not exist gives false at once.
      if( dir.exists() && dir.getParent() != null )
      {
         if( potentialAnc.getPath().equalsIgnoreCase(dir.getParent()) )
         {
            result = true;
         }
         else
         {
            result = isAncestorDirectory(new File(dir.getParent()), potentialAnc);
         }
      }
      return result;
   }

   @Override
   public void showHelp()
   {
      getAdvisorBuilderContext().getHelpLauncher().showHelpTopic("RMAGWizardNew");
   }


   public NdGenerationOptions createGenerationOptions()
   {
      return new NdGenerationOptions(getAdvisorBuilderContext());
   }

   public NdDevResource findBuilderQueriesResource()
   {
      NdDevResource builderQueriesResource = null;
      NdLocation builderQueriesLocation = null;
      NdDevProjectResource projectResource = getAdvisorBuilderContext().getProjectManager().getProjectResource();
      NdRomQueryManager queryManager = getAdvisorBuilderContext().getRepositories().getConnectionContext().getQueryManager();
      try
      {
         NdPromDefaultQueryContext queryContext = new NdPromDefaultQueryContext(queryManager, null, projectResource.getPromProject() );

         // Each returned location whose text contains "Builder Queries" is a candidate. The first
         // match is cut by two trailing components to reach its folder.
         final NdLocation[] queryAbsoluteLocations = queryManager.getQueryAbsoluteLocations(
               queryContext, 2, 2);

         for (int i = 0; i < queryAbsoluteLocations.length; i++)
         {
            final NdLocation queryLocation = queryAbsoluteLocations[i];
            if( queryLocation.toString().indexOf("Builder Queries") != -1)
            {
               builderQueriesLocation = queryLocation.removeLastExternalComponent();
               builderQueriesLocation = builderQueriesLocation.removeLastExternalComponent();
               break;
            }
         }
      }
      catch (NdRomQueryException e)
      {
         // Query and repository errors are reported through the query manager, and the method then
         // returns null, so validation simply skips the exclusion.
         getAdvisorBuilderContext().getQueryManager().showException(e);
      }
      catch (NdRepositoryException e)
      {
         getAdvisorBuilderContext().getQueryManager().showException(e);
      }

      if (builderQueriesLocation != null)
      {
         builderQueriesResource = projectResource.findResourceByLocation(builderQueriesLocation);
      }
      return builderQueriesResource;
   }

   private void addWorkspacesSection(JPanel topPanel)
   {
      // Workspaces directory selection...
      workspacesPanel = new PathChooserPanel( NdStrings.getString("SelectWorkspacesDirectory"), "...", -1, new RepositoryFileView() );
      workspacesPanel.setName("WorkspaceSelectionPanel");
      topPanel.add( new LabeledPanel( NdStrings.getString("WorkspacesDir"), workspacesPanel ) );
   }

   private void addWorkspaceBaseNameSection(JPanel topPanel)
   {
      // Workspaces Base Name input field...
      workspaceBaseNameField = new JTextField();
      workspaceBaseNamePanel = new JPanel(new BorderLayout());
      workspaceBaseNamePanel.add(new LabeledPanel( NdStrings.getString("WorkspaceBaseName"), workspaceBaseNameField),BorderLayout.SOUTH);
      workspaceBaseNamePanel.setName("WorkspaceBaseNamePanel");
      topPanel.add(workspaceBaseNamePanel);
   }

   private void addEditSubProjectsSection(JPanel topPanel)
   {
      editSubProjectsSeparatelyCheckBox = new JCheckBox( NdStrings.getString("EditEachSubProjectSeparately") );
      editSubProjectsSeparatelyCheckBox.addItemListener(new ItemListener()
        {
           public void itemStateChanged(ItemEvent e)
           {
              // Editing sub-projects separately turns off and locks multi-project and forces
              // Generate RMA. Unticking re-enables the edit-existing radio only if the project
              // configuration file exists.
              if (editSubProjectsSeparatelyCheckBox.isSelected())
              {
                 enableMultiProjectCheckBox.setSelected(false);
                 enableMultiProjectCheckBox.setEnabled(false);
                 generateRmaRadio.setSelected(true);
                 editExistingRmaRadio.setEnabled(false);   
              }
              else
              {
                if(fileExists(getProjectConfigurationPath())) {
                    editExistingRmaRadio.setEnabled(true);
                }
                 enableMultiProjectCheckBox.setEnabled(true);

              }
           }
        });

      JPanel leftPanel = new JPanel(new BorderLayout());
      leftPanel.add(editSubProjectsSeparatelyCheckBox, BorderLayout.SOUTH);
      topPanel.add(leftPanel);
   }

   private void addServerTypeSection(JPanel topPanel)
   {
      appServerTypeCombo = new NdDevComboBox(getAdvisorBuilderContext());
      appServerTypeCombo.setEditable(false);
      appServerTypeCombo.addItem("Tomcat");
      appServerTypeCombo.addItem("WebLogic");
      appServerTypeCombo.addItem("SunONE");
      appServerTypeCombo.addItemListener( new ItemListener()
      {
         // Item events fire for both the deselected and the selected entry, so the label ends with
         // the new selection's text. The first entry uses the launch label and the other two use
         // the readme label.
         public void itemStateChanged(ItemEvent e)
         {
            String type = (String)e.getItem();

            if( type.equals("Tomcat") )
            {
               launchRmaCheckBox.setText(getAdvisorBuilderContext().getReportManager().getLaunchRMAOptionLabel() );
            }
            else
            {
               launchRmaCheckBox.setText(getAdvisorBuilderContext().getReportManager().getOpenReadmeFileOptionLabel() );
            }
         }
      });

      LabeledPanel labeledPanel = new LabeledPanel( getAdvisorBuilderContext().getReportManager().getServerTypeLabel(), appServerTypeCombo );
      labeledPanel.add(launchRmaCheckBox,BorderLayout.SOUTH);
      topPanel.add(labeledPanel);
   }

   private void addLaunchOptionSection(JPanel topPanel)
   {
      JPanel launchRmaPanel = new JPanel( new BorderLayout(5, 0) );

      // Without administrator rights under DOTNET support, a shield icon sits beside the checkbox.
      // Both the icon and the checkbox get the same tooltip, and because getTipRegionId always
      // returns the checkbox, each tooltip has a single region.
      if( NdDotNETLib.isDotNETSupportEnabled() && !NdDotNETLib.getEnvironmentSupport().isAdministrator() )
      {
         JLabel shieldLable = new JLabel(new ImageIcon( NdDevImage.getImage("UACShield")));

         launchRmaPanel.add(shieldLable, BorderLayout.WEST);
         launchRmaPanel.add(launchRmaCheckBox, BorderLayout.CENTER);

         new NdTooltip( shieldLable, new NdTooltipProvider()
         {
            private final String tooltipText = NdStrings.getString("MustRunBuilderAsAdministratorToUseThisCommand");

            public Object getTipText(Object tipRegionId)
            {
               return tooltipText;
            }

            public Object getTipRegionId(Point position)
            {
               return launchRmaCheckBox;
            }
         }, true );

         new NdTooltip( launchRmaCheckBox, new NdTooltipProvider()
         {
            private final String tooltipText = NdStrings.getString("MustRunBuilderAsAdministratorToUseThisCommand");

            public Object getTipText(Object tipRegionId)
            {
               return tooltipText;
            }

            public Object getTipRegionId(Point position)
            {
               return launchRmaCheckBox;
            }
         }, true );
      }
      else
      {
         launchRmaPanel.add(launchRmaCheckBox, BorderLayout.SOUTH);
      }

      topPanel.add(launchRmaPanel);
   }

   private class LinedBorderPanel extends JPanel
   {
      public LinedBorderPanel()
      {
         super();
      }

      @Override
      public Border getBorder()
      {
         // A new border is created on each call. It draws two gray lines at y and y+1 and a white
         // line at y+2, inset 2 pixels on the left and 4 on the right; width 100 at x 0 spans 2 to
         // 96.
         return new AbstractBorder()
         {
            @Override
            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
               g.setColor(Color.gray);
               int p1[] = new int[] { x + 2, x + width - 3 - 1 };
               int p2[] = new int[] { y + 1, y + 1 };
               g.drawPolyline(p1, p2, p1.length);
               g.drawLine(x + 2, y, x + width - 3 - 1, y);
               g.setColor(Color.white);
               g.drawLine(x + 2, y + 2, x + width - 3 - 1, y + 2);
            }
         };
      }

   }
   
   public String getLocalizedString(String key)
   {
      return NdStrings.getString(key);
    }   
   
   @Override
   protected boolean isNextEnabled(Object editedObject, boolean finishEnabled) {
       // Next is offered when multi-project is ticked or when hasClasspathEntries is true, which
       // are the same conditions under which validatePage adds the project selection or buildpath
       // pages.
       return enableMultiProjectCheckBox.isSelected() || (isEclipseProjectType() && hasClasspathEntries())
       || ( isWebApplicationType() && hasClasspathEntries());
   }
   
   @Override
   protected boolean isFinishEnabled(Object editedObject, boolean nextEnabled) {
       boolean finishEnabled;
      
         // Finish is disabled while multi-project is ticked or while editing an existing RMA,
         // since both need a later page.
         if (enableMultiProjectCheckBox.isSelected()) {
             finishEnabled = false;
         } else {
             finishEnabled = !editExistingRmaRadio.isSelected();
        }
       
       return finishEnabled;
   }
   public boolean fileExists(String fileLocation)
   {
      boolean exists = false;
      FileReader fileReader = null;
      // Existence is tested by opening the file for reading after normalising slashes, so an
      // unreadable file also counts as missing. The reader is closed either way, and a close error
      // still returns the result.
      fileLocation = fileLocation.replace( '/', File.separatorChar ).replace( '\\', File.separatorChar );
      try
      {
         fileReader = new FileReader( fileLocation );
         exists = true;
      }
      catch( FileNotFoundException e )
      {
         exists = false;        
      }
      finally
      {
         try
         {
            if (null != fileReader)
            {
               fileReader.close();
            }
         }
         catch( IOException e )
         {
            return exists;
         }
      }
      return exists;
   }
   public void updateEditExistingRmaOption(JRadioButton radioButton) {
        // The edit-existing radio is enabled only when the configuration file exists and
        // sub-projects are not edited separately. When the file is missing, Generate RMA is
        // selected before the radio is disabled, so the disabled radio never stays selected.
        if(fileExists(getProjectConfigurationPath())){
            if (editSubProjectsSeparatelyCheckBox != null && editSubProjectsSeparatelyCheckBox.isSelected()) {
                editExistingRmaRadio.setEnabled(false);
            } else {
                editExistingRmaRadio.setEnabled(true);
            }
         } else {
            if(!generateRmaRadio.isSelected()){
                    generateRmaRadio.setSelected(true);
            }
            editExistingRmaRadio.setEnabled(false);
         }
   }
   public void addOutputDirectoryFocusListeners() {
     // Both gaining and losing focus recompute the option on the browse button and on the path
     // field, covering paths entered by typing as well as by browsing.
     outputDirectoryPanel.getBrowseButton().addFocusListener(new FocusListener() {
         public void focusLost(FocusEvent e) {
            updateEditExistingRmaOption(editExistingRmaRadio);
         }

         public void focusGained(FocusEvent e) {
            updateEditExistingRmaOption(editExistingRmaRadio);
         }
      });
      outputDirectoryPanel.getPathField().addFocusListener(new FocusListener() {
         public void focusLost(FocusEvent e) {
               updateEditExistingRmaOption(editExistingRmaRadio);
         }

         public void focusGained(FocusEvent e) {
               updateEditExistingRmaOption(editExistingRmaRadio);
         }
      });
   }
   public String getProjectConfigurationPath() {
      // The path is the output directory text joined directly to the configuration constant and
      // file name, with no separator added between them.
      return outputDirectoryPanel.getPath() + 
            NdProjectConfigurationConstants.PROJECT_CONFIGURATION_FILE_PATH + "ProjectConfiguration.xml";
   }

   private class RmaDefinitionSelectionPanel extends NdConfigDefinitionSelectionPanel
   {
      public RmaDefinitionSelectionPanel(NdAdvisorBuilderContext builderContext)
      {
         // The number 48 and the three labels describe the definition type the chooser offers.
         // Unsuitable selections are reported with the UnsuitableRMADefinition message.
         super(builderContext, new ConfigDefinitionInfo(48,
            NdDevRMADefinitionResource.class,
            NdStrings.getString("RMADefinition"),
            NdStrings.getString("RMADefinitionLabel"),
            NdStrings.getString("CreateNewRMADLabel")
         ), NdStrings.getString("UnsuitableRMADefinition") );
         setName("RMADefinitionPanel");
      }
   }
   
   protected boolean hasClasspathEntries() {
      boolean result = false;
      NdClassLoadingContext classLoadingContext =
            advisorBuilderContext.getBuilderRomContext().getRomConnectionContext()
            .getWorkspace().getRepositoryConnection().getClassLoadingContext();
      // Only an extensible class-loading context supplies classpath entries. The web application
      // type accepts any entry, the project type needs at least one archive left after filtering
      // by the buildpath page, and any other type yields false.
      if (classLoadingContext instanceof NdExtensibleClassLoadingContextBase) {
         String[] classpathArchives = ((NdExtensibleClassLoadingContextBase)classLoadingContext).getClasspathEntries();
         if (classpathArchives != null && classpathArchives.length > 0) {
            if (isWebApplicationType()) {
               result = true;
            } else {
               if (isEclipseProjectDeployment()) {
                  String[] archives =  NdWebAppGeneratorBuildpathPage.filterArchives(classpathArchives);
                  result = archives.length > 0 ? true : false;
               }
            }
         }
      }
      return result;
   }
   protected NdConfigDefinitionSelectionPanel createConfigDefinitionPanel() {
      return new RmaDefinitionSelectionPanel(getAdvisorBuilderContext());
   }
   
   public NdConfigDefinitionSelectionPanel getConfigDefinitionPanel() {
      return configDefinitionPanel;
   }

   /**
    * Whether the selected RMA definition has publishing enabled in its LCM options.
    */
   public boolean isPublishEnabled() {
      NdDevXmlEntityConfigDefinitionResource selected = configDefinitionPanel.getSelectedConfigDefinitionResource();
      if (selected != null && selected.getConfigDefinition() instanceof com.quarilix.rmad.NdRMADefinition) {
         com.quarilix.rmad.NdRMADLcmOptions lcmOptions = ((com.quarilix.rmad.NdRMADefinition) selected.getConfigDefinition()).getLcmOptions();
         // Boolean.valueOf treats only "true", ignoring case, as true, so a missing or misspelt
         // enablePublish option means publishing is off.
         return lcmOptions != null && Boolean.valueOf(lcmOptions.get("enablePublish")).booleanValue();
      }
      return false;
   }
   public void selectRmaDefinition(NdDevRMADefinitionResource rmaDefinition) {
      configDefinitionPanel.selectConfigDefinitionResource(rmaDefinition);
   }
   
   public JRadioButton getEditExistingRmaRadio() {
      return editExistingRmaRadio;
   }
   
   private boolean isWorkspaceConnectionSvn()
   {
      // Only project resources are checked. The result is true when the connection context's
      // version system admin is the Subversion implementation.
      if( devResource instanceof NdDevProjectResource )
      {
         Object versionSystemAdmin = ((NdDevProjectResource)devResource).getResourceManager().getBuilderContext().getRepositories().getConnectionContext().getVersionSystemAdmin();
         if( versionSystemAdmin instanceof NdSvnVersionSystemAdmin  )
         {
            return true;
         }
      }
      return false;
   }
}
