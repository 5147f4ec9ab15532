/*
 * Collects a report title, an output location, a show-when-done flag and a rule service report
 * definition, then turns the chosen definition's include flags into an NdReportConfig and builds
 * report details from it. prependFields builds the definition selection panel and title field, and
 * each selection change calls updateTitleField, which refreshes selectedReportResource and the
 * title. On OK, confirmClosing validates the input and, when the panel asks for a new definition,
 * creates and stores a new definition resource. getReportDetails then reads the title and
 * location, builds the config through createReportConfig and hands it to createReportDetails.
 * selectedReportResource is the state these steps share, and prependFields and appendFields must
 * run before any method that reads the text field or checkbox.
 */
package com.quarilix.devtools.reports.stat;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.decgraph.NdDevDecGraphOptions;
import com.quarilix.devtools.dectree.NdDevDecTreeOptions;
import com.quarilix.devtools.deploygen.NdConfigDefinitionSelectionPanel;
import com.quarilix.devtools.reports.NdDevRuleServiceReportConfigResource;
import com.quarilix.devtools.reports.NdReportGenerationDialog;
import com.quarilix.devtools.reports.NdUIReportUtility;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.dynobj.xml.NdConfigurationException;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.server.deploygen.definitions.NdRuleServiceReportDefinition;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.reports.NdReportConfig;
import com.quarilix.template.repository.reports.NdReportDetails;
import com.quarilix.template.repository.reports.stat.NdStaticCompiledReportDetails;
import com.quarilix.template.repository.reports.stat.NdStaticReportConstants;
import com.quarilix.template.repository.reports.stat.NdStaticReportDetails;
import com.quarilix.template.repository.reports.stat.NdStaticReportDetailsFactory;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * The static report generation dialog.
 */
public class NdStaticReportGenerationDialog extends NdReportGenerationDialog implements NdStaticReportConstants {

   /**
    * Created in prependFields and filled from the definition's report title or the project name;
    * read when building details, when closing and when naming a new definition's title.
    */
   private JTextField titleField;
   /**
    * Created in appendFields and selected by default; its state becomes the "displayingReport"
    * property and the result of isDisplayingReport.
    */
   private JCheckBox displayReportCheckBox;
   private NdConfigDefinitionSelectionPanel definitionSelectionPanel;
   /**
    * Last definition resource read from the selection panel or created on close; stays null while
    * nothing is selected, and createReportConfig reads its include flags.
    */
   private NdDevRuleServiceReportConfigResource selectedReportResource = null;

   /**
    * Creates the static report generation dialog.
    * @param parent the parent frame
    * @param title the dialog title
    * @param builder the advisor context
    * @param location the location
    */
   public NdStaticReportGenerationDialog(Frame parent, String title, NdAdvisorBuilderContext builder, String location) {
      super(parent, title, builder, location);      
   }
   
   /**
    * Returns the advisor project name for report title
    * @param builder the advisor builder
    * @return the advisor project name
    */
   private String getReportProjectName(NdAdvisorBuilderContext builder) {
      // The name from NdUIReportUtility wins; only when it is null is the name taken from the
      // location of the local rule agent's project resource.
      String currentPromProjectName = NdUIReportUtility.getCurrentPromProjectName(builder);
      if (currentPromProjectName == null) {
         currentPromProjectName = builder.getSessions().getCurrentSession().getLocalRuleAgent().getProjectResource()
               .getLocation();
         // Keeps only the text after the last FILE_SEP, so a location ending in FILE_SEP +
         // "Proj.v1.xml" becomes "Proj.v1.xml".
         if (currentPromProjectName.indexOf(FILE_SEP) != -1) {
            currentPromProjectName = currentPromProjectName.substring(currentPromProjectName.lastIndexOf(FILE_SEP) + 1);
         }
         // Cuts at the first dot, not the last, so "Proj.v1.xml" becomes "Proj" rather than
         // "Proj.v1".
         if (currentPromProjectName.indexOf(".") != -1) {
            currentPromProjectName = currentPromProjectName.substring(0, currentPromProjectName.indexOf("."));
         }
      }
      return currentPromProjectName;
   }

