/*
 * Builds and drives the first page of the deployment wizard, where the user picks a rule service
 * and either an existing deployment definition or the settings for a new one. The constructor lays
 * out the controls and then applies default selections. The radio buttons, browse button, name
 * field focus and target platform combo send their events to handlers that fill defaults, reload
 * server types and switch which controls are enabled. The two combo providers filter each other's
 * lists: rule services are limited to COBOL-compatible ones when the deployment side resolves to
 * COBOL, and COBOL deployments are hidden unless the selected rule service is COBOL-compatible.
 * When the page is left, validatePage looks up or builds the deployment definition, applies
 * defaults, validates both definitions and stores them in the edited object together with the
 * create-new flag and the target folder.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevComboBox;
import com.quarilix.devtools.rules.NdDevEditorComboBox;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevNameManager;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemProvider;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.server.deploygen.NdDeploymentConstants;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.server.deploygen.definitions.defaults.NdConfigDefaultsContextImpl;
import com.quarilix.server.deploygen.definitions.defaults.NdDeploymentDefinitionCommonDefaults;
import com.quarilix.server.deploygen.environments.NdDeploymentEnvironment;
import com.quarilix.server.deploygen.validation.NdDeploymentValidationException;
import com.quarilix.server.deploygen.validation.NdDeploymentValidator;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This is the first page of the Generate Deployment wizard, which allows the
 * user to choose a rule service and deployment, and create a new deployment
 * configuration if necessary.
 */
