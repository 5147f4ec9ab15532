/*
 * Editor page that stacks two titled sections, vendor settings and environment settings, and
 * forwards the edited resource to both. dispose releases the vendor table and environment editor
 * before the superclass disposes the page.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;

import javax.swing.JPanel;

public class NdDevSDVendorPage extends NdDevResourceEditorAdapter
{
  private JPanel vendorSettingsPanel;
  private JPanel environmentSettingsPanel;

  public NdDevSDVendorPage(NdAdvisorBuilderContext context)
  {
    super(context);
    ScrollableStackPanel stackPanel = getStackPanel();
    this.vendorSettingsPanel = new NdDevSDVendorSettingsPanel(context);
    stackPanel.add(createTitledPanel(NdStrings.getString("VendorSettings"), this.vendorSettingsPanel));

    this.environmentSettingsPanel = new NdDevSDEnvironmentSettingsPanel(getContext());
    getStackPanel().add(createTitledPanel(NdStrings.getString("EnvironmentSettings"), this.environmentSettingsPanel));
  }

  @Override
  public void setEditedResource(NdDevResource resource)
  {
    // The superclass receives the resource even when it is null; the two panels receive it only
    // when it is non-null, so they keep their previous resource on null.
    super.setEditedResource(resource);
    if (resource == null) {
      return;
    }
    ((NdDevSDVendorSettingsPanel)this.vendorSettingsPanel).setEditedResource(resource);
    ((NdDevSDEnvironmentSettingsPanel)this.environmentSettingsPanel).setEditedResource(resource);
  }

  public JPanel getVendorSettingsPanel() {
    return this.vendorSettingsPanel;
  }

  public JPanel getEnvironmentSettingsPanel() {
    return this.environmentSettingsPanel;
  }

  @Override
  protected void addInsertTagCommands(CommandToolBar g)
  {
    return;
  }

  @Override
  public void dispose()
  {
    // Each panel is released only if it was created.
    if (this.vendorSettingsPanel != null) {
      ((NdDevSDVendorSettingsPanel)this.vendorSettingsPanel).disposeTable();
    }
    if (this.environmentSettingsPanel != null) {
      ((NdDevSDEnvironmentSettingsPanel)this.environmentSettingsPanel).disposeEditor();
    }
    super.dispose();
  }
}