   /**
    * Create the report configuration
    * @param reportTitle the report title
    * @param location the output location
    * @return the report configuration
    */
   private NdReportConfig createReportConfig(String reportTitle,String location) {
      // A new config is built on each call; the generic properties come first, then the three
      // helpers add decision entity, object model entity and excluded location entries.
      NdReportConfig reportConfig = new NdReportConfig();

      // generic properties
      reportConfig.setProperty("prefix", reportTitle);
      reportConfig.setProperty("location", location);
      // The checkbox is read when the config is built, so its state at that moment is what the
      // report uses.
      reportConfig.setProperty("displayingReport", displayReportCheckBox.isSelected());
      // The "description" key is set only when the definition has a description; otherwise the
      // config has no such entry.
      if (selectedReportResource.getDescription() != null)
         reportConfig.setProperty("description", selectedReportResource.getDescription().toString());
      reportConfig.setProperty("reportXRef", selectedReportResource.getEnableXrefReport());
      // "instanceOnly" is the inverse of the fixed SRL entity flag: including fixed entities gives
      // false.
      reportConfig.setProperty("instanceOnly", !selectedReportResource.getIncludeFixedSrlEntities());

      // properties for decision entities
      addDecisionEntityProperties(reportConfig, selectedReportResource);
      
      // properties for object model entities
      addEntityDisplayProperties(reportConfig, selectedReportResource);
      
      // properties for excluded locations
      setExcludedLocations(reportConfig, selectedReportResource);
      return reportConfig;
   }
   
   /**
    * Set the list of excluded locations from report selection
    * @param reportConfig the report config
    * @param selectedReportResource the report definition resource
    */
   private void setExcludedLocations(NdReportConfig reportConfig, NdDevRuleServiceReportConfigResource selectedReportResource) {
      // add the excluded locations
      Vector<String> exLocations = new Vector<String>();
      // "excludedLocations" is always set, as an empty vector when there is no definition or no
      // exclusions; the non-null check uses getExcludedLocations while the entries come from
      // getArrayofExcludedLocations.
      if (selectedReportResource != null && selectedReportResource.getExcludedLocations() != null) {
         String[] arrayofExcludedLocations = selectedReportResource.getArrayofExcludedLocations();
         if (arrayofExcludedLocations != null) {
            for (int i=0; i<arrayofExcludedLocations.length; i++) {
               exLocations.addElement(arrayofExcludedLocations[i]);
            }
         }
      }
      reportConfig.setProperty("excludedLocations", exLocations);
   }

   /**
    * Adds the display configuration properties for the object model entities
    * @param reportConfig the report config
    * @param selectedReportResource the report definition resource
    */
   private void addEntityDisplayProperties(NdReportConfig reportConfig,NdDevRuleServiceReportConfigResource selectedReportResource) {
      // Adds nothing unless object model entities are included; each enabled kind is added as one
      // more value under the compound key "entityDisplay", so several kinds build up under that
      // key.
      if (selectedReportResource != null && selectedReportResource.getIncludeObjectModelEntities()) {
         if (selectedReportResource.getIncludeEnumeration()) {
            reportConfig.addCompoundProperty("entityDisplay", "enumeration");   
         }
         if (selectedReportResource.getIncludePattern()) {
            reportConfig.addCompoundProperty("entityDisplay", "pattern" );  
         }
         if (selectedReportResource.getIncludeReasonCodeList()) {
            reportConfig.addCompoundProperty( "entityDisplay","reasoncodelist"  );
         }
         if (selectedReportResource.getIncludeSrlClass()) {
            reportConfig.addCompoundProperty( "entityDisplay","class"  );
         }
         if (selectedReportResource.getIncludeSrlObject()) {
            reportConfig.addCompoundProperty( "entityDisplay","namedobject");
         }
         if (selectedReportResource.getIncludeVariable()) {
            reportConfig.addCompoundProperty( "entityDisplay","variable"  );
         }         
      }
   }