public class NdDevGenerateDeploymentMainPage extends NdDevDeployWizardPage
        implements ActionListener
{
   /**
    * Page description text, looked up once when the class loads and handed to the superclass
    * constructor.
    */
   public static final String PAGE_DESCRIPTION = NdStrings
            .getString("GenerateDeploymentWizardRsdPageDesc");

   /**
    * Added to a ButtonGroup with createNewRadio in buildUi, so selecting one clears the other. Its
    * state decides which controls are enabled and whether validatePage builds a new definition.
    */
   private JRadioButton useExistingRadio = new JRadioButton();

   private JRadioButton createNewRadio = new JRadioButton();

   /**
    * Offers rule service resources that have a loadable definition and at least one entry point;
    * getSelectedRuleServiceDefinition casts its items back to NdDevRuleServiceDefinitionResource.
    */
   private EditableComboBox ruleServiceCombo;

   /**
    * Offers deployment resources, cast back to NdDevDeploymentDefinitionResource on read; it is
    * enabled only while useExistingRadio is selected.
    */
   private EditableComboBox deploymentDefinitionCombo;

   private JPanel deploymentPanel;

   /**
    * Read-only display of targetFolder's path, set only by prepareNewDefinition and the browse
    * listener.
    */
   private JTextField locationField;

   /**
    * Folder for a new definition. It stays null until prepareNewDefinition defaults it to the
    * project resource or the user browses. It is the scope for name-uniqueness checks, and
    * validatePage stores it in the edited object in both modes.
    */
   private NdDevResource targetFolder;

   private JButton browseButton;

   /**
    * Name for a new definition; getDefinitionName, getName, getEnteredName and isNextEnabled all
    * read its trimmed text.
    */
   private JTextField nameField;

   /**
    * Selecting an item here reloads serverTypeCombo through the listener added in buildUi; the
    * item's value is the environment name used to look up a deployment environment.
    */
   NdDevEditorConfigPropertyComboBox targetPlatformCombo;

   /**
    * Its choices are replaced by updateServerTypes whenever the target platform changes;
    * validatePage passes its item value to ServerType.valueOf.
    */
   private NdDevEditorConfigPropertyComboBox serverTypeCombo;

   public NdDevGenerateDeploymentMainPage(NdDevDeployWizard wizard)
   {
      super(wizard, PAGE_DESCRIPTION);

      // buildUi must run first, because initDefaultSelections reads and sets the combos and fields
      // it creates.
      buildUi();
      initDefaultSelections();

   }

   @Override
   public Dimension getPreferredSize()
   {
      // Fixed size in pixels, whatever the content.
      return new Dimension(550, 340);
   }

   @Override
   public void initPage(Object page)
   {
      // Finish is disabled whenever the wizard initializes this page.
      getWizard().getFinishButton().setEnabled(false);
   }

   @Override
   public boolean validatePage(Object page)
   {
      // In create-new mode getSelectedDeploymentDefinition returns null, so deploymentDef is
      // replaced in the branch below.
      NdRuleServiceDefinition ruleServiceDef = getSelectedRuleServiceDefinition();
      NdDeploymentDefinition deploymentDef = getSelectedDeploymentDefinition();

      boolean creatingNew = createNewRadio.isSelected();

      NdDevDeployManager deployManager = getWizard().getBuilderContext()
               .getDeployManager();

      // Builds a fresh definition for the environment named by the selected target platform and
      // names it from the trimmed name field. ServerType.valueOf needs a non-null string that
      // matches a constant name exactly; in this mode isNextEnabled already requires a non-null
      // server type.
      if (creatingNew)
      {

         NdDeploymentEnvironment deploymentEngine = deployManager
                  .getEnvironmentMgr().getEnvironment(
                           getSelectedTargetPlatform());

         deploymentDef = deployManager
                  .getConfigDefinitionFactory().createDeploymentDefinition(
                           deploymentEngine);
         deploymentDef.setName(getDefinitionName());
         deploymentDef.setEnumServerType(NdDeploymentConstants.ServerType
                  .valueOf(getSelectedServerType()));

      }

      if (deploymentDef != null)
      {
         // Fills unset values from defaults derived from the environment manager, the rule service
         // and this definition; the result replaces deploymentDef, so the later steps only see the
         // defaulted definition.
         deploymentDef = (NdDeploymentDefinition) deploymentDef
                  .createWithDefaults(new NdConfigDefaultsContextImpl(deployManager
                           .getEnvironmentMgr(), ruleServiceDef, deploymentDef, null));
      }

      try
      {
         // The defaults context is rebuilt around the defaulted definition, so the validator
         // checks the same values that will be stored.
         NdConfigDefaultsContextImpl defaultsContext = new NdConfigDefaultsContextImpl(
                  deployManager.getEnvironmentMgr(), ruleServiceDef,
                  deploymentDef, null);

         NdDeploymentValidator validator = new NdDeploymentValidator(
                  deployManager.getEnvironmentMgr(), defaultsContext);

         // Both definitions are validated before either is stored, so a validation failure leaves
         // the edited object's definitions unchanged.
         validator.validateRuleServiceDefinition(ruleServiceDef);
         validator.validateDeploymentDefinition(deploymentDef);

         getEditedObject2().setRuleServiceDefinition(ruleServiceDef);
         getEditedObject2().setDeploymentDefinition(deploymentDef);

      } catch (NdDeploymentValidationException validationException)
      {
         // On failure the message is shown and false rejects the page; the create-new flag and
         // target folder are not stored in that case either.
         getWizard().getBuilderContext().getDialogs().showErrorDialog(
                  getWizard().getBuilderContext().getDialogParent(),
                  validationException.getMessage());
         return false;
      }

      // Reached only after validation succeeds. targetFolder is stored even when an existing
      // definition is used, and it may still be null then.
      getEditedObject2().setCreateNew(creatingNew);

      getEditedObject2().setResource(targetFolder);

      return true;
   }

   public NdRuleServiceDefinition getSelectedRuleServiceDefinition()
   {
      // -1 means nothing is selected; otherwise the item is the resource type the rule service
      // provider adds.
      int selectedIndex = ruleServiceCombo.getSelectedIndex();

      if (selectedIndex == -1)
      {
         return null;

      } else
      {
         NdDevRuleServiceDefinitionResource rsdResource = (NdDevRuleServiceDefinitionResource) ruleServiceCombo
                  .getItemAt(selectedIndex);

         return rsdResource.getRuleServiceDefinition();
      }

   }

   /**
    * Returns the selected deployment definition, or null if none is selected.
    */
   public NdDeploymentDefinition getSelectedDeploymentDefinition()
   {
      // The combo's selection is ignored while create-new is chosen, even if the combo still shows
      // an item.
      if (useExistingRadio.isSelected())
      {
         int selectedIndex = deploymentDefinitionCombo.getSelectedIndex();

         if (selectedIndex == -1)
         {
            return null;

         } else
         {
            NdDevDeploymentDefinitionResource rsdResource = (NdDevDeploymentDefinitionResource) deploymentDefinitionCombo
                     .getItemAt(selectedIndex);

            return rsdResource.getDeploymentDefinition();
         }

      } else
      {
         // case of creating new deployment definition. Still to be created;
         // will be generated later
         return null;
      }
   }

   /**
    * Returns the location where a new deployment configuration should be
    * created.
    */
   public String getLocationPath()
   {
      // Trimmed text of the read-only location field, which always reflects targetFolder's display
      // path rather than typed input.
      return locationField.getText().trim();
   }

   public String getDefinitionName()
   {
      // Trimmed, so leading or trailing spaces never reach the name validatePage gives a new
      // definition.
      return nameField.getText().trim();
   }

   public String getSelectedTargetPlatform()
   {
      Object selItem = targetPlatformCombo.getSelectedItem();

      // An empty display string counts as no selection. Otherwise the item must be a DisplayItem,
      // and its value rather than its display text is returned; that value is the environment name
      // passed to getEnvironment.
      if (selItem == null || selItem.toString().length() <= 0)
      {
         return null;
      }

      DisplayItem item = (DisplayItem) selItem;
      return item.getItemValue().toString();
   }

   public String getSelectedServerType()
   {
      Object selItem = serverTypeCombo.getSelectedItem();

      // Same rule as getSelectedTargetPlatform; isNextEnabled checks the result for null and
      // validatePage converts it with ServerType.valueOf.
      if (selItem == null || selItem.toString().length() <= 0)
      {
         return null;
      }

      DisplayItem item = (DisplayItem) selItem;
      return item.getItemValue().toString();
   }

   @Override
   public String getName()
   {
      // Returns the same trimmed name field text as getDefinitionName and getEnteredName.
      return nameField.getText().trim();
   }

   public String getEnteredName()
   {
      return nameField.getText().trim();
   }

   private NdDevResource findDefaultProjectFolder()
   {
      // The default location is the wizard's project resource; prepareNewDefinition uses it only
      // while targetFolder is null.
      return getWizard().getProjectResource();
   }

   /**
    * Returns the deployment type of the currently selected combination of rule
    * service + deployment configuration. If creating a new deployment
    * configuration, returns the selected target platform, for which the new
    * deployment configuration will be created.
    * 
    * Returns empty string if no selection exists.
    */
   public String getDeploymentEnvironmentName()
   {
      // The rule service provider reads this result and treats "COBOL" as a filter, so switching
      // modes, deployments or platforms can change which rule services are offered.
      if (useExistingRadio.isSelected())
      {
         // case of using existing deployment configuration. see which one it
         // is
         NdDeploymentDefinition deployment = getSelectedDeploymentDefinition();
         return (deployment != null) ? deployment.getDeploymentEnvironment()
                  : "";

      } else
      { // case of creating new deployment configuration. return the name of
         // the selected deployment type, for which we will create a new
         // config
         if (getSelectedTargetPlatform() != null)
         {
            String name = getSelectedTargetPlatform();

            return (name != null) ? name : "";
         } else
            return "";
      }
   }

   /*********************************************************************************
	 * UI-building methods
	 ***************************************************/

   private void buildUi()
   {
      // Assembles the rule service row at the top and a divider line, then the deployment section:
      // an indented combo under use-existing, and under create-new an indented block of location,
      // name, target platform and server type rows.
      JLabel ruleServiceNameLabel = new JLabel(NdStrings
               .getString("RuleServiceName")
               + NdLocalizedConstants.getColon());
      ruleServiceNameLabel.setFont(NdDevFont.getFonts().getDefaultFont());

      ruleServiceCombo = new NdDevComboBox(getWizard().getBuilderContext());
      ruleServiceCombo.setFont(NdDevFont.getFonts().getDefaultFont());
      // This provider filters on getDeploymentEnvironmentName, which in turn reads the deployment
      // definition or target platform selected below, so the two halves of the page depend on each
      // other.
      ruleServiceCombo.setComboItemSource(new ComboItemProvider()
      {
         @Override
         public ComboItemArray getComboItemArray()
         {
            ComboItemArray comboItemArray = new ComboItemArray();

            NdDevRuleServiceDefinitionResource[] allResources = getWizard()
                     .getBuilderContext().getProjectManager()
                     .getProjectResource().getRuleServiceResources();
            
            // cobolOnly is true only when the environment name is exactly "COBOL"; an empty name,
            // such as when nothing is selected, keeps every rule service.
            boolean cobolOnly=false;
            String projType = getDeploymentEnvironmentName();
            if(projType!=null) {
             cobolOnly =projType.equals("COBOL") ;
            }
            for (int i = 0; i < allResources.length; i++)
            {
               //get the rule service definition to ensure this rule
               // service definition is valid and has entry point(s).
               NdRuleServiceDefinition ruleDef = (NdRuleServiceDefinition) allResources[i]
                        .getConfigDefinition();
               if (ruleDef == null) {
            	   // this rule service definition is invalid
            	   continue;
               }
               // A null compatibility flag counts as not compatible. For example, with cobolOnly
               // true a rule service whose flag is null or FALSE is skipped, and one with TRUE
               // goes on to the entry point check.
               boolean cobolRuleService= false;
               Boolean cobomcompatible=ruleDef.getCobolCompatible();
               if(cobomcompatible!=null) {
            	   cobolRuleService=cobomcompatible.booleanValue();
               }
               if(!cobolRuleService && cobolOnly ) {
            	   continue;
               }

               NdDevRuleServiceEntryPointResource[] epResources = allResources[i]
               		.getEntryPointResources();
               		
               if (epResources == null || epResources.length == 0) {
            	   // if there are no entry points defined in this rule
        		   // service definition, do not add it to rule service
        		   // definition list
                   continue;
               }

               comboItemArray.add(allResources[i]);
            }
            comboItemArray.sortFromMark();

            return comboItemArray;

         }

      });
      // Not editable, so only items from the provider can be chosen.
      ruleServiceCombo.setEditable(false);

      JLabel deploymentDefLabel = new JLabel(NdStrings
               .getString("DeploymentDefinition"));
      deploymentDefLabel.setFont(NdDevFont.getFonts().getDefaultFont());

      JPanel deploymentPanelNorth = new JPanel(new BorderLayout(10, 0));
      deploymentPanelNorth.add(deploymentDefLabel, BorderLayout.WEST);

      useExistingRadio.setText(NdStrings.getString("UseExisting"));
      useExistingRadio.setFont(NdDevFont.getFonts().getDefaultFont());
      useExistingRadio.setSelected(true);
      // Both radios report to this page's actionPerformed.
      useExistingRadio.addActionListener(this);

      deploymentDefinitionCombo = new NdDevComboBox(getWizard()
               .getBuilderContext());

      deploymentDefinitionCombo.setComboItemSource(new ComboItemProvider()
      {
         @Override
         public ComboItemArray getComboItemArray()
         {
            ComboItemArray comboItemArray = new ComboItemArray();

            NdDevDeploymentDefinitionResource[] allResources = getWizard()
                     .getBuilderContext().getProjectManager()
                     .getProjectResource().getDeploymentResources();
            // With no rule service selected, cobolRuleService stays false and every COBOL
            // deployment is hidden.
            boolean cobolRuleService = false;
            NdRuleServiceDefinition _ruleDef = getSelectedRuleServiceDefinition();
            if (_ruleDef != null) {
               Boolean cobomcompatible = _ruleDef.getCobolCompatible();
               if (cobomcompatible != null) {
                  cobolRuleService = cobomcompatible.booleanValue();
               }
            }

            NdDeploymentDefinition deplyDef;
            for (int i = 0; i < allResources.length; i++)
            {
               // get the deployment definition to ensure this
   				//deployment definition is valid.

               deplyDef = (NdDeploymentDefinition) allResources[i].getConfigDefinition();
               
   			   if (deplyDef == null) {
            	   // this deployment definition is invalid.
            	   continue;
               }
   			   // COBOL deployments are only offered for COBOL compatible rule services
   			   boolean cobolEnabled = deplyDef.getDeploymentEnvironment().equals("COBOL");

               // For example, a rule service whose flag is TRUE sees every valid deployment, while
               // one whose flag is null or FALSE loses those whose environment is "COBOL".
               if (!cobolRuleService && cobolEnabled) {
                  continue;
               }

               comboItemArray.add(allResources[i]);
            }

            comboItemArray.sortFromMark();
            return comboItemArray;
         }

      });

      deploymentDefinitionCombo.setRefreshEnabled(true);
      deploymentDefinitionCombo.setEditable(false);
      deploymentDefinitionCombo.setFont(NdDevFont.getFonts().getDefaultFont());

      JPanel existingDefinitionPanel = new JPanel(new BorderLayout(10, 0));
      existingDefinitionPanel.add(deploymentDefinitionCombo, BorderLayout.CENTER);

      createNewRadio.setText(NdStrings.getString("CreateNewDeploymentDefinition"));
      createNewRadio.setFont(NdDevFont.getFonts().getDefaultFont());
      createNewRadio.addActionListener(this);

      // Grouping the radios means selecting one deselects the other; actionPerformed still
      // receives the event from the newly chosen button.
      ButtonGroup radioGroup = new ButtonGroup();
      radioGroup.add(createNewRadio);
      radioGroup.add(useExistingRadio);

      /*********************************************************************************
		    assemble the top portion
		****************************************************/

      JPanel topPanel = new JPanel(new BorderLayout(10, 0));
      topPanel.add(ruleServiceNameLabel, BorderLayout.WEST);
      topPanel.add(ruleServiceCombo, BorderLayout.CENTER);

      /*********************************************************************************
		    deployment configuration panel: "use existing"-radio
		inner panel
		****************************************************/
      deploymentPanel = new JPanel(new BorderLayout(0, 5));

      JPanel useExistingDefinitionPanel = new JPanel(new BorderLayout(0, 0));
      useExistingDefinitionPanel.add(useExistingRadio, BorderLayout.WEST);

      JPanel iPanel1 = new JPanel(new BorderLayout(20, 0));
      iPanel1.add(existingDefinitionPanel);

      JPanel iPanel2 = new JPanel(new BorderLayout(20, 0));
      // A blank label in the WEST slot plus the 20-pixel gap indents the combo beneath the radio's
      // text.
      iPanel2.add(new JLabel(" "), BorderLayout.WEST);
      iPanel2.add(iPanel1, BorderLayout.CENTER);

      JPanel iPanel3 = new JPanel(new BorderLayout(20, 0));
      iPanel3.add(useExistingDefinitionPanel, BorderLayout.NORTH);
      iPanel3.add(iPanel2, BorderLayout.CENTER);

      deploymentPanel.add(iPanel3, BorderLayout.NORTH);

      /*********************************************************************************
		    deployment configuration panel: "create new"-radio inner panel
		********************************************************************************/
      JPanel createNewDefinitionPanel = new JPanel(new BorderLayout(0, 0));
      createNewDefinitionPanel.add(createNewRadio, BorderLayout.WEST);

      JPanel moreIndentationPanel = new JPanel(new BorderLayout(20, 0));
      moreIndentationPanel.add(createNewDefinitionPanel, BorderLayout.NORTH);

      JPanel evenMoreIndentationPanel = new JPanel(new BorderLayout(10, 10));

      JPanel iPanel = new JPanel(new BorderLayout(10, 0));
      JLabel createInLabel = new JLabel(NdStrings.getString("CreateIn")
               + NdLocalizedConstants.getColon());
      createInLabel.setFont(NdDevFont.getFonts().getDefaultFont());

      iPanel.add(createInLabel, BorderLayout.WEST);
      locationField = new JTextField();
      locationField.setFont(NdDevFont.getFonts().getDefaultFont());
      // Not editable: the location changes only through the browse button or the default in
      // prepareNewDefinition, which keeps the text in step with targetFolder.
      locationField.setEditable(false);
      evenMoreIndentationPanel.add(locationField, BorderLayout.CENTER);

      browseButton = new JButton(NdStrings.getString("BrowseCommand"));
      browseButton.setFont(NdDevFont.getFonts().getDefaultFont());
      // Cannot become the dialog's default button.
      browseButton.setDefaultCapable(false);
      browseButton.addActionListener(new BrowseFolderListener());
      evenMoreIndentationPanel.add(browseButton, BorderLayout.EAST);

      iPanel.add(evenMoreIndentationPanel, BorderLayout.CENTER);

      //
      // line
      //
      LinePanel linePanel = new LinePanel();

      JPanel nameLabelIPanel = new JPanel(new BorderLayout(10, 0));

      JLabel nameLabel = new JLabel(NdStrings.getString("Name")
               + NdLocalizedConstants.getColon());

      nameLabel.setFont(NdDevFont.getFonts().getDefaultFont());

      nameLabelIPanel.add(nameLabel, BorderLayout.WEST);

      nameField = new JTextField();
      nameField.setFont(NdDevFont.getFonts().getDefaultFont());
      nameField.setEditable(true);
      // Leaving the name field checks the typed name against targetFolder and may replace it with
      // a generated one.
      nameField.addFocusListener(new FocusAdapter()
      {
         @Override
         public void focusLost(FocusEvent e)
         {
            validateNameUniqueness();
         }
      });
      nameLabelIPanel.add(nameField, BorderLayout.CENTER);

      /*********************************************************************************
				******** Target Platform
				*****************************************************/
      JPanel panelC = new JPanel(new BorderLayout(10, 10));

      JLabel targetPlatformLabel = new JLabel(NdStrings
               .getString("TargetPlatform")
               + NdLocalizedConstants.getColon());
      targetPlatformLabel.setFont(NdDevFont.getFonts().getDefaultFont());

      targetPlatformCombo = new NdDevDeployManager.TargetPlatformComboBox(
               getWizard().getBuilderContext(),
               "deploymentEnvironment");

      targetPlatformCombo
               .setResourceField2(NdDevDeploymentDefinitionResource.deploymentEnvironmentField);

      targetPlatformCombo.setFont(NdDevFont.getFonts().getDefaultFont());
      targetPlatformCombo.addComboListener(new ComboBoxListener()
      {
         @Override
         public void onNdComboBoxEvent(ComboBoxEvent e)
         {
            // Server types are reloaded only for ITEM_SELECTED events whose source is the target
            // platform combo itself.
            if (e.getId() == ComboBoxEvent.ITEM_SELECTED)
            {
               if (e.getSource() == targetPlatformCombo)
               {
                  updateServerTypes();
               }
            }
         }

      });

      targetPlatformCombo.setEditable(false);

      panelC.add(targetPlatformLabel, BorderLayout.WEST);
      panelC.add(targetPlatformCombo, BorderLayout.CENTER);

      /*********************************************************************************
		  * Server type
		******************************************************/
      JPanel panelD = new JPanel(new BorderLayout(10, 10));
      JLabel serverTypeLabel = new JLabel(NdStrings
               .getString("ServerType")
               + NdLocalizedConstants.getColon());
      serverTypeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
      serverTypeCombo = new NdDevDeployManager.ServerTypeComboBox(getWizard()
               .getBuilderContext(),  "serverType");

      serverTypeCombo
               .setResourceField2(NdDevSystemDefinitionResource.serverTypeField);

      serverTypeCombo.setFont(NdDevFont.getFonts().getDefaultFont());

      serverTypeCombo.setEditable(false);
      panelD.add(serverTypeLabel, BorderLayout.WEST);
      panelD.add(serverTypeCombo, BorderLayout.CENTER);

      /*** make the labels all the same width */
      NdUtil.makeComponentsSameWidth(new Component[]
               { createInLabel, nameLabel, targetPlatformLabel, serverTypeLabel });

      JPanel layoutPanel1 = new JPanel(new BorderLayout(0, 5));
      layoutPanel1.add(iPanel, BorderLayout.NORTH);
      layoutPanel1.add(nameLabelIPanel, BorderLayout.CENTER);

      JPanel layoutPanel2 = new JPanel(new BorderLayout(0, 5));
      layoutPanel2.add(panelC, BorderLayout.NORTH);
      layoutPanel2.add(panelD, BorderLayout.CENTER);

      JPanel layoutPanel3 = new JPanel(new BorderLayout(20, 5));
      layoutPanel3.add(layoutPanel1, BorderLayout.NORTH);
      layoutPanel3.add(layoutPanel2, BorderLayout.CENTER);

      JPanel indentationPanel4 = new JPanel(new BorderLayout(20, 0));
      indentationPanel4.add(new JLabel(" "), BorderLayout.WEST);
      indentationPanel4.add(layoutPanel3, BorderLayout.CENTER);

      moreIndentationPanel.add(indentationPanel4, BorderLayout.CENTER);

      deploymentPanel.add(moreIndentationPanel, BorderLayout.CENTER);

      JPanel layoutPanel5 = new JPanel(new BorderLayout(20, 0));
      layoutPanel5.add(deploymentPanelNorth, BorderLayout.NORTH);
      layoutPanel5.add(deploymentPanel, BorderLayout.CENTER);

      JPanel layoutPane6 = new JPanel(new BorderLayout(20, 5));
      layoutPane6.add(topPanel, BorderLayout.NORTH);
      layoutPane6.add(linePanel, BorderLayout.SOUTH);

      JPanel layoutPanel7 = new JPanel(new BorderLayout(10, 0));
      layoutPanel7.add(layoutPane6, BorderLayout.NORTH);
      layoutPanel7.add(layoutPanel5, BorderLayout.CENTER);

      JPanel layoutPanel8 = new JPanel(new BorderLayout(10, 0));
      layoutPanel8.add(layoutPanel7, BorderLayout.NORTH);

      getContentPanel().add(layoutPanel8);

      // Runs last, so every label and button added above is already in place under this page.
      NdUtil.applyAmpersandMnemonics(this);
   }

   private void initDefaultSelections()
   {
      // A null or empty list means no rule service passed the provider's filters.
      ComboItemArray ruleServices = ruleServiceCombo.getComboItemArray2();

      if (ruleServices != null && ruleServices.count() > 0)
      {
         // initially, the first Rule Service String is selected
         ruleServiceCombo.setItemValue(ruleServices.get(0));

         // The rule service is set before the deployment list is read, because the deployment
         // provider filters by the selected rule service.
         ComboItemArray deploymentDefinitions = deploymentDefinitionCombo
                  .getComboItemArray2();

         if (deploymentDefinitions != null && deploymentDefinitions.count() > 0)
         {
            // initially, "Use Existing" radio is selected AND
            // first item in combo is chosen IF there are deployment
            // definitions available
            deploymentDefinitionCombo.setItemValue(deploymentDefinitions.get(0));
            // Calling setSelected directly fires no action events, so the updateEnabledStates call
            // below is what applies the radio state to the controls.
            useExistingRadio.setSelected(true);
            createNewRadio.setSelected(false);
         } else
         {
            // initially, "Create New" radio is selected IF there are
            // no deployment definitions available
            useExistingRadio.setSelected(false);
            // Use-existing is also disabled so the user cannot switch to an empty list;
            // prepareNewDefinition fills in the folder, name, platform and server type defaults.
            useExistingRadio.setEnabled(false);
            createNewRadio.setSelected(true);
            prepareNewDefinition();
         }

         // make sure all necessary components are enabled
         updateEnabledStates();
      } else
      {
         // no rule services available - since a rule service and deployment
         // configuration must be specified to press "finish", there's no way to
         // generate deployment configurations. disable the selection controls
         useExistingRadio.setSelected(true);
         // updateEnabledStates enables the deployment combo because use-existing is selected, so
         // the controls are disabled only after it runs; in the reverse order the combo would be
         // left enabled.
         updateEnabledStates();
         useExistingRadio.setEnabled(false);
         createNewRadio.setEnabled(false);
         deploymentDefinitionCombo.setEnabled(false);
      }
   }

   /**
    * Fills defaults for a new definition without overwriting input: the folder only when none is
    * set, a generated name only when the field is empty, and a platform only when none is
    * selected. It then reloads server types for whichever platform is selected, so it can run each
    * time create-new is chosen without losing earlier entries.
    */
   private void prepareNewDefinition()
   {
      // this code gets executed when user has selected the "Create New" radio
      // and now wants to enter some information about the new configuration to
      // create.

      if (targetFolder == null)
      {
         // location of new configuration is not specified
         targetFolder = findDefaultProjectFolder();

         // If the wizard has no project resource, targetFolder stays null here and the name step
         // below is skipped.
         locationField.setText(getWizard().getResourceDisplayPath(
                  targetFolder));
      }

      if ((nameField.getText().length() == 0) && (targetFolder != null))
      {
         // name is not specified; generate an unused name based on the
         // "DeploymentDefinition" text
         NdDevNameManager nameManager = targetFolder.getResourceManager()
                  .getNameManager();

         NdTextContent untitled = new NdTextContent(NdStrings
                  .getString("DeploymentDefinition"));
         // generateUniqueName derives the name from the localized "DeploymentDefinition" text
         // within targetFolder.
         NdTextContent newName = nameManager.generateUniqueName(untitled, true,
                  targetFolder);

         nameField.setText(newName.toString());
      }

      /* If COBOL is enabled set to COBOL else
       * If C is enabled set to C else
       * Set to .NET if .NET is enabled
       * Else set to Java
       * */
      // If target platform hasn't been selected then select one
      if (targetPlatformCombo.getSelectedItem() == null)
      {
         // The preference order is COBOL, C, .NET, then Java. selectComboItemByValue changes
         // nothing when no item has the preferred value; the platform then stays empty and
         // updateServerTypes returns early.
         if (getWizard().getBuilderContext().getLanguageSupport().isCobolEnabled())
         {
            selectComboItemByValue(targetPlatformCombo, "COBOL");
         } else if (getWizard().getBuilderContext().getLanguageSupport().isCEnabled())
         {
            selectComboItemByValue(targetPlatformCombo, "C");
         } else if (NdDotNETLib.isDotNETSupportEnabled())
         {
            selectComboItemByValue(targetPlatformCombo, ".NET");
         } else
         {
            selectComboItemByValue(targetPlatformCombo, "Java");
         }
      }

      // Fill the ServerType combo box based on the default target platform
      updateServerTypes();
   }

   /**
    * Sets the "Server Types" combo box contents according to target platform
    * and selects the default server type.
    */
   final void updateServerTypes()
   {
      String targetPlatform = getSelectedTargetPlatform();

      // With no platform selected, the server type list is left as it was.
      if ((targetPlatform == null) || (targetPlatform.length() == 0))
      {
         return;
      }

      // The environment found for the platform name decides which server types updateChoices
      // offers.
      NdDeploymentEnvironment deploymentEnvironment = getWizard()
               .getBuilderContext().getDeployManager().getEnvironmentMgr()
               .getEnvironment(targetPlatform);

      ((NdDevDeployManager.ServerTypeComboBox) serverTypeCombo)
               .updateChoices(deploymentEnvironment);

      NdDeploymentDefinitionCommonDefaults commonDefaults = new NdDeploymentDefinitionCommonDefaults();

      // The default comes from the common deployment defaults' "serverType" value, not from the
      // chosen environment; if that value is not among the new choices, the selection is left as
      // updateChoices set it.
      String selectedItem = commonDefaults.getDefaultValue("serverType", null);

      selectComboItemByValue(serverTypeCombo, selectedItem);

   }

   /**
    * Enables the controls that match the radio choice: the existing-definition combo in
    * use-existing mode, and the browse button, name field, target platform and server type in
    * create-new mode. The location field stays read-only in both modes.
    */
   private void updateEnabledStates()
   {
      // the rule services list is only enabled when there are rule services
      // available
      ComboItemArray ruleServices = ruleServiceCombo.getComboItemArray2();

      ruleServiceCombo.setEnabled(ruleServices != null
               && ruleServices.count() > 0);

      boolean usingExisting = useExistingRadio.isSelected();

      // deployment concerns section
      deploymentDefinitionCombo.setEnabled(usingExisting);
      browseButton.setEnabled(usingExisting == false);
      nameField.setEditable(usingExisting == false);

      targetPlatformCombo.setEnabled(usingExisting == false);
      serverTypeCombo.setEnabled(usingExisting == false);

   }

   private void selectComboItemByValue(NdDevEditorComboBox combo, String value)
   {

      // The scan uses this combo's current item array, so it must run after updateChoices when
      // selecting a server type.
      ComboItemArray comboItemArray = combo.getComboItemArray();
      if (comboItemArray == null)
      {
         return;
      }

      int itemCount = comboItemArray.count();
      for (int i = 0; i < itemCount; i++)
      {
         // Linear scan by item value, not display text; when no item matches, the current
         // selection is left untouched.
         if (comboItemArray.getItem(i).getItemValue().equals(value))
         {
            combo.setSelectedItem(comboItemArray.getItem(i));
            // break keeps the first match if two items share a value.
            break;
         }
      }
   }

   /*********************************************************************************
	 * ActionListener implementation
	 **************************************************/

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Only the two radios register this listener; the browse button has its own.
      Object source = e.getSource();
      if (source == useExistingRadio)
      {
         updateEnabledStates();

      } else if (source == createNewRadio)
      {
         // Defaults are filled before the fields are enabled, so the fields already hold values
         // when they become usable.
         prepareNewDefinition();
         updateEnabledStates();
      }
   }

   /*********************************************************************************
	 * Browse button handling
	 **************************************************************/

   private class BrowseFolderListener implements ActionListener
   {
      @Override
      public void actionPerformed(ActionEvent e)
      {
         // A null result leaves the current folder, location text and name unchanged.
         NdDevProjectFolderResource folderResource = getWizard()
                  .selectProjectFolder();

         if (folderResource != null)
         {
            targetFolder = folderResource;
            locationField.setText(getWizard().getResourceDisplayPath(
                     targetFolder));

            // A name that was free in the old folder may clash in the new one, so it is checked
            // again.
            validateNameUniqueness();
         }
      }
   }

   /**
    * Replaces the typed name with a generated one and tells the user when the name already exists
    * in targetFolder; it does nothing while no folder is set. It runs when the name field loses
    * focus and after a folder is picked.
    */
   final void validateNameUniqueness()
   {
      if (targetFolder == null)
      {
         return;
      }

      NdDevNameManager nameManager = targetFolder.getResourceManager()
               .getNameManager();

      NdTextContent nameAsTypedByUser = new NdTextContent(nameField.getText());

      if (nameManager.isExistingIdentifier(nameAsTypedByUser, null,
               targetFolder))
      {
         NdTextContent realName = nameManager.generateUniqueName(
                  nameAsTypedByUser, true, targetFolder);

         // The message shows both the typed name and its replacement; the field is updated only
         // after the dialog call.
         getWizard().getBuilderContext().getDialogs().showErrorDialog(
                  getWizard().getBuilderContext().getFrameProvider()
                           .getBuilderFrame(),
                  NdStrings.formatWithTwo("NameAlreadyUsedWillBeReplaced",
                           nameAsTypedByUser.toString(),
                           realName.toString()));

         nameField.setText(realName.toString());
      }
   }

   /*********************************************************************************
	 * Miscellaneous overrides of superclass methods
	 *****************************************/
   @Override
   public void showHelp()
   {
      // Opens a fixed help topic id.
      getWizard().getBuilderContext().getHelpSystem().showHelpTopic(
               "deploy.java.Wizard1");
   }

   /**
    * Overridden to disable "Next" when there's not enough information to
    * complete the wizard.
    */
   @Override
   protected boolean isNextEnabled(Object page, boolean isFinishEnabled)
   {
      // The three branches require what validatePage needs. For example, in create-new mode with a
      // folder, a name of "  ", platform Java and a server type chosen, the result is false
      // because the trimmed name is empty.
      ComboItemArray ruleServices = ruleServiceCombo.getComboItemArray2();

      if (ruleServices == null || ruleServices.count() == 0)
      {
         // no rule services; no way to configure anything
         return false;
      } else if (useExistingRadio.isSelected())
      {
         // existing deployment configuration will be used; check that there
         // are some deployment definitions to choose from
         ComboItemArray deplymdef = deploymentDefinitionCombo
                  .getComboItemArray2();
         return deplymdef != null && deplymdef.count() > 0;
      } else
      {
         // a new deployment configuration will be created; check that there's
         // enough information available to create one
         return targetFolder != null && nameField.getText().trim().length() > 0
                  && (getSelectedTargetPlatform() != null)
                  && (getSelectedServerType() != null);
      }
   }

   /**
    * Returns the editor combo box that contains the Rule Service Definition
    * selection.
    */
   protected EditableComboBox getRuleServiceComboBox()
   {
      return ruleServiceCombo;
   }

   /**
    * Returns the editor combo box that contains the Deployment Definition
    * selection.
    */
   protected EditableComboBox getDeploymentDefinitionComboBox()
   {
      return deploymentDefinitionCombo;
   }
}
