/*
 * Modal form with OK and Cancel that collects a file name and a name for a new deployment manager,
 * both prefilled from the given details. The constructor builds the content panel once. Callers
 * then read the current field text through getDManagerConfigFileName and getDManagerConfig. Each
 * getDManagerConfig call builds a new config that carries one output-stream audit monitor factory.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.server.config.NdDeploymentManagerConfig;
import com.quarilix.server.config.NdDeploymentManagerMonitorFactory;
import com.quarilix.server.qdeployer.NdQDeployerConstants;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class NdQDeployerDManagerNewDialog
  extends OkCancelDialog
  implements NdQDeployerConstants
{
  /**
   * Both fields are assigned in createContentPanel, which the constructor calls, so the getters
   * can rely on them after construction.
   */
  private JTextField fileNameField;
  private JTextField nameField;
  private NdQDeployerDetails details;
  public static final int BIG_GAP = 10;
  
  public NdQDeployerDManagerNewDialog(Frame frame, NdQDeployerDetails details)
  {
    super(frame, NdStrings.getString("DeploymentManagerNewMessage"));
    this.details = details;
    // details must be assigned before this call, because createContentPanel reads it to prefill
    // both fields.
    addCenterComponent(createContentPanel());
    setMessage(NdStrings.getString("DeploymentManagerNewMessage"));
  }

  private JPanel createContentPanel()
  {
    JPanel panel = new JPanel();
    // The rows stack vertically with struts between them.
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(Box.createVerticalStrut(BIG_GAP));
    JLabel fileNameLabel = new JLabel(NdStrings.getString("DeploymentManagerConfigurationFile") + NdLocalizedConstants.getColon());
    // If makeFileNameValid returns a project name "Demo" unchanged, the default becomes
    // "DemoServer.dmanager".
    fileNameField = new JTextField(details.makeFileNameValid(details.getProjectName()) + "Server." + "dmanager");
    panel.add(createFieldPanel(fileNameLabel, fileNameField));
    panel.add(Box.createVerticalStrut(BIG_GAP));
    JLabel nameLabel = new JLabel(NdStrings.getString("DeploymentManagerName") + NdLocalizedConstants.getColon());
    // A server config named "Main" gives the default name "MainDManager".
    nameField = new JTextField(details.getServerConfig().getName() + "DManager");
    panel.add(createFieldPanel(nameLabel, nameField));
    panel.add(Box.createVerticalStrut(BIG_GAP));
    Component[] labels = { fileNameLabel, nameLabel };
    // Giving both labels one width lines up the left edges of the two text fields.
    makeComponentsSameWidth(labels);
    return panel;
  }

  protected JPanel createFieldPanel(Component label, Component field)
  {
    JPanel outerPanel = new JPanel(new BorderLayout());
    // The label sits in West at its preferred width, and the field takes the rest in Center, with
    // 4-pixel gaps.
    JPanel rowPanel = new JPanel(new BorderLayout(4, 4));
    rowPanel.add(label, "West");
    rowPanel.add(field, "Center");
    // Placing the row in North keeps it at its preferred height.
    outerPanel.add(rowPanel, "North");
    return outerPanel;
  }

  protected void makeComponentsSameWidth(Component[] components)
  {
    NdUtil.makeComponentsSameWidth(components);
  }

  public NdDeploymentManagerConfig getDManagerConfig()
  {
    // The name is taken exactly as typed, with no trimming or check for an empty value.
    String name = nameField.getText();
    NdDeploymentManagerConfig config = new NdDeploymentManagerConfig(name);
    NdDeploymentManagerMonitorFactory[] monitorFactories = new NdDeploymentManagerMonitorFactory[1];
    // The monitor class is named by a fully qualified string, so it is only resolved wherever the
    // factory uses that name.
    monitorFactories[0] = new NdDeploymentManagerMonitorFactory("com.quarilix.server.deploy.manager.NdDeploymentManagerOutputStreamAudit");

    config.setDeploymentManagerMonitorFactory(monitorFactories);
    return config;
  }

  public String getDManagerConfigFileName()
  {
    return fileNameField.getText();
  }
}