   /**
    * Adds the decision entity display config properties
    * @param reportConfig the report config
    * @param selectedReportResource the report definition resource
    */
   private void addDecisionEntityProperties(NdReportConfig reportConfig,NdDevRuleServiceReportConfigResource selectedReportResource) {
      // Each enabled decision kind is stored under "entityDisplay" with a vector holding
      // "srlSource" and/or "image"; the vector can be empty, so a decision table with both its SRL
      // and image flags off still gets a "dectable" entry with an empty vector.
      if (selectedReportResource != null && selectedReportResource.getIncludeDecisionEntities()) {
         if (selectedReportResource.getIncludeDecisionTable()) {
            Vector<Object> displayProperties = new Vector<Object>();
            if (selectedReportResource.getIncludeDecisionTableSrl()) 
               displayProperties.addElement("srlSource");
            if (selectedReportResource.getIncludeDecisionTableImage())
               displayProperties.addElement("image");
            reportConfig.setCompoundProperty("entityDisplay", "dectable", displayProperties);
         }
         if (selectedReportResource.getIncludeDecisionTree()) {
            Vector<Object> displayProperties = new Vector<Object>();
            if (selectedReportResource.getIncludeDecisionTreeSrl() )
               displayProperties.addElement("srlSource");
            if (selectedReportResource.getIncludeDecisionTreeImage() )
               displayProperties.addElement("image");
            reportConfig.setCompoundProperty("entityDisplay", "dectree", displayProperties);
         }
         if (selectedReportResource.getIncludeDecisionGraph()) {
            Vector<Object> displayProperties = new Vector<Object>();
            if (selectedReportResource.getIncludeDecisionGraphSrl() )
               displayProperties.addElement("srlSource");
            if (selectedReportResource.getIncludeDecisionGraphImage() )
               displayProperties.addElement("image");
            reportConfig.setCompoundProperty("entityDisplay", "decgraph", displayProperties);
         }
         // Event rules, functions and rulesets take a single "srlSource" value and get no entry at
         // all unless their SRL flag is also on, unlike the vector-valued kinds above.
         if (selectedReportResource.getIncludeEventRule()) { 
            if (selectedReportResource.getIncludeEventRuleSrl() )
               reportConfig.setCompoundProperty("entityDisplay", "eventrule", "srlSource");
         }
         if (selectedReportResource.getIncludeFunction()) { 
            if (selectedReportResource.getIncludeFunctiontSrl() )
               reportConfig.setCompoundProperty("entityDisplay", "function", "srlSource");
         }
         if (selectedReportResource.getIncludeRuleFlow()) { 
            Vector<Object> displayProperties = new Vector<Object>();
            if (selectedReportResource.getIncludeRuleFlowSrl() )
               displayProperties.addElement("srlSource");
            if (selectedReportResource.getIncludeRuleFlowImage() )
               displayProperties.addElement("image");
            reportConfig.setCompoundProperty("entityDisplay", "ruleflow", displayProperties);
         }
         if (selectedReportResource.getIncludeRuleset()) { 
            if (selectedReportResource.getIncludeRulesetSrl() )
               reportConfig.setCompoundProperty("entityDisplay", "ruleset", "srlSource" );
         }
         if (selectedReportResource.getIncludeScoreModel()) { 
            Vector<Object> displayProperties = new Vector<Object>();
            if (selectedReportResource.getIncludeScoreModelSrl() )
               displayProperties.addElement("srlSource");
            if (selectedReportResource.getIncludeScoreModelImage() )
               displayProperties.addElement("image");
            reportConfig.setCompoundProperty("entityDisplay", "scoremodel", displayProperties);
         }
      }
   }
   
   /**
    * Add the title fields to the panel.
    * @param panel the dialog panel
    */
   @Override
   protected void prependFields(JPanel panel) {
      
      JLabel titleLabel = new JLabel(NdStrings.get("ReportTitle") + NdLocalizedConstants.getColon());
      // Must exist before updateTitleField runs below, which writes into it.
      titleField = new JTextField();
      
      // The panel is built and initialized before updateTitleField because that method reads the
      // panel's current selection to choose the initial title.
      definitionSelectionPanel = new ReportDefinitionSelectionPanel(getAdvisorBuilder());
      definitionSelectionPanel.initializeControls();
      panel.add(definitionSelectionPanel);
      
      // fill the report title field
      updateTitleField();
      
      // Adds spacing struts around a separator line between the definition panel and the title
      // label and field.
      panel.add(Box.createVerticalStrut(10));
      panel.add(new SeparatorBorderPanel());
      panel.add(Box.createVerticalStrut(10));
      panel.add(createFieldPanel(titleLabel));
      panel.add(Box.createVerticalStrut(5));
      panel.add(createFieldPanel(titleField));
      
      panel.add(Box.createVerticalStrut(10));  
   }

