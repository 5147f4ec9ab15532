/*
 * Edits the server manager settings held in a deployment definition's deployment manager options.
 * It shows a name field, a local/remote radio pair that writes the server manager type, and a
 * heartbeat field. setEditedResource binds the three text fields to the definition resource,
 * registers the panel as a property listener on the definition, and calls refreshFromOptions,
 * which sets editability, radio state and heartbeat state. Later property changes on the
 * definition come back through propertyChanged and rerun the same refresh, while radio clicks go
 * through ServerManagerTypeListener into the type field. The refresh methods cast and read
 * editedResource without a null check, so setEditedResource must run before them; releaseResources
 * detaches the listener and disposes the fields.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.server.deploygen.NdDeploymentConstants;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdDeploymentManagerOptions;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class NdDevDDDeploymentManagerServerMgrPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel,
      NdConfigPropertyChangeListener
{
   private NdAdvisorBuilderContext context;
   /**
    * Set by setEditedResource and read by every refresh; removeDefinitionListener reads the
    * previous value before it is replaced.
    */
   private NdDevResource editedResource;
   private NdDevEditorTextField serverManagerNameField;
   private NdDevEditorTextField serverManagerTypeField;
   /**
    * The heartbeat field and its label are switched on and off together by setHeartbeatEnabled.
    */
   private NdDevEditorTextField heartbeatField;
   private JLabel heartbeatLabel;
   
   /**
    * Both buttons join one ButtonGroup in the constructor, so a user choice deselects the other;
    * refreshServerManagerTypes also sets both selections explicitly.
    */
   private JRadioButton localRadioButton = 
      new JRadioButton(NdStrings.getString("UseLocalServerManager"));
   private JRadioButton remoteRadioButton = 
      new JRadioButton(NdStrings.getString("UseRemoteServerManager"));
   
   /** Constructor */
   public NdDevDDDeploymentManagerServerMgrPanel(NdAdvisorBuilderContext context)
   {
      super(context);
      this.context = context;

      // Server Manager Name
      JPanel serverManagerNamePanel = new JPanel(new BorderLayout(10, 0));

      // Each label text is the localized string followed by the locale's colon.
      JLabel serverManagerNameLabel = new JLabel
         (NdStrings.getString("ServerManagerName") + NdLocalizedConstants.getColon());
      serverManagerNameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
      // The field gets its resource only later, in setEditedResource.
      serverManagerNameField = new NdDevEditorTextField(context, NdDevDeploymentManagerOptionsResource.serverManagerNameField);
      serverManagerNameField.setFeature(12, false);
      serverManagerNameField.setFeature(4, false);
      serverManagerNamePanel.add(serverManagerNameLabel, BorderLayout.WEST);
      serverManagerNamePanel.add(serverManagerNameField, BorderLayout.CENTER);

      // Server Manager Type Section (which includes Use Local, Use Remote, Heartbeat)
      
      ButtonGroup serverManagerTypeButtonGroup = new ButtonGroup();
      // A single listener instance serves both buttons and tells them apart by the event source.
      ServerManagerTypeListener serverManagerTypeListener = new ServerManagerTypeListener();

      // Server Manager Type Field
      serverManagerTypeField = new NdDevEditorTextField(context, NdDevDeploymentManagerOptionsResource.serverManagerTypeField);
      serverManagerTypeField.setFeature(12, false);
      serverManagerTypeField.setFeature(4, false);

      // Radio Buttons
      localRadioButton.setFont(NdDevFont.getFonts().getDefaultFont());
      localRadioButton.addActionListener(serverManagerTypeListener);
    
      remoteRadioButton.setFont(NdDevFont.getFonts().getDefaultFont());
      remoteRadioButton.addActionListener(serverManagerTypeListener);
    
      serverManagerTypeButtonGroup.add(localRadioButton);
      serverManagerTypeButtonGroup.add(remoteRadioButton);

      // Heartbeat
      JPanel heartbeatPanel = new JPanel(new BorderLayout(10, 0));

      heartbeatLabel = new JLabel
         (NdStrings.getString("ConnMonHeartbeat") + NdLocalizedConstants.getColon());
      heartbeatLabel.setFont(NdDevFont.getFonts().getDefaultFont());

      heartbeatField = new NdDevEditorTextField(context, NdDevDeploymentManagerOptionsResource.connectionMonitoringHeartbeatField);
      heartbeatField.setFeature(7, false);
      heartbeatField.setFeature(12, false);
      heartbeatPanel.add(heartbeatLabel, BorderLayout.WEST);
      heartbeatPanel.add(heartbeatField, BorderLayout.CENTER);

      // The radio pair sits above the heartbeat row, and that block sits below the name row.
      JPanel serverManagerInformationPanel = new JPanel(new BorderLayout(10, 0));

      serverManagerInformationPanel.add(localRadioButton, BorderLayout.NORTH);
      serverManagerInformationPanel.add(remoteRadioButton, BorderLayout.SOUTH);

      JPanel centerPanel = new JPanel(new BorderLayout(10, 0));
      centerPanel.add(serverManagerInformationPanel, BorderLayout.NORTH);
      centerPanel.add(heartbeatPanel, BorderLayout.SOUTH);

      // Layout everything: name on top, type and heartbeat below, all at the top of this panel
      JPanel mainPanel = new JPanel(new BorderLayout(10, 0));
      mainPanel.add(serverManagerNamePanel, BorderLayout.NORTH);
      mainPanel.add(centerPanel, BorderLayout.SOUTH);
      setLayout(new BorderLayout(0, 0));
      // Adding to NORTH keeps the rows at their preferred height instead of stretching them over
      // the whole panel.
      add(mainPanel, BorderLayout.NORTH);
   }

   /** Release any resources associated with this panel. */
   public void releaseResources() {
      // The listener is detached while editedResource still points at the current definition,
      // before the fields are disposed.
      removeDefinitionListener();
      serverManagerNameField.dispose();
      serverManagerTypeField.dispose();
      heartbeatField.dispose();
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
      // Unregisters from the old definition first, so a panel switched between resources stops
      // receiving events from the previous one.
      removeDefinitionListener();
      this.editedResource = res;
      // res must be a deployment definition resource; otherwise the cast throws
      // ClassCastException.
      NdDevDeploymentDefinitionResource definitionRes = (NdDevDeploymentDefinitionResource)editedResource;
      NdDeploymentDefinition definition = ((NdDevDeploymentDefinitionResource)res).getDeploymentDefinition();
      // If the definition or its options are missing, the method stops here: the new resource is
      // stored, but no listener is added and the fields keep their previous binding and state.
      if (definition == null) return;
      NdDeploymentManagerOptions depMgrOpts = definition.getDeploymentManagerOptions();
      if (depMgrOpts == null) return;
      // Registration happens only after both null checks pass.
      definition.addPropertyChangeListener(this);
      
      serverManagerNameField.setEditedResource(definitionRes);
      serverManagerTypeField.setEditedResource(definitionRes);

      heartbeatField.setEditedResource(definitionRes);
      
      // Editable and enabled states are set only after all three fields are bound.
      refreshFromOptions(depMgrOpts);
   }

   /** Removes this panel as a listener from the definition of the edited resource, if any. */
   private void removeDefinitionListener() {
      // Null before the first setEditedResource, in which case there is nothing to remove.
      NdDevDeploymentDefinitionResource definitionRes = (NdDevDeploymentDefinitionResource)editedResource;
      if (definitionRes == null) return;
      NdDeploymentDefinition definition = definitionRes.getDeploymentDefinition();
      if (definition != null) definition.removePropertyChangeListener(this);
   }

   /** Handles a command; this panel ignores all commands.
    * @param aCommand The command to be handled.
    */
   protected void handleCommand(CommandToolBar aCommand) {}

   /**
    * Writes the server manager type matching the selected radio button into
    * the server manager type field.
    */
   private class ServerManagerTypeListener implements ActionListener {
      @Override
      public void actionPerformed(ActionEvent ae) {
         // Events from any other source are ignored.
         Object source = ae.getSource();
         if ((source == localRadioButton) || (source == remoteRadioButton)) {
            // The type comes from the options' valid values that match the selected button; null
            // means the list was empty.
            NdDeploymentConstants.ServerManagerType selectedType = getSelectedServerManagerType();
            if (selectedType != null) {
               // Writing the type name as text and then calling validate2 sends the change through
               // the bound field rather than setting the options directly.
               serverManagerTypeField.setContent(new NdTextContent(selectedType.toString()));
               serverManagerTypeField.validate2();
            }
         }
      }
   }

   /**
    * Refreshes the panel after a property of the deployment definition has changed.
    */
   public void propertyChanged(NdConfigPropertyChangedEvent evt)
   {
      // Each lookup returns early on null, so events that arrive while no resource, definition or
      // options are set are ignored.
      NdDevDeploymentDefinitionResource definitionRes = 
         (NdDevDeploymentDefinitionResource)getEditedResource();
      if (definitionRes == null) return;
      NdDeploymentDefinition definition = definitionRes.getDeploymentDefinition();
      if (definition == null) return;
      NdDeploymentManagerOptions depMgrOpts = definition.getDeploymentManagerOptions();
      if (depMgrOpts == null) return;
      
      String propName = evt.getPropName();
      // These four properties can change editability, the available or selected type, or the
      // heartbeat state, so they trigger a full refresh.
      if ("enabled".equals(propName) ||
          "serverManagerType".equals(propName) ||
          "deploymentEnvironment".equals(propName) ||
          "threaded".equals(propName))
      {
         refreshFromOptions(depMgrOpts);
      }
      else if ("ruleServerName".equals(propName))
      {
         // A rule server name change only redraws the name text and its enabled state; the radios
         // and heartbeat are left as they are.
         serverManagerNameField.refreshText();
         serverManagerNameField.setEnabled(depMgrOpts.useInConfig("serverManagerName"));
      }
   }

   /**
    * Called before a property changes; nothing to do here.
    */
   public void propertyAboutToChange(NdConfigPropertyChangedEvent evt)
   {
   }

   /**
    * The name field is editable only when getEnabled2 is true, and enabled only when the options
    * use serverManagerName in their configuration. The radios are then rebuilt, and the heartbeat
    * is enabled only when enabled, remote and threaded all hold.
    */
   private void refreshFromOptions(NdDeploymentManagerOptions depMgrOpts)
   {
      NdDevDeploymentDefinitionResource definitionRes = 
         (NdDevDeploymentDefinitionResource)editedResource;
      NdDevDeploymentManagerOptionsResource depMgrOptsRes =
         definitionRes.getDeploymentManagerOptionsResource();
      boolean localeEnabled = depMgrOptsRes.getEnabled2();
      
      // Name
      serverManagerNameField.setEditable(localeEnabled);
      serverManagerNameField.setEnabled(depMgrOpts.useInConfig("serverManagerName"));

      // Server Manager Type radio buttons
      refreshServerManagerTypes();
    
      boolean isRemote = depMgrOptsRes.isRemoteDeployment();
      // Heartbeat enabled
      Boolean threaded = definitionRes.getDeploymentDefinition().getThreaded();
      // A null threaded flag counts as false; for example, enabled and remote with threaded unset
      // gives true && true && false, so the heartbeat stays disabled.
      boolean isThreaded = (threaded == null) ? false : threaded.booleanValue();
      setHeartbeatEnabled(localeEnabled && isRemote && isThreaded);
   }
   
   /**
    * Resets both buttons to unselected and disabled, then, only when the options resource is
    * enabled, enables each button for which at least one valid type exists and selects the one
    * matching the current deployment.
    */
   private void refreshServerManagerTypes()
   {
      remoteRadioButton.setSelected(false);
      localRadioButton.setSelected(false);
      remoteRadioButton.setEnabled(false);
      localRadioButton.setEnabled(false);

      NdDevDeploymentDefinitionResource definitionRes = 
         (NdDevDeploymentDefinitionResource)editedResource;
      NdDevDeploymentManagerOptionsResource depMgrRes = 
         definitionRes.getDeploymentManagerOptionsResource();

      // With the options disabled, both buttons stay cleared and disabled.
      if (!depMgrRes.getEnabled2()) return;

      // Enable the Local button if any of the Server Manager Types 
      // are local and enable the Remote button if any of the Server Manager Types are remote.
      String[] svrMgrOptions = definitionRes.getDeploymentDefinition().getDeploymentManagerOptions().getValidValues("serverManagerType");
      for (int i = 0; i < svrMgrOptions.length; ++i) {
         // Enum.valueOf throws IllegalArgumentException for any valid value that is not a
         // ServerManagerType constant name.
         NdDeploymentConstants.ServerManagerType svrMgrType = NdDeploymentConstants.ServerManagerType.valueOf(svrMgrOptions[i]);
         if (svrMgrType.isLocal()) {
            localRadioButton.setEnabled(true);
         }
         else if (!svrMgrType.isLocal()) {
            remoteRadioButton.setEnabled(true);
         }
      }

      boolean isRemote = depMgrRes.isRemoteDeployment();

      // Exactly one button ends up selected, chosen from isRemoteDeployment, whichever buttons
      // were enabled above.
      localRadioButton.setSelected(!isRemote);
      remoteRadioButton.setSelected(isRemote);
   }

   /** Gets the Server Manager Type associated with the current radio button selection.*/
   private NdDeploymentConstants.ServerManagerType getSelectedServerManagerType() {
      // Returns the first valid type whose locality matches the selected button. For example, with
      // valid values [a local type, a remote type] and Remote selected, the first fails the test
      // and the second is returned.
      String[] svrMgrOptions = 
         ((NdDevDeploymentDefinitionResource)getEditedResource()).getDeploymentDefinition().getDeploymentManagerOptions().getValidValues("serverManagerType");
      boolean isLocal = localRadioButton.isSelected();
      NdDeploymentConstants.ServerManagerType requestedType = null;
      for (int i = 0; i < svrMgrOptions.length; ++i) {
         requestedType = NdDeploymentConstants.ServerManagerType.valueOf(svrMgrOptions[i]);
         // If nothing matches, the loop ends holding the last type examined; an empty list leaves
         // null.
         if ((isLocal && requestedType.isLocal()) || (!isLocal && !requestedType.isLocal())) break;
      }
      return requestedType;
   }
   
   /**
    * Field editability, field enablement and label enablement always change together.
    */
   private void setHeartbeatEnabled(boolean isHeartbeatEnabled) {
      heartbeatField.setEditable(isHeartbeatEnabled);
      heartbeatField.setEnabled(isHeartbeatEnabled);
      heartbeatLabel.setEnabled(isHeartbeatEnabled);
   }
}
