/*
 * Builds a panel of three labeled combo boxes bound to a system-definition resource's deployment
 * environment, server type and vendor, and keeps them consistent as those properties change.
 * setEditedResource moves this panel's property-change listener from the previous definition to
 * the new one, hands the resource to each combo and reloads their choices. unbindResource removes
 * the listener and disposes the combos. propertyChanged reacts only to those three property names:
 * an environment change rebuilds server-type choices and may clear the vendor, a server-type
 * change refreshes vendor choices, and a vendor change reloads environment settings and the
 * editor's vendor tab.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevSDTargetPlatformPanel
  extends NdDevJPanel
  implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener
{
  private NdAdvisorBuilderContext builderContext;
  /**
   * Resource whose system definition this panel listens to; change it only through
   * setEditedResource so listener registration stays paired with it.
   */
  private NdDevResource editedResource;
  private NdDevEditorConfigPropertyComboBox targetPlatformCombo;
  /**
   * Declared as the base combo type but constructed as a ServerTypeComboBox, which the later casts
   * in this class rely on.
   */
  private NdDevEditorConfigPropertyComboBox serverTypeCombo;
  private NdDevEditorConfigPropertyComboBox vendorCombo;

  public NdDevSDTargetPlatformPanel(NdAdvisorBuilderContext context)
  {
    super(context);
    this.builderContext = context;

    JPanel targetPlatformPanel = new JPanel(new BorderLayout(10, 10));
    JLabel targetPlatformLabel = new JLabel(NdStrings.getString("TargetPlatform") + NdLocalizedConstants.getColon());
    targetPlatformLabel.setFont(NdDevFont.getFonts().getDefaultFont());
    // The property name given here matches one of the three names tested in propertyChanged.
    this.targetPlatformCombo = new NdDevDeployManager.TargetPlatformComboBox(getContext(), "deploymentEnvironment");
    this.targetPlatformCombo.setName("TargetPlatformCombo");
    this.targetPlatformCombo.setResourceField2(NdDevSystemDefinitionResource.deploymentEnvironmentField);
    this.targetPlatformCombo.setFont(NdDevFont.getFonts().getDefaultFont());
    targetPlatformPanel.add(targetPlatformLabel, "West");
    targetPlatformPanel.add(this.targetPlatformCombo, "Center");

    JPanel serverTypePanel = new JPanel(new BorderLayout(10, 10));
    JLabel serverTypeLabel = new JLabel(NdStrings.getString("ServerType") + NdLocalizedConstants.getColon());
    serverTypeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
    this.serverTypeCombo = new NdDevDeployManager.ServerTypeComboBox(getContext(), "serverType");
    this.serverTypeCombo.setResourceField2(NdDevSystemDefinitionResource.serverTypeField);
    this.serverTypeCombo.setFont(NdDevFont.getFonts().getDefaultFont());
    serverTypePanel.add(serverTypeLabel, "West");
    serverTypePanel.add(this.serverTypeCombo, "Center");

    JPanel vendorPanel = new JPanel(new BorderLayout(10, 10));
    JLabel vendorLabel = new JLabel(NdStrings.getString("Vendor") + NdLocalizedConstants.getColon());
    vendorLabel.setFont(NdDevFont.getFonts().getDefaultFont());
    this.vendorCombo = new NdDevEditorConfigPropertyComboBox(getContext(), "vendor");
    this.vendorCombo.setName("VendorCombo");
    // Only the vendor combo is switched off from localization; the other two keep their default.
    this.vendorCombo.setLocalized(false);
    this.vendorCombo.setResourceField2(NdDevSystemDefinitionResource.vendorField);
    this.vendorCombo.setFont(NdDevFont.getFonts().getDefaultFont());
    vendorPanel.add(vendorLabel, "West");
    vendorPanel.add(this.vendorCombo, "Center");

    // Equal label widths make the three rows line up as one column of labels.
    NdUtil.makeComponentsSameWidth(new Component[] { targetPlatformLabel, serverTypeLabel, vendorLabel });

    // Equal combo widths keep the right-hand column aligned as well.
    NdUtil.makeComponentsSameWidth(new Component[] { this.targetPlatformCombo, this.serverTypeCombo, this.vendorCombo });

    // The three rows stack top to bottom as North, Center and South of one BorderLayout.
    JPanel contentPanel = new JPanel(new BorderLayout(10, 5));
    contentPanel.add(targetPlatformPanel, "North");
    contentPanel.add(serverTypePanel, "Center");
    contentPanel.add(vendorPanel, "South");

    JPanel northPanel = new JPanel(new BorderLayout(10, 5));
    northPanel.add(contentPanel, "Center");

    setLayout(new BorderLayout(0, 0));

    // Placed at North so the rows keep their preferred height instead of stretching to fill the
    // panel.
    add(northPanel, "North");
  }

  /**
   * Requires a resource to have been set, since the edited resource is cast and used without a
   * null check.
   */
  public void unbindResource()
  {
    ((NdDevSystemDefinitionResource)getEditedResource()).getSystemDefinition().removePropertyChangeListener(this);
    this.targetPlatformCombo.dispose();
    this.serverTypeCombo.dispose();
    this.vendorCombo.dispose();
  }

  public NdDevResource getEditedResource()
  {
    return this.editedResource;
  }

  @Override
  public void setEditedResource(NdDevResource r)
  {
    NdDevResource oldResource = this.editedResource;
    // Detaching from the previous definition stops it from notifying this panel after the switch.
    if (oldResource != null) {
      ((NdDevSystemDefinitionResource)oldResource).getSystemDefinition().removePropertyChangeListener(this);
    }
    this.editedResource = r;
    // r must be an NdDevSystemDefinitionResource here; its definition is used unconditionally on
    // the next line and again at the end of this method.
    NdDevSystemDefinitionResource r2 = (NdDevSystemDefinitionResource)this.editedResource;
    r2.getSystemDefinition().addPropertyChangeListener(this);
    this.targetPlatformCombo.setEditedResource(r);
    this.serverTypeCombo.setEditedResource(r);
    this.vendorCombo.setEditedResource(r);

    // Popups are rebuilt only when the resource differs by equals from the previous one; setting
    // the same resource again skips this step.
    if ((r != null) && (!r.equals(oldResource))) {
      this.targetPlatformCombo.refreshPopup();
      this.serverTypeCombo.refreshPopup();
      this.vendorCombo.refreshPopup();
    }
    // Combo choices and values are reloaded from the definition on every call.
    refreshFromDefinition(r2.getSystemDefinition());
  }

  protected void addInsertTagCommands(CommandToolBar g)
  {
    return;
  }

  public void propertyChanged(NdConfigPropertyChangedEvent event) {
    String propName = event.getPropName();
    // Any other property name is ignored.
    if (("deploymentEnvironment".equals(propName)) || ("serverType".equals(propName)) || ("vendor".equals(propName))) {
      NdDevSystemDefinitionResource r = (NdDevSystemDefinitionResource)getEditedResource();
      if (r == null) {
        return;
      }
      NdSystemDefinition definition = r.getSystemDefinition();
      if (definition == null) {
        return;
      }
      if ("deploymentEnvironment".equals(propName)) {
        ((NdDevDeployManager.ServerTypeComboBox)this.serverTypeCombo).updateChoices(definition.getDeploymentEnvironmentEnum());

        String vendor = definition.getVendor();

        // Clear the vendor when it is not valid for the new environment
        if (vendor != null) {
          // With no valid vendor values for the new environment, the vendor is cleared outright.
          String[] validValues = definition.getValidValues("vendor");
          if ((validValues == null) || (validValues.length == 0))
          {
            definition.setVendor(null);
          }

          // reset stays true unless the current vendor matches a valid value; for example vendor
          // "X" with valid values {"A","B"} finds no match and is cleared.
          boolean reset = true;
          if (validValues != null) {
            for (int i = 0; i < validValues.length; i++) {
              if (vendor.equals(validValues[i])) {
                reset = false;
                break;
              }
            }
          }

          if (reset) {
            definition.setVendor(null);
          }
        }
        // Refreshed after any clearing so the vendor combo shows the new environment's choices and
        // the current value.
        this.vendorCombo.refreshComboArray(definition);
      } else if ("serverType".equals(propName))
      {
        this.vendorCombo.refreshComboArray(definition);
      } else if ("vendor".equals(propName))
      {
        // The vendor tab is updated only when the open editor for this resource is a
        // system-definition editor.
        NdDevResourceEditor editor = getContext().getTreeModel().getEditorFor(r);
        if ((editor instanceof NdDevSystemDefinitionResourceEditor)) {
          // Environment settings are reloaded before updateVendorTab so the tab reads the reloaded
          // settings.
          r.reloadEnvironmentSettingsResource();
          NdDevSystemDefinitionResourceEditor newEditor = (NdDevSystemDefinitionResourceEditor)editor;
          newEditor.updateVendorTab();
        }
      }
    }
  }

  public void propertyAboutToChange(NdConfigPropertyChangedEvent event)
  {
    return;
  }

  /**
   * Server-type choices are updated before setComboValue so the selected value is taken from the
   * current environment's choices.
   */
  private void refreshFromDefinition(NdSystemDefinition sysDef)
  {
    ((NdDevDeployManager.ServerTypeComboBox)this.serverTypeCombo).updateChoices(sysDef.getDeploymentEnvironmentEnum());
    ((NdDevDeployManager.ServerTypeComboBox)this.serverTypeCombo).setComboValue(sysDef);
    this.vendorCombo.refreshComboArray(sysDef);
    this.targetPlatformCombo.refreshComboArray(sysDef);
  }
}
