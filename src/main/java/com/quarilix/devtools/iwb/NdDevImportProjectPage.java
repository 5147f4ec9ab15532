package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.wizards.NdDevWizardPage;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.admin.NdRomAdminSupport;
import com.quarilix.template.repository.util.NdPromProjectCopyUtil;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Wizard page for importing a project from a zip file.
 */
public class NdDevImportProjectPage extends NdDevWizardPage
{
    private JTextField filePathField;
    private JTextField parentFolderField;
    private JButton browseZipButton;
    private JCheckBox openAsCurrentCheckBox;
    private JCheckBox flattenCheckBox;
    private JButton browseParentButton;
    private NdAdvisorBuilderContext builderContext;
    /**
     * Set only when the parent-folder dialog is confirmed. It then overrides the text of
     * parentFolderField in importProject.
     */
    private NdDevResource targetResource;
    private NdDevImportWizard wizard;

    /**
     * Constructor
     *
     * @param wizard the import wizard
     * @param builderContext the builder context
     * @param embedded boolean to indicate if the UI component embedded.
     */
    public NdDevImportProjectPage(NdDevImportWizard wizard, NdAdvisorBuilderContext builderContext, boolean embedded)
    {
        super(embedded);
        this.wizard = wizard;
        this.builderContext = builderContext;

        JLabel zipLabel = new JLabel(NdStrings.getString("FilePath") + NdLocalizedConstants.getColon());
        // The path field is editable, so a typed path bypasses the chooser. importProject checks
        // the path before use.
        this.filePathField = new JTextField();
        this.browseZipButton = new JButton(NdStrings.getString("SelectButtonLabel"));
        this.browseZipButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {

                WorkspaceFileChooser fileChooser = new WorkspaceFileChooser();

                // Set up file filter for file chooser here
                ExtensionFileFilter filter = new ExtensionFileFilter();
                filter.addExtension("zip");
                fileChooser.setFileFilter(filter);
                fileChooser.setDialogTitle(NdStrings.getString("ImportProjectFromZipFile"));

                int code = fileChooser.showOpenDialog(NdDevImportProjectPage.this);
                // If the user cancels, the current path is kept.
                if (code == JFileChooser.APPROVE_OPTION)
                {
                    filePathField.setText(fileChooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
        JPanel zipFilePanel = new JPanel();
        zipFilePanel.setLayout(new BorderLayout(5, 0));
        zipFilePanel.add(zipLabel, BorderLayout.WEST);
        zipFilePanel.add(filePathField, BorderLayout.CENTER);
        zipFilePanel.add(browseZipButton, BorderLayout.EAST);

        JPanel parentLocationPanel = new JPanel(new BorderLayout(5, 0));
        JLabel parentLocationLabel = new JLabel(NdStrings.getString("ParentFolder") + NdLocalizedConstants.getColon());
        this.parentFolderField = new JTextField();
        // The root is the default parent, used until a folder is picked through the dialog.
        parentFolderField.setText("/");
        this.parentFolderField.setEditable(false);
        this.browseParentButton = new JButton(NdStrings.getString("SelectButtonLabel"));
        this.browseParentButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                NdDevSelectParentLocDialog dlg = new NdDevSelectParentLocDialog(
                        builderContext, null, NdDevSelectParentLocDialog.modeRoot, true);
                dlg.setLocationRelativeTo(NdDevImportProjectPage.this);
                dlg.show();
                if (!dlg.isCancelled())
                {
                    parentFolderField.setText(dlg.getSelectedDisplayPath());
                    targetResource = dlg.getTreeSelection();
                }
            }
        });
        parentLocationPanel.add(parentLocationLabel, BorderLayout.WEST);
        parentLocationPanel.add(parentFolderField, BorderLayout.CENTER);
        parentLocationPanel.add(browseParentButton, BorderLayout.EAST);

        // set main layout.
        JPanel all = new JPanel();
        all.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // Every row has weighty 0 and the panel is added at NORTH, so the rows stay packed at the
        // top rather than spreading vertically.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(5, 0, 5, 0);
        all.add(zipFilePanel, constraints);
        constraints.gridy = 1;
        all.add(parentLocationPanel, constraints);
        constraints.gridy = 2;
        // Row 2 is left empty when embedded. An empty GridBag row takes no height, so the flatten
        // box moves up.
        this.openAsCurrentCheckBox = new JCheckBox(NdStrings.getString("OpenAsCurrentProject"));
        // the check box is only shown when the page is not embedded
        if (!embedded)
        {
            all.add(openAsCurrentCheckBox, constraints);
        }

        constraints.gridy = 3;
        this.flattenCheckBox = new JCheckBox(NdStrings.getString("FlattenSubprojects"));
        all.add(flattenCheckBox, constraints);

        all.setBorder(new EmptyBorder(0, 10, 5, 10));
        NdUtil.makeComponentsSameWidth(new JLabel[] {parentLocationLabel, zipLabel});
        NdUtil.makeComponentsSameWidth(new JButton[] {browseZipButton, browseParentButton});
        getBody().add(all, BorderLayout.NORTH);

        setDescription(NdStrings.getString("ImportProjectFromZipFileDes"));
    }

