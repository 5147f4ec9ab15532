/*
 * A modal dialog owned by the main frame that shows the repository tree narrowed to projects, from
 * which the user adds one project at a time to the owning NdDevRMAProjectList. Add first checks
 * that something is selected. It then rejects a project whose location is already listed, and also
 * one whose display name addProject reports as already present. Only a successful add closes the
 * dialog; any warning leaves it open for another choice. Close only hides the dialog, so the
 * list's Add button reuses the same instance and its tree.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryRootResource;
import com.quarilix.devtools.rules.DevResourceTree;
import com.quarilix.devtools.rules.FolderTreePanel;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.devtools.rules.NdDevResourceSelectionListener;
import com.quarilix.devtools.rules.ResourceEvent2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class NdDevRMAProjectSelectionDialog extends JDialog implements
                                                           NdGenerationConstants,
                                                           NdDevResourceSelectionListener {
    private NdAdvisorBuilderContext context;

    private NdDevRMAProjectList projectList = null;

    private FolderTreePanel treePanel;

    private JButton addButton;

    private boolean initialized;

    protected NdAdvisorBuilderContext getContext() {
        return context;
    }

    public NdDevRMAProjectSelectionDialog(NdAdvisorBuilderContext context,
                                          NdDevRMAProjectList projectList,
                                          NdDevResourceFilter filter) {
        // Modal, so setVisible(true) from the list's Add button blocks until close hides the
        // dialog.
        super(context.getMainFrame(), true);
        setTitle(NdStrings.getString("ProjectSelectionTitle"));
        setName("SelectProject");
        this.context = context;
        this.projectList = projectList;

        JPanel content = new JPanel();
        content.setLayout(new BorderLayout(10, 10));
        // Placed in NORTH so pack sizes the dialog to the content's preferred height.
        getContentPane().add(content, BorderLayout.NORTH);
        treePanel = new FolderTreePanel(context);
        treePanel.setDescription(NdStrings.formatWithOne("ProjectSelectionIntro",
                                                         getCurrentProject().getName()));
        DevResourceTree tree = treePanel.getResourceTree();
        tree.setName("ProjectTree");
        tree.setSubNodeBuilder(tree.createProjectManagerSubNodeBuilder());
        tree.addRequireFilter(DevResourceTree.repositoryItemTypeFilter);
        tree.addRequireFilter(DevResourceTree.systemFolderFilter);
        // The caller's filter is optional and, when given, only adds a hide filter on top of the
        // fixed require and constraint filters.
        if (filter != null) {
            tree.addHideFilter(filter);
        }
        tree.addConstraintFilter(DevResourceTree.nonProjectOrRepositoryFolderFilter);
        content.add(treePanel, BorderLayout.CENTER);

        addButton = new JButton(NdStrings.getString("MultiRmaAdd"));
        addButton.setName("AddProjectButton");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addSelectedProject();
            }
        });

        final JButton closeButton =
                new JButton(NdStrings.getString("Close"));
        closeButton.setName("CloseProjectSelectionButton");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });

        JPanel buttonPanel = new JPanel();

        buttonPanel.add(addButton);
        buttonPanel.add(closeButton);
        content.add(buttonPanel, BorderLayout.SOUTH);

        // initialized is always false at this point in a new instance, so the tree is populated
        // exactly once, at construction.
        if (!initialized) {
            refreshProjects();
            initialized = true;
        }
        pack();
    }

    public void launchNewRmaWizard() {
        getContext().getHelpLauncher().launch("RMAGWizardNew2");
    }

    private void refreshProjects() {
        NdDevRepositoryRootResource repositories =
                    context.getRepositories().getRootResource();
        treePanel.getResourceTree().setRootResource(repositories);
        treePanel.revalidate();
        treePanel.repaint();
        // With no visible rows there is nothing to pick, so Add is disabled.
        if (treePanel.getResourceTree().getRowCount() == 0) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
    }

    public NdDevProjectResource getCurrentProject() {
        return context.getProjectSupport().getCurrentProject();
    }

    public void close() {
        setVisible(false);
    }

    public void addSelectedProject() {
        boolean selectionOk = true;
        // With nothing selected, a warning is shown and the dialog stays open.
        if (treePanel.getResourceTree().getSelectionCount() == 0) {
            getContext().getDialogs().showWarningDialog(treePanel,
                                                        NdStrings.getString("ProjectSelectionMsg"));
            selectionOk = false;
        } else {
            boolean exists = false;
            final String projectName =
                    treePanel.getResourceTree().getSelectedResource().getDisplayName();
            final String projectLoc =
                    treePanel.getResourceTree().getSelectedResource().getAbsoluteLocation().toString();
            // The location check runs first and does not depend on the display name. For example,
            // the same location listed under a different name is still rejected.
            exists = isProjectAlreadyAdded(projectLoc);
            if (!exists) {
                // A project whose location is new can still be refused here when its display name
                // is already listed; addProject then returns true and the warning below appears.
                exists =
                        projectList.addProject(projectName,
                                               new String[] { projectName,
                                                       projectLoc });
            }
            if (exists) {
                getContext().getDialogs().showWarningDialog(treePanel,
                                                            NdStrings.formatWithOne("ProjectExistMsg",
                                                                                    projectName));
                selectionOk = false;
            }
        }

        if (selectionOk) {
            close();
        }
    }

    /**
     * @param projectLoc location of the project to look for
     * @return <code>true</code> if a project with this location is already in the list
     */
    private boolean isProjectAlreadyAdded(String projectLoc) {
        boolean exists = false;
        Vector entries = projectList.getProjectEntries();
        if (entries != null) {
            int size = entries.size();
            String[] value = null;
            for (int idx = 0; idx < size; idx++) {
                value = (String[]) entries.elementAt(idx);
                // Null entries (unresolved projects) and entries without a location slot are
                // skipped, so a missing project never blocks re-adding its location.
                if (value != null && value.length > 1
                    && value[1].equals(projectLoc)) {
                    exists = true;
                    break;
                }
            }
        }
        return exists;
    }

    /**
     * @see NdDevResourceSelectionListener#resourceSelected(ResourceEvent2)
     */
    public void resourceSelected(ResourceEvent2 event) {
    }
}
