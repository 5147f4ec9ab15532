/*
 * Supplies the mapping options page: three check boxes and two radio buttons, read from and
 * written to the builder's property store. The constructor builds the panel before it loads the
 * options, because loadOptions sets selections on controls that buildPanel creates. Each time the
 * page is shown, getOptionsComponent clears the validated flag and reloads the stored values, and
 * clicking either mapping check box sets the flag again. On validation the values are always
 * saved, but the builder contexts are updated only when the flag is set. The radio buttons write
 * classMemberMapping through a separate MappingActionListener.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.ui.LabeledControl;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.util.NdBaseObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class NdDevMappingOptions extends NdDevOptions implements RuleOptionsPage, ActionListener {
   private JPanel optionsPanel;
   private JCheckBox allPropertiesCheckBox;
   private JCheckBox allCollectionIndexesCheckBox;
   private JCheckBox jdbcTracingCheckBox;
   /**
    * 0 means default, 1 all and 2 none. Only 0 and 2 have buttons here, and loadOptions throws on
    * a stored 1.
    */
   int classMemberMapping = 0;
   private JRadioButton defaultMappingButton;
   private JRadioButton noneMappingButton;
   private static final String DEFAULT_COMMAND = "Default";
   private static final String ALL_COMMAND = "All";
   private static final String NONE_COMMAND = "None";

   NdDevMappingOptions(NdAdvisorBuilderContext context) {
      super(context);
      this.buildPanel();
      this.loadOptions();
      // Only these two check boxes mark the page as changed; the tracing box and the radio buttons
      // never call setValidated.
      this.allPropertiesCheckBox.addActionListener(this);
      this.allCollectionIndexesCheckBox.addActionListener(this);
   }

   private void buildPanel() {
      JPanel checkBoxesPanel = new JPanel();
      // With the inherited inset of 6, this gives 6 pixels at the top and bottom and 12 at the
      // left and right.
      checkBoxesPanel.setBorder(BorderFactory.createEmptyBorder(this.getBorderInset(), 2 * this.getBorderInset(), this.getBorderInset(), 2 * this.getBorderInset()));
      checkBoxesPanel.setLayout(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      // 2 is GridBagConstraints.HORIZONTAL and 17 is WEST, so each row stretches across the panel
      // and sits against its left edge.
      constraints.fill = 2;
      constraints.anchor = 17;
      constraints.weightx = 1.0D;
      constraints.weighty = 0.0D;
      constraints.gridwidth = 1;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.insets = new Insets(1, 0, 1, 0);
      this.allPropertiesCheckBox = new JCheckBox(NdStrings.get("MapAllPropertiesCaption"));
      this.allCollectionIndexesCheckBox = new JCheckBox(NdStrings.get("MapAllCollectionIndexesCaption"));
      this.jdbcTracingCheckBox = new JCheckBox(NdStrings.get("EnableJdbcTracing"));
      constraints.gridy = 0;
      checkBoxesPanel.add(new LabeledControl(this.allPropertiesCheckBox), constraints);
      constraints.gridy = 1;
      checkBoxesPanel.add(new LabeledControl(this.allCollectionIndexesCheckBox), constraints);
      constraints.gridy = 2;
      checkBoxesPanel.add(new LabeledControl(this.jdbcTracingCheckBox), constraints);
      JPanel mappingPanel = new JPanel();
      mappingPanel.setLayout(new NdBoxLayout(mappingPanel, BoxLayout.X_AXIS));
      mappingPanel.add(new JLabel(NdStrings.get("ClassMemberMappingOption")));
      ButtonGroup mappingButtonGroup = new ButtonGroup();
      MappingActionListener actionListener = new MappingActionListener(this);
      // classMemberMapping is still 0 at this point, because loadOptions runs after buildPanel, so
      // this starting selection is replaced once the stored value is loaded.
      this.defaultMappingButton = new JRadioButton(NdStrings.get("ClassMemberMappingDefault"), this.classMemberMapping == 0);
      this.defaultMappingButton.setActionCommand("Default");
      this.defaultMappingButton.addActionListener(actionListener);
      mappingButtonGroup.add(this.defaultMappingButton);
      mappingPanel.add(this.defaultMappingButton);
      this.noneMappingButton = new JRadioButton(NdStrings.get("ClassMemberMappingNone"), this.classMemberMapping == 2);
      this.noneMappingButton.setActionCommand("None");
      this.noneMappingButton.addActionListener(actionListener);
      mappingButtonGroup.add(this.noneMappingButton);
      mappingPanel.add(this.noneMappingButton);
      constraints.gridy = 3;
      checkBoxesPanel.add(mappingPanel, constraints);
      // The rows go in the North of a BorderLayout, so they keep their preferred height instead of
      // stretching over the page.
      this.optionsPanel = new JPanel(new BorderLayout(0, 0));
      this.optionsPanel.setBackground(RuleResourceBase.controlColor);
      this.optionsPanel.setFont(NdDevFont.getFonts().getDefaultFont());
      this.optionsPanel.add("North", checkBoxesPanel);
   }

   /**
    * Copies the stored values into the controls. A mapping property that is missing or not "all"
    * leaves its box clear, and a missing tracing or member mapping value falls back to false and
    * 0.
    */
   private void loadOptions() {
      String propertiesMapping = this.getProperties2().getProperty("propertiesMapping");
      String collectionIndexesMapping = this.getProperties2().getProperty("collectionIndexesMapping");
      this.allPropertiesCheckBox.setSelected(propertiesMapping != null && propertiesMapping.equals("all"));
      this.allCollectionIndexesCheckBox.setSelected(collectionIndexesMapping != null && collectionIndexesMapping.equals("all"));
      this.jdbcTracingCheckBox.setSelected(this.getProperties2().getBooleanProperty("JdbcTracingEnabled", false));
      this.classMemberMapping = this.getProperties2().getIntProperty("classMemberMapping", 0);
      // Case 1 falls through to default, so a stored 1, or anything other than 0 or 2, throws. For
      // example, a stored 3 raises UnsupportedClassMemberMappingOption with "3". The ButtonGroup
      // clears the other button when one is selected.
      switch(this.classMemberMapping) {
      case 0:
         this.defaultMappingButton.setSelected(true);
         break;
      case 1:
      default:
         throw new IllegalArgumentException(NdStrings.format("UnsupportedClassMemberMappingOption", Integer.toString(this.classMemberMapping)));
      case 2:
         this.noneMappingButton.setSelected(true);
      }

   }

   @Override
   public void setOptionsDialog(JDialog dialog) {
   }

   @Override
   public String getPresentationName() {
      return NdStrings.get("MappingOptionsNode");
   }

   @Override
   public String getDescription() {
      return NdStrings.get("MappingOptionsDesc");
   }

   @Override
   public String getHelpBaseName() {
      return "WorkspaceMappingOptions";
   }

   @Override
   public Component getOptionsComponent() {
      // The panel is created in the constructor, so it must already exist here.
      NdBaseObject.advAssert(this.optionsPanel != null);
      // Each showing starts unvalidated and reloads the stored values, which drops control states
      // that were never saved.
      this.setValidated(false);
      this.loadOptions();
      return this.optionsPanel;
   }

   /**
    * Pushes the saved options into one context. It sets JDBC tracing, turns validation on, fires a
    * resource event for the project when one is open, and in multi-context builds requests a clean
    * when an actions callback exists.
    */
   private void applyOptions(NdAdvisorBuilderContext context) {
      context.getSessions().setJdbcTracingEnabled(this.jdbcTracingCheckBox.isSelected());
      context.getResources().setValidationEnabled(true);
      NdDevProjectResource projectResource = context.getProjectManager().getProjectResource();
      if (projectResource != null) {
         context.getResourceEvents().fireResourceEvent(this, projectResource, null, null, null);
      }

      if (context.getBuilderArgs().isMultiContext()) {
         NdIdeIntegrationContextActionsCallback actionsCallback = context.getBuilderIntegration().getActionsCallback();
         if (actionsCallback != null) {
            actionsCallback.requestClean();
         }
      }

   }

   @Override
   public boolean onOptionsDialogValidated() {
      // Saved as "all" or "only_referred_to"; loadOptions tests only for "all".
      this.getProperties2().setProperty("propertiesMapping", this.allPropertiesCheckBox.isSelected() ? "all" : "only_referred_to");
      this.getProperties2().setProperty("collectionIndexesMapping", this.allCollectionIndexesCheckBox.isSelected() ? "all" : "only_referred_to");
      this.getProperties2().setIntProperty("classMemberMapping", this.classMemberMapping);
      this.getProperties2().setBooleanProperty("JdbcTracingEnabled", this.jdbcTracingCheckBox.isSelected());
      // Properties are written every time, but contexts are updated only after a mapping check box
      // was clicked since the page was last shown.
      if (this.isValidated()) {
         if (this.getBuilderArgs().isMultiContext()) {
            NdAdvisorBuilderContext[] relatedContexts = this.getBuilderArgs().getBuildEnvironment().getContexts(this.getBuilderContext());

            // Only the related contexts that are currently building get the options.
            for(int ii = 0; ii < relatedContexts.length; ++ii) {
               if (relatedContexts[ii].isBuilding()) {
                  this.applyOptions(relatedContexts[ii]);
               }
            }
         } else {
            this.applyOptions(this.getBuilderContext());
         }
      }

      // Always returns true; nothing here rejects the input.
      return true;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // The cast assumes the event source is a component. The assertion limits the source to the
      // two mapping check boxes registered in the constructor.
      Component component = (Component)event.getSource();
      NdBaseObject.advAssert(component == this.allPropertiesCheckBox || component == this.allCollectionIndexesCheckBox);
      this.setValidated(true);
   }
}
