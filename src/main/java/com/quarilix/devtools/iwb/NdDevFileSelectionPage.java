/*
 * Lets the user choose a target file and then exports the workspace, one project, or an advisor
 * project to it, depending on exportMode (0, 2 or 4). The constructor builds a path field, a
 * select button and a save-mode file chooser limited to one extension. chooseFile copies the
 * chosen path into the field and adds the extension if it is missing. Finish is enabled once the
 * trimmed field is non-empty; validatePage then takes the workspace connection and the current
 * project from the builder context and hands them to performExport. performExport normalizes the
 * path, asks before replacing an existing file, and runs the export under a busy cursor.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.dialogs.MessageDialog;
import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.quarilix.devtools.wizards.AbstractWizardPage;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.admin.NdRomAdmin;
import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.dialogs.NdConfirmDialog;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdIOUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * This page allows user to select a file.
 */
public class NdDevFileSelectionPage extends AbstractWizardPage
{
    /**
     * Extension without its leading dot; used as the filter and as the appended suffix in mode 4.
     */
    protected static String advisorExtension = "adv";

    /**
     * Extension without its leading dot; used for every mode other than 4.
     */
    protected static String zipExtension = "zip";

    // 0 = workspace export, 2 = project export, 4 = advisor project export
    public int exportMode = 0;

    /**
     * Source of the chooser's default directory, the current project, the repositories, the log
     * and query managers and the main frame.
     */
    private NdAdvisorBuilderContext builderContext;

    /**
     * One chooser is built per page and reused on every click of the select button, so the
     * directory shown is the one the user last browsed to.
     */
    private WorkspaceFileChooser fileChooser;

    /**
     * Only read by showHelp.
     */
    private ReplaceableWizard wizard;

    /**
     * The user may type here directly as well as fill it through chooseFile; getPath and
     * isFinishEnabled read its trimmed text.
     */
    private JTextField pathField;

    private JButton selectButton;

