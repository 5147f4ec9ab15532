/*
 * Edits the general settings of a rule service definition resource through a name field, a
 * description area, a filter combo box, an edit button that opens the chosen filter, and a
 * COBOL-compatible check box. Each field editor is bound to one field of the definition resource
 * and receives the resource in setEditedResource, which also registers the panel as a property
 * listener on the underlying definition. The check box is laid out only when the environment
 * reports COBOL as available, but it is bound and updated either way. When the definition's
 * "entryPoint" property changes, the check box's enabled state is recomputed from the current
 * entry points. release detaches the listener and disposes the four field editors.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.ui.base.ColorPalette;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevActiveButton;
import com.quarilix.devtools.rules.NdDevEditorFilterResourceComboBox;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploygen.definitions.NdConfigDefinition;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevRSDGeneralSettingsPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel,
      NdConfigPropertyChangeListener {
   private NdAdvisorBuilderContext builderContext;

   private NdDevResource editedResource;

   private NdDevEditorTextField nameField;

   private ResourceTextArea descriptionArea;

   private NdDevEditorFilterResourceComboBox filterComboBox;

   private NdDevActiveButton filterEditButton;

   /**
    * Tied to the "cobolCompatible" config property, which is the same property the entry points
    * panel listens to when deciding whether Add is allowed.
    */
   private NdDevEditorConfigPropertyCheckBox cobolCheckBox;

   public NdDevRSDGeneralSettingsPanel(NdAdvisorBuilderContext builderContext) {
      super(builderContext);

      this.builderContext = builderContext;

      JPanel panel = new JPanel(new BorderLayout(5, 5));

      JLabel label = new JLabel(NdStrings.getString("RuleServiceName") + NdLocalizedConstants.getColon()); //$NON-NLS-1$
      label.setFont(NdDevFont.getFonts().getDefaultFont());

      // Bound to the definition's rule service name field; the editor learns which resource to
      // edit only in setEditedResource.
      nameField = new NdDevEditorTextField(builderContext,
            NdDevRuleServiceDefinitionResource.RULE_SERVICE_NAME);

      panel.add(label, BorderLayout.WEST);
      panel.add(nameField, BorderLayout.CENTER);
      panel.setAlignmentX(Component.LEFT_ALIGNMENT);

      JPanel descPanel = new JPanel(new BorderLayout(5, 5));

      JLabel label1 = new JLabel(NdStrings.getString("Description") + NdLocalizedConstants.getColon()); //$NON-NLS-1$
      label1.setFont(NdDevFont.getFonts().getDefaultFont());

      descriptionArea = new ResourceTextArea(builderContext,
            NdDevRuleServiceDefinitionResource.DESCRIPTION);
      // Turn off the optional editor features of the text area
      descriptionArea.setFeature(7, false);
      descriptionArea.setFeature(12, false);
      descriptionArea.setFeature(4, false);
      descriptionArea.setFeature(5, false);
      descriptionArea.setFeature(6, false);
      descriptionArea.setFeature(1, false);
      descriptionArea.setFeature(3, false);
      // Four visible rows, with long text wrapped at word boundaries instead of scrolling
      // sideways.
      descriptionArea.setRows(4);
      descriptionArea.setSize(10, 4);
      descriptionArea.setLineWrap(true);
      descriptionArea.setWrapStyleWord(true);

      descPanel.add(label1, BorderLayout.WEST);
      descPanel.add(descriptionArea, BorderLayout.CENTER);

      // The two labels get the same width so that the name field and the description area start at
      // the same x position, and the fields get the same width so that they end together.
      NdUtil.makeComponentsSameWidth(new Component[] { label, label1 });
      NdUtil.makeComponentsSameWidth(new Component[] { nameField, descriptionArea });

      cobolCheckBox = new NdDevEditorConfigPropertyCheckBox(getContext(), "cobolCompatible"); //$NON-NLS-1$
      cobolCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
      cobolCheckBox.setText(NdStrings.getString("CobolCompatible")); //$NON-NLS-1$
      cobolCheckBox.setResourceField2(NdDevRuleServiceDefinitionResource.COBOL_COMPATIBLE);

      // Filter inputs
      filterComboBox = new NdDevEditorFilterResourceComboBox(getContext());
      filterComboBox.setFilterEditable(true);
      filterComboBox.setName("FilterComponent"); //$NON-NLS-1$
      // The combo box's selection is bound to the definition's extractor location field.
      filterComboBox.setResourceField2(NdDevRuleServiceDefinitionResource.EXTRACTOR_LOCATION);
      filterComboBox.setFont(NdDevFont.getFonts().getDefaultFont());

      // Active button to jump to the filter editor
      filterEditButton = new NdDevActiveButton(getContext());
      filterEditButton.setIcon(new ImageIcon(NdDevImage.getImage("edit"))); //$NON-NLS-1$
      filterEditButton.setBorderPainted(true);
      filterEditButton.setContentAreaFilled(true);
      filterEditButton.setPressedColor(ColorPalette.textBackground);
      filterEditButton.setRolloverColor(ColorPalette.textBackground);
      filterEditButton.setBackground(ColorPalette.textBackground);
      filterEditButton.setToolTipText(NdStrings.getString("JumpToTheFilterEditor")); //$NON-NLS-1$
      // The button stays enabled at all times; the click handler itself checks whether the
      // selection resolves to a resource.
      filterEditButton.setEnabled(true);
      filterEditButton.addActionListener(new ActionListener() {
         /*
          * (non-Javadoc)
          * 
          * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
          */
         public void actionPerformed(ActionEvent e) {
            // Only a selection that resolves to a resource opens an editor; otherwise the click
            // does nothing.
            NdDevResource resource = findSelectedResource();
            if (resource != null) {
               getContext().getEditEvents().openEditor(filterEditButton, resource, null, null, false);
            }
         }

         // The selected item can be a resource, which is used directly, or a location, which is
         // looked up under the project resource. Any other value, including null, yields null.
         private NdDevResource findSelectedResource() {
            Object value = filterComboBox.getSelectedItem();
            NdDevResource resource = null;
            if (value instanceof NdDevResource) {
               resource = (NdDevResource)value;
            }
            else if (value instanceof NdLocation) {
               resource = NdDevResourceManager.findResourceAtLocation(
                     builderContext.getProjectManager().getProjectResource(), (NdLocation)value);
            }
            return resource;
         }
      });
      JPanel filterPanel = new JPanel(new BorderLayout(5, 5));
      JLabel filterLabel = new JLabel(NdStrings.getString("Filter") + NdLocalizedConstants.getColon()); //$NON-NLS-1$
      filterLabel.setFont(NdDevFont.getFonts().getDefaultFont());

      filterPanel.add(filterLabel, BorderLayout.WEST);
      filterPanel.add(filterComboBox, BorderLayout.CENTER);
      filterPanel.add(filterEditButton, BorderLayout.EAST);
      filterPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      // Without COBOL the check box is never placed in the layout, yet setEditedResource still
      // binds it and updates its enabled state.
      if(NdAdvisorBuilderEnv.isCobolAvailable()) {
         filterPanel.add(cobolCheckBox, BorderLayout.SOUTH);
      }


      JPanel content = new JPanel(new BorderLayout(10, 5));
      content.add(panel, BorderLayout.NORTH);
      content.add(descPanel, BorderLayout.CENTER);
      content.add(filterPanel, BorderLayout.SOUTH);

      this.setLayout(new BorderLayout(0, 0));
      this.add(content, BorderLayout.NORTH);
   }

   /**
    * Expects setEditedResource to have run first, because the edited definition is dereferenced to
    * detach the listener before the editors are disposed.
    */
   public void release() {
      NdDevRuleServiceDefinitionResource res = (NdDevRuleServiceDefinitionResource)getEditedResource();
      res.getRuleServiceDefinition().removePropertyChangeListener(this);

      nameField.dispose();
      descriptionArea.dispose();
      filterComboBox.dispose();
      cobolCheckBox.dispose();
   }

   public NdDevResource getEditedResource() {
      return editedResource;
   }

   public void setEditedResource(NdDevResource resource) {
      this.editedResource = resource;

      // Callers must pass a non-null rule service definition resource, because its definition is
      // dereferenced here to attach this panel as a listener.
      NdDevRuleServiceDefinitionResource res = (NdDevRuleServiceDefinitionResource)this.editedResource;
      res.getRuleServiceDefinition().addPropertyChangeListener(this);

      if (nameField != null) {
         nameField.setEditedResource(res);
      }
      if (descriptionArea != null) {
         descriptionArea.setEditedResource(res);
      }
      if (filterComboBox != null) {
         filterComboBox.setEditedResource(res);
      }
      if (cobolCheckBox != null) {
         cobolCheckBox.setEditedResource(res);
         // The enabled state is computed after the box is bound, so isSelected reflects the new
         // resource's value.
         updateCobolCheckBox((NdRuleServiceDefinition)res.getConfigDefinition());
      }
   }

   protected void handleCommand(CommandToolBar toolbar) {
   }

   public void propertyAboutToChange(NdConfigPropertyChangedEvent evt) {
   }

   public void propertyChanged(NdConfigPropertyChangedEvent evt) {
      // Only entry point changes can alter whether COBOL compatibility may be switched on; changes
      // from any source other than a rule service definition are ignored.
      if ("entryPoint".equals(evt.getPropName())) { //$NON-NLS-1$
         NdConfigDefinition src = evt.getSource();
         if (src instanceof NdRuleServiceDefinition) {
            updateCobolCheckBox((NdRuleServiceDefinition)src);
         }
      }
   }

   /**
    * A checked box always stays enabled. An unchecked box is enabled only when there are no legacy
    * entry points and at most one other entry point. For example, two plain entry points disable
    * it, and so does a single entry point with an object factory.
    */
   private void updateCobolCheckBox(NdRuleServiceDefinition ruleServiceDef) {
      Vector legacyEntryPoints = new Vector();
      Vector otherEntryPoints = new Vector();
      collectEntryPoints(ruleServiceDef, legacyEntryPoints, otherEntryPoints);
      if (cobolCheckBox.isSelected() || (legacyEntryPoints.size() == 0 && otherEntryPoints.size() <= 1)) {
         cobolCheckBox.setEnabled(true);
      }
      else {
         cobolCheckBox.setEnabled(false);
      }
   }

   /**
    * Sorts each non-null entry point config into the legacy list (an arguments object factory or a
    * non-empty mapping class list) or the other list. Null entries are skipped, a null or empty
    * array adds nothing, and the vectors are appended to without being cleared.
    */
   private void collectEntryPoints(NdRuleServiceDefinition ruleServiceDef, Vector legacyEntryPoints,
         Vector otherEntryPoints) {
      // Process the entry point list
      NdDeployRulesServiceEntryPointConfig epList[] = ruleServiceDef.getEntryPoints();
      if ((epList != null) && (epList.length > 0)) {
         for (int i = 0; i < epList.length; i++) {
            NdDeployRulesServiceEntryPointConfig epConfig = epList[i];
            if (epConfig != null) {
               if (epConfig.getSrlArgumentsObjectFactory() != null) {
                  // The entry point is not compatible if the object factory element is
                  // specified
                  legacyEntryPoints.addElement(epConfig);
               }
               else {
                  // If mapping has special mapping classes then the entry point is not compatible
                  String[] srMappingClassList = epConfig.getSrlMappingClass();
                  // A null mapping class list and an empty one are treated the same, so such an
                  // entry point counts as compatible.
                  if (srMappingClassList != null && srMappingClassList.length > 0) {
                     legacyEntryPoints.addElement(epConfig);
                  }
                  else {
                     otherEntryPoints.addElement(epConfig);
                  }
               }
            }
         }
      }
   }

}
