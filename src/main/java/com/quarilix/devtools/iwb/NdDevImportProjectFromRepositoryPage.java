/*
 * Copies a project from a workspace connection picked in a list into the builder context's current
 * repository, as one page of the import wizard. The two Select buttons open
 * NdDevSelectParentLocDialog and fill the read-only source and target fields together with their
 * matching resources. Changing the connection selection clears the source choice. validatePage
 * drives the copy through exportProject, refreshes the repositories and, if asked, opens the new
 * project. Finish is enabled only while the source field holds text.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.wizards.NdDevWizardPage;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.admin.NdRomAdminSupport;
import com.quarilix.ui.util.NdUtil;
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Innovator Wizard page for importing a project from a connection.
 */
public class NdDevImportProjectFromRepositoryPage extends NdDevWizardPage
{
    /**
     * List of connections whose selected resource does two jobs: the source dialog browses it, and
     * exportProject uses its instantiation to open the source workspace connection.
     */
    private NdDevRepositoryConnectionListPanel repositoryPanel;
    private JTextField targetFolderField;
    private JTextField sourceLocationField;
    private JCheckBox openAsCurrentCheckBox;
    private JCheckBox flattenCheckBox;
    private NdAdvisorBuilderContext builderContext;
    /**
     * Stays null until the target dialog is confirmed; while null, exportProject parses the target
     * field text instead, which starts as "/".
     */
    private NdDevResource targetResource;
    /**
     * Set by the source dialog and cleared when the connection selection changes; exportProject
     * reads its location directly, so a project must have been chosen before validation runs.
     */
    private NdDevResource sourceResource;
    private NdDevImportWizard wizard;

