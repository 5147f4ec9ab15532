/*
 * Edits the excluded-locations setting of a report configuration through a three-state check tree
 * of project folders. populateNode builds the tree from getChildResources and registers the panel
 * as listener on every node. setEditedResource then marks the folders whose locations are already
 * stored. Each check-state change makes stateChanged clear the stored list and rebuild it from
 * collectLocations, which records folders that are not checked. The initialized flag, set at the
 * end of setEditedResource, keeps the rebuild from firing field events before the edited resource
 * has been set up.
 */
package com.quarilix.devtools.reports;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevThreeStateTreeResourcePanel;
import com.quarilix.devtools.rules.NdDevEditorField;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.devtools.rules.TriStateTreeNode;
import com.quarilix.devtools.ui.NdThreeStateCheckBoxListener;
import com.quarilix.devtools.ui.ThreeStateCheckBoxEvent;
import com.quarilix.devtools.ui.TriStateValue;
import com.quarilix.devtools.ui.ThreeState;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;

import java.util.Enumeration;
import java.util.Vector;

class ExcludedLocationsPanel extends NdDevThreeStateTreeResourcePanel
        implements NdDevEditorField, NdThreeStateCheckBoxListener {
    /**
     * Folder locations found on the last state change; null until stateChanged has run with a
     * report configuration set.
     */
    private Vector locations;

    /**
     * Configuration being edited; stateChanged does nothing while it is null.
     */
    private NdDevRuleServiceReportConfigResource reportConfig;

    /**
     * Guards validate2 against re-entry while it saves and fires events.
     */
    private boolean refreshing;

    private NdDevTextResourceField textField;

    /**
     * False until setEditedResource finishes, so stateChanged fires no field events for changes
     * made before then.
     */
    private boolean initialized;

    public ExcludedLocationsPanel(NdAdvisorBuilderContext context, NdDevResource rootRes,
            NdDevResource[] openNodeFolders) {
        super(context, rootRes, openNodeFolders);
    }

    // Called whenever part of the check-box tree changes state.
    // The new state could be: Checked, Unchecked, Mixed.
    @Override
    public void stateChanged(TriStateValue e) {
        if (reportConfig != null) {
            // The stored list is replaced, not merged: it is emptied first and refilled from the
            // current tree, so a folder that was checked again drops out.
            reportConfig.setExcludedLocations(new NdTextContent(""));

            TriStateTreeNode root = getRootNode();
            locations = new Vector();
            collectLocations(root, locations);
            NdLocation location;
            for (int i = 0; i < locations.size(); i++) {
                location = (NdLocation) locations.elementAt(i);
                reportConfig.addExcludedLocation(location.toString());
                // One field event is fired per location, passing the excluded-locations content
                // built so far and the location string just added.
                if (initialized) {
                    getContext().getResourceEvents().fireFieldEvent(this, reportConfig, textField,
                            reportConfig.getExcludedLocations(), location.toString());
                }
            }
        }
    }

    @Override
    public void setEditedResource(NdDevResource newResource) {
        // The cast is unchecked, so any other resource type throws ClassCastException here.
        this.reportConfig = (NdDevRuleServiceReportConfigResource) newResource;
        String[] excludedLocationValues = reportConfig.getArrayofExcludedLocations();
        // With no stored locations the tree keeps its initial states.
        if (excludedLocationValues != null) {
            Vector excludedLocationsVector = new Vector();
            for (int i = 0; i < excludedLocationValues.length; i++) {
                excludedLocationsVector.addElement(excludedLocationValues[i]);
            }
            markExcluded(getRootNode(), excludedLocationsVector);
        }
        initialized = true;
    }

    // Recursively collect the locations of folders that are not checked.
    private void collectLocations(TriStateTreeNode root, Vector selection) {
        // A node that is not checked is recorded as one location if it wraps a folder, and its
        // subtree is not visited, so a folder counts once even when its children are unchecked
        // too; non-folder nodes such as the project root are passed through to their children.
        if (!root.isChecked()) {
            NdDevResource rootRes = root.getResource();
            if (rootRes instanceof NdDevProjectFolderResource) {
                selection.addElement(((NdDevProjectFolderResource) rootRes).getAbsoluteLocation());
            } else {
                TriStateTreeNode n;
                Enumeration enumeration = root.children();
                while (enumeration.hasMoreElements()) {
                    n = (TriStateTreeNode) enumeration.nextElement();
                    collectLocations(n, selection);
                }
            }
        } else if (root.isUnchecked() || root.isChecked()) {
            if (!root.isLeaf()) {
                TriStateTreeNode n;
                Enumeration e = root.children();
                while (e.hasMoreElements()) {
                    n = (TriStateTreeNode) e.nextElement();
                    collectLocations(n, selection);
                }
            }
        }
    }

    // Returns all children of a project folder resource
    // If resource is a project resource, return all non-system project folders
    // If resource is a folder resource then return all folders under it,
    // but no recursion.
    @Override
    protected NdDevResource[] getChildResources(NdDevResource rootResource) {
        NdDevResource[] result = null;
        // A project yields a wrapper for every directory from getAllNonSystemDirectories; if that
        // call throws, the exception is shown and null is returned.
        if (rootResource instanceof NdDevProjectResource) {
            NdPromProject project = ((NdDevProjectResource) rootResource).getPromProject();
            try {
                NdPromDirectory[] dirs = project.getAllNonSystemDirectories();
                result = new NdDevProjectFolderResource[dirs.length];
                for (int i = 0; i < dirs.length; i++) {
                    result[i] = new NdDevProjectFolderResource(getContext().getResources(), dirs[i]);
                }
            } catch (NdRomException ex) {
                getContext().getResources().showException(ex);
            }
        } else if (rootResource instanceof NdDevProjectFolderResource) {
            Vector subfolders = collectSubFolders((NdDevProjectFolderResource) rootResource, new Vector());
            result = new NdDevProjectFolderResource[subfolders.size()];
            subfolders.copyInto(result);
        }
        return result;
    }

    /**
     * Appends a wrapper for each directory entry directly inside startNode's directory and returns
     * the same vector; non-directory entries are skipped, and on any exception the error is shown
     * and the folders added so far are returned.
     */
    private Vector collectSubFolders(NdDevProjectFolderResource startNode, Vector folders) {
        try {
            Object obj = startNode.getWrappedObject();
            if (obj instanceof NdPromDirectory) {
                NdPromDirectory rootDir = (NdPromDirectory) obj;
                NdRomEntry[] dirEntries = rootDir.getEntries();
                for (int i = 0; i < dirEntries.length; i++) {
                    if (dirEntries[i] instanceof NdPromDirectory) {
                        folders.addElement(new NdDevProjectFolderResource(getContext().getResources(),
                                (NdPromDirectory) dirEntries[i]));
                    }
                }
            }
        } catch (Exception e) {
            getContext().getResources().showException(e);
        }
        return folders;
    }

    // Assume all resources allow a check state
    @Override
    protected boolean isSelectable(NdDevResource resource) {
        return true;
    }

    // Treat every resource as a folder
    @Override
    protected boolean isFolderResource(NdDevResource resource) {
        return true;
    }

    // Returns the locations collected on the last state change
    public Vector getLocations() {
        return locations;
    }

    // Recursively set node's initial state based on currently excluded location names.
    private void markExcluded(TriStateTreeNode root, Vector exluded) {
        // Locations are matched as strings, the same form stateChanged stores with toString, so a
        // stored entry marks only a folder whose absolute location prints identically.
        NdDevResource resource = root.getResource();
        if (resource instanceof NdDevProjectFolderResource) {
            if (exluded.contains(((NdDevProjectFolderResource) resource).getAbsoluteLocation().toString())) {
                // A stored location puts its node in MIXED state, which clears it, and stops the
                // descent.
                root.setState(ThreeState.MIXED_STATE);
            } else {
                TriStateTreeNode n;
                Enumeration e = root.children();
                while (e.hasMoreElements()) {
                    n = (TriStateTreeNode) e.nextElement();
                    markExcluded(n, exluded);
                }
            }
        } else {
            // Non-folder nodes such as the project root are never marked; the search just
            // continues into their children.
            TriStateTreeNode n;
            Enumeration e = root.children();
            while (e.hasMoreElements()) {
                n = (TriStateTreeNode) e.nextElement();
                markExcluded(n, exluded);
            }
        }
    }

    @Override
    public void populateNode(TriStateTreeNode parent, NdDevResource prnt) {
        // Builds the whole subtree eagerly: each child gets a node with this panel as its
        // listener, and because isFolderResource is always true every child is populated in turn.
        NdDevResource[] children = getChildResources(prnt);
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (isSelectable(children[i]) || isFolderResource(children[i])) {
                    TriStateTreeNode node = createNode(children[i]);
                    node.addListener(this);
                    parent.add(node);
                    if (isFolderResource(children[i])) {
                        populateNode(node, children[i]);
                    }
                }
            }
        }
    }

    @Override
    protected TriStateTreeNode createNode(NdDevResource resource) {
        return new TriStateTreeNode(resource, false, true);
    }

    @Override
    public void validate2() {
        // Without an edited configuration there is nothing to save.
        if (getEditedResource2() == null) {
            return;
        }

        // refreshing is set before saving and cleared in the finally block, so a nested call
        // caused by the events below returns at once and the flag is reset even if saving throws.
        if (refreshing) {
            return;
        }
        refreshing = true;
        try {
            NdDevResource edited = getEditedResource2();
            boolean flagValid = true;
            if (edited != null) {
                // The resource's string form is written through the text field and reported with a
                // null old value, and the edit is always reported as valid.
                String newValue = edited.toString();
                Object oldValue = null;
                if (oldValue != newValue) {
                    saveValue(newValue);
                    getContext().getResourceEvents().fireFieldEvent(
                            this, edited, textField, oldValue, newValue);
                    getContext().getEditEvents().fireEditChanged(
                            this, edited, flagValid);
                }
            }
        } finally {
            refreshing = false;
        }
    }

    @Override
    public NdDevResource getEditedResource2() {
        return reportConfig;
    }

    @Override
    public NdDevResourceField getResourceField2() {
        return textField;
    }

    @Override
    public void setResourceField2(NdDevResourceField rf) {
        // The field must be a NdDevTextResourceField; the panel takes the field's name only if it
        // has none of its own.
        textField = (NdDevTextResourceField) rf;
        if (getName() == null) setName(rf.getName3());
    }

    protected void saveValue(String inV) {
        // Does nothing unless both the text field and the configuration have been set.
        if (textField != null && reportConfig != null) {
            textField.setFieldValue(reportConfig, inV);
        }
    }

    protected NdTextContent loadValue() {
        // Returns null when either the text field or the configuration is missing.
        NdTextContent result = null;
        if (textField != null && reportConfig != null) {
            result = textField.getFieldValue(reportConfig);
        }
        return result;
    }

    /**
     * The active and read-only settings are not kept: the setters ignore their argument and both
     * getters always return false.
     */
    @Override
    public void setActive(boolean flag) {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void setReadOnly(boolean flag) {
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }
}
