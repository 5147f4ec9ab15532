/*
 * Modal Swing dialog in which the user picks a parent folder, a project or a filter location from
 * a resource tree. The mode argument picks the title, label and tree filters. When an instance
 * file resource is given, the dialog opens its own repository connection and shows that
 * repository's root instead of the workspace root. OK and Cancel (including closing the window)
 * both disconnect that connection and dispose the dialog, setting the cancelled flag that callers
 * read through isCancelled. getTreeSelection and getSelectedDisplayPath report the user's choice.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.FolderTreePanel;
import com.quarilix.devtools.rules.DevResourceTree;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.ide.integration.NdIdeWorkspaceConnectionRegistryCallback;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.base.NdWorkspaceConnectionManager;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdClassLoadingContext;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class NdDevSelectParentLocDialog extends JDialog {
    /**
     * Mode values compared against the constructor's mode argument; any value other than
     * modeProject and modeFilter takes the folder-selection branch.
     */
    protected static int modeRoot = 0;
    protected static int modeProject = 1;
    protected static int modeFilter = 2;
    private JButton cancelButton;
    private JButton okButton;
    private JButton helpButton;
    private boolean cancelled;
    private NdDevInnovatorInstanceFileResource innovatorFileResource;
    /**
     * Set only when an instance file resource is given; accept and cancel check it for null before
     * disconnecting.
     */
    private NdRomConnectionManager connectionManager;
    private NdAdvisorBuilderContext builderContext;
    private DevResourceTree resourceTree;
    private FolderTreePanel resourcePanel;
    /**
     * Holds the resource used as the tree root, not the user's pick; read the pick with
     * getTreeSelection.
     */
    private NdDevResource selectedResource;
    private int mode;

    public NdDevSelectParentLocDialog(NdAdvisorBuilderContext p_args, NdDevInnovatorInstanceFileResource p_instRes, int p_mode, boolean p_showNewFolderButton) {
        // The true flag makes the dialog modal, so showing it blocks the caller until accept or
        // cancel disposes it.
        super(p_args.getMainFrame(), true);
        builderContext = p_args;
        innovatorFileResource = p_instRes;
        mode = p_mode;
        JLabel label = new JLabel(NdStrings.getString("SelectParentFolderDes"));
        resourcePanel = new FolderTreePanel(p_args);
        resourcePanel.setNewFolderEnabled(p_showNewFolderButton);
        resourceTree = resourcePanel.getResourceTree();
        selectedResource = null;
        // Without an instance file the tree starts at the workspace repository root.
        if (p_instRes == null) {
            selectedResource = p_args.getRepositories().getRootResource();
        } else {
            try {
                // Builds a workspace connection for the instance. When IDE integration provides a
                // connection manager, that manager's implementation connection is used instead.
                // The resulting connection manager is connected here and stays open until accept
                // or cancel.
                NdClassLoadingContext cl = p_args.useClassLoader(null);
                NdWorkspaceConnection c = NdRomFactory.newWorkspaceConnection(innovatorFileResource.getInstantiation(), cl);
                NdWorkspaceConnectionManager wcf = null;
                if (builderContext.getBuilderArgs().hasIdeIntegration()) {
                    NdIdeWorkspaceConnectionRegistryCallback w = builderContext.getBuilderArgs().getIdeIntegration().getWorkspaceConnectionRegistryCallback();
                    if (w != null) {
                        wcf = w.getWorkspaceConnectionManager();
                    }
                }
                NdWorkspaceConnection cc = c;
                if (wcf != null) {
                    cc = wcf.getImplementationWorkspaceConnection(c);
                }
                connectionManager = NdRomFactory.newRepositoryConnectionManager(cc);
                connectionManager.connect();
                selectedResource = new NdDevRepositoryRootResource(p_args.getResources(),
                        (NdRomVersioningDirectory) connectionManager.getConnectionContext().getRoot());
            } catch (Exception ex) {
                p_args.getQueryManager().showException(ex);
            }
        }
        resourceTree.setSubNodeBuilder(resourceTree.createProjectManagerSubNodeBuilder());
        if (p_mode == modeProject) {
            label.setText(NdStrings.getString("SelectProjectDes"));
            setTitle(NdStrings.getString("SelectProject"));
            resourceTree.addHideFilter(DevResourceTree.projectItemFilter);
            resourceTree.addRequireFilter(DevResourceTree.storageContainerFilter);
        } else if (p_mode == modeFilter) {
            label.setText(NdStrings.getString("SelectFilterDes"));
            setTitle(NdStrings.getString("SelectFilter"));
            resourceTree.addRequireFilter(new SelectionFilter(false));
            resourceTree.addHideFilter(new SelectionFilter(true));
            // Filter mode ignores the root chosen above and always starts from the current project
            // resource.
            selectedResource = p_args.getProjectManager().getProjectResource();
        } else {
            if (innovatorFileResource == null) {
                label.setText(NdStrings.getString("SelectFolderFromCurrentWorkspace"));
            } else {
                label.setText(NdStrings.getString("SelectParentFolderDes"));
            }
            setTitle(NdStrings.getString("SelectParentFolder"));
            resourceTree.addHideFilter(DevResourceTree.repositoryFolderFilter);
            resourceTree.addRequireFilter(DevResourceTree.storageContainerFilter);
            resourceTree.setRootSelectable(true);
        }
        // Unless the workspace property enables system templates, the system-folder filter is
        // added in every mode.
        if (!builderContext.getProperties().getBooleanProperty("workspace.showSystemBusinessTermsTemplate", false)) {
            resourceTree.addRequireFilter(DevResourceTree.systemFolderFilter);
        }
        // Setting the root and selecting it happen only when a starting resource exists, so a
        // failed connection leaves the tree with its default root.
        if (selectedResource != null) {
            resourceTree.setRootResource(selectedResource);
            resourceTree.selectResource(selectedResource);
        }
        JPanel centerPanel = new JPanel(new BorderLayout(0, 5));
        centerPanel.add(resourcePanel, BorderLayout.CENTER);
        centerPanel.add(label, BorderLayout.NORTH);
        JPanel contentsCenterPanel = new JPanel(new BorderLayout(0, 0));
        contentsCenterPanel.add(centerPanel, BorderLayout.CENTER);
        contentsCenterPanel.setBorder(new EmptyBorder(10, 10, 0, 10));
        okButton = new JButton(NdStrings.getString("OK"));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accept();
            }
        });
        cancelButton = new JButton(NdStrings.getString("Cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancel();
            }
        });
        NdUtil.makeComponentsSameWidth(new JButton[]{okButton, cancelButton});
        ImageIcon icon = new ImageIcon(NdDevImage.getImage("ContextHelp"));
        helpButton = new JButton(icon);
        helpButton.setPreferredSize(new Dimension(28, 28));
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new NdBoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(new EmptyBorder(5, 0, 5, 0));
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        getContentPane().setLayout(new BorderLayout(0, 10));
        getContentPane().add(contentsCenterPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setSize(new Dimension(540, 400));
        // Closing the window counts as cancelling, so the connection is released and isCancelled
        // reports true.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                cancel();
            }
        });
    }

    public void closeDialog() {
        dispose();
    }

    /**
     * A selection path of one node means the root is selected and yields "/". Otherwise the
     * resource's display path is appended, for example display path A/B gives "/A/B". If reading
     * the selection throws, the result is "/" in root mode and an empty string otherwise.
     */
    public String getSelectedDisplayPath() {
        NdDevResource r = resourceTree.getSelectedResource();
        String dir = "/";
        try {
            if (resourceTree.getSelectionPath().getPathCount() == 1) {
                return dir;
            }
        } catch (Exception ex) {
            if (mode == modeRoot) {
                return dir;
            }
            return "";
        }
        return dir + r.getDisplayPath();
    }

    public NdDevResource getTreeSelection() {
        return resourceTree.getSelectedResource();
    }

    public NdDevResource getSelectedResource() {
        return selectedResource;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Disconnect errors are swallowed so the dialog always closes. The flag is set before dispose
     * returns control to the caller blocked on the modal dialog.
     */
    private void accept() {
        if (connectionManager != null) {
            try {
                connectionManager.disconnect();
            } catch (Exception e) {
            }
        }
        cancelled = false;
        super.dispose();
    }

    /**
     * Mirrors accept but sets the cancelled flag.
     */
    private void cancel() {
        if (connectionManager != null) {
            try {
                connectionManager.disconnect();
            } catch (Exception e) {
            }
        }
        cancelled = true;
        super.dispose();
    }

    /**
     * Used as a require filter (false) and as a hide filter (true) in filter mode.
     */
    protected class SelectionFilter implements NdDevResourceFilter {

        private boolean filterableOnly = false;

        SelectionFilter(boolean filterableOnly) {
            this.filterableOnly = filterableOnly;
        }

        public boolean isResourceAllowed(NdDevResource p_resource) {
            // In filterable-only mode the decision is left entirely to the builder's filter
            // registry.
            if (filterableOnly) {
                return builderContext.getFilters().isFilterableResource(p_resource);
            }
            // Without the system-templates property, any resource whose absolute location starts
            // with the "system" component is rejected. Other resources pass only if they are
            // storage containers.
            if (!builderContext.getProperties().getBooleanProperty("workspace.showSystemBusinessTermsTemplate", false)) {
                NdLocation loc = p_resource.getAbsoluteLocation();
                if (loc != null && loc.getComponentLength() > 0 && loc.getComponent(0).equals("system")) {
                    return false;
                }
            }
            return p_resource.isStorageContainer();
        }
    }
}
