/*
 * A wizard page that lets the user pick an instance file from a tree, locate an existing one
 * through a resource chooser, or create a new one through a creation dialog. The owning wizard
 * supplies the root resource id, the selected items, the location name and the existing instance
 * names, and it also decides whether the page is valid. The tree shows only instance file
 * resources and moves those matching the wizard's selected items to the front. Paths of instances
 * made with the New button go into a static list, which removeImportedInstance consults before
 * deleting anything.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.RecentRepositoryManager;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.TreePath;

public class NdDevInstanceSelectionWizardPage extends WizardPage{
    private NdDevRepositoryAbstractWizard wizard;
    private JTextArea descriptionArea;
    private JButton importButton;
    private JButton newButton;
    private NdAdvisorBuilderContext context;
    private String instanceTypeName;
    private String instanceName;
    private final String defaultName;
    private String instanceDescription;
    /**
     * Static, so every page of this class shares one list for the life of the class. It holds
     * project-relative location strings, added only in onNewClicked and removed in
     * removeImportedInstance.
     */
    private static Vector importedPaths = new Vector();

    private InstanceFileTree instanceTree;

    public NdDevInstanceSelectionWizardPage(NdDevRepositoryAbstractWizard wizard,
                                            NdAdvisorBuilderContext context, String description,
                                            String defaultName, String instanceTypeName, String instanceName,
                                            String instanceDescription) {
        // Same as the full constructor with showNewButton set to true.
        this(wizard, context, description, defaultName, instanceTypeName, instanceName, instanceDescription, true);
    }

    public NdDevInstanceSelectionWizardPage(NdDevRepositoryAbstractWizard wizard,
                                            NdAdvisorBuilderContext context, String description,
                                            String defaultName, String instanceTypeName, String instanceName,
                                            String instanceDescription, boolean showNewButton) {
        // The page name comes from the context's builder args, so context must be non-null here.
        super(context.getBuilderArgs().getPageName());
        this.wizard = wizard;
        this.context = context;
        this.defaultName = defaultName;
        this.instanceTypeName = instanceTypeName;
        this.instanceName = instanceName;
        this.instanceDescription = instanceDescription;
        JPanel body = getBody();

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        body.setLayout(gridbag);

        c.insets = new Insets(5, 5, 5, 5);
        // REMAINDER makes the description fill its own row across every column, stretching only
        // horizontally.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0D;
        descriptionArea = new JTextArea(description);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setEditable(false);
        // The read-only area takes the page's background and hides its selection.
        descriptionArea.setBackground(getBackground());
        descriptionArea.getCaret().setSelectionVisible(false);
        descriptionArea.setFont(NdDevFont.getFonts().getDefaultFont());
        gridbag.setConstraints(descriptionArea, c);
        body.add(descriptionArea);

        // The tree takes one column and every remaining row, and weighty 1 lets it absorb extra
        // height; the buttons stack in the column to its right.
        c.gridwidth = 1;
        c.gridheight = GridBagConstraints.REMAINDER;
        c.weighty = 1.0D;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.BOTH;
        instanceTree = new InstanceFileTree(context);
        instanceTree.setRootVisible(false);
        JScrollPane instanceScroller = new JScrollPane(instanceTree);
        gridbag.setConstraints(instanceScroller, c);
        body.add(instanceScroller);

        if (NdSystemProperties.isRunningInEclipse()) {
            importButton = new JButton(NdStrings.getString("ImportButtonLabelForEclipse"));
        } else {
            importButton = new JButton(NdStrings.getString("ImportButtonLabel"));
        }
        // weightx 0 keeps the button column at its preferred width, and REMAINDER ends each
        // button's row so the buttons stack vertically.
        c.weightx = 0.0D;
        c.weighty = 0.0D;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(importButton, c);
        body.add(importButton);
        importButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onImportClicked();
            }
        });

        if (showNewButton) {
            newButton = new JButton(NdStrings.getString("NewButtonLabel"));
            newButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    onNewClicked();
                }
            });
            // The last button takes the remaining rows and extra height; with the NORTH anchor and
            // HORIZONTAL fill it stays directly under the import button instead of stretching
            // down.
            c.weighty = 1.0D;
            c.gridheight = GridBagConstraints.REMAINDER;
            gridbag.setConstraints(newButton, c);
            body.add(newButton);
        }

        // Runs after every button is added, so their labels are included.
        NdUtil.applyAmpersandMnemonics(this);
    }

    private class InstanceFileTree extends NdDevProjectFolderInstanceFileSelectionTree {
        public InstanceFileTree(NdAdvisorBuilderContext context) {
            super(context);
        }

        @Override
        protected NdDevResource[] getChildResources(NdDevResource parent) {
            // Filters the parent's children down to instance file resources, so other resource
            // types never appear in the tree.
            Vector v = new Vector();

            NdDevResource[] resources = parent.getResources();
            // Exclude non-instance file resources
            for (int i = 0; i < resources.length; ++i) {
                if (resources[i] instanceof NdDevInnovatorInstanceFileResource) {
                    v.addElement(resources[i]);
                }
            }

            // Move resources matching the selected items to the front, keeping the items' order

            try {
                // Resolves the wizard's root resource, under which each selected item is looked up
                // by name.
                NdDevResource root = getBuilderContext3().getParentContext().getProjectManager().getProjectResource()
                        .getResourceById(NdDevInstanceSelectionWizardPage.this.getRootResourceId());

                Object[] selectedItems = NdDevInstanceSelectionWizardPage.this.getSelectedItems();
                // Walking backwards and inserting at index 0 keeps the selection order. For
                // selected [A, B] and children [X, A, B]: i=1 gives [B, X, A], then i=0 gives [A,
                // B, X].
                for (int i = selectedItems.length - 1; i >= 0; --i) {
                    // Each selected item must be a RecentRepositoryManager.RecentRepository, or the
                    // cast throws.
                    NdDevResource match = root.lookupResourceByName(((RecentRepositoryManager.RecentRepository)selectedItems[i]).getName(),
                                                                      NdDevResource.class);
                    if (match != null) {
                        // removeElement is false when the match is not among this parent's
                        // filtered children, so such matches are not added.
                        if (v.removeElement(match)) {
                            v.insertElementAt(match, 0);
                        }
                    }
                }
            } catch (NdRomException e) {
                // On failure the error is shown and the list is still returned, with whatever
                // reordering finished before the exception.
                getBuilderContext3().getQueryManager().showError(e, NdUtil.getFrame(this));
            }

            NdDevResource[] array = new NdDevResource[v.size()];
            v.copyInto(array);
            return array;
        }
    }

    private void onImportClicked() {
        // A null result means no resource was chosen, and the tree stays as it was. Unlike New,
        // this path records nothing in importedPaths.
        NdDevResource resource = context.getCommandManager().getResourceChooser().chooseResource(NdUtil.getFrame(importButton));
        if (resource != null) {
            // Rooting the tree at the resource's parent makes the resource a visible child, so it
            // can then be selected and scrolled to.
            instanceTree.setRootResource(resource.getParentResource());
            instanceTree.selectResource(resource);
            TreePath path = instanceTree.getSelectionPath();
            instanceTree.scrollPathToVisible(path);
        }
    }

    private void onNewClicked() {
        NdDevInstanceCreationDialog dialog = new NdDevInstanceCreationDialog(context, NdUtil.getFrame(this), defaultName, instanceTypeName, instanceName, instanceDescription, getExistingNames());
        // The dialog reuses the wizard dialog's title.
        dialog.setTitle(this.wizard.getDialog().getTitle());
        // Only OK leads to creating the instance; any other result leaves the tree
        // unchanged.
        if (dialog.showDialog() == NdDevInstanceCreationDialog.OK_BUTTON) {
            try {
                // A null result leaves the tree unchanged.
                NdDevInnovatorInstanceFileResource newResource = dialog.createInstance(context, this, getLocationName(), getRootResourceId());
                if (newResource != null) {
                    instanceTree.setRootResource(newResource.getParentResource());
                    instanceTree.selectResource(newResource);
                    TreePath path = instanceTree.getSelectionPath();
                    instanceTree.scrollPathToVisible(path);
                    // Recording the location lets removeImportedInstance delete this instance
                    // later if it is still selected.
                    importedPaths.addElement(newResource.getProjectRelativeLocation().toString());

                }
            } catch (Exception e) {
                // Any exception from creation or tree update is shown to the user instead of being
                // propagated.
                context.getQueryManager().showError(e, NdUtil.getFrame(this));
            }
        }
    }

    @Override
    public void initPage(Object prevPage) {
        try {
            // Each time the page is entered, the tree is rooted again at the wizard's root
            // resource and its first row is selected, which discards any root set by import or
            // New.
            NdDevResource root = context.getParentContext().getProjectManager().getProjectResource().getResourceById(getRootResourceId());
            instanceTree.setRootResource(root);
            instanceTree.setSelectionRow(0);
        } catch (NdRomException e) {
            context.getQueryManager().showException(e);
        }
    }

    @Override
    public boolean validatePage(Object nextPage) {
        // Validity is decided entirely by the wizard.
        return wizard.accept(this);
    }

    protected Object[] getSelectedItems() {
        return wizard.getSelectedItems(this);
    }

    protected String getLocationName() {
        return wizard.getLocationName(this);
    }

    protected String getRootResourceId() {
        return wizard.getRootResourceId(this);
    }

    protected String[] getExistingNames() {
        return wizard.getInstanceNames(this);
    }

    protected String getSelectedLocation() {
        NdDevResource selected = instanceTree.getSelectedResource();
        // Returns null when nothing is selected, which removeImportedInstance treats as nothing to
        // remove.
        return (selected == null) ? null : selected.getProjectRelativeLocation().toString();
    }

    /**
     * Deletes only when the selected location was recorded by onNewClicked. It deletes the
     * resource's storage container, not just the resource, and forgets the path only after the
     * deletion returns, so a thrown exception leaves the entry recorded.
     */
    public void removeImportedInstance() throws NdRomException {
        String location = getSelectedLocation();
        if (location != null && importedPaths.contains(location)) {
            NdDevResource resource = NdDevRepositoryAbstractWizard.resolveResource(context, location, getRootResourceId());
            NdAdvisorBuilderContext builderContext = context.getParentContext();
            NdDevResource container = resource.getStorageContainer();
            builderContext.getResources().deleteResource(container);
            importedPaths.removeElement(location);
        }
    }
}