   /**
    * Update report title field after select report definition resource.
    */
   private void updateTitleField() {
      // The project name is the default title and is replaced by the definition's report title
      // when a definition with a non-null title is selected.
      String projectName = getReportProjectName(getAdvisorBuilder());
      // The panel is set up for NdDevRuleServiceReportConfigResource, so its selection is cast to
      // that type; a null selection leaves the project name as the title.
      selectedReportResource = (NdDevRuleServiceReportConfigResource)this.definitionSelectionPanel.getSelectedConfigDefinitionResource();
      
      if ((selectedReportResource != null) && (selectedReportResource.getReportTitle() != null)){
         projectName = selectedReportResource.getReportTitle().toString();
      }
      // Replaces whatever the user typed, so each selection change resets the title.
      titleField.setText(projectName);
   }

   /**
    * Add to the input panel a checkbox.
    *
    * @param panel the panel
    */
   @Override
   protected void appendFields(JPanel panel) {

      // Checked by default, so the generated report is displayed unless the user clears it.
      displayReportCheckBox = new JCheckBox(NdStrings.get("DisplayGeneratedReport"));
      displayReportCheckBox.setSelected(true);
      panel.add(createFieldPanel(displayReportCheckBox));
      panel.add(Box.createVerticalStrut(10));
   }

   /**
    * {@inheritDoc}
    *
    * Creates an NdStaticCompiledReportDetails when .NET support is enabled and an NdDevStaticCompiledReportDetails otherwise.
    */
   @Override
   protected NdReportDetails createReportDetails(NdAdvisorBuilderContext builder, NdReportConfig reportConfig) {
      // Stays null when the project cannot be resolved or the config is null, so callers can
      // receive null.
      NdReportDetails reportDetails = null;

      NdPromProject promProject = NdUIReportUtility.getPromProject(builder);
      if (promProject != null && reportConfig != null) {
         // A config whose "reportType" is "contentReport" goes to the factory; any other value, or
         // none, gets compiled report details.
         if ("contentReport".equals(reportConfig.getStringProperty("reportType"))) // content reports come from the factory
            reportDetails = NdStaticReportDetailsFactory.createReportDetails(promProject, reportConfig);
         else {
            NdStaticCompiledReportDetails staticCompiledReportDetails = new NdStaticCompiledReportDetails(promProject, reportConfig);
            
            // Without .NET support the details class is loaded by name through reflection and
            // given decision tree options, decision graph options and the builder properties; both
            // option sets first get controlColor as their dialog background.
            if (!NdDotNETLib.isDotNETSupportEnabled()) {
               NdDevDecTreeOptions decTreeOptions = new NdDevDecTreeOptions(builder);
               decTreeOptions.getProperties2().setColorProperty("dectree.color.dialog.background", RuleResourceBase.controlColor);
               NdDevDecGraphOptions decGraphOptions = new NdDevDecGraphOptions(builder);
               decGraphOptions.getProperties2().setColorProperty("decgraph.color.dialog.background", RuleResourceBase.controlColor);
               NdDevProperties properties = builder.getProperties();

               // A failure before the assignment below leaves the plain details created above; a
               // failure in one of the later setter calls leaves the reflected instance with only
               // the earlier setters applied. Either way the error is shown and a details object
               // is still returned.
               try {
                  Class devReportDetailsClass = Class.forName("com.quarilix.devtools.reports.stat.NdDevStaticCompiledReportDetails");
                  // The loaded class must declare a constructor taking exactly (NdPromProject,
                  // NdReportConfig) and public setters with the parameter types looked up below.
                  Constructor devReportDetailsConstructor = devReportDetailsClass.getDeclaredConstructor(new Class[] { NdPromProject.class, NdReportConfig.class });
                  NdStaticCompiledReportDetails devReportDetails = (NdStaticCompiledReportDetails)devReportDetailsConstructor.newInstance(new Object[] { promProject, reportConfig });
                  Method setDecTreeOptionsMethod = devReportDetailsClass.getMethod("setDecTreeOptions", new Class[] { NdDevSimpleOptionsItem.class });
                  Method setPropertiesMethod = devReportDetailsClass.getMethod("setProperties", new Class[] { NdDevProperties.class });
                  Method setDecGraphOptionsMethod = devReportDetailsClass.getMethod("setDecGraphOptions", new Class[] { NdDevSimpleOptionsItem.class });

                  if (devReportDetails != null) {
                     // The setters are called in order: tree options, properties, then graph
                     // options.
                     staticCompiledReportDetails = devReportDetails;
                     setDecTreeOptionsMethod.invoke(staticCompiledReportDetails, new Object[] { decTreeOptions });
                     setPropertiesMethod.invoke(staticCompiledReportDetails, new Object[] { properties });
                     setDecGraphOptionsMethod.invoke(staticCompiledReportDetails, new Object[] { decGraphOptions });
                  }
               }
               catch (Exception e) {
                  builder.getQueryManager().showException(e);
               }               
            }
            reportDetails = staticCompiledReportDetails;
         }
      }

      return reportDetails;
   }

