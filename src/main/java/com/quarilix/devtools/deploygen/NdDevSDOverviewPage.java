/*
 * Builds a two-column overview page of titled sections. The left column holds general settings and
 * target platform, plus a .NET section when NdDevDeployManager.dotNetEnabled is set; the right
 * column holds deployment manager and remote debugging. setEditedResource passes one resource to
 * every sub-panel, and dispose releases each sub-panel with its own method before calling
 * super.dispose. The fields are typed JPanel and cast back to their concrete types wherever they
 * are bound or released.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;

import javax.swing.JPanel;

public class NdDevSDOverviewPage extends NdDevResourceEditorAdapter
{
  /**
   * Each panel field holds the concrete panel created in the constructor. The casts in
   * setEditedResource and dispose depend on those types matching.
   */
  private JPanel targetPlatformPanel;
  private JPanel deploymentManagerPanel;
  private JPanel generalSettingsPanel;
  private JPanel remoteDebuggingPanel;
  private JPanel dotNetPanel;

  public NdDevSDOverviewPage(NdAdvisorBuilderContext context)
  {
    super(context);
    ScrollableStackPanel panel = getStackPanel();

    TwoColumnPanel twoPanel = createTwoColumnPanel();
    JPanel leftPanel = twoPanel.getLeftPanel();
    JPanel rightPanel = twoPanel.getRightPanel();
    // The column panel is added to the stack first and filled afterwards. Sections appear top-down
    // in the order they are added to each column.
    panel.add(twoPanel);

    generalSettingsPanel = new NdDevSDGeneralSettingsPanel(context);
    leftPanel.add(createTitledPanel(NdStrings.getString("GeneralSettings"), generalSettingsPanel));

    targetPlatformPanel = new NdDevSDTargetPlatformPanel(context);
    leftPanel.add(createTitledPanel(NdStrings.getString("TargetPlatform"), targetPlatformPanel));

    // When the flag is false, dotNetPanel stays null and the page shows no .NET section.
    if (NdDevDeployManager.dotNetEnabled)
    {
      dotNetPanel = new NdDevSDDotNetPanel(context);
      leftPanel.add(createTitledPanel(NdStrings.getString("DotNet"), dotNetPanel));
    }

    deploymentManagerPanel = new NdDevSDDeploymentManagerPanel(context);
    rightPanel.add(createTitledPanel(NdStrings.getString("DeploymentManager"), deploymentManagerPanel));

    remoteDebuggingPanel = new NdDevSDRemoteDebuggingPanel(context);
    rightPanel.add(createTitledPanel(NdStrings.getString("RemoteDebugging"), remoteDebuggingPanel));
  }

  @Override
  public void setEditedResource(NdDevResource resource)
  {
    // The superclass is updated even for null. A null resource then returns early, and the
    // sub-panels keep their previous binding.
    super.setEditedResource(resource);
    if (resource == null)
      return;

    ((NdDevSDTargetPlatformPanel)targetPlatformPanel).setEditedResource(resource);
    ((NdDevSDDeploymentManagerPanel)deploymentManagerPanel).setEditedResource(resource);
    ((NdDevSDGeneralSettingsPanel)generalSettingsPanel).setEditedResource(resource);
    ((NdDevSDRemoteDebuggingPanel)remoteDebuggingPanel).setEditedResource(resource);
    // Guarded by the same flag as in the constructor, so the .NET panel is bound only in the case
    // where it was created.
    if (NdDevDeployManager.dotNetEnabled)
      ((NdDevSDDotNetPanel)dotNetPanel).setEditedResource(resource);
  }

  @Override
  protected void addInsertTagCommands(CommandToolBar g)
  {
  }

  @Override
  public void dispose()
  {
    // Each sub-panel is released with its own method (unbindResource, releaseEditors or
    // disposeEditor) before the superclass disposes the page.
    if (targetPlatformPanel != null)
    {
      ((NdDevSDTargetPlatformPanel)targetPlatformPanel).unbindResource();
    }

    if (deploymentManagerPanel != null)
    {
      ((NdDevSDDeploymentManagerPanel)deploymentManagerPanel).releaseEditors();
    }

    if (generalSettingsPanel != null)
    {
      ((NdDevSDGeneralSettingsPanel)generalSettingsPanel).disposeEditor();
    }

    if (remoteDebuggingPanel != null)
    {
      ((NdDevSDRemoteDebuggingPanel)remoteDebuggingPanel).releaseEditors();
    }

    if (NdDevDeployManager.dotNetEnabled)
    {
      if (dotNetPanel != null)
      {
        ((NdDevSDDotNetPanel)dotNetPanel).disposeEditor();
      }
    }
    // Runs after every sub-panel has been released.
    super.dispose();
  }
}
