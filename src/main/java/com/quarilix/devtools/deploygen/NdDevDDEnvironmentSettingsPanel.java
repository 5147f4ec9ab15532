/*
 * Edits three environment properties of a deployment definition: target platform, client type and
 * target language. Each is edited through a combo box bound to a field of the definition resource.
 * setEditedResource registers the panel as a property listener on the definition, binds the
 * combos, and fills all three item lists from the definition. When the deploymentEnvironment
 * property changes, propertyChanged refills the client type and target language lists so they
 * follow the platform; the platform list itself is filled only in setEditedResource.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevDDEnvironmentSettingsPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel,
                                                                            NdConfigPropertyChangeListener
{
   private NdAdvisorBuilderContext context;
   private NdDevResource editedResource;
   /**
    * The platform combo is built as a TargetPlatformComboBox but held as the general combo type.
    * Its property is deploymentEnvironment, the same property whose change refreshes the other two
    * lists.
    */
   private NdDevEditorConfigPropertyComboBox targetPlatformCombo;

   private NdDevEditorConfigPropertyComboBox clientTypeCombo;
   private NdDevEditorConfigPropertyComboBox targetLanguageCombo;


   /** Constructor */
   public NdDevDDEnvironmentSettingsPanel(NdAdvisorBuilderContext context)
   {
      super(context);
      this.context = context;

      // Target Platform
      JPanel platformMarkupPanel = new JPanel(new BorderLayout(10, 10));
      // The label text is the localized string followed by the locale's colon.
      JLabel platformMarkup = new JLabel(NdStrings.getString("TargetPlatform")+ NdLocalizedConstants.getColon());
      platformMarkup.setFont(NdDevFont.getFonts().getDefaultFont());
      // Target Platform combo box
      targetPlatformCombo = new NdDevDeployManager.TargetPlatformComboBox(getContext(), "deploymentEnvironment");
      // Only this combo of the three is given a component name.
      targetPlatformCombo.setName("TargetPlatformCombo");
      targetPlatformCombo.setResourceField2(NdDevDeploymentDefinitionResource.deploymentEnvironmentField);
      targetPlatformCombo.setFont(NdDevFont.getFonts().getDefaultFont());

      platformMarkupPanel.add(platformMarkup, BorderLayout.WEST);
      platformMarkupPanel.add(targetPlatformCombo, BorderLayout.CENTER);

      // Client Type
      JPanel clientTypeMarkupPanel = new JPanel(new BorderLayout(10, 10));
      JLabel clientTypeMarkup = new JLabel(NdStrings.getString("ClientType")+ NdLocalizedConstants.getColon());
      clientTypeMarkup.setFont(NdDevFont.getFonts().getDefaultFont());
      // Client Type Field
      clientTypeCombo = new NdDevEditorConfigPropertyComboBox(getContext(), "clientType");
      clientTypeCombo.setResourceField2(NdDevDeploymentDefinitionResource.clientTypeField);
      clientTypeCombo.setFont(NdDevFont.getFonts().getDefaultFont());

      clientTypeMarkupPanel.add(clientTypeMarkup, BorderLayout.WEST);
      clientTypeMarkupPanel.add(clientTypeCombo, BorderLayout.CENTER);

      // Target Language
      JPanel targetLanguageMarkupPanel = new JPanel(new BorderLayout(10, 10));
      JLabel targetLanguageMarkup = new JLabel(NdStrings.getString("TargetLanguage")+ NdLocalizedConstants.getColon());
      targetLanguageMarkup.setFont(NdDevFont.getFonts().getDefaultFont());
      // Target Language Field
      targetLanguageCombo = new NdDevEditorConfigPropertyComboBox(getContext(), "targetLanguage");
      // Localization is switched off for this combo only.
      targetLanguageCombo.setLocalized(false);
      targetLanguageCombo.setResourceField2(NdDevDeploymentDefinitionResource.targetLanguageField);
      targetLanguageCombo.setFont(NdDevFont.getFonts().getDefaultFont());

      targetLanguageMarkupPanel.add(targetLanguageMarkup, BorderLayout.WEST);
      targetLanguageMarkupPanel.add(targetLanguageCombo, BorderLayout.CENTER);

      // All labels get one width and all combos get another, so the three rows line up in two
      // columns.
      NdUtil.makeComponentsSameWidth(
         new Component[]{platformMarkup, clientTypeMarkup, targetLanguageMarkup});

      NdUtil.makeComponentsSameWidth(
         new Component[]{targetPlatformCombo, clientTypeCombo, targetLanguageCombo});

      // Create a panel to hold the group of 3 combo boxes we created
      JPanel textboxGroup = new JPanel(new BorderLayout(10, 5));
      // NORTH, CENTER and SOUTH of one BorderLayout stack the three rows, with 5-pixel vertical
      // gaps between them.
      textboxGroup.add(platformMarkupPanel, BorderLayout.NORTH);
      textboxGroup.add(clientTypeMarkupPanel, BorderLayout.CENTER);
      textboxGroup.add(targetLanguageMarkupPanel, BorderLayout.SOUTH);


      // Create a panel to hold the combo box group panel
      JPanel groupHolder = new JPanel(new BorderLayout(10, 5));
      groupHolder.add(textboxGroup, BorderLayout.CENTER);

      // Set the layout manager and add it
      setLayout(new BorderLayout(0,0));
      // NORTH keeps the group at its preferred height at the top of the panel.
      add(groupHolder, BorderLayout.NORTH);
   }

   /** Release any resources associated with this panel. */
   public void releaseResources() {
      ((NdDevDeploymentDefinitionResource)getEditedResource()).getDeploymentDefinition().removePropertyChangeListener(this);
      // Disposal follows the listener removal above, which dereferences the edited resource and
      // its definition without a check, so setEditedResource must have run first.
      targetPlatformCombo.dispose();
      clientTypeCombo.dispose();
      targetLanguageCombo.dispose();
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
      // res must be a deployment definition resource whose definition is not null, because the
      // cast and the listener registration dereference both.
      this.editedResource = res;
      NdDevDeploymentDefinitionResource definitionRes = (NdDevDeploymentDefinitionResource)editedResource;
      definitionRes.getDeploymentDefinition().addPropertyChangeListener(this);
      // All three combos are bound to the same definition resource.
      targetPlatformCombo.setEditedResource(definitionRes);
      clientTypeCombo.setEditedResource(definitionRes);
      targetLanguageCombo.setEditedResource(definitionRes);
      // Fills all three lists, including the platform list that propertyChanged never refreshes.
      refreshComboArrays(definitionRes.getDeploymentDefinition());
   }

   /** Handles a command; this panel ignores all commands.
    * @param aCommand The command to be handled.
    */
   protected void handleCommand(CommandToolBar aCommand) {}

   /**
    * Reacts only to deploymentEnvironment and ignores other property names; the early returns
    * cover an unset resource or definition.
    */
   public void propertyChanged(NdConfigPropertyChangedEvent evt)
   {
      if ("deploymentEnvironment".equals(evt.getPropName())) {
         NdDevDeploymentDefinitionResource definitionRes =
            (NdDevDeploymentDefinitionResource)getEditedResource();
         if (definitionRes == null) return;
         NdDeploymentDefinition definition = definitionRes.getDeploymentDefinition();
         if (definition == null) return;
         clientTypeCombo.refreshComboArray(definition);
         targetLanguageCombo.refreshComboArray(definition);
      }
   }

   /**
    * Nothing is done before a change; all updates happen in propertyChanged.
    */
   public void propertyAboutToChange(NdConfigPropertyChangedEvent evt)
   {
   }

   /**
    * Called only from setEditedResource; propertyChanged refreshes the first two combos directly.
    */
   private void refreshComboArrays(NdDeploymentDefinition deploymentDefinition)
   {
      clientTypeCombo.refreshComboArray(deploymentDefinition);
      targetLanguageCombo.refreshComboArray(deploymentDefinition);
      targetPlatformCombo.refreshComboArray(deploymentDefinition);
   }
}
