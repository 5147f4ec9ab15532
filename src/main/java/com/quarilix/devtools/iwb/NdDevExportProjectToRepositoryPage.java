/*
 * Exports the current project from the context's repository connection into the connection chosen
 * in the inherited connection list, under a chosen parent folder. It reuses the
 * workspace-to-repository page but moves the connection list into a new grid together with a
 * folder row and a flatten-subprojects checkbox. A dialog picks the folder and sets both the
 * displayed path and the matching resource, and changing the connection resets both to the root.
 * The export itself runs in validatePage, so leaving the page does the work and reports success or
 * failure.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.admin.NdRomAdmin;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NdDevExportProjectToRepositoryPage extends NdDevExportWorkspaceToRepositoryPage {
    private JTextField locationField;

    private JCheckBox flattenCheckBox;

    private JButton selectButton;

    private NdDevResource parentResource;

    public NdDevExportProjectToRepositoryPage(NdDevExportWizard wizard, NdAdvisorBuilderContext context, boolean adminVisible) {

        super(wizard,context, adminVisible);
        // The connection list is removed here and added again into rightPanel below, because a
        // Swing component can have only one parent.
        this.getBody().remove(this.connectionListPanel);

        JPanel folderPanel = new JPanel(new BorderLayout(5, 0));
        JLabel folderLabel = new JLabel(NdStrings.getString("ParentFolder") + NdLocalizedConstants.getColon());
        // While parentResource is null, the export target comes from the text in locationField.
        parentResource = null;
        locationField = new JTextField();
        // The field is read-only and starts at the root "/"; only the folder dialog changes it.
        locationField.setText("/");
        locationField.setEditable(false);
        selectButton = new JButton(NdStrings.getString("SelectButtonLabel"));
        selectButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    selectParentLocation();
                }
            });
            
        folderPanel.add(folderLabel, BorderLayout.WEST);
        folderPanel.add(locationField, BorderLayout.CENTER);
        folderPanel.add(selectButton, BorderLayout.EAST);

        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(5, 0, 5, 0);
        rightPanel.add(this.connectionListPanel, gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weighty = 0;
        gbc.gridy = 1;
        rightPanel.add(folderPanel, gbc);
        gbc.gridy = 2;
        flattenCheckBox = new JCheckBox(NdStrings.getString("FlattenSubprojects"));
        rightPanel.add(flattenCheckBox, gbc);
        rightPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
        this.getBody().add(rightPanel,BorderLayout.NORTH);

        this.setTitle(NdStrings.getString("ExportProjectToRepositoryDes"));
        // Resetting both the text and the resource means a new connection exports to its root
        // until a folder is picked again.
        this.connectionListPanel.addSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent listSelectionEvent) {
                    locationField.setText("/");
                    // the chosen folder belongs to the previously selected connection
                    parentResource = null;
                }
            });

    }

    public String getHelpTopic() {
        return NdStrings.getString("ExportProjectToRepositoryPageHeading");
    }
    
    public String getDescription() {
        return NdStrings.getString("ExportProjectToRepositoryPageDescription");
    } 
    
    public void initPage(Object parameters) {
    }
    
    /**
     * The result is the outcome of the export; the repository connection must be an
     * NdWorkspaceConnection, because exportProject casts it to that type.
     */
    public boolean validatePage(Object parameters) {
        NdRepositoryConnection connection = this.context.getRepositories().getRepository().getRepositoryConnection();
        NdPromProject project = this.context.getProjectManager().getProjectResource().getPromProject();
        return exportProject(connection, project);
    }
    
    /**
     * Export content of selected project to selected repository
     * 
     * @param connection repository connection to export
     * @param project project to export
     * @return true, if success
     */
    public boolean exportProject(NdRepositoryConnection connection, NdPromProject project) {
        // The busy cursor is restored on both the failure and the success return paths.
        this.context.getLogManager().showBusyCursor2();
        NdRomAdmin romAdmin = NdRomFactory.newNdRomAdmin();
        romAdmin.setRepositoryCredentialsProvider(new NdDialogCredentialsProvider(this.context.getMainFrame()));
        // When no connection is selected this is null, and the getInstantiation call then throws a
        // NullPointerException, which is caught and shown below.
        NdDevInnovatorInstanceFileResource selectedConnection =
            connectionListPanel.getSelectedResource();
        try {
            String folderLocation = locationField.getText().trim();
            // A blank path falls back to the root "/".
            if (folderLocation.length() == 0) {
                folderLocation = "/";
            }
            NdLocation parentLocation = NdLocationFactory.createLocation(folderLocation);
            // A folder picked in the dialog overrides the displayed text: the field shows the
            // display path, but the export uses the resource's absolute location.
            if (this.parentResource != null) {
                parentLocation = this.parentResource.getAbsoluteLocation();
            }
            // This local variable hides the context field, so the field is reached through
            // this.context from here on.
            NdClassLoadingContext context = this.context.useClassLoader(null);
            NdWorkspaceConnection dstConnection =
                NdRomFactory.newWorkspaceConnection(selectedConnection.getInstantiation(), context);
            // The source is the project's location in the current connection, and the destination
            // is parentLocation in the selected connection; the checkbox controls whether
            // subprojects are flattened.
            romAdmin.exportImportProject((NdWorkspaceConnection) connection, project.getLocation(), dstConnection, parentLocation,
                flattenCheckBox.isSelected());
        } catch (Exception e) {
            this.context.getQueryManager().showException(e);
            this.context.getLogManager().showDefaultCursor2();
            return false;
        }
        this.context.getLogManager().showDefaultCursor2();
        return true;
    }
    
    
    /**
     * The dialog is built for the currently selected connection. If it is cancelled, both the
     * displayed path and parentResource keep their previous values.
     */
    private void selectParentLocation() {
        wizard.fireLayoutChanged();
        NdDevSelectParentLocDialog dlg = new NdDevSelectParentLocDialog(this.context, connectionListPanel.getSelectedResource(),NdDevSelectParentLocDialog.modeRoot,true);

        dlg.setLocationRelativeTo(this);
        dlg.show();
        wizard.fireHelpChanged();
        if (!dlg.isCancelled()) {
            locationField.setText(dlg.getSelectedDisplayPath());
            parentResource = dlg.getTreeSelection();
        }
    }
    
    /**
     * Finish stays off until a connection is selected, and after that it also depends on the
     * inherited rules.
     */
    public boolean isFinishEnabled (Object parameters,boolean isBatchNavigation) {
        if (connectionListPanel.getSelectedResource() == null) {
            return false;
        }
        return super.isFinishEnabled(parameters,isBatchNavigation);
    }
}