    /**
     * Ctor
     *
     * @param wizard the import wizard
     * @param builderContext the builder context
     * @param embedded is embedded
     */
    public NdDevImportProjectFromRepositoryPage(NdDevImportWizard wizard, NdAdvisorBuilderContext builderContext, boolean embedded)
    {
        super(embedded);
        this.builderContext = builderContext;
        this.wizard = wizard;

        // Built before the other rows because its scroll pane and its New and Advanced buttons are
        // width-matched with them further down.
        this.repositoryPanel = new NdDevRepositoryConnectionListPanel(
                builderContext,
                NdStrings.getString("SelectSourceWorkspaceConnection"),
                true,
                embedded);

        JPanel sourceLocationPanel = new JPanel(new BorderLayout(5, 0));
        JLabel sourceLocationLabel = new JLabel(NdStrings.getString("SourceProjectLoc") + NdLocalizedConstants.getColon());
        this.sourceResource = null;
        this.sourceLocationField = new JTextField();
        this.sourceLocationField.setEditable(false);
        JButton sourceProjectSelectButton = new JButton(NdStrings.getString("SelectButtonLabel"));
        sourceProjectSelectButton.setName("SelectSourceProjectButton");
        sourceProjectSelectButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // The wizard notifications bracket the dialog: layout and settings are fired
                // before it opens, help and next after show() returns, whether or not the user
                // cancelled.
                NdDevImportProjectFromRepositoryPage.this.wizard.fireLayoutChanged();
                NdDevImportProjectFromRepositoryPage.this.wizard.fireSettingsChanged();
                // The dialog browses the connection currently selected in the list, in project
                // mode, so the chosen project always belongs to that connection.
                NdDevInnovatorInstanceFileResource conn = repositoryPanel.getSelectedResource();
                NdDevSelectParentLocDialog dlg = new NdDevSelectParentLocDialog(
                        builderContext, conn, NdDevSelectParentLocDialog.modeProject, false);
                dlg.setLocationRelativeTo(NdDevImportProjectFromRepositoryPage.this);
                dlg.show();
                NdDevImportProjectFromRepositoryPage.this.wizard.fireHelpChanged();
                NdDevImportProjectFromRepositoryPage.this.wizard.fireNextChanged();
                // On cancel, the field and the resource both keep their earlier values, so a
                // previous choice survives.
                if (!dlg.isCancelled())
                {
                    sourceLocationField.setText(dlg.getSelectedDisplayPath());
                    sourceResource = dlg.getTreeSelection();
                }
            }
        });
        sourceLocationPanel.add(sourceLocationLabel, BorderLayout.NORTH);
        sourceLocationPanel.add(sourceLocationField, BorderLayout.CENTER);
        sourceLocationPanel.add(sourceProjectSelectButton, BorderLayout.EAST);

        JPanel targetFolderPanel = new JPanel(new BorderLayout(5, 0));
        JLabel targetFolderLabel = new JLabel(NdStrings.getString("TargetParentFolder") + NdLocalizedConstants.getColon());
        this.targetResource = null;
        this.targetFolderField = new JTextField();
        targetFolderField.setText("/");
        this.targetFolderField.setEditable(false);
        JButton targetFolderSelectButton = new JButton(NdStrings.getString("SelectButtonLabel"));
        targetFolderSelectButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                NdDevImportProjectFromRepositoryPage.this.wizard.fireLayoutChanged();
                NdDevImportProjectFromRepositoryPage.this.wizard.fireSettingsChanged();
                // Unlike the source dialog, this one gets no connection, uses root mode and passes
                // true as its last flag.
                NdDevSelectParentLocDialog dlg = new NdDevSelectParentLocDialog(
                        builderContext, null, NdDevSelectParentLocDialog.modeRoot, true);
                dlg.setLocationRelativeTo(NdDevImportProjectFromRepositoryPage.this);
                dlg.show();
                NdDevImportProjectFromRepositoryPage.this.wizard.fireHelpChanged();
                NdDevImportProjectFromRepositoryPage.this.wizard.fireNextChanged();
                if (!dlg.isCancelled())
                {
                    targetFolderField.setText(dlg.getSelectedDisplayPath());
                    targetResource = dlg.getTreeSelection();
                }
            }
        });
        targetFolderPanel.add(targetFolderLabel, BorderLayout.NORTH);
        targetFolderPanel.add(targetFolderField, BorderLayout.CENTER);
        targetFolderPanel.add(targetFolderSelectButton, BorderLayout.EAST);

        // Gives the two labels, the three rows and the four buttons shared widths so they line up
        // in the column.
        NdUtil.makeComponentsSameWidth(new JLabel[] {sourceLocationLabel, targetFolderLabel});
        NdUtil.makeComponentsSameWidth(new JComponent[] {repositoryPanel.getListScrollPane(), sourceLocationPanel, targetFolderPanel});
        NdUtil.makeComponentsSameWidth(new JButton[] {repositoryPanel.getNewButton(), repositoryPanel.getAdvancedButton(), sourceProjectSelectButton, targetFolderSelectButton});

        // set main layout.
        JPanel all = new JPanel();
        all.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 0;
        // Each row gets 5 pixels above and below, and none at the sides; the outer EmptyBorder
        // adds the 10-pixel side margins.
        constraints.insets = new Insets(5, 0, 5, 0);
        all.add(repositoryPanel, constraints);
        // Only the first row fills both ways with vertical weight 1, so extra height goes to the
        // connection list; the rows below fill horizontally with weight 0.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weighty = 0.0;
        constraints.gridy = 1;
        all.add(sourceLocationPanel, constraints);
        constraints.gridy = 2;
        all.add(targetFolderPanel, constraints);
        constraints.gridy = 3;
        // Created even when embedded, because validatePage reads isSelected; when it is not added
        // to the page it keeps its default unselected state, so no project is opened.
        openAsCurrentCheckBox = new JCheckBox(NdStrings.getString("OpenAsCurrentProject"));
        // the check box is only shown when the page is not embedded
        if (!embedded)
        {
            all.add(openAsCurrentCheckBox, constraints);
        }
        constraints.gridy = 4;
        flattenCheckBox = new JCheckBox(NdStrings.getString("FlattenSubprojects"));
        all.add(flattenCheckBox, constraints);

        all.setBorder(new EmptyBorder(0, 10, 0, 10));

        getBody().add(all, BorderLayout.CENTER);

        setDescription(NdStrings.getString("ImportProjectFromRepositoryDes"));

        // Any change in the connection selection empties the source field and resource, because
        // the earlier project was picked from another connection; this in turn disables Finish.
        repositoryPanel.addSelectionListener(
            new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    // set repository source location to nothing.
                    sourceLocationField.setText("");
                    sourceResource = null;
                }
            }
        );
    }


    /**
     * Get the name of the help topic that is shown for this page
     *
     * @return name of the Help topic
     */
    @Override
    public String getHelpTopic()
    {
        return NdStrings.getString("ImportProjectFromRepositoryPageHeading");
    }

    /**
     * Get the description for this page
     *
     * @return description to be shown for this page
     */
    @Override
    public String getDescription()
    {
        return NdStrings.getString("ImportProjectFromRepositoryPageDescription");
    }

    /**
     * Returns the display name of the selected source project.
     *
     * @return display name of the selected source project, or null if none is selected.
     */
    public String getSelectedProjectName()
    {
        // Null until a project is chosen in the source dialog, and again after the connection
        // selection changes.
        return (sourceResource != null) ? sourceResource.getDisplayName() : null;
    }

    /**
     * Refreshes the connection list from the connection manager.
     */
    @Override
    public void onLeave()
    {
        // Reloads the panel from the builder context's current connection manager each time the
        // user leaves the page.
        repositoryPanel.setConnectionManager(builderContext.getRepositories().getConnectionManager());
    }

    /**
     * Called for initializing the page
     *
     * @param obj object representing the wizard context
     */
    @Override
    public void initPage(Object obj)
    {
    }

    /**
     * Called to validate the page. If validation fails, then this method
     * should return false. Return true to indicate a successful validation.
     *
     * @param obj object representing the wizard context
     */
    @Override
    public boolean validatePage(Object obj)
    {
        // The target is the builder context's active repository connection; exportProject casts it
        // to NdWorkspaceConnection.
        NdRepositoryConnection conn = builderContext.getRepositories().getRepository().getRepositoryConnection();
        NdLocation location = null;

        try
        {
            // endOperation sits in finally so it always pairs with beginOperation, even when the
            // export throws; in that case the exception is shown, location stays null and the
            // method returns false.
            builderContext.getLogManager().beginOperation();
            location = exportProject(conn);
        }
        catch (Exception e)
        {
            builderContext.getQueryManager().showException(e);
        }
        finally
        {
            builderContext.getLogManager().endOperation();
        }

        if (location != null)
        {
            // The refresh runs before the lookup below, which searches the repository root for the
            // location the export returned.
            builderContext.getRepositories().refresh();

            if (openAsCurrentCheckBox.isSelected() && (location != null))
            {
                try
                {
                    NdRomEntry entry =
                            builderContext.getRepositories().getRepository().getRoot().lookupEntry(location);
                    // If the entry is not a project, nothing is opened, but the page still
                    // validates and returns true.
                    if (entry instanceof NdRomProject)
                    {
                        NdRomProject projectResource = (NdRomProject) entry;
                        builderContext.getProjectManager().openProjectOnly(projectResource, false);
                    }
                }
                catch (NdRomException e)
                {
                    // A failed lookup is reported and makes validation return false, even though
                    // the copy has already completed.
                    builderContext.getQueryManager().showException(e);
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Exports the selected project from the source connection to the target connection and location.
     *
     * @param targetConnection the target connection to export the project to.
     * @throws NdRomException if failing to export.
     */
    public NdLocation exportProject(NdRepositoryConnection targetConnection) throws NdRomException
    {
        NdLocation sourceLocation = sourceResource.getAbsoluteLocation();
        // The trimmed target field text is the default: with no target dialog choice, "/" gives a
        // location built from "/". A confirmed targetResource replaces it with that resource's
        // absolute location.
        NdLocation targetLocation = NdLocationFactory.createLocation(targetFolderField.getText().trim());

        if (targetResource != null)
        {
            targetLocation = targetResource.getAbsoluteLocation();
        }

        // The class-loading context from useClassLoader(null) is handed to the factory that opens
        // the source workspace connection.
        NdClassLoadingContext clc = builderContext.useClassLoader(null);
        NdWorkspaceConnection sourceConn = NdRomFactory.newWorkspaceConnection(
                repositoryPanel.getSelectedResource().getInstantiation(), clc);

        // Credentials requested during the copy come from dialogs parented to the main frame.
        NdDialogCredentialsProvider credentialsProvider =
                new NdDialogCredentialsProvider(builderContext.getMainFrame());

        // The flatten check box state goes to the copy as its last argument; the returned location
        // is what validatePage looks up to open the project.
        return NdRomAdminSupport.exportImportProject(
                sourceConn, sourceLocation, (NdWorkspaceConnection) targetConnection,
                targetLocation, credentialsProvider, flattenCheckBox.isSelected());
    }

    /**
     * Override this method to allow the finish event to be fired
     *
     * @param page current page
     * @param lastPage true if this is last page
     */
    @Override
    protected boolean isFinishEnabled(Object page, boolean lastPage)
    {
        // The source field is not editable, so only the source dialog and the selection listener
        // change it, and Finish follows whether a source project is currently chosen.
        return sourceLocationField.getText().length() > 0;
    }

    /**
     * Shows the help dialog
     */
    @Override
    public void showHelp()
    {
        // Help is delegated to the owning wizard rather than handled by this page.
        this.wizard.openHelp();
    }
}
