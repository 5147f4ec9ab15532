/*
 * Edits the general settings of a deployment definition: a description text area and a check box
 * for the usingAbsolutePath property, both bound to fields of the definition resource.
 * setEditedResource registers the panel as a property listener on the definition, binds both
 * editors, and sets the check box from the definition. After that, only a deploymentEnvironment
 * change reported through propertyChanged updates the check box again. releaseResources detaches
 * the listener and disposes both editors.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevDDGeneralSettingsPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel, 
                                     NdConfigPropertyChangeListener
{
   private NdAdvisorBuilderContext context;
   private NdDevResource editedResource;

   /**
    * Created with the DESCRIPTION constant of the rule service definition resource, then rebound
    * in the constructor to the deployment definition's description field.
    */
   private ResourceTextArea descriptionField;
   private NdDevEditorConfigPropertyCheckBox absolutePathCheckBox;

   /** Constructor */
   public NdDevDDGeneralSettingsPanel(NdAdvisorBuilderContext context)
   {
      super(context);
      this.context = context;

      // Description markup

      JPanel descriptionMarkupPanel = new JPanel(new BorderLayout(5, 5));

      // The label text is the localized string followed by the locale's colon.
      JLabel descriptionLabel = new JLabel
         (NdStrings.getString("Description") + NdLocalizedConstants.getColon());
      descriptionLabel.setFont(NdDevFont.getFonts().getDefaultFont());
      // Description Text Field
      descriptionField = new ResourceTextArea(context, NdDevRuleServiceDefinitionResource.DESCRIPTION);
      descriptionField.setResourceField2(NdDevDeploymentDefinitionResource.descriptionField);
      descriptionField.setFeature(7, false);
      descriptionField.setFeature(12, false);
      descriptionField.setFeature(4, false);
      descriptionField.setFeature(5, false);
      descriptionField.setFeature(6, false);
      descriptionField.setFeature(1, false);
      descriptionField.setFeature(3, false);

      descriptionMarkupPanel.add(descriptionLabel, BorderLayout.WEST);
      descriptionMarkupPanel.add(descriptionField, BorderLayout.CENTER);

      // Absolute Path
      absolutePathCheckBox = new NdDevEditorConfigPropertyCheckBox(getContext(), "usingAbsolutePath");
      absolutePathCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
      absolutePathCheckBox.setText(NdStrings.getString("UseAbsolutePath"));
      absolutePathCheckBox.setResourceField2(NdDevDeploymentDefinitionResource.usingAbsolutePathField);

      // Create a panel to hold the description and the check box

      JPanel group = new JPanel(new BorderLayout(10, 5));
      group.add(descriptionMarkupPanel, BorderLayout.NORTH);
      group.add(absolutePathCheckBox, BorderLayout.CENTER);

      // Set the layout manager and add it
      setLayout(new BorderLayout(0,0));
      // NORTH keeps the group at its preferred height at the top of the panel.
      add(group, BorderLayout.NORTH);
   }

   /** Release any resources associated with this panel. */
   public void releaseResources() {
      ((NdDevDeploymentDefinitionResource)getEditedResource()).getDeploymentDefinition().removePropertyChangeListener(this);
      // Disposal follows the listener removal above, which needs an edited resource with a
      // definition to have been set.
      descriptionField.dispose();
      absolutePathCheckBox.dispose();
   }

   /** The resource being edited by this panel.
    * @return NdDevResource The edited resource.
    */
   public NdDevResource getEditedResource() {
      return editedResource;
   }

   /** Sets the resource being edited by this panel.
    * @param res The resource to edit.
    */
   @Override
   public void  setEditedResource(NdDevResource res)
   {
      // res must be a deployment definition resource with a non-null definition, because both are
      // dereferenced before the editors are bound.
      this.editedResource = res;
      ((NdDevDeploymentDefinitionResource)editedResource).getDeploymentDefinition().addPropertyChangeListener(this);
      if (descriptionField != null) descriptionField.setEditedResource(res);
      if (absolutePathCheckBox != null) absolutePathCheckBox.setEditedResource(res);
      NdDeploymentDefinition definition =
         ((NdDevDeploymentDefinitionResource)editedResource).getDeploymentDefinition();
      // Sets the check box from the definition right away instead of waiting for a property event.
      absolutePathCheckBox.updateFromDefinition(definition);
   }

   /** Handles a command; this panel ignores all commands.
    * @param aCommand The command to be handled.
    */
   protected void handleCommand(CommandToolBar aCommand) {}

   /**
    * Events that arrive while no resource or definition is set are ignored.
    */
   public void propertyChanged(NdConfigPropertyChangedEvent evt)
   {
      NdDevDeploymentDefinitionResource definitionRes =
         (NdDevDeploymentDefinitionResource)getEditedResource();
      if (definitionRes == null) return;
      NdDeploymentDefinition definition = definitionRes.getDeploymentDefinition();
      if (definition == null) return;
      // Only update the "using absolute path" checkbox when the deployment environment changes.
      if ("deploymentEnvironment".equals(evt.getPropName()))
         absolutePathCheckBox.updateFromDefinition(definition);
   }

   /**
    * Nothing happens before a change; updates happen only in propertyChanged.
    */
   public void propertyAboutToChange(NdConfigPropertyChangedEvent evt)
   {
   }

}
