package com.quarilix.devtools.iwb;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.rules.NdDevGlobalStructuredInstanceResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.TriStateTreeNode;
import com.quarilix.devtools.rules.DevResourceNode2;
import com.quarilix.devtools.ui.NdThreeStateCheckBoxListener;
import com.quarilix.devtools.ui.TriStateValue;
import com.quarilix.devtools.ui.ThreeStateModel;
import com.quarilix.ide.NdIdeVersioningManagerBase;
import com.quarilix.repository.base.NdFinalWorkspaceListener;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.NdRomVersioningGUIDConflictException;
import com.quarilix.template.repository.NdRomVersioningGUIDException;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.tree.TreePath;

public class NdDevVersioningManager extends NdDevVersioningManagerBase implements NdFinalWorkspaceListener,
        NdIdeVersioningManagerBase.NdIdeVersioningManagerContext {

    /**
     * Stays true except during a check-in that ended early; performCheckIn resets it in its
     * finally block.
     */
    private boolean confirmCheckIn = true;

    /**
     * The entities gathered for a check-in.
     */
    public class CheckInEntities {
        NdDevResource rootResource;

        private Vector entityEntities;
        private Vector externalSubInstanceEntities;
        private Vector newEntityEntities;
        private Vector newExternalSubInstanceEntities;

        CheckInEntities(NdDevResource ndDevResource) {
            rootResource = ndDevResource;

            entityEntities = new Vector();
            externalSubInstanceEntities = new Vector();
            newEntityEntities = new Vector();
            newExternalSubInstanceEntities = new Vector();
        }

        /**
         * @return Vector of the entity entities
         */
        protected Vector getEntityEntities() {
            return entityEntities;
        }

        /**
         * add entity for check-in
         *
         * @param entity to add
         */
        protected void addEntityEntity(Object entity) {
            entityEntities.addElement(entity);
        }

        /**
         * @return Vector of the external sub instances
         */
        protected Vector getExternalSubInstanceEntities() {
            return externalSubInstanceEntities;
        }

        /**
         * add externalSubInstance for check-in
         *
         * @param entity to add
         */
        protected void addExternalSubInstanceEntity(Object entity) {
            externalSubInstanceEntities.addElement(entity);
        }

        /**
         * @return Vector of the new entity entities
         */
        protected Vector getNewEntityEntity() {
            return newEntityEntities;
        }

        /**
         * add new entity for check-in
         *
         * @param entity to add
         */
        protected void addNewEntityEntity(Object entity) {
            newEntityEntities.addElement(entity);
        }

        /**
         * @return Vector of the new external sub instances
         */
        protected Vector getNewExternalSubInstanceEntities() {
            return newExternalSubInstanceEntities;
        }

        /**
         * add new external sub instance for check-in
         *
         * @param entity to add
         */
        protected void addNewExternalSubInstanceEntity(Object entity) {
            newExternalSubInstanceEntities.addElement(entity);
        }

        /**
         * fill allEntities with all the entities that need to be checked-in
         *
         * @param allEntities vector to fill
         */
        protected void getAllCheckInEntities(Vector allEntities) {
            // Appends to allEntities without clearing it, in this order: root, entities, external
            // sub instances, new entities, new external sub instances. A repository folder root is
            // never itself listed.
            if (!(rootResource instanceof NdDevRepositoryFolderResource)) {
                allEntities.addElement(rootResource);
            }
            int s = entityEntities.size();
            for (int i = 0; i < s; i++) {
                allEntities.addElement(entityEntities.elementAt(i));
            }
            s = externalSubInstanceEntities.size();
            for (int i = 0; i < s; i++) {
                allEntities.addElement(externalSubInstanceEntities.elementAt(i));
            }
            s = newEntityEntities.size();
            for (int i = 0; i < s; i++) {
                allEntities.addElement(newEntityEntities.elementAt(i));
            }
            s = newExternalSubInstanceEntities.size();
            for (int i = 0; i < s; i++) {
                allEntities.addElement(newExternalSubInstanceEntities.elementAt(i));
            }
        }

        /**
         * @return boolean true if there are any entity entities
         */
        protected boolean hasEntityEntitiesForCheckin() {
            return (entityEntities.size() > 0);
        }

        /**
         * @return boolean true if there are any external sub instances
         */
        protected boolean hasExternalSubInstanceEntitiesForCheckin() {
            return (externalSubInstanceEntities.size() > 0);
        }

        /**
         * @return boolean true if there are any new entity entities
         */
        protected boolean hasNewEntityEntitiesForCheckin() {
            return (newEntityEntities.size() > 0);
        }

        /**
         * @return boolean true if there are any new external sub instances
         */
        protected boolean hasNewExternalSubInstanceEntitiesForCheckin() {
            return (newExternalSubInstanceEntities.size() > 0);
        }

        /**
         * @return boolean true if there are any items to checkIn
         */
        protected boolean hasItemsForCheckin() {
            // Example: a folder root with all four vectors empty gives false; any other root gives
            // true even with empty vectors.
            boolean hasItems = true;
            if (rootResource instanceof NdDevRepositoryFolderResource) {
                int totalSize =
                        entityEntities.size() + externalSubInstanceEntities.size() + newEntityEntities.size()
                                + newExternalSubInstanceEntities.size();
                hasItems = ((totalSize > 0));
            }
            return hasItems;
        }
    }

    private void performCheckIn(NdDevResource resource) {
        // With the version manager offline, nothing is shown, saved or refreshed.
        if (!resource.getRomEntry().getWorkspace().isVersionManagerOnline()) {
            return;
        }

        refreshAllContexts();

        // Only storage containers and repository folders open the check-in dialog; any other
        // resource falls through and nothing happens.
        if (resource.isStorageContainer() || (resource instanceof NdDevRepositoryFolderResource)) {

            // Projects get a warning first. OK or any unknown result continues; Cancel or closing
            // the dialog returns with no check-in and no refresh.
            if (isProjectResource(resource)) {
                String s = NdStrings.getString("UnsavedChangesWillBeLost");
                switch (getDialogFactory().showOkCancelDialog(getBuilderFrame(), s)) {
                    case JOptionPane.OK_OPTION:
                        break;

                    case JOptionPane.CANCEL_OPTION:
                    case JOptionPane.CLOSED_OPTION:
                        return;

                    default:
                        break;
                }
            }

            showBusyCursor2();

            JTextArea textArea = new JTextArea(8, 75);
            JPanel commentPanel = createCommentPanel(textArea);

            NdDevThreeStateTreeResourcePanel checkInPanel = null;
            boolean checkInSubInstances = false;

            try {
                // calculate the entities that need to be checked-in.
                CheckInEntities checkInEntities = new CheckInEntities(resource);
                classifyEntities(checkInEntities, resource);
                // A non-folder root always counts as an item. A repository folder with nothing
                // gathered stops here with an information message.
                if (!checkInEntities.hasItemsForCheckin()) {
                    // no items for checkIn. Notify the user and return
                    String name = resource.getNameContent().toString();
                    getDialogFactory().showInformationDialog(getBuilderFrame(),
                            NdStrings.getFormattedString("NoItemsAvailableForCheckInIn", name));
                    confirmCheckIn = false;
                    showDefaultCursor2();
                    return;
                }

                // The setting defaults to "Prompt", and the comparisons are case-sensitive.
                // "Prompt" shows the checkbox only when external sub instances exist. Otherwise
                // "Yes" means sub instances go with the container, and any other value means they
                // do not.
                String checkInWithContainer = getBuilderContext().getBuilderArgs().getSettings().
                        getProperty("CheckInSubInstancesWithContainer", "Prompt");
                boolean promptForSubInstances = checkInWithContainer.equals("Prompt");
                // create tree control to select following to check in
                Vector allCheckInEntities = new Vector();
                checkInEntities.getAllCheckInEntities(allCheckInEntities);
                NdDevResource[] allResources = new NdDevResource[allCheckInEntities.size()];
                allCheckInEntities.copyInto(allResources);

                boolean hasExternalSubInstances = checkInEntities.hasExternalSubInstanceEntitiesForCheckin();
                if (resource instanceof NdDevProjectResource) {
                    checkInPanel = new ProjectCheckInPanel(getBuilderContext(),
                            NdStrings.getString("ItemsForCheckIn"), resource, allResources, promptForSubInstances);
                } else {
                    checkInPanel = new CheckInPanel(getBuilderContext(),
                            NdStrings.getString("ItemsForCheckIn"), resource, allResources,
                            promptForSubInstances);
                }
                checkInPanel.createTree();
                // Every node starts checked. The panel is added as a root listener only after
                // that. The cast holds because both branches above build a CheckInPanel.
                checkInPanel.getRootNode().setState(ThreeStateModel.CHECKED_STATE);
                checkInPanel.addScrollPane();
                checkInPanel.getRootNode().addListener((CheckInPanel)checkInPanel);

                JPanel wholePanel = new JPanel();
                wholePanel.setLayout(new BorderLayout(20, 2));
                wholePanel.add(checkInPanel, BorderLayout.CENTER);

                JCheckBox checkSubInstances = new JCheckBox(NdStrings.getString("CheckInSubInstances"));
                // The listener is added before setSelected(true), so the initial selection already
                // fires itemStateChanged and applies the sub-instance selection to the tree.
                if (promptForSubInstances && (hasExternalSubInstances)) {
                    checkSubInstances.addItemListener(new CheckInItemListener(checkInPanel));
                    checkSubInstances.setSelected(true);
                    JPanel southPanel = new JPanel(new BorderLayout());
                    JPanel checkBoxPanel = new JPanel();
                    checkBoxPanel.setLayout(new BorderLayout(20, 2));
                    checkBoxPanel.add(checkSubInstances, BorderLayout.NORTH);
                    checkBoxPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
                    southPanel.add(checkBoxPanel, BorderLayout.NORTH);
                    southPanel.add(commentPanel, BorderLayout.SOUTH);
                    wholePanel.add(southPanel, BorderLayout.SOUTH);
                } else {
                    wholePanel.add(commentPanel, BorderLayout.SOUTH);
                    // With "Prompt" but no external sub instances this yields false, because
                    // "Prompt" is not "Yes".
                    checkInSubInstances = checkInWithContainer.equals("Yes");
                }

                JButton checkInButton = new NdDialogFactory.EditorOKButton();
                checkInButton.setText(NdStrings.getString("CheckIn"));
                final Object[] options = {checkInButton, NdDialogFactory.ND_CANCEL_OPTION};

                int result = getDialogFactory().showEditorDialog(
                        getBuilderContext().getMainFrame(), wholePanel,
                        NdStrings.getString("CheckIn"), null, 2, options,
                        checkInButton);

                if (result != JOptionPane.OK_OPTION) {
                    confirmCheckIn = false;
                    showDefaultCursor2();
                    return;
                }

                // do the checkIn for the 'locked items'
                TriStateTreeNode rootResource = checkInPanel.getRootNode();
                // Each selected resource is saved with its dependents before any versioning call.
                // The first failed save stops the whole check-in, and resources saved before it
                // stay saved.
                NdDevResource[] ndDevResources = checkInPanel.getResourcesForNode(rootResource, true);
                for (int i = 0; i < ndDevResources.length; i++) {
                    // every selected resource has to be saved before the check-in
                    if (!saveWithDependents(ndDevResources[i])) {
                        confirmCheckIn = false;
                        return;
                    }
                }
                // Operation 0 is check-in. On a GUID conflict the tree is not processed, so
                // nothing is checked in, but confirmCheckIn stays true and a refresh is still
                // scheduled.
                boolean hadPromException = runCheckInOperation(resource, ndDevResources, 0);
                if (!hadPromException) {
                    String comment = textArea.getText();

                    // When prompting, the checkbox decides. It is then false if the checkbox was
                    // never shown, since it was never selected.
                    if (promptForSubInstances) {
                        checkInSubInstances = checkSubInstances.isSelected();
                    }
                    checkInPanel.processNodeTree(rootResource, true, comment, checkInSubInstances,
                            isLocallyCreatedSelection(checkInPanel, rootResource, resource));
                }
            } finally {
                if (checkInPanel != null) {
                    checkInPanel.dispose();
                }
                // confirmCheckIn works as a one-shot flag. Every early exit inside the try sets it
                // false, which skips the refresh here. The else branch then resets it to true so
                // the next call starts clean. The cancel at the unsaved-changes prompt returns
                // before the try, so the flag is never touched there.
                if (confirmCheckIn) {
                    scheduleRefresh();
                } else {
                    confirmCheckIn = true;
                }
            }
        }
    }

    /**
     * do a checkIn, cancel checkOut or restore check on the selected entities
     *
     * @param resource
     * @param ndDevResources operation for these entities
     * @param operation      0 for check-in, 1 for cancel check-out, 2 for restore
     * @return true if it had an exception
     */
    private boolean runCheckInOperation(NdDevResource resource, NdDevResource[] ndDevResources, int operation) {
        boolean hadPromException = false;
        // get rom entries
        Vector romEntries = new Vector();

            // Only rom entries that are NdPromEntry take part; the others are silently dropped.
            for (int i = 0; i < ndDevResources.length; i++) {
                NdRomEntry romEntry = getRomEntry2(ndDevResources[i]);
                if (romEntry instanceof NdPromEntry) {
                    romEntries.addElement(romEntry);
                }
            }
            int s = romEntries.size();
            // With no prom entries, or no project for the resource, nothing runs and false is
            // returned.
            if (s > 0) {
                NdPromEntry[] promEntries = new NdPromEntry[s];
                romEntries.copyInto(promEntries);
                NdDevProjectResource projectResource = resource.getProject();
                if (projectResource != null) {
                    NdPromProject promProject = projectResource.getPromProject();
                    String failedOperationMsg = "";
                    try {
                        // The failure message is set before each call so the catch reports the
                        // operation that was attempted. An unknown operation code runs nothing.
                        switch (operation) {
                            case 2:
                                failedOperationMsg = NdStrings.getString("UnableToPerformRestore");
                                promProject.checkRestore(promEntries);
                                break;
                            case 0:
                                failedOperationMsg = NdStrings.getString("UnableToPerformCheckIn");
                                promProject.checkCheckIn(promEntries);
                                break;
                            case 1:
                                failedOperationMsg = NdStrings.getString("UnableToPerformCancelCheckOut");
                                promProject.checkCancelCheckOut(promEntries);
                                break;
                            default:
                        }
                    } catch (NdRomException e) {
                        // a GUID conflict is reported to the user with the conflict messages,
                        // anything else is rethrown.
                        if (e instanceof NdRomVersioningGUIDException) {
                            String msg = buildConflictMessage(failedOperationMsg, ((NdRomVersioningGUIDException)e));
                            getDialogFactory().showWarningDialog(getBuilderFrame(), msg);

                            hadPromException = true;
                        } else {
                            // Any other rom exception leaves as an unchecked exception, so the
                            // callers' finally blocks still run.
                            throw new NdRomRuntimeException(e);
                        }
                    }
                }
            }
        return hadPromException;
    }

    /**
     * create the error message to show when a Versioning GUID conflict occurs.
     *
     * @param failedOperationMsg -- the cause of the exception
     * @param e                  -- the exception that holds the GUID conflict info
     * @return the message to display
     */
    private String buildConflictMessage(String failedOperationMsg, NdRomVersioningGUIDException e) {
        // pull the conflict info
        NdRomVersioningGUIDConflictException[] conflicts = e.getConflicts();
        // Example: message M with conflicts A and B gives "M\n\nA\n\nB". With no conflicts it is
        // just M.
        StringBuffer buffer = new StringBuffer();

        // start with the failed operation message.
        buffer.append(failedOperationMsg);

        // go through all conflicts and append the related messages.
        for (int i = 0; i < conflicts.length; i++) {
            NdRomVersioningGUIDConflictException conflict = conflicts[i];
            buffer.append("\n\n").append(conflict.getLocalizedMessage());
        }
        return buffer.toString();
    }

    @Override
    public void undoCheckOut(NdDevResource resource) {
        beginBatch();
        try {
            performCheckIn(resource);
        } finally {
            endBatch();
        }
    }

    /**
     * check whether the selection is a fully selected folder whose resources were all created locally by this user
     *
     * @param checkInPanel
     * @param rootNode
     * @param resource     (root resource)
     * @return true if the folder is fully selected and locally created by this user
     */
    private boolean isLocallyCreatedSelection(NdDevThreeStateTreeResourcePanel checkInPanel, TriStateTreeNode rootNode,
                                              NdDevResource resource) {
        // A selection that is not a fully selected folder is never counted as locally created.
        boolean isLocallyCreated = checkInPanel.isFullySelectedFolder(rootNode);

        if (isLocallyCreated) {
            // For a repository root every child must be locally created by this user; a root with
            // no children gives true. Any other resource is judged by itself alone.
            if (resource instanceof NdDevRepositoryRootResource) {
                // check all the children
                NdDevResource[] children = ((NdDevRepositoryRootResource)resource).getResources();
                for (int i = 0; i < children.length; i++) {
                    NdDevResource child = children[i];
                    NdRepositoryVersionResultSet childResultSet = getIdeVersionResultSet(child);
                    isLocallyCreated = NdRepositorySupport.isLocallyCreatedByThisUser(childResultSet);
                    if (!isLocallyCreated) {
                        // exit at the first false
                        return isLocallyCreated;
                    }
                }
            } else {
                NdRepositoryVersionResultSet resultSet = getIdeVersionResultSet(resource);
                isLocallyCreated = NdRepositorySupport.isLocallyCreatedByThisUser(resultSet);
            }
        }
        return isLocallyCreated;
    }


    private class CheckInPanel extends NdDevThreeStateTreeResourcePanel implements NdThreeStateCheckBoxListener {
        private boolean checkSubInstances;

        CheckInPanel(NdAdvisorBuilderContext context, String title, NdDevResource resource, NdDevResource[] rootResources,
                     boolean checkSubInstances) {
            super(context, title, resource, rootResources);
            this.checkSubInstances = checkSubInstances;
        }

        @Override
        protected boolean shouldBuildTree() {
            return false;
        }

        @Override
        protected boolean isEditablePath(TreePath p, TriStateTreeNode parent) {
            Object obj = p.getLastPathComponent();
            // A global structured instance cannot be toggled directly unless its parent is also
            // one. Under an instance file its state is driven by the file and the sub-instance
            // checkbox.
            if (obj instanceof DevResourceNode2
                    && ((DevResourceNode2)obj).getResource() instanceof NdDevGlobalStructuredInstanceResource
                    && !(parent.getResource() instanceof NdDevGlobalStructuredInstanceResource)) {
                return false;
            }
            return p.getLastPathComponent() instanceof TriStateTreeNode;
        }

        @Override
        protected boolean isResourceEnabled(NdDevResource resource, TriStateTreeNode parent) {
            // The same rule as isEditablePath: such a node is enabled only under a parent of the
            // same kind.
            return !(resource instanceof NdDevGlobalStructuredInstanceResource)
                    || parent.getResource() instanceof NdDevGlobalStructuredInstanceResource;
        }

        @Override
        protected TriStateTreeNode createNode(NdDevResource resource) {
            TriStateTreeNode node = null;
            // The global test comes first so that a resource of both types gets the global node.
            if (resource instanceof NdDevGlobalStructuredInstanceResource) {
                node = new TriStateTreeNode(resource, false, false);
                node.setEnabledFlag(true);
            } else if (resource instanceof NdDevInnovatorInstanceFileResource) {
                node = new TriStateTreeNode(resource, false, true);
            } else {
                node = new TriStateTreeNode(resource);
            }
            node.addListener(this);
            return node;
        }

        @Override
        public void onResourcesChanged(NdDevResource root, NdDevResource[] toBeChecked, String comment, boolean includeChildren, boolean add) {
            // An empty list is ignored. When add is true, root must be a repository folder or the
            // cast fails.
            if (toBeChecked.length > 0) {
                if (add) {
                    labelFolder((NdDevRepositoryFolderResource)root, comment);
                } else {
                    checkInLocked(root, toBeChecked, comment, includeChildren);
                }
            }
        }

        @Override
        protected NdDevResource[] getChildResources(NdDevResource parent) {
            // An instance file with global structured instances shows them as its children in
            // place of its own resources. With none, it falls back to getResources.
            if (parent instanceof NdDevInnovatorInstanceFileResource
                    && !(parent instanceof NdDevGlobalStructuredInstanceResource)) {
                NdDevResource[] children = NdDevResourceManager.getGlobalStructuredInstanceResources((NdDevInnovatorInstanceFileResource)parent);
                if (children.length > 0) return children;
            }
            return parent.getResources();
        }

        @Override
        protected boolean isSelectable(NdDevResource resource) {
            boolean selectable = super.isSelectable(resource);
            // Global sub-instances are selectable only while sub-instance check-in is on; this
            // tracks the checkbox through setCheckSubInstances.
            if (resource instanceof NdDevGlobalStructuredInstanceResource && !checkSubInstances) {
                return false;
            }
            return selectable;
        }

        @Override
        protected boolean isFolderResource(NdDevResource resource) {
            if (resource instanceof NdDevRepositoryFolderResource) {
                return true;
            }
            // Matches getChildResources: an instance file counts as a folder only when it has
            // global structured instances.
            if (resource instanceof NdDevInnovatorInstanceFileResource && !(resource instanceof NdDevGlobalStructuredInstanceResource)) {
                NdDevResource[] children = NdDevResourceManager.getGlobalStructuredInstanceResources((NdDevInnovatorInstanceFileResource)resource);
                if (children.length > 0) return true;
            }
            return false;
        }


        @Override
        public void removeIfEmpty(TriStateTreeNode node) {
            NdDevResource resource = (NdDevResource)node.getResource();
            int childCount = node.getChildCount();
            // Empty repository folders are dropped. An instance file is dropped only when it is
            // also not selectable; other nodes are always kept.
            if (resource instanceof NdDevRepositoryFolderResource) {
                if (childCount == 0) {
                    node.removeFromParent();
                }
            } else if (resource instanceof NdDevInnovatorInstanceFileResource
                    && !(resource instanceof NdDevGlobalStructuredInstanceResource)) {
                if (!isSelectable(resource) && childCount == 0) {
                    node.removeFromParent();
                }
            }
        }

        public void setCheckSubInstances(boolean checkSubInstances) {
            this.checkSubInstances = checkSubInstances;
        }

        public boolean getCheckSubInstances() {
            return checkSubInstances;
        }

        @Override
        public void stateChanged(TriStateValue value) {
            TriStateTreeNode node = (TriStateTreeNode)value.getModel();
            // Unchecking any node reapplies the global rule over the whole tree, so globals under
            // any unchecked parent turn mixed.
            if (!node.isChecked()) {
                TriStateTreeNode root = getRootNode();
                applyGlobalSelection(root);
                repaintTree();
            }
            // For an instance file, its global children are then set to match the file and the
            // checkbox.
            if (node.getResource() instanceof NdDevInnovatorInstanceFileResource) {
                applyVersionSelection(node, getCheckSubInstances());
            }
        }
    }

    private class ProjectCheckInPanel extends CheckInPanel {

        ProjectCheckInPanel(NdAdvisorBuilderContext context,
                            String dialogTitle, NdDevResource resource, NdDevResource[] rootResources,
                            boolean checkSubInstances) {
            super(context, dialogTitle, resource, rootResources, checkSubInstances);
        }

        /**
         * check-in does not traverse the sub-resources of a project resource.
         */
        @Override
        protected NdDevResource[] getChildResources(NdDevResource resource) {
            if (resource instanceof NdDevProjectResource) {
                return new NdDevResource[0];
            } else {
                return super.getChildResources(resource);
            }
        }
    }

    /**
     * Depth-first over the whole subtree. It only ever sets MIXED_STATE, never checks a node.
     */
    private void applyGlobalSelection(TriStateTreeNode node) {
        boolean rootSelected = node.isChecked();
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            TriStateTreeNode child = (TriStateTreeNode)children.nextElement();
            if (!rootSelected && child.getResource() instanceof NdDevGlobalStructuredInstanceResource) {
                child.setState(ThreeStateModel.MIXED_STATE);
            }
            applyGlobalSelection(child);
        }
    }

    private class CheckInItemListener implements ItemListener {
        NdDevThreeStateTreeResourcePanel checkInPanel;

        CheckInItemListener(NdDevThreeStateTreeResourcePanel checkInPanel) {
            this.checkInPanel = checkInPanel;
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            // Both directions are handled alike. The flag is stored on the panel before the tree
            // is updated, so isSelectable and later stateChanged calls see the new value. The cast
            // holds because only CheckInPanel instances are passed in.
            switch (e.getStateChange()) {
                case ItemEvent.SELECTED:
                case ItemEvent.DESELECTED:
                    TriStateTreeNode rootResource = checkInPanel.getRootNode();
                    boolean selected = e.getStateChange() == ItemEvent.SELECTED;
                    ((CheckInPanel)checkInPanel).setCheckSubInstances(selected);
                    applyVersionSelection(rootResource, selected);
                    checkInPanel.repaintTree();
                    break;
            }
        }
    }

    /**
     * Only global structured instances change, and non-global children are still recursed into.
     * Under an unchecked parent they become mixed. Under a checked parent they become checked when
     * sub-instances are on; otherwise they are checked only when locally created by this user.
     */
    private void applyVersionSelection(TriStateTreeNode node, boolean checkSubInstances) {
        boolean rootSelected = node.isChecked();
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            TriStateTreeNode child = (TriStateTreeNode)children.nextElement();
            NdDevResource res = (NdDevResource)child.getResource();
            if (!rootSelected) {
                if (res instanceof NdDevGlobalStructuredInstanceResource) {
                    child.setState(ThreeStateModel.MIXED_STATE);
                }
            } else {
                if (res instanceof NdDevGlobalStructuredInstanceResource) {
                    if (checkSubInstances) {
                        child.setState(ThreeStateModel.CHECKED_STATE);
                    } else {
                        boolean isLocallyCreated = false;
                        NdRepositoryVersionResultSet resultSet =
                                getIdeVersionResultSet((NdDevGlobalStructuredInstanceResource)res);
                        // A missing version result set counts as not locally created, giving
                        // MIXED_STATE.
                        if (resultSet != null) {
                            isLocallyCreated = NdRepositorySupport.isLocallyCreatedByThisUser(resultSet);
                        }
                        // this is a special case for locally created
                        if (isLocallyCreated) {
                            child.setState(ThreeStateModel.CHECKED_STATE);
                        } else {
                            child.setState(ThreeStateModel.MIXED_STATE);
                        }
                    }
                }
            }
            applyVersionSelection(child, checkSubInstances);
        }
    }

    @Override
    public boolean canCheckIn(NdDevInnovatorInstanceFileResource resource) {
        boolean canCheckIn = true;
        // False as soon as one global sub-instance with both version and lock info is not checked
        // out by this user or already has versions. Sub-instances lacking either info are skipped,
        // and no sub-instances gives true.
        NdDevGlobalStructuredInstanceResource[] children = NdDevResourceManager.getGlobalStructuredInstanceResources(resource);
        for (int i = 0; i < children.length; i++) {
            NdDevGlobalStructuredInstanceResource child = children[i];
            NdRepositoryVersionResultSet cari = getIdeVersionResultSet(child);
            NdRepositoryEntryLockInfo lockInfo = getLockInfo(child);
            if (cari != null && lockInfo != null) {
                if (!NdRepositorySupport.isCheckedOutByThisUser(lockInfo) || hasVersions(cari)) {
                    canCheckIn = false;
                    break;
                }
            }
        }
        return canCheckIn;
    }
}
