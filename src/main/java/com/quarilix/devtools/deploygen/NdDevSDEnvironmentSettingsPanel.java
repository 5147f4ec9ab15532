/*
 * Edits two environment settings of a system definition, a request domain type combo box and a
 * reply check box, both bound to the environment settings sub-resource of a system definition
 * resource. setEditedResource registers the panel as a property-change listener on the system
 * definition, binds both controls and computes their enabled state at once. When the
 * deploymentEnvironment property changes, propertyChanged recomputes that state. The controls are
 * enabled only when the environment is "MDB" and the settings report the property as used in
 * config. disposeEditor unregisters the listener and disposes both controls, so it relies on a
 * resource having been set first.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.dynobj.xml.NdConfigurationException;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.server.deploygen.definitions.NdSystemEnvironmentSettings;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevSDEnvironmentSettingsPanel extends NdDevJPanel implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener
{
  private NdAdvisorBuilderContext builderContext;
  /**
   * Set by setEditedResource; every reader casts it to NdDevSystemDefinitionResource, so only that
   * type may be stored here.
   */
  private NdDevResource editedResource;
  /**
   * Bound to config property "requestDomainType", the same key later passed to useInConfig; the
   * two strings must stay identical.
   */
  private NdDevEditorConfigPropertyComboBox requestDomainTypeComboBox;
  private NdDevEditorConfigPropertyCheckBox replyCheckBox;

  public NdDevSDEnvironmentSettingsPanel(NdAdvisorBuilderContext builderContext)
  {
    super(builderContext);
    this.builderContext = builderContext;

    // The label sits WEST at its preferred width and the combo box sits CENTER, so the combo box
    // takes the rest of the row.
    JPanel requestDomainTypePanel = new JPanel(new BorderLayout(10, 10));

    JLabel label = new JLabel(NdStrings.getString("MDBRequestDomainType") +
                              NdLocalizedConstants.getColon());
    label.setFont(NdDevFont.getFonts().getDefaultFont());

    requestDomainTypeComboBox = new NdDevEditorConfigPropertyComboBox(getContext(),
                                                                      "requestDomainType");
    requestDomainTypeComboBox.setResourceField2(NdDevSystemEnvironmentSettingsResource.mdbRequestDomainTypeField);
    requestDomainTypeComboBox.setFont(NdDevFont.getFonts().getDefaultFont());

    requestDomainTypePanel.add(label, BorderLayout.WEST);
    requestDomainTypePanel.add(requestDomainTypeComboBox, BorderLayout.CENTER);


    replyCheckBox = new NdDevEditorConfigPropertyCheckBox(getContext(),
                                                   "reply",
                                                   false);
    replyCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
    replyCheckBox.setText(NdStrings.getString("MDBReply"));
    replyCheckBox.setResourceField2(NdDevSystemEnvironmentSettingsResource.generateReplyField);
    // The check box goes SOUTH in its own panel, which then sits CENTER in eastPanel, below the
    // request domain type row.
    JPanel replyPanel = new JPanel(new BorderLayout(10, 0));
    replyPanel.add(replyCheckBox, BorderLayout.SOUTH);

    JPanel eastPanel = new JPanel(new BorderLayout(10, 5));
    eastPanel.add(requestDomainTypePanel, BorderLayout.NORTH);
    eastPanel.add(replyPanel, BorderLayout.CENTER);

    // Layout the result.
    setLayout(new BorderLayout(0, 0));
    // Adding at NORTH keeps the rows at their preferred height at the top instead of stretching
    // them over the whole panel.
    add(eastPanel, BorderLayout.NORTH);
  }

  public void disposeEditor()
  {
    // With no resource set, this cast yields null and the next line throws NullPointerException; a
    // resource of another type throws ClassCastException.
    NdDevSystemDefinitionResource resource = (NdDevSystemDefinitionResource)getEditedResource();

    // Unregistering first stops further propertyChanged calls, which would otherwise reach the
    // controls after they are disposed.
    resource.getSystemDefinition().removePropertyChangeListener(this);
    requestDomainTypeComboBox.dispose();
    replyCheckBox.dispose();
  }

  public NdDevResource getEditedResource()
  {
    return editedResource;
  }

  @Override
  public void setEditedResource(NdDevResource editedResource)
  {
    this.editedResource = editedResource;

    // The field is assigned before this cast, so a resource of the wrong type is stored and then
    // the cast throws.
    NdDevSystemDefinitionResource resource = (NdDevSystemDefinitionResource)this.editedResource;
    // From here on, each property change on this definition reaches propertyChanged.
    resource.getSystemDefinition().addPropertyChangeListener(this);

    // Both controls edit the environment settings sub-resource, not the system definition resource
    // itself.
    requestDomainTypeComboBox.setEditedResource(resource.getEnvironmentSettingsResource());
    replyCheckBox.setEditedResource(resource.getEnvironmentSettingsResource());
    // Binding fires no property event, so the initial enabled state must be computed here.
    updateEnabledState(resource.getSystemDefinition());
  }

  protected void addInsertTagCommands(CommandToolBar g)
  {
  }

  public void propertyChanged(NdConfigPropertyChangedEvent event)
  {
    // Only deploymentEnvironment changes affect these controls; any other property name is
    // ignored.
    if ("deploymentEnvironment".equals(event.getPropName()))
    {
      NdDevSystemDefinitionResource resource = (NdDevSystemDefinitionResource)getEditedResource();
      if (resource == null)
        return;  // no loaded resource to check up

      NdSystemDefinition definition = resource.getSystemDefinition();
      if (definition == null)
        return;  // no system definition loaded within resource

      updateEnabledState(definition);
    }
  }

  public void propertyAboutToChange(NdConfigPropertyChangedEvent event)
  {
  }

  private void updateEnabledState(NdSystemDefinition definition)
  {
    if (definition == null)
      return; // nothing to update

    try
    {
      // Example: with environment "MDB", the check box reloads its value from the settings and is
      // enabled only if useInConfig("reply") is true. Any other environment disables both controls
      // and leaves their values untouched.
      if (definition.getDeploymentEnvironment().equals("MDB"))
      {
        NdSystemEnvironmentSettings envSettings = definition.getEnvironmentSettings();
        replyCheckBox.updateFromDefinition(envSettings);
        replyCheckBox.setEnabled(envSettings.useInConfig("reply"));
        // The combo choices are reloaded from the settings before the combo's enabled state is
        // set.
        requestDomainTypeComboBox.refreshComboArray(envSettings);
        requestDomainTypeComboBox.setEnabled(envSettings.useInConfig("requestDomainType"));
      } else {
        replyCheckBox.setEnabled(false);
        requestDomainTypeComboBox.setEnabled(false);
      }
    } catch(NdConfigurationException e) {
      getContext().getQueryManager().showException(e);
    }
  }
}
