package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.server.qdeployer.NdQDeployerConstants;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Specifies a dialog for creation of a server descriptor.
 */
public abstract class NdQDeployerServerDescriptorDialog extends OkCancelDialog implements NdQDeployerConstants
{
   // The fields in the dialog for entry of new server details.
   private JTextField serverConfigFileNameField;
   private JTextField serverNameField;

   // The Q Deployer deployment details.
   private NdQDeployerDetails details;

   // The panel to which additional components can be added by derived classes.
   private JPanel additionalComponentsPanel;

   // Gaps used in the dialog layout.
   public static final int SMALL_GAP = 5;
   public static final int BIG_GAP = 10;

   /**
    * Constructor
    * @param frame The frame for the dialog.
    * @param details the deployment details to use.
    */
   protected NdQDeployerServerDescriptorDialog(Frame frame, NdQDeployerDetails details)
   {
      // call superclass constructor
      super(frame, NdStrings.getString("ServerConfigurationMessage"));

      // add the name fields etc. Store details for use in derived classes.
      this.details = details;
      // details must be assigned first because buildFieldsPanel reads the project name from it.
      // The fields panel itself is the panel returned by getAdditionalComponentsPanel, so anything
      // a derived class adds appears below the name fields.
      additionalComponentsPanel = buildFieldsPanel();
      addCenterComponent(additionalComponentsPanel);
   }

   /**
    * Build the panel holding the dialog's fields.
    * @return the fields panel.
    */
   private JPanel buildFieldsPanel()
   {
      // create panel for box layout
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.add(Box.createVerticalStrut(BIG_GAP));

      // The ARS deployment configuration file name
      final JLabel fileLabel = new JLabel(NdStrings.getString("ARSDeploymentConfigurationFileName")
                                    + NdLocalizedConstants.getColon());
      // The default file name is the project name passed through makeFileNameValid, followed by
      // ".server". For example, a project named Loans that needs no changes gives Loans.server.
      serverConfigFileNameField = new JTextField(details.makeFileNameValid(getDetails().getProjectName())
                                           + "." + "server");
      panel.add(createFieldPanel(fileLabel));
      panel.add(Box.createVerticalStrut(SMALL_GAP));
      panel.add(createFieldPanel(serverConfigFileNameField));
      panel.add(Box.createVerticalStrut(BIG_GAP));

      // The name for the server configuration and the field to enter it
      JLabel serverNameLabel = new JLabel(NdStrings.getString("ServerName")
                                             + NdLocalizedConstants.getColon());
      // The server name defaults to the raw project name, not to the file-name-safe form used
      // above.
      serverNameField = new JTextField(getDetails().getProjectName());
      panel.add(createFieldPanel(serverNameLabel));
      panel.add(Box.createVerticalStrut(SMALL_GAP));
      panel.add(createFieldPanel(serverNameField));
      panel.add(Box.createVerticalStrut(BIG_GAP));

      // return the panel
      return panel;
   }

   /**
    * Allows derived classes to get access to the additional dialog components panel in order to add new
    * components to the dialog.
    * @return the additional components panel.
    */
   protected JPanel getAdditionalComponentsPanel()
   {
      return additionalComponentsPanel;
   }

   /**
    * Get the QDeployer deployment details.
    * @return The deployment details.
    */
   protected NdQDeployerDetails getDetails()
   {
      return details;
   }

   /**
    * Creates a panel for a field on the dialog.
    * @param field the field.
    * @return the field panel.
    */
   protected JPanel createFieldPanel(Component field)
   {
      // The 4-pixel gaps have no visible effect here because only the CENTER slot is filled.
      JPanel fieldPanel = new JPanel(new BorderLayout(4, 4));
      fieldPanel.add(field, BorderLayout.CENTER);
      return fieldPanel;
   }

   /**
    * Creates a panel for a field on the dialog consisting of the component to the left of the field.
    * @param labelField The field's label.
    * @param field the field.
    * @return the field panel.
    */
   protected JPanel createFieldPanel(Component labelField, Component field)
   {
      // The label takes its preferred width on the left, and the field stretches across the rest.
      JPanel fieldPanel = new JPanel(new BorderLayout(4, 4));
      fieldPanel.add(labelField, BorderLayout.WEST);
      fieldPanel.add(field, BorderLayout.CENTER);
      return fieldPanel;
   }

   /**
    * Allows derived classes to add more components to the dialog.
    * @param panel The panel to add the components to.
    */
   protected void addAdditionalComponents(JPanel panel)
   {
   }

   /**
    * Get the deployment environment.
    * @return The deployment environment.
    */
   protected abstract String getDeploymentEnvironment();

   /**
    * Initialize the server config for the deployment project.
    */
   public void initializeServerConfig()
   {
      // Reads the text at call time, so later edits in the dialog are picked up. The constructor
      // has already created the field.
      String name = serverNameField.getText();
      // The deployment environment comes from the concrete subclass.
      String deploymentEnvironment = getDeploymentEnvironment();
      getDetails().initializeServerConfig(name, deploymentEnvironment);
   }

   /**
    * Returns the name of the server deployment configuration file.
    * @return The name of the server deployment configuration file.
    */
   public String getServerConfigFileName()
   {
      return serverConfigFileNameField.getText();
   }
}
