/*
 * Collects a new project's name, a repository folder location and a create-default-folder choice,
 * and keeps showing the form until the name is acceptable. initializeDefaults should run before
 * the dialog is shown. It points the location at the repository root, loads that root's entries
 * for duplicate checks and fills in a generated unique name. The browse button opens a folder
 * picker that updates the selected folder, the read-only location text and the root's current
 * folder. During naming the dialog passes itself to the name manager as the
 * ExistingIdentifierChecker.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.rules.DevResourceTree;
import com.quarilix.devtools.rules.ExistingIdentifierChecker;
import com.quarilix.devtools.rules.FolderTreePanel;
import com.quarilix.devtools.ui.FormPanel;
import com.quarilix.devtools.ui.NdBrowseButton;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NdDevNewProjectDialog extends OkCancelDialog implements ExistingIdentifierChecker {
    private NdAdvisorBuilderContext builderContext;
    private JTextField nameField;
    private JTextField locationField;
    private NdBrowseButton browseButton;
    private JCheckBox createDefaultFolderCheckBox;
    /**
     * Null until initializeDefaults or a confirmed browse selection sets it. It is also the folder
     * preselected in the picker.
     */
    private NdDevRepositoryFolderResource selectedFolder;
    /**
     * Entries directly under the root, loaded by initializeDefaults; while null, isExistingName
     * reports no match.
     */
    private NdRomEntry[] existingEntries;
    private FormPanel mainPanel2;

    public NdDevNewProjectDialog(NdAdvisorBuilderContext context) {
        this(context, NdStrings.getString("NewProjectTitle"), true, true);
    }

    public NdDevNewProjectDialog(NdAdvisorBuilderContext context, String title) {
        this(context, title, true, true);
    }

    public NdDevNewProjectDialog(NdAdvisorBuilderContext context, boolean showLocation, boolean showDefaultFolder) {
        this(context, NdStrings.getString("NewProjectTitle"), showLocation, showDefaultFolder);
    }

    /**
     * The flags only decide whether the location and checkbox rows are added. Both controls are
     * always created, so getLocationText and isCreateDefaultFolder work even when hidden, and a
     * hidden checkbox still reports true.
     */
    public NdDevNewProjectDialog(NdAdvisorBuilderContext context, String title, boolean showLocation, boolean showDefaultFolder) {
        super(context.getMainFrame(), "", -1, false);
        setTitle(title);

        this.builderContext = context;

        this.mainPanel2 = new FormPanel();
        getMainPanel().add("Center", this.mainPanel2);
        // This subclass hook runs before the name row is added, so it gets the panel while it is
        // still empty.
        initMainPanel(this.mainPanel2);

        this.nameField = new JTextField();
        this.mainPanel2.addTextRow(NdStrings.getString("Name") + NdLocalizedConstants.getColon(), this.nameField);

        JPanel locationPanel = new JPanel(new BorderLayout(0, 0));
        this.locationField = new JTextField();
        // Read-only: the text changes only through selectFolder, initializeDefaults or
        // setLocation3, so it stays in step with selectedFolder unless setLocation3 is used.
        this.locationField.setEditable(false);

        this.browseButton = new NdBrowseButton();
        this.browseButton.addActionListener(new BrowseActionListener());

        locationPanel.add(this.locationField, "Center");
        locationPanel.add(this.browseButton, "East");

        if (showLocation) {
            this.mainPanel2.addTextRow(NdStrings.getString("Location") + NdLocalizedConstants.getColon(), locationPanel);
        }

        this.createDefaultFolderCheckBox = new JCheckBox(NdStrings.getString("CreateDefaultFolder"));
        this.createDefaultFolderCheckBox.setSelected(true);
        if (showDefaultFolder) {
            this.mainPanel2.addSingleComponent(this.createDefaultFolderCheckBox);
        }

        // This hook runs after the standard rows and before makeLabelsSameWidth, so labels a
        // subclass adds are aligned with the others.
        initOptions(this.mainPanel2);

        this.mainPanel2.makeLabelsSameWidth();

        // On open, the name text is selected and focused, so typing replaces the generated name.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent evt) {
                NdDevNewProjectDialog.this.nameField.selectAll();
                NdDevNewProjectDialog.this.nameField.requestFocus();
            }
        });
    }

    public NdAdvisorBuilderContext getBuilderContext() {
        return this.builderContext;
    }

    protected void initMainPanel(FormPanel mainPanel) {
    }

    protected void initOptions(FormPanel formPanel) {
    }

    public FormPanel getMainPanel2() {
        return this.mainPanel2;
    }

    /**
     * Builds a second dialog around a folder tree that shows only repository folders. Confirming
     * it with a folder selected stores that folder, shows its path and makes it the root's current
     * folder. Cancelling, or confirming with nothing selected, changes nothing.
     */
    protected void selectFolder() {
        OkCancelDialog okCancelDialog = new OkCancelDialog((Frame) getParent(), "", -1, true);
        okCancelDialog.setTitle(NdStrings.getString("SelectFolder"));
        JButton button0 = okCancelDialog.getButton(0);
        button0.setText(NdStrings.getString("Select"));
        okCancelDialog.growButtonSize(button0.getPreferredSize());

        FolderTreePanel folderTreePanel = new FolderTreePanel(this.builderContext);
        folderTreePanel.setNewFolderEnabled(true);
        DevResourceTree resourceTree = folderTreePanel.getResourceTree();
        resourceTree.addRequireFilter(DevResourceTree.repositoryFolderFilter);
        // System folders are filtered out unless the workspace property is true; it defaults to
        // false.
        if (!this.builderContext.getProperties().getBooleanProperty("workspace.showSystemBusinessTermsTemplate", false)) {
            resourceTree.addRequireFilter(DevResourceTree.systemFolderFilter);
        }
        resourceTree.setSubNodeBuilder(resourceTree.createProjectManagerSubNodeBuilder());
        NdDevRepositoryRootResource rootResource = this.builderContext.getRepositories().getRootResource();
        resourceTree.setRootResource(rootResource);
        resourceTree.selectResource(this.selectedFolder);

        okCancelDialog.getMainPanel().add(folderTreePanel, "Center");
        if (okCancelDialog.showDialog2() == OkCancelDialog.OK_BUTTON && folderTreePanel.getSelectedResource() != null) {
            this.selectedFolder = ((NdDevRepositoryFolderResource) folderTreePanel.getSelectedResource());
            // The root has no parent, so it is shown as "/" rather than as a display path.
            this.locationField.setText(this.selectedFolder.getParentResource() != null ? this.selectedFolder.getDisplayPath() : "/");
            rootResource.setCurrentFolder(this.selectedFolder);
        }
    }

    public void initializeDefaults() {
        NdBaseObject.advAssert(this.builderContext.getRepositories().isRootAvailable());
        this.selectedFolder = this.builderContext.getRepositories().getRootResource();
        this.locationField.setText("/");
        NdRomDirectory rootEntry = this.selectedFolder.getDirectory();
        this.existingEntries = this.selectedFolder.getAllItems(rootEntry);
        NdDevProjectResource projectResource = createProjectResource(this.builderContext);
        // A throwaway project resource is named against the selected folder with this dialog as
        // checker. The open project's name and every root entry name therefore count as taken.
        String newProjectName = this.builderContext.getNameManager().generateNewUniqueName(projectResource, this.selectedFolder, this).toString();
        this.nameField.setText(newProjectName);
    }

    protected NdDevProjectResource createProjectResource(NdAdvisorBuilderContext builderContext) {
        // This factory hook builds an unattached resource that serves only as the prototype for
        // name generation and checking.
        return new NdDevProjectResource(builderContext.getResources(), null);
    }

    public String getProjectName() {
        return this.nameField.getText();
    }

    public void setProjectName(String projectName) {
        this.nameField.setText(projectName);
    }

    public NdDevRepositoryFolderResource getSelectedFolder() {
        return this.selectedFolder;
    }

    public String getLocationText() {
        return this.locationField.getText();
    }

    public void setLocation3(String location) {
        this.locationField.setText(location);
    }

    public boolean isCreateDefaultFolder() {
        return this.createDefaultFolderCheckBox.isSelected();
    }

    /**
     * Reports true when the name equals the currently open project's name or any root entry's
     * display name. A missing open project is treated as no clash.
     */
    public boolean isExistingIdentifier(NdTextContent id) {
        NdDevProjectResource projectResource = this.builderContext.getProjectManager().getProjectResource();
        return ((projectResource != null) && (projectResource.getNameContent().equals(id))) || (isExistingName(id));
    }

    public boolean isExistingName(NdTextContent name) {
        if (this.existingEntries == null) {
            return false;
        }

        for (int i = 0; i < this.existingEntries.length; i++) {
            try {
                // This is an exact, case-sensitive String comparison, so "Demo" and "demo" do not
                // clash.
                if (this.existingEntries[i].getDisplayName().equals(name.toString())) {
                    return true;
                }
            } catch (NdRomException romException) {
                // The checked repository error is rethrown unchecked, because the checker
                // interface method declares none.
                throw new NdRomRuntimeException(romException);
            }
        }

        return false;
    }

    /**
     * Example: the user clears the name and presses OK, gets a warning, and the dialog reappears.
     * They then type a taken name and press OK. checkName returns a suggestion, which replaces the
     * field text, and the dialog reappears. On the next OK checkName returns null, the loop
     * breaks, and OK is returned. Any other button returns at once with its result.
     */
    public int showDialog2() {
        int result = -1;
        // This starts non-null so the first pass reaches the show call; a null value means the
        // last check passed.
        NdTextContent conflictName = new NdTextContent();
        // Show the dialog again until the name is accepted or the dialog is cancelled
        do {
            if (conflictName == null) {
                break;
            }

            result = super.showDialog2();
            if (result != OK_BUTTON) {
                break;
            }

            if (getProjectName().length() == 0) {
                String msg = NdStrings.getFormattedString("InvalidEmptyName", NdStrings.getString("InnovatorProject"));
                this.builderContext.getDialogs().showWarningDialog(this, msg);
                // A fresh non-null value keeps the loop going, so the dialog is shown again.
                conflictName = new NdTextContent();
            } else {
                NdTextContent projectName = new NdTextContent(getProjectName());
                NdDevProjectResource projectResource = createProjectResource(this.builderContext);
                // A non-null result is the conflicting name's replacement. It is written back into
                // the field for the user to confirm.
                conflictName = this.builderContext.getNameManager().checkName(this, projectResource, null, false, projectName, projectName);
                if (conflictName != null) {
                    this.nameField.setText(conflictName.toString());
                }
            }
        } while (true);

        return result;
    }

    private class BrowseActionListener implements ActionListener {
        private BrowseActionListener() {
        }

        public void actionPerformed(ActionEvent evt) {
            try {
                // Commands stay disabled while the picker is open, and the finally block
                // re-enables them even if selectFolder throws.
                NdDevNewProjectDialog.this.getBuilderContext().getCommandManager().setEnabledCommands(false);
                NdDevNewProjectDialog.this.selectFolder();
            } finally {
                NdDevNewProjectDialog.this.getBuilderContext().getCommandManager().setEnabledCommands(true);
            }
        }
    }
}