   /**
    * Returns the details of the static report.
    *
    * @return the report details
    */
   @Override
   public NdReportDetails getReportDetails() {
      // Synchronous form: no "asynchronous" property is set.
      return getReportDetails(false);
   }
   
   /**
    * Returns the details of the static report.
    * @param asynchronous flag asynchronous reporting
    *
    * @return the report details
    */
   public NdReportDetails getReportDetails(boolean asynchronous) {

      NdStaticReportDetails reportDetails = null;

      // Returns null unless both the title and the location are non-empty; only then is a config
      // built.
      String title = titleField.getText();
      String location = getLocationTextField().getText();

      if (title != null && title.length() > 0 && location != null && location.length() > 0) {
         NdReportConfig reportConfig = createReportConfig(title,location);
         // The flag is added only when true; synchronous configs carry no "asynchronous" key.
         if (asynchronous)
            reportConfig.setProperty("asynchronous", true);
         reportDetails = (NdStaticReportDetails)createReportDetails(getAdvisorBuilder(), reportConfig);
      }
      return reportDetails;
   }

   /**
    * Return an indication of whether the report will be displayed after the process is complete
    * @return true if the report will be displayed; false otherwise
    */
   public boolean isDisplayingReport() {
      // Needs appendFields to have run first, since the checkbox is created there.
      return displayReportCheckBox.isSelected();
   }

   /**
    * Checks the report definition selection, the title and the location before closing.
    *
    * @param dialogResult the dialog result
    * @return false if no definition is selected or the title or location is blank
    */
   @Override
   protected boolean confirmClosing(int dialogResult) {

      // Only OK is checked here; every other result goes straight to the superclass check below.
      if (dialogResult == JOptionPane.OK_OPTION) {

         // Reads the selection again at close time, so the latest panel state decides the outcome.
         this.selectedReportResource = (NdDevRuleServiceReportConfigResource)this.definitionSelectionPanel.getSelectedConfigDefinitionResource();
         // An existing definition is required unless the user chose to create a new one; otherwise
         // a message is shown and the dialog stays open.
         if (!this.definitionSelectionPanel.isCreateNewSelected() && (selectedReportResource == null)){
            getAdvisorBuilder().getDialogs().showOkCancelDialog(this, NdStrings.get("SelectRuleServiceReportDefinition"), 1);
            return false;
         }

         String title = titleField.getText();
         String location = getLocationTextField().getText();

         // Only exactly empty strings are refused; a title or location of spaces passes this
         // check.
         if ("".equals(title) || "".equals(location)) {
            getAdvisorBuilder().getDialogs().showOkCancelDialog(this, NdStrings.get("TitleAndLocationEmpty"), 1);
            return false;
         }

         // On the create-new path the method returns here and does not reach the superclass check
         // at the end, so the new definition is created only after that check has passed once.
         if (this.definitionSelectionPanel.isCreateNewSelected()){
            // This runs after the title, location and directory checks, so a close refused by
            // any of them creates no definition.
            if (!super.confirmClosing(dialogResult)) {
               return false;
            }
            createReportDefinition(this.definitionSelectionPanel.getNewResourceName(), this.definitionSelectionPanel.getTargetFolderResource());
            // Still null when creation failed or the target folder was not a project folder, so
            // the dialog refuses to close.
            if (selectedReportResource == null) {
               getAdvisorBuilder().getDialogs().showOkCancelDialog(this, NdStrings.get("SelectRuleServiceReportDefinition"), 1);
               return false;
            }
            return true;
         }
      }
      // Selecting an existing definition, or any result other than OK, falls through to the
      // superclass check.
      return super.confirmClosing(dialogResult);
   }
   