    /**
     * Get the name of the help topic that is shown for this page
     *
     * @return name of the Help topic
     */
    @Override
    public String getHelpTopic()
    {
        return NdStrings.getString("ImportProjectFromZipFilePageHeading");
    }

    /**
     * Get the description for this page
     *
     * @return description to be shown for this page
     */
    @Override
    public String getDescription()
    {
        return NdStrings.getString("ImportProjectFromZipFilePageDescription");
    }

    /**
     * This helper method derives the project name from the selected zip file name.
     *
     * @return The file name without a ".zip" extension, or null if no file path is entered.
     */
    public String getZipProjectName()
    {
        String zipPath = filePathField.getText();
        // An empty or whitespace-only path yields null rather than an empty name.
        if (zipPath.trim().length() <= 0)
        {
            return null;
        }
        else
        {
            File zipFile = new File((zipPath));
            String zipName = zipFile.getName();
            // The extension check ignores case, and only one trailing extension is removed:
            // "/tmp/Loan.ZIP" gives "Loan", "a.zip.zip" gives "a.zip".
            if (zipName.toLowerCase().endsWith(".zip"))
            {
                zipName = zipName.substring(0, zipName.length() - 4);
            }
            return zipName;
        }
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
        // The zip contents are imported into the repository currently open in the builder.
        // importProject casts this connection to NdWorkspaceConnection.
        NdRepositoryConnection conn = builderContext.getRepositories().getRepository().getRepositoryConnection();
        NdLocation location = null;

        // Exceptions are shown and swallowed. A null location, whether from an error or from a
        // rejected file, makes the page fail validation.
        try
        {
            builderContext.getLogManager().beginOperation();
            location = importProject(conn);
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
            builderContext.getRepositories().refresh();

            if (openAsCurrentCheckBox.isSelected() && (location != null))
            {
                try
                {
                    NdRomEntry entry =
                            builderContext.getRepositories().getRepository().getRoot().lookupEntry(location);
                    if (entry instanceof NdRomProject)
                    {
                        NdRomProject projectResource = (NdRomProject) entry;
                        builderContext.getProjectManager().openProjectOnly(projectResource, false);
                    }
                }
                catch (NdRomException e)
                {
                    // The import has already happened at this point, so a failure to open the
                    // project is only reported and validation still succeeds.
                    builderContext.getQueryManager().showException(e);
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Imports the project from the selected zip file into the parent location.
     *
     * @param conn the target connection to import the project to.
     * @throws NdRomException if failing to import.
     */
    public NdLocation importProject(NdRepositoryConnection conn) throws NdRomException
    {
        String path = filePathField.getText();
        // The path is used as typed, without trimming. A missing file gets its own message and
        // returns null, so validatePage shows no second error.
        if (!new File(path).exists())
        {
            JOptionPane.showMessageDialog(NdUtil.getFrame(this),
                    NdStrings.getString("FileNotFound", path));
            return null;
        }

        // A non-null message means the file cannot be imported. The user sees that message and
        // nothing is changed.
        String errorMsg = NdPromProjectCopyUtil.getIllegalExportMessage(path);
        if (errorMsg != null)
        {
            builderContext.getDialogs().showWarningDialog(this, errorMsg);
            return null;
        }

        String parent = parentFolderField.getText().trim();
        // The field is not editable, so it is normally "/" or a dialog path. Empty text still
        // falls back to the root.
        if (parent.length() == 0)
        {
            parent = "/";
        }
        NdLocation parentLocation = NdLocationFactory.createLocation(parent);

        // A folder chosen in the dialog takes precedence over the parsed text.
        if (targetResource != null)
        {
            parentLocation = targetResource.getAbsoluteLocation();
        }

        return NdRomAdminSupport.importProject((NdWorkspaceConnection) conn, parentLocation,
                path, new NdDialogCredentialsProvider(builderContext.getMainFrame()),
                flattenCheckBox.isSelected());
    }

    /**
     * Returns the Zip String value the user chose to import.
     */
    public String getZipFilePath()
    {
        // Unlike the path used by importProject, this value is trimmed.
        return this.filePathField.getText().trim();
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
        // Finish needs only a non-empty path here. Whether the file exists is checked when the
        // page is validated.
        if (filePathField.getText().length() == 0)
        {
            return false;
        }

        return true;
    }

    /**
     * Shows the help dialog
     */
    @Override
    public void showHelp()
    {
        this.wizard.openHelp();
    }
}
