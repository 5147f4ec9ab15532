/*
 * Collects the name and workspace type for a new repository connection as one page of
 * NdDevNewRepositoryConnectionWizard. Each edit of the name field recomputes nameValid and
 * switches the wizard's Next button to match; isNextEnabled reports the same flag. The constructor
 * lays out the controls, fills in a unique default name and selects the first workspace type. When
 * the page is left, validatePage checks the name against the project's Connections folder through
 * the name manager, may write back a corrected name, and then hands the page to wizard.accept for
 * the final decision.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.ui.DocumentChangeTextField;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdSystemProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevConnectionNamePage extends WizardPage {

   private NdDevNewRepositoryConnectionWizard wizard;
   private NdAdvisorBuilderContext builderContext;
   /**
    * Holds the result of the last updateNameState call and starts false, so Next stays off until
    * the name text is evaluated.
    */
   private boolean nameValid = false;
   private JLabel nameLabel = new JLabel(NdStrings.getString("ConnectionNameLabel"));
   private DocumentChangeTextField nameField;
   private JLabel typeLabel = new JLabel(NdStrings.getString("WorkspaceTypeLabel"));
   private JComboBox workspaceTypeCombo;

   public NdDevConnectionNamePage(NdDevNewRepositoryConnectionWizard wizard,
                                    NdAdvisorBuilderContext builderContext) {
      this.wizard = wizard;
      this.builderContext = builderContext;
      setPageDescription(NdStrings.getString("ConnectionNamePageDescription"));

      // Controls
      nameField = new DocumentChangeTextField() {

         @Override
         public void onTextChanged() {
            // Every document change re-runs the name check, so the Next button follows the field
            // as the user types.
            updateNameState();
         }

      };
      nameField.setName("ConnectionName");

      // The MongoDB type is offered only when that system property is on; the file type is listed
      // first in both cases.
      if( NdSystemProperties.isMongoDBSupportEnabled( ) ) {
         workspaceTypeCombo = new JComboBox(new String[] {
                NdDevNewRepositoryConnectionWizard.fileTypeLabel,
                NdDevNewRepositoryConnectionWizard.databaseTypeLabel,
                NdDevNewRepositoryConnectionWizard.mongoTypeLabel});
      } else {
      workspaceTypeCombo = new JComboBox(new String[] {
                NdDevNewRepositoryConnectionWizard.fileTypeLabel,
                NdDevNewRepositoryConnectionWizard.databaseTypeLabel});
      }
      workspaceTypeCombo.setName("WorkspaceType");

      layoutPage();
      suggestDefaultName();
      // Index 0 is the file type label in both combo variants.
      workspaceTypeCombo.setSelectedIndex(0);
   }

   private void layoutPage() {
      // Get the container to layout the components on.
      JPanel container = getBody();

      // Initialize the layout manager for the container.
      container.setLayout(new GridBagLayout());

      // Literal labels
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(10, 10, 5, 5);
      container.add(nameLabel, gbc);
      gbc.gridy++;
      gbc.insets = new Insets(0, 10, 5, 5);
      container.add(typeLabel, gbc);

      // Text controls
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so each control ends its row; the
      // glue added below inherits this value.
      gbc.gridwidth = 0;
      gbc.insets = new Insets(10, 0, 5, 10);
      container.add(nameField, gbc);
      gbc.gridy++;
      // With fill NONE and weightx 0 the combo keeps its preferred width while the name field
      // above stretches.
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0.0;
      gbc.insets = new Insets(0, 0, 5, 10);
      container.add(workspaceTypeCombo, gbc);

      // Add a vertical glue in last row to push the controls up.
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;
      container.add(Box.createVerticalGlue(), gbc);
   }

   private void suggestDefaultName() {
      try {
         // Generate a default display name.
         NdDevResource resource = builderContext.getParentContext().getProjectManager().getProjectResource().
            getResourceById("Connections");
         // The unique name is built from the localized base name against the existing children of
         // Connections; a null result or an NdRomException leaves the field empty.
         NdTextContent newName = builderContext.getNameManager().
            generateUniqueName(
            new NdTextContent(NdStrings.getString("NewConnectionBaseName")),
            resource);
         if (newName != null) {
            nameField.setText(newName.toString());
         }
      }
      catch (NdRomException ex) {
         // Keep the field empty.
      }
   }

   private void updateNameState() {
      // Enable the NEXT button when we have a connection name
      nameValid = getConnectionName().length() > 0;
      wizard.getNextButton().setEnabled(nameValid);
   }

   @Override
   protected boolean isNextEnabled(Object userData, boolean nextEnabled) {
      // The incoming nextEnabled value is ignored; only the cached name state counts.
      return nameValid;
   }

   public String getConnectionName() {
      return nameField.getText().trim();
   }

   public String getWorkspaceType() {
      return (String) workspaceTypeCombo.getSelectedItem();
   }

   @Override
   public void initPage(Object userData) {
   }

   @Override
   public boolean validatePage(Object userData) {
      if (!validateName()) {
         return false;
      }
      return wizard.accept(this);
   }

   private boolean validateName() {
      String connectionName = getConnectionName();

      // Make sure we're not dealing with an existing resource.
      NdDevInnovatorInstanceFileResource resource =
         wizard.getConnectionResource();
      // An unchanged name of the connection already held by the wizard is accepted without
      // checking it against the other connections.
      if (resource != null && resource.getName().equals(connectionName)) {
         return true;
      }

      NdTextContent baseName = new NdTextContent(connectionName);
      // This object is a sentinel that is compared by identity below, so checkName signals a
      // cancelled rename by returning this exact instance.
      NdTextContent changeCancelledName =
         new NdTextContent("NAME_CHANGE_CANCELED");

      // Initialize.
      NdAdvisorBuilderContext parentContext;

      try {
         parentContext = builderContext.getParentContext();
      }
      catch (NdRomException ex) {
         return false;
      }

      NdDevResource connectionsResource =
         parentContext.getProjectManager().getProjectResource().
         getResourceById("Connections");
      NdDevResource rootApplication;
      // The first child of Connections is passed to checkName as the reference resource; with no
      // connections, checkName is skipped, checkedName stays null and the name is accepted.
      if (connectionsResource.getResourceCount() > 0) {
         rootApplication = connectionsResource.getResource(0);
      }
      else {
         rootApplication = null;
      }
      NdTextContent checkedName = null;
      if (rootApplication != null) {
         checkedName =
            parentContext.getNameManager().checkName(this, rootApplication,
                                                        connectionsResource,
                                                        false,
                                                        changeCancelledName,
                                                        baseName);
      }
      if (checkedName == changeCancelledName) {
         return false;
      }
      if (checkedName != null) {
         // checkName may return a different, adjusted name; it replaces the field text so
         // getConnectionName returns it afterwards.
         nameField.setText(checkedName.toString());
      }
      return true;
   }

   @Override
   public void showHelp() {
      builderContext.getHelpLauncher().showTopic("RepoConnectionCreationWiz");
   }

}
