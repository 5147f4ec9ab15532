/*
 * Edits the remote debugging connection options of a system definition: a protocol combo box plus
 * host, port and context-factory-class text fields. All four are bound to the remote debugging
 * system options sub-resource. setEditedResource moves the property-change listener to the new
 * definition, binds the four controls and computes their enabled state. After that,
 * propertyChanged recomputes the state whenever deploymentEnvironment or vendor changes. Each
 * control is enabled per useInConfig with its matching "debug." key, so the keys in the
 * constructor and in the enable checks must agree. releaseEditors unregisters the listener and
 * disposes the controls.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.server.deploygen.definitions.NdRemoteDebuggingSystemOptions;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevSDRemoteDebuggingPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener
{
  private NdAdvisorBuilderContext builderContext;

  /**
   * Null until setEditedResource runs. releaseEditors, setEditedResource and propertyChanged each
   * check it for null before use.
   */
  private NdDevResource editedResource;
  /**
   * Keyed by "debug.connectionProtocol"; the same key decides its enabled state in both enable
   * paths.
   */
  private NdDevEditorConfigPropertyComboBox connectionProtocolComboBox;
  private NdDevEditorTextField connectionHostField;
  private NdDevEditorTextField connectionPortField;
  private NdDevEditorTextField contextFactoryField;

  public NdDevSDRemoteDebuggingPanel(NdAdvisorBuilderContext builderContext)
  {
    super(builderContext);
    this.builderContext = builderContext;

    // Each row uses the same layout: the label WEST, the editor CENTER, with 10-pixel gaps.
    JPanel protocolPanel = new JPanel(new BorderLayout(10, 10));

    JLabel label = new JLabel(NdStrings.getString("ConnectionProtocol") +
                              NdLocalizedConstants.getColon());
    label.setFont(NdDevFont.getFonts().getDefaultFont());

    connectionProtocolComboBox = new NdDevEditorConfigPropertyComboBox(getContext(),
                                                                       "debug.connectionProtocol");
    connectionProtocolComboBox.setLocalized(false);
    connectionProtocolComboBox.setResourceField2(NdDevRemoteDebuggingSystemOptionsResource.CONNECTION_PROTOCOL);
    connectionProtocolComboBox.setFont(NdDevFont.getFonts().getDefaultFont());

    protocolPanel.add(label, BorderLayout.WEST);
    protocolPanel.add(connectionProtocolComboBox, BorderLayout.CENTER);

    JPanel hostPanel = new JPanel(new BorderLayout(10, 10));

    JLabel hostLabel = new JLabel(NdStrings.getString("ConnectionHost") +
                       NdLocalizedConstants.getColon());
    hostLabel.setFont(NdDevFont.getFonts().getDefaultFont());

    connectionHostField = new NdDevEditorTextField(builderContext,
                                                   NdDevRemoteDebuggingSystemOptionsResource.CONNECTION_HOST);
    // Feature numbers 7 and 12 are switched off on each of the three text fields alike.
    connectionHostField.setFeature(7, false);
    connectionHostField.setFeature(12, false);

    hostPanel.add(hostLabel, BorderLayout.WEST);
    hostPanel.add(connectionHostField, BorderLayout.CENTER);

    JPanel portPanel = new JPanel(new BorderLayout(10, 10));

    JLabel portLabel = new JLabel(NdStrings.getString("ConnectionPort") +
                       NdLocalizedConstants.getColon());
    portLabel.setFont(NdDevFont.getFonts().getDefaultFont());

    connectionPortField = new NdDevEditorTextField(builderContext,
                                                   NdDevRemoteDebuggingSystemOptionsResource.CONNECTION_PORT);
    connectionPortField.setFeature(7, false);
    connectionPortField.setFeature(12, false);

    portPanel.add(portLabel, BorderLayout.WEST);
    portPanel.add(connectionPortField, BorderLayout.CENTER);

    JPanel factoryPanel = new JPanel(new BorderLayout(10, 10));

    JLabel factoryLabel = new JLabel(NdStrings.getString("ConnectionContextFactory") +
                       NdLocalizedConstants.getColon());
    factoryLabel.setFont(NdDevFont.getFonts().getDefaultFont());

    contextFactoryField = new NdDevEditorTextField(builderContext,
                                                   NdDevRemoteDebuggingSystemOptionsResource.CONNECTION_CONTEXT_FACTORY_CLASS);
    contextFactoryField.setFeature(7, false);
    contextFactoryField.setFeature(12, false);

    factoryPanel.add(factoryLabel, BorderLayout.WEST);
    factoryPanel.add(contextFactoryField, BorderLayout.CENTER);

    // The four labels are passed in row order, and the four editors likewise in the call below, so
    // each group is sized as one set across the rows.
    NdUtil.makeComponentsSameWidth(new Component[]
                                   {
                                   label,
                                   hostLabel,
                                   portLabel,
                                   factoryLabel
                                   });

    NdUtil.makeComponentsSameWidth(new Component[]
                                   {
                                   connectionProtocolComboBox,
                                   connectionHostField,
                                   connectionPortField,
                                   contextFactoryField
                                   });

    JPanel centerPanel = new JPanel();
    // A vertical BoxLayout stacks the four rows top-down, with 5-pixel struts between them.
    centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
    centerPanel.add(protocolPanel);
    centerPanel.add(Box.createVerticalStrut(5));
    centerPanel.add(hostPanel);
    centerPanel.add(Box.createVerticalStrut(5));
    centerPanel.add(portPanel);
    centerPanel.add(Box.createVerticalStrut(5));
    centerPanel.add(factoryPanel);

    JPanel eastPanel = new JPanel(new BorderLayout(10, 0));
    eastPanel.add(centerPanel, BorderLayout.CENTER);

    // layout the components
    setLayout(new BorderLayout(0, 0));
    // Added at NORTH so the rows keep their preferred heights at the top of the panel.
    add(eastPanel, BorderLayout.NORTH);
  }

  // stop listening to the system definition and dispose the editors
  public void releaseEditors()
  {
    // The edited resource, when one has been set, is a system definition resource.
    NdDevSystemDefinitionResource sysDefResource = (NdDevSystemDefinitionResource) getEditedResource();
    // With no resource bound, only the controls are disposed; no listener is registered, so none
    // needs removing.
    if (sysDefResource != null)
      sysDefResource.getSystemDefinition().removePropertyChangeListener(this);
    connectionProtocolComboBox.dispose();
    connectionHostField.dispose();
    connectionPortField.dispose();
    contextFactoryField.dispose();
  }

  public NdDevResource getEditedResource()
  {
    return editedResource;
  }

  @Override
  public void setEditedResource(NdDevResource editedResource)
  {
    // The resource must be an NdDevSystemDefinitionResource. Each call moves the listener to the
    // new definition, and releaseEditors removes it.
    if (this.editedResource != null)
      ((NdDevSystemDefinitionResource)this.editedResource).getSystemDefinition().removePropertyChangeListener(this);
    this.editedResource = editedResource;
    NdDevSystemDefinitionResource resource = (NdDevSystemDefinitionResource)this.editedResource;
    // The old definition was unregistered above, so at most one definition notifies this panel at
    // a time.
    resource.getSystemDefinition().addPropertyChangeListener(this);
    // All four controls edit this options sub-resource, not the system definition resource itself.
    NdDevRemoteDebuggingSystemOptionsResource syopts = resource.getRemoteDebuggingSystemOptionsResource();

    connectionProtocolComboBox.setEditedResource(syopts);
    connectionHostField.setEditedResource(syopts);
    connectionPortField.setEditedResource(syopts);
    contextFactoryField.setEditedResource(syopts);

    // Binding fires no property event, so the initial enabled state is computed here.
    updateEnabledState(resource.getSystemDefinition());
  }

  protected void addInsertTagCommands(CommandToolBar g)
  {
    //no tag commands for this page
  }

  @Override
  public void propertyChanged(NdConfigPropertyChangedEvent event)
  {
    // Events can arrive while the resource, its definition or its options are absent; each missing
    // piece ends the handler with no change.
    NdDevSystemDefinitionResource systemDefinitionResource = (NdDevSystemDefinitionResource)getEditedResource();
    if (systemDefinitionResource == null)
      return;  // no loaded resource to check up

    NdSystemDefinition definition = systemDefinitionResource.getSystemDefinition();
    if (definition == null)
      return;  // no system definition loaded within resource

    NdRemoteDebuggingSystemOptions remoteDebugging = definition.getRemoteDebuggingSystemOptions();
    if (remoteDebugging == null)
      return; // no remote debugging definition loaded within resource

    String propertyName = event.getPropName();
    // Example: a vendor change reloads the protocol choices and re-enables each of the four
    // controls per its debug key. A change to any other property leaves the controls as they are.
    if ("deploymentEnvironment".equals(propertyName) ||
        "vendor".equals(propertyName))
    {
      // The choices are reloaded before setEnabled, so the enabled state applies to the current
      // list.
      connectionProtocolComboBox.refreshComboArray(remoteDebugging);
      connectionProtocolComboBox.setEnabled(remoteDebugging.useInConfig("debug.connectionProtocol"));

      connectionHostField.setEnabled(remoteDebugging.useInConfig("debug.connectionHost"));

      // refresh the port text before updating its state
      connectionPortField.refreshText();
      connectionPortField.setEnabled(remoteDebugging.useInConfig("debug.connectionPort"));

      // same for context factory
      contextFactoryField.refreshText();
      contextFactoryField.setEnabled(remoteDebugging.useInConfig("debug.contextFactoryClass"));
    }
  }

  public void propertyAboutToChange(NdConfigPropertyChangedEvent event)
  {
    // no-op
  }

  /**
   * Reached from setEditedResource. Unlike propertyChanged, it does not call refreshText on the
   * port and context-factory fields, which have just been bound.
   */
  private void updateEnabledState(NdSystemDefinition definition)
  {
    NdRemoteDebuggingSystemOptions remoteDebugging = definition.getRemoteDebuggingSystemOptions();
    // With no options object, every control keeps its current enabled state.
    if (remoteDebugging == null)
      return; // nothing to update

    connectionProtocolComboBox.refreshComboArray(remoteDebugging);
    connectionProtocolComboBox.setEnabled(remoteDebugging.useInConfig("debug.connectionProtocol"));

    connectionHostField.setEnabled(remoteDebugging.useInConfig("debug.connectionHost"));
    connectionPortField.setEnabled(remoteDebugging.useInConfig("debug.connectionPort"));
    contextFactoryField.setEnabled(remoteDebugging.useInConfig("debug.contextFactoryClass"));
  }
}