   /**
    * Builds a default definition, copies it, gives it the requested name and wraps it as a
    * resource stored in selectedReportResource; an NdConfigurationException is shown and leaves
    * selectedReportResource unchanged.
    */
   private void createReportDefinition(String name, NdDevResource parentFolder){
      NdRuleServiceReportDefinition ruleServiceReportDefinition = new NdRuleServiceReportDefinition().createWithDefaults(null);
      try {
         ruleServiceReportDefinition = (NdRuleServiceReportDefinition)ruleServiceReportDefinition.createCopy();
         ruleServiceReportDefinition.setName(name);
         
         this.selectedReportResource = (NdDevRuleServiceReportConfigResource) createReportResource(parentFolder, ruleServiceReportDefinition);
      } catch (NdConfigurationException e) {
         getAdvisorBuilder().getQueryManager().showException(e);
      }
   }
   
   /**
    * Returns null unless the parent, or the current selection when the parent is null, is a
    * project folder; the new resource takes its title from the title field.
    */
   private NdDevResource createReportResource(NdDevResource parentFolder, NdRuleServiceReportDefinition definition) {
      NdDevResource newResource = null;

      try {

         if (parentFolder == null)
            parentFolder = getAdvisorBuilder().getCommandManager().getSelection().getSelectedResource();

         if (parentFolder instanceof NdDevProjectFolderResource) {
            if (definition == null){
               definition = new NdRuleServiceReportDefinition().createWithDefaults(null);
            }

            newResource = getAdvisorBuilder().getDeployer().createResourceFromDefinition(definition);

            // The definition's own name is used when non-empty; an empty or null name gets a
            // generated name that is unique within the parent folder.
            String name = definition.getName();
            if (name != null && name.length() > 0) {
               newResource.setName(name);
            }
            else {
               newResource.setName(getAdvisorBuilder().getNameManager().generateNewUniqueName(newResource, parentFolder));
            }

            // A blank title falls back to the resource name, so the stored report title is never
            // empty.
            String title = titleField.getText();
            if (title == null || title.length() == 0)
               title = newResource.getName();                  

            ((NdDevRuleServiceReportConfigResource)newResource).setReportTitle(new NdTextContent(title));            
            
            // The resource is added to its folder before the flag event is fired for it.
            parentFolder.addResource(newResource);
            getAdvisorBuilder().getResourceEvents().fireFlagEvent(this, newResource, false);
         }
      }
      catch (Exception ex) {
         // Any failure is shown and the current value of newResource is returned, which may be
         // null or a resource not yet added to the folder.
         getAdvisorBuilder().getQueryManager().showException(ex);
      }

      return newResource;
   }

   /**
    * Configures the shared definition selection panel for rule service report definitions and ties
    * selection changes to the dialog's title update.
    */
   private class ReportDefinitionSelectionPanel extends NdConfigDefinitionSelectionPanel {

      /**
       * Creates an instance of the panel for Rule Service Report selection.
       * @param builder the Advisor program context
       */
      public ReportDefinitionSelectionPanel(NdAdvisorBuilderContext builder) {
         // The labels and the unsuitable-definition message come from this package's NdStrings.
         super(builder, new ConfigDefinitionInfo(
               52,
         NdDevRuleServiceReportConfigResource.class,
         NdStrings.get("ReportDefinition"),
         NdStrings.get("ReportDefinition"),
         NdStrings.get("CreateNewReportDefinitonLabel") 
         ),
         NdStrings.get("UnsuitableReportDefinition"));          
      }

      /**
       * {@inheritDoc}
       *
       * Updates the report title if the selection changes.
       */
      @Override
      protected void onSelectionChanged() {
         // Refreshes both selectedReportResource and the title text, overwriting any title typed
         // earlier.
         updateTitleField();
      }
   }
   
   /**
    * A panel whose border draws a horizontal separator line.
    */
   private class SeparatorBorderPanel extends JPanel {

      /**
       * Returns a new border on each call; AbstractBorder's default insets are zero, so the line
       * is painted without taking space from the panel.
       */
      @Override
      public Border getBorder() {
         return new AbstractBorder() {
            @Override
            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
               g.setColor(Color.gray);
               // The gray lines run from x+2 to x+width-4; with x 0 and width 100 they span 2 to
               // 96.
               int[] xp = new int[] { x+2, x+width-3-1 };
               g.drawPolyline(xp, new int[] { y+1, y+1 }, xp.length);
               // Together with the polyline this paints gray at rows y and y+1.
               g.drawLine(x+2, y, x+width-3-1, y);
               g.setColor(Color.white);
               // A white row at y+2 under the gray rows gives the line an etched look.
               g.drawLine(x+2, y+2, x+width-3-1, y+2);
            }

         };
      }
   }
}