    /**
     * Constructor.
     * 
     * @param wizard the wizard
     * @param context the context
     * @param headingKey the page heading key
     * @param exportMode the export mode
     * @param allowHelpRequest true if help requests are allowed
     */
    public NdDevFileSelectionPage(
        ReplaceableWizard wizard,
        NdAdvisorBuilderContext context,
        String headingKey,
        int exportMode,
        boolean allowHelpRequest)
    {
        super(allowHelpRequest);
        this.wizard = wizard;
        this.builderContext = context;

        // Must be assigned before the filter choice below, which reads it.
        this.exportMode = exportMode;
        this.pathField = new JTextField();
        final JLabel pathLabel = new JLabel(NdStrings.getString("FilePath") + NdLocalizedConstants.getColon());
        this.selectButton = new JButton(NdStrings.getString("SelectButtonLabel"));
        // Each click opens the save dialog through chooseFile.
        this.selectButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                chooseFile();
            }
        });

        fileChooser = new WorkspaceFileChooser();

        final ExtensionFileFilter filter = new ExtensionFileFilter();
        // Mode 4 gets the advisor extension and no description; any other value, unknown ones
        // included, gets the zip extension.
        if (this.exportMode == 4)
        {
            filter.addExtension(advisorExtension);
        }
        else
        {
            filter.addExtension(zipExtension);
            filter.setDescription(NdStrings.getString("ZipFile"));
        }

        // get the default AcceptAllFileFilter
        final FileFilter allFilesFilter = fileChooser.getAcceptAllFileFilter();
        // With the accept-all filter removed, the extension filter is the only choice the user can
        // pick in the dialog.
        fileChooser.removeChoosableFileFilter(allFilesFilter);
        fileChooser.setFileFilter(filter);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // A save dialog lets the user name a file that does not exist yet.
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        // The starting directory comes from the context properties, so it is set once here and not
        // on each click.
        final String defaultDirectory =
            fileChooser.getDefaultDirectory(builderContext.getProperties());
        fileChooser.setCurrentDirectory(new File(defaultDirectory));

        final JPanel controlPanel = new JPanel(new BorderLayout(5, 0));
        controlPanel.add(pathLabel, BorderLayout.WEST);
        controlPanel.add(pathField, BorderLayout.CENTER);
        controlPanel.add(selectButton, BorderLayout.EAST);

        getBody().add(controlPanel, BorderLayout.NORTH);

        setTitle(headingKey);
    }

    protected NdAdvisorBuilderContext getBuilderContext()
    {
        return builderContext;
    }

    /** {@inheritDoc} */
    @Override
    public String getHelpTopic()
    {
        // The help topic is the page heading string for the mode; an unknown mode yields null.
        if (exportMode == 2)
        {
            return NdStrings.getString("ExportProjectAsZipFilePageHeading");
        }
        if (exportMode == 0)
        {
            return NdStrings.getString("ExportWorkspaceAsZipFilePageHeading");
        }
        if (exportMode == 4)
        {
            return NdStrings.getString("ExportAdvisorProjectPageHeading");
        }

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String getDescription()
    {
        // Same mode mapping as getHelpTopic; an unknown mode yields null.
        if (exportMode == 2)
        {
            return NdStrings.getString("ExportProjectAsZipFilePageDescription");
        }
        if (exportMode == 0)
        {
            return NdStrings.getString("ExportWorkspaceAsZipFilePageDescription");
        }
        if (exportMode == 4)
        {
            return NdStrings.getString("ExportAdvisorProjectPageDescription");
        }

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void initPage(Object currentWizardSelection)
    {
    }

    /**
     * Opens the dialog and writes the result into pathField; if the dialog is cancelled, the field
     * keeps its old text.
     */
    protected void chooseFile()
    {
        final int dialogResult = fileChooser.showSaveDialog(this);

        if (dialogResult == JFileChooser.APPROVE_OPTION)
        {
            String path = fileChooser.getSelectedFile().getAbsolutePath();
            // add file extension if it is missing
            if (exportMode == 4)
            {
                // The check is case-sensitive, so a chosen name ending in ".ADV" still gets ".adv"
                // appended.
                if (!path.endsWith("." + advisorExtension))
                    path += "." + advisorExtension;
            }
            else if (!path.endsWith("." + zipExtension))
            {
                // For example, choosing C:\out\data here gives C:\out\data.zip in the field.
                path += "." + zipExtension;
            }
            pathField.setText(path);
        }
    }

    /**
     * Pre-fills the dialog's file name with the project label; nothing happens under a look and
     * feel whose UI is not a BasicFileChooserUI, or when there is no current project.
     */
    public void setDefaultFileName()
    {
        if ((fileChooser.getUI() instanceof BasicFileChooserUI)
            && (builderContext.getProjectManager().getProjectResource() != null))
        {
            ((BasicFileChooserUI) fileChooser.getUI()).setFileName(builderContext
                .getProjectManager().getProjectResource().getLabel());
        }
    }

    /**
     * @return the file chooser
     */
    public JFileChooser getFileChooser()
    {
        return fileChooser;
    }

    /**
     * @return the field to enter file path
     */
    public JTextField getPathField()
    {
        return pathField;
    }

    /**
     * @return the button to open file choser dialog
     */
    public JButton getSelectButton()
    {
        return selectButton;
    }

    /**
     * @return the selected file/directory's absolute path
     */
    public String getPath()
    {
        // Surrounding spaces are dropped, so a path typed with padding still resolves.
        return pathField.getText().trim();
    }

    /** {@inheritDoc} */
    @Override
    public boolean validatePage(Object currentWizardSelection)
    {
        // The project passed on is null when no project resource is selected; only mode 2 and mode
        // 4 use it.
        final NdRepositoryConnection connection =
            builderContext.getRepositories().getWorkspace().getRepositoryConnection();

        final NdDevProjectResource projectResource =
            builderContext.getProjectManager().getProjectResource();

        final NdPromProject project =
            (projectResource == null) ? null : projectResource.getPromProject();

        return performExport(connection, project);
    }

    public boolean performExport(NdRepositoryConnection connection, NdPromProject promProject)
    {
        boolean performExport = true;
        // Restored in the finally block, which also runs on the early return after a cancelled
        // overwrite.
        builderContext.getLogManager().showBusyCursor2();
        // Double quotes are stripped anywhere in the text before normalizing, so a pasted
        // "C:\out\ws" becomes C:\out\ws.
        final String path =
            NdIOUtil.getNormalizedPath(NdIOUtil.stripAllOccurrencesOf(getPath(), '"'));

        String exportPath = path;

        // This check lowercases first, unlike chooseFile: a typed "ws.ZIP" is kept as it is, while
        // "ws" becomes "ws.zip"; mode 4 paths get no suffix here.
        if (((exportMode == 0) || (exportMode == 2)) && !exportPath.toLowerCase().endsWith("." + zipExtension))
        {
            exportPath += "." + zipExtension;
        }

        // Stays 0 when the file does not exist, so a new file is exported without a prompt; any
        // other answer from the dialog ends the method without exporting.
        int answer = 0;

        // check if file exists
        final File file = new File(exportPath);
        // Tested on the path after the suffix is added, so "ws" is checked as "ws.zip".
        if (file.exists())
        {
            final NdConfirmDialog dialog = new NdConfirmDialog(builderContext.getMainFrame(),
                NdStrings.getFormattedString("ReplaceExistingFile", exportPath));
            dialog.setTitle(NdUtil.getFrame(builderContext.getMainFrame()).getTitle());
            dialog.setButtons(new NdButton[] { new NdButton(MessageDialog.getOkLabel()), new NdButton(
                MessageDialog.getCancelLabel()) });
            answer = dialog.getAnswer();
        }

        // A fresh admin object is created for each export, with the main frame handed to its
        // credentials provider.
        final NdRomAdmin romAdmin = NdRomFactory.newNdRomAdmin();
        romAdmin.setRepositoryCredentialsProvider(new NdDialogCredentialsProvider(builderContext
            .getMainFrame()));
        try
        {
            // A value other than 0, 2 or 4 passes through every branch below without exporting and
            // still returns true.
            if (answer == 0)
            {
                if (exportMode == 0)
                {
                    // The connection is cast to a workspace connection; a failed cast, like any
                    // export failure, lands in the catch below.
                    romAdmin.exportWorkspace((NdWorkspaceConnection) connection, exportPath);
                }
                else if (exportMode == 2)
                {
                    // Exports the project found at promProject's location into exportPath.
                    romAdmin.exportProject((NdWorkspaceConnection) connection, promProject
                        .getLocation(), exportPath);
                }
                else if (exportMode == 4)
                {
                    // Mode 4 writes to the File built above, whose path got no suffix in this
                    // method.
                    NdDevRepositoryFileCommands.exportProjectToFile(builderContext, promProject,
                        file, false, this);
                }

            }
            else
            {

                // if the file exists and user presses 'cancel' button return without any action
                performExport = false;
                // Returning false keeps the wizard on this page so the user can pick another name.
                return performExport;
            }
        }
        catch (Exception e)
        {
            // The error is shown to the user and the page reports failure instead of letting the
            // exception escape.
            builderContext.getQueryManager().showException(e);

            performExport = false;
        }
        finally
        {
            builderContext.getLogManager().showDefaultCursor2();
        }
        return performExport;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isFinishEnabled(Object currentWizardSelection, boolean cancelAllowed)
    {
        boolean isEnabled = false;
        // The trimmed text is checked here, so a field holding only spaces does not enable Finish,
        // matching the empty string that getPath returns.
        if (pathField.getText() != null && pathField.getText().trim().length() > 0)
        {
            isEnabled = true;
        }
        return isEnabled;
    }

    /** {@inheritDoc} */
    @Override
    public void showHelp()
    {
        // Help is only shown when the owning wizard is an NdDevExportWizard; otherwise the call
        // does nothing.
        if (wizard instanceof NdDevExportWizard)
        {
            ((NdDevExportWizard) wizard).showWizardHelp();
        }
    }
}
