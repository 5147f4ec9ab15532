package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.FlowEditable;
import com.quarilix.devtools.base.PolylineGOBase;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.metaphor.NdMetaphorCommandMap;
import com.quarilix.devtools.metaphor.NdMetaphorCommandsUtil;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.metaphor.EditorMessageHandler;
import com.quarilix.devtools.ui.MessageSink;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.template.metaphor.ruleflow.NdFlowDecisionBranchInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowDecisionBranchInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowDecisionBranchInstanceListInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowEntityInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowEntityInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowEntityInstanceListInfo;
import com.quarilix.template.metaphor.ruleflow.NdInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlow;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowContainer;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecision;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecisionBranch;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowGenericDecisionBranch;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowLoop;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowNode;
import com.quarilix.template.metaphor.ruleflow.NdRuleflowInfo;
import com.quarilix.template.metaphor.ruleflow.NdRuleflowModel;
import com.quarilix.template.metaphor.ruleflow.NdRuleflowModelException;
import com.quarilix.template.metaphor.ruleflow.NdTemplateDescriptor;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdItemSelection;
import com.quarilix.util.NdWrappedRuntimeException;

import java.applet.Applet;
import java.awt.datatransfer.Transferable;

/**
 * EditorView for the instance view of Ruleflows.
 */
public class NdFlowInstanceEditorView extends NdFlowEditor implements NdMetaphorInstanceEditorView {

    private NdEditorContext editorContext;
    private NdRuleflowModel ruleflowModel;
    private float zoomLevel;
    private int gridSize;
    private java.util.Vector changeListeners;
    private EditorMessageHandler messageDisplay;
    private Boolean readOnlyFlag;
    /**
     * Parent applet for this view
     */
    private Applet parentApplet;

    /**
     * @param editorContext
     * @param commands
     */
    public NdFlowInstanceEditorView(NdEditorContext editorContext, NdFlowEditorCommands commands) {
        // Call base constructor
        super(3, commands);

        this.editorContext = editorContext;

        readOnlyFlag = null;

        changeListeners = new java.util.Vector(2);

        // Create a message display container.
        messageDisplay = new EditorMessageHandler(editorContext);

        // Apply the default settings for this view.
        applyDefaultSettings();
    }

    @Override
    public NdEditorContext getEditorContext() {
        return editorContext;
    }

    public MessageSink getMessageDisplay() {
        return messageDisplay;
    }


    //------------------------------------------------------------
    // Methods for maintaining the initial state of the view
    //------------------------------------------------------------

    /**
     * Utility method for applying the default view settings (before loading metaphor).
     */
    private void applyDefaultSettings() {
        // Set default scale.
        setZoomLevel(1.0f);

        // Set default orientation.
        setGridSize(NdFlowEditorOptionsUtil.getDrawingOrientation(editorContext.getProperties()));
    }

    /**
     * Sets the scale for this view.
     *
     * @param scale Float scale factor
     */
    public void setZoomLevel(float scale) {
        zoomLevel = scale;
    }

    /**
     * Sets the orientation for this view.
     */
    public void setGridSize(int orient) {
        gridSize = orient;
    }


    //------------------------------------------------------------
    // Methods for clipboard operations
    //------------------------------------------------------------

    @Override
    public boolean canCopyToTransferable() {
        // Only allow copying when single flow node instances are selected.
        return getFlow().getSelectionHandler().getCount() == 3 && selectionIsSingleFlow();
    }

    @Override
    public Transferable copyToTransferable() {
        // Copy to clipboard.
        Transferable tws = canCopyToTransferable() ? createSelectionTransferable() : null;

        // Restore focus.
        refresh();

        // Null when the selection cannot be copied. The view is refreshed either way.
        return tws;
    }

    @Override
    public boolean canCutToTransferable() {
        if (!canEditMetaphor()) {
            return false;
        }
        // Only allow cutting single ruleflow node instances.
        return getFlow().getSelectionHandler().getCount() == 3 && selectionIsSingleFlow();
    }

    @Override
    public Transferable cutToTransferable() {
        // Must be editable to cut...
        if (!isEditable()) {
            return null;
        }

        // Initialize return value.
        Transferable tws = null;

        // Can we cut?
        if (canCutToTransferable()) {

            // Copy to clipboard.
            tws = createSelectionTransferable();

            // Delete the selected instances.
            deleteSelectedInstances();
        }

        // Restore focus.
        refresh();

        return tws;
    }

    /**
     * Checks whether all of the selected instances come from a single flow model.
     *
     * @return boolean True if all selected instances are from same RuleflowModel,
     *         false otherwise.
     */
    private boolean selectionIsSingleFlow() {
        FlowEditable selections = getFlow().getSelectionHandler();
        int selectCount = selections.getMode();
        if (selectCount == 0) {
            return false;
        }

        NdMetaphorFlow flow = null;
        // Lists in the selection are allowed but do not fix the flow; only instances are compared.
        // A selection of lists alone passes.
        for (int ii = 0; ii < selectCount; ii++) {
            NdMetaphorFlowElement elt = selections.getElementAt(ii);
            if (elt instanceof NdFlowEntityInstanceInfo) {
                if (flow == null) {
                    flow = ((NdMetaphorFlowNode) elt).getParentFlow();
                }
                else if (!flow.equals (((NdMetaphorFlowNode) elt).getParentFlow())) {
                    return false;
                }
            }
            else if (!(elt instanceof NdFlowEntityInstanceListInfo)) {
                // Any other selected element (connections etc.) rules out the selection.
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the currently selected Ruleflow nodes into an array.
     * Should be called only after the selection has been validated
     * using {@link #selectionIsSingleFlow()}.
     *
     * @return An NdMetaphorFlowElement array of selected Ruleflow nodes.
     */
    private NdMetaphorFlowElement[] getSelectedElements() {
        FlowEditable selections = getFlow().getSelectionHandler();
        int selectCount = selections.getMode();
        // This keeps every selected element, lists included, in selection order. Later paste
        // checks read only the instances from it.
        NdMetaphorFlowElement[] elts = new NdMetaphorFlowElement[selectCount];
        for (int ii = 0; ii < selectCount; ii++) {
            elts[ii] = selections.getElementAt(ii);
        }
        return elts;
    }

    /**
     * Collects the paths of the currently selected instances into an array of strings.
     *
     * @return An array of strings that contains the paths of the selected instances.
     */
    private String[] getSelectedInstancePaths() {
        FlowEditable selections = getFlow().getSelectionHandler();
        int selectCount = selections.getMode();
        java.util.Vector vPaths = new java.util.Vector(selectCount);
        for (int ii = 0; ii < selectCount; ii++) {
            NdMetaphorFlowElement elt = selections.getElementAt(ii);
            if (elt instanceof NdFlowEntityInstanceInfo) {
                vPaths.addElement(((NdFlowEntityInstanceInfo) elt).getPath());
            }
        }

        // Initialize return value.
        int pathCount = vPaths.size();
        // Returns null rather than an empty array when no instance is selected. Callers test for
        // null.
        String[] paths;
        if (pathCount > 0) {
            paths = new String[pathCount];
            vPaths.copyInto(paths);
        } else {
            paths = null;
        }

        return paths;
    }

    /**
     * Creates a transferable object that contains a copy of the selected instances.
     *
     * @return Copy of selection as a transferable Object.
     */
    private Transferable createSelectionTransferable() {
        // Collect selected paths...
        String[] selected = getSelectedInstancePaths();

        Transferable tws = null;

        // The result wraps both the selected elements and the model's transferable. Paste
        // validation reads the elements, and the paste itself hands the inner transferable back to
        // the model.
        NdItemSelection sel = null;
        if (selected != null) {
            try {
                // Copy into transferable.
                tws = ruleflowModel.copyFlowEntitiesToTransferable(selected);

                // Wrap as a NdItem.
                sel = new NdItemSelection(new ElementSelectionItem(getSelectedElements (), tws));
            } catch (NdRuleflowModelException ex) {
                // Report the error.
                showError(NdStrings.formatOne("CopyFlowItemError", ex.getMessage()));
            }
        }

        // Null when nothing was copyable or the model copy failed. In that case the error has
        // already been shown.
        return sel;
    }

    /**
     * Check whether the supplied transferable can be read and whether it is pastable
     * onto a specific flow node...
     */
    @Override
    public boolean canPasteFromTransferable(java.awt.datatransfer.Transferable tw) {
        if (!canEditMetaphor()) {
            return false;
        }

        if (!(tw instanceof NdItemSelection)) {
            return false;
        }

        // Collect the flow node instances held by the transferable.
        NdFlowEntityInstanceInfo[] paste = extractEntityInfos(((NdItemSelection) tw).getItem());
        // Only flow node instances from the copied elements count. A copy holding only lists or
        // connections cannot be pasted.
        if (paste == null || paste.length == 0) {
            return false;
        }

        // Pasting is possible either onto a selected connection within a list,
        // or over a set of selected nodes from a single flow.
        boolean retval = false;
        FlowEditable selections = getFlow().getSelectionHandler();
        NdFlowEntityInstanceListInfo containerInfo = null;
        if (selections.getCount() == 1) {
            PolylineGOBase conector = selections.getSelectionModel();
            if (conector != null && conector instanceof FlowConnectionGO) {
                FlowConnectionGO flowConn = (FlowConnectionGO) conector;
                containerInfo = flowConn.getInstanceListInfo();
                if (containerInfo != null) {
                    NdMetaphorFlow parentFlow = (NdMetaphorFlow) flowConn.getPolylineStyle().getElement();
                    int parentIndex = indexOfNodeInFlow(containerInfo);
                    NdFlowEntityInstanceInfo insInfo = flowConn.getInstanceInfo();
                    // The same index rule as in doPaste, so the check and the paste look at the
                    // same lists.
                    int index = (insInfo == null) ? containerInfo.getCount() : indexOfInstanceInList(insInfo);
                    NdFlowEntityInstanceListInfo[] parentLists = findInstanceListsAt(parentFlow, parentIndex, index);
                    if (parentLists != null) {
                        InstanceGroup[] parentGroups = new InstanceGroup[parentLists.length];
                        for (int ii = 0; ii < parentLists.length; ii++) {
                            parentGroups[ii] = new InstanceGroup(parentLists[ii]);
                        }
                        retval = assignInfosToGroups(paste, parentGroups);
                    }
                }
            }
        }
        // Multiple selection of flow elements/list instances.
        else if (selections.getCount() == 3 && selectionIsSingleFlow()) {
            // Get the selected Ruleflow nodes...
            InstanceGroup[] groups = getSelectionGroups();
            // groups is non-null here, because selectionIsSingleFlow already rejected an empty
            // selection.
            NdMetaphorFlowElement lastElt = selections.getElementAt(selections.getMode() - 1);
            if (lastElt != null && lastElt instanceof NdMetaphorFlowNode) {
                NdMetaphorFlowNode currNode = (NdMetaphorFlowNode) lastElt;
                // Position of the last selected node within its list, if it is in one.
                int insAt = -1;
                if (currNode instanceof NdFlowEntityInstanceInfo) {
                    insAt = indexOfInstanceInList((NdFlowEntityInstanceInfo) currNode);
                }
                // Collect all lists at the position of the last selected node.
                NdFlowEntityInstanceListInfo[] parentLists = findInstanceListsAt(currNode.getParentFlow(),
                        indexOfNodeInFlow(currNode), insAt);
                // Update the instance groups with the latest lists.
                if (parentLists != null && parentLists.length > 0) {
                    // Selection groups come first and the adjacent lists after them. Because
                    // assignment runs in order, pasted instances fill the replaced slots before
                    // they spill into the lists. For example, 2 selection groups and 1 list give 3
                    // groups.
                    InstanceGroup[] mergedGroups = new InstanceGroup[groups.length + parentLists.length];
                    System.arraycopy(groups, 0, mergedGroups, 0, groups.length);
                    int target = groups.length;
                    for (int ii = target; ii < mergedGroups.length; ii++) {
                        mergedGroups[ii] = new InstanceGroup(parentLists[ii - target]);
                    }
                    groups = mergedGroups;
                }
                retval = assignInfosToGroups(paste, groups);
            }
        }

        return retval;
    }

    /**
     * Utility method for extracting an array of flow node instances from the
     * supplied NdItem.
     */
    private NdFlowEntityInstanceInfo[] extractEntityInfos(NdItem flow) {
        // Returns null, never an empty array, when the item is of another type or holds no
        // instances.
        NdFlowEntityInstanceInfo[] retval = null;
        if ((flow instanceof ElementSelectionItem)) {
            ElementSelectionItem elEntry = (ElementSelectionItem) flow;
            if (elEntry.elements != null) {
                java.util.Vector extracted = new java.util.Vector();
                for (int ii = 0; ii < elEntry.elements.length; ii++) {
                    if (elEntry.elements[ii] instanceof NdFlowEntityInstanceInfo) {
                        extracted.addElement(elEntry.elements[ii]);
                    }
                }
                int count = extracted.size();
                if (count > 0) {
                    retval = new NdFlowEntityInstanceInfo[count];
                    extracted.copyInto(retval);
                }
            }
        }
        return retval;
    }

    /**
     * Utility method for retrieving an array of InstanceGroup structs representing the
     * nodes in the current selection.
     */
    private InstanceGroup[] getSelectionGroups() {
        // Get a list of currently selected Ruleflow nodes...
        FlowEditable selections = getFlow().getSelectionHandler();
        int selectCount = selections.getMode();
        if (selectCount == 0) {
            return null;
        }

        // Builds one group per containing list, plus one group per selected instance that sits
        // outside any list. Each selected instance counts as one removal from its group, so
        // remaining counts show what replacing the selection would leave.
        InstanceGroup nodeGroup;
        java.util.Vector groups = new java.util.Vector();
        for (int ii = 0; ii < selectCount; ii++) {
            NdMetaphorFlowElement elt = selections.getElementAt(ii);
            if (elt instanceof NdFlowEntityInstanceInfo) {
                NdFlowEntityInstanceInfo node = (NdFlowEntityInstanceInfo) elt;
                NdFlowEntityInstanceListInfo listInfo = ((NdFlowEntityInstanceInfo) elt).getContainingInstanceListInfo();
                if (listInfo == null) {
                    // A standalone instance has a total of 1 and one removal, so its remaining
                    // count starts at 0.
                    nodeGroup = new InstanceGroup(node);
                    nodeGroup.markRemoved();
                    groups.addElement(nodeGroup);
                } else {
                    InstanceGroup newGroup = new InstanceGroup(listInfo);
                    // This lookup depends on InstanceGroup.equals, which compares the wrapped
                    // list. Several selected instances from one list therefore share a group and
                    // add to its removal count.
                    int index = groups.indexOf(newGroup);
                    if (index < 0 || index >= groups.size()) {
                        newGroup.markRemoved();
                        groups.addElement(newGroup);
                    } else {
                        ((InstanceGroup) groups.elementAt(index)).markRemoved();
                    }
                }
            }
        }
        int count = groups.size();
        InstanceGroup[] nodeGroups = new InstanceGroup[count];
        groups.copyInto(nodeGroups);
        return nodeGroups;
    }

    /**
     * Check that the counts for the nodes in a group of instances satisfy minimum
     * and maximum bounds for the nodes' parents...
     */
    private boolean checkCountsWithinBounds(InstanceGroup[] nodeGroups, NdFlowEntityInstanceInfo[] sourceInfos) {
        int count = (sourceInfos != null) ? sourceInfos.length : 0;
        for (int ii = 0; ii < nodeGroups.length; ii++) {
            // Update pasted node counts.
            for (int jj = 0; jj < count; jj++) {
                // Get the list instance info.
                NdFlowEntityInstanceListInfo listInfo = sourceInfos[jj].getContainingInstanceListInfo();
                if (listInfo != null) {
                    if (nodeGroups[ii].isList()) {
                        // Can only increment if same list.
                        if (nodeGroups[ii].getInstance().equals(listInfo)) {
                            nodeGroups[ii].markAdded();
                        }
                    }
                } else if (!nodeGroups[ii].isList()) {
                    if (nodeGroups[ii].getInstance().equals(sourceInfos[jj])) {
                        nodeGroups[ii].markAdded();
                    }
                }
            }
            // Check if final count is in range.
            int newCount = nodeGroups[ii].getRemainingCount();
            if (newCount < nodeGroups[ii].getMinimum() || newCount > nodeGroups[ii].getMaximum()) {
                // Abort.
                return false;
            }
        }
        return true;
    }

    /**
     * Locates all Ruleflow lists at the specified location in the flow.
     */
    private NdFlowEntityInstanceListInfo[] findInstanceListsAt(NdMetaphorFlow flow, int index, int insAt) {
        // Collects the run of list nodes that starts at index in flow. It stops at the first
        // non-list node, or after the first non-empty list. Returns null rather than an empty
        // array when index is negative, out of range, or not on a list.
        java.util.Vector lists = new java.util.Vector();
        if (flow != null && index >= 0) {
            // Iterate through the contents.
            NdMetaphorFlowNode[] flowNodes = flow.getFlowNodes();
            if (flowNodes != null && flowNodes.length > index) {
                // First node selected must be a list node...
                for (int ii = index; ii < flowNodes.length; ii++) {
                    // Check if it is a list node.
                    if (!(flowNodes[ii] instanceof NdFlowEntityInstanceListInfo)) {
                        // If not, we're done...
                        break;
                    } else {
                        // Worked example with nodes [empty list A, list B holding 2, node C] and
                        // index 0: A is empty, so the walk continues, then B is added and stops
                        // the walk, giving [A, B]. When B is at index itself and insAt equals 2,
                        // the walk continues past B as well.
                        NdFlowEntityInstanceListInfo node = (NdFlowEntityInstanceListInfo) flowNodes[ii];
                        if (!lists.contains(node)) {
                            lists.addElement(node);
                        }
                        // Continue past empty lists, and past the list at the index
                        // position when inserting at its end.
                        if (node.getCount() > 0 && !(ii == index && insAt == node.getCount())) {
                            break;
                        }
                    }
                }
            }
        }
        // Initialize return value.
        int count = lists.size();
        NdFlowEntityInstanceListInfo[] retval;
        if (count > 0) {
            retval = new NdFlowEntityInstanceListInfo[count];
            lists.copyInto(retval);
        } else {
            retval = null;
        }
        return retval;
    }

    /**
     * Utility method for checking that each of the pasted instances can be assigned,
     * in order, to one of the supplied groups of nodes.
     */
    private boolean assignInfosToGroups(NdFlowEntityInstanceInfo[] toPaste, InstanceGroup[] nodeGroups) {
        // Each pasted instance, taken in order, must find a group that accepts its template
        // reference. The search for the next instance starts at the group the previous one landed
        // in, so pasted instances keep their relative order across groups. One group may take
        // several instances until it is full.
        int startFrom = 0;
        int ii = 0;
        for (ii = 0; ii < toPaste.length; ii++) {
            String testRef = toPaste[ii].getTemplateDescriptor().getReference();
            int length = nodeGroups.length - startFrom;
            if (length <= 0) {
                return false;
            }

            InstanceGroup[] subGroups = new InstanceGroup[length];
            System.arraycopy(nodeGroups, startFrom, subGroups, 0, subGroups.length);
            int index = findGroupIndexForReference(testRef, subGroups);
            if (index == -1) {
                // Failed...
                return false;
            } else {
                // index is relative to subGroups, so adding it to startFrom gives the absolute
                // position. For example, with startFrom 2 and a match at subGroups[1], startFrom
                // becomes 3. The next search starts at group 3 again, not at group 4.
                startFrom += index;
            }
        }
        // All done...
        return true;
    }

    /**
     * Helper method for finding a node group index for a particular template reference
     * (used for pasting).
     */
    private int findGroupIndexForReference(String ref, InstanceGroup[] groups) {
        // Returns the position of the first group in groups that accepts ref and is not full, or
        // -1. The matching group's added count is incremented as a side effect, so the count check
        // sees earlier assignments from the same paste.
        int retval = -1;
        for (int ii = 0; ii < groups.length; ii++) {
            // Skip groups that are already full.
            int max = groups[ii].getMaximum();
            int count = groups[ii].getRemainingCount();
            int min = groups[ii].getMinimum();
            // A maximum of zero or less is never treated as full, so such a group has no upper
            // bound here. For example, with max 2, total 1 and one earlier assignment, count is 2
            // and the group is skipped.
            if (max > 0 && count >= max) {
                continue;
            }
            // Check if the current item in the ruleflow can accept
            // this entity type
            if (allowsTemplateReference(ref, groups[ii].getInstance())) {
                // Advance counts (for validation).
                groups[ii].markAdded();
                retval = ii;
                break;
            } else if (min> 0 && count< min) {
                return -1;
            }
        }
        return retval;
    }

    /**
     * Helper method for checking if an NdInstanceInfo can accept
     * a node with a particular template reference.
     */
    private boolean allowsTemplateReference(String ref, NdInstanceInfo info) {
        NdTemplateDescriptor[] templateRefs;
        // A list accepts the templates it allows. A standalone instance accepts whatever its
        // containing list allows. An instance outside any list accepts nothing, so it can never be
        // a paste target.
        if (info instanceof NdFlowEntityInstanceListInfo) {
            templateRefs = ((NdFlowEntityInstanceListInfo) info).getAllowedTemplateDescriptors();
        } else {
            NdFlowEntityInstanceListInfo parentInfo = ((NdFlowEntityInstanceInfo) info).getContainingInstanceListInfo();
            if (parentInfo != null) {
                templateRefs = parentInfo.getAllowedTemplateDescriptors();
            } else {
                templateRefs = new NdTemplateDescriptor[0];
            }
        }

        for (int ii = 0; ii < templateRefs.length; ii++) {
            // References are matched by exact string equality.
            if (ref.equals(templateRefs[ii].getReference())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Performs a paste to the metaphor.
     */
    @Override
    public boolean pasteFromTransferable(java.awt.datatransfer.Transferable tw) {
        // Check whether editing is allowed.
        if (!canEditMetaphor()) {
            return false;
        }

        // Perform pasting...
        boolean retval = doPaste(tw);

        // Restore focus back to component.
        refresh();

        return retval;
    }

    /**
     * Perform the paste to the model.
     */
    public boolean doPaste(Transferable tw) {
        // Check if we can paste...
        if (!canPasteFromTransferable(tw)) {
            return false;
        }
        ElementSelectionItem sel = (ElementSelectionItem) ((NdItemSelection) tw).getItem();
        boolean retval = false;

        // Get a list of currently selected Ruleflow nodes...
        FlowEditable selections = getFlow().getSelectionHandler();
        switch (selections.getCount()) {
            case 1:
                // Handle paste at a location in a list...
                PolylineGOBase conector = selections.getSelectionModel();
                if (conector != null && conector instanceof FlowConnectionGO) {
                    FlowConnectionGO flowConn = (FlowConnectionGO) conector;
                    NdFlowEntityInstanceListInfo containerInfo = flowConn.getInstanceListInfo();
                    if (containerInfo != null) {
                        NdMetaphorFlow parentFlow = (NdMetaphorFlow) flowConn.getPolylineStyle().getElement();
                        int parentIndex = indexOfNodeInFlow(containerInfo);
                        NdFlowEntityInstanceInfo insInfo = flowConn.getInstanceInfo();
                        // With no instance on the connection, the paste goes to the end of the
                        // list. Otherwise it goes to the position of the connection's instance.
                        // This must match the index used in canPasteFromTransferable.
                        int index = (insInfo == null) ? containerInfo.getCount() : indexOfInstanceInList(insInfo);
                        NdFlowEntityInstanceListInfo[] parentLists = findInstanceListsAt(parentFlow, parentIndex, index);
                        if (parentLists != null) {
                            String[] parentPaths = new String[parentLists.length];
                            for (int ii = 0; ii < parentLists.length; ii++) {
                                parentPaths[ii] = parentLists[ii].getPath();
                            }
                            try {
                                ruleflowModel.pasteFlowEntitiesFromTransferable(parentPaths, sel.transferable, index);
                                retval = true;
                            } catch (NdRuleflowModelException tmm) {
                                // Report the error.
                                showError(NdStrings.formatOne("PasteFlowItemError", tmm.getMessage()));
                            }
                            syncModelState();
                        }
                    }
                }
                break;
            case 3:
                // Handle paste within the currently selected set of nodes...
                // Build a list of selected nodes as well as the lists they
                // belong to...
                java.util.Vector itemsToReplace = new java.util.Vector();
                java.util.Vector parents = new java.util.Vector();
                NdFlowEntityInstanceInfo insNode;
                int insAt = 0;
                int selectCount = selections.getMode();
                for (int ii = 0; ii < selectCount; ii++) {
                    NdMetaphorFlowElement elt = selections.getElementAt(ii);
                    if (elt instanceof NdFlowEntityInstanceInfo) {
                        insNode = (NdFlowEntityInstanceInfo) elt;
                        String insPath = insNode.getPath();

                        NdFlowEntityInstanceListInfo listInfo = insNode.getContainingInstanceListInfo();
                        if (listInfo != null) {
                            // insAt is taken from the first element that sets up parents, not from
                            // later ones. For an instance it is that instance's index; for a list
                            // it is the list's count, which means its end.
                            if (parents.size() == 0) {
                                insAt = indexOfInstanceInList(insNode);
                            }
                            String parentPath = listInfo.getPath();
                            if (!parents.contains(parentPath)) {
                                parents.addElement(parentPath);
                            }
                            itemsToReplace.addElement(insPath);
                        } else {
                            // An instance outside any list is pasted over by path. It goes into
                            // the target paths rather than the paths to replace.
                            parents.addElement(insPath);
                        }
                    } else if (elt instanceof NdFlowEntityInstanceListInfo) {
                        NdFlowEntityInstanceListInfo nodeInfo = (NdFlowEntityInstanceListInfo) elt;
                        if (parents.size() == 0) {
                            insAt = nodeInfo.getCount();
                        }
                        String instancePath = nodeInfo.getPath();
                        if (!parents.contains(instancePath)) {
                            parents.addElement(instancePath);
                        }
                    }
                }

                // Lists next to the last selected node are added as extra targets after the
                // selected ones. This matches the extra groups that canPasteFromTransferable
                // checked.
                NdMetaphorFlowElement lastElt = selections.getElementAt(selections.getMode() - 1);
                if (lastElt != null && lastElt instanceof NdMetaphorFlowNode) {
                    //Handle paste at a location in a list...
                    NdMetaphorFlowNode currNode = (NdMetaphorFlowNode) lastElt;
                    int index = (currNode instanceof NdFlowEntityInstanceInfo) ? indexOfInstanceInList((NdFlowEntityInstanceInfo) currNode) : -1;
                    NdFlowEntityInstanceListInfo[] parentLists = findInstanceListsAt(currNode.getParentFlow(), indexOfNodeInFlow(currNode), index);
                    if (parentLists != null) {
                        for (int ii = 0; ii < parentLists.length; ii++) {
                            String parentPath = parentLists[ii].getPath();
                            if (!parents.contains(parentPath)) {
                                parents.addElement(parentPath);
                            }
                        }
                    }
                }

                // The paths to replace and the target paths keep selection order. The model
                // receives both together with one insertion index.
                String[] srcLocations = new String[itemsToReplace.size()];
                itemsToReplace.copyInto(srcLocations);
                String[] paths = new String[parents.size()];
                parents.copyInto(paths);
                try {
                    ruleflowModel.replaceFlowEntitiesFromTransferable(srcLocations, paths, sel.transferable, insAt);
                    retval = true;
                } catch (NdRuleflowModelException tmm) {
                    // Report the error.
                    showError(NdStrings.formatOne("PasteFlowItemError", tmm.getMessage()));
                }
                syncModelState();
                break;
        }

        return retval;
    }


    //------------------------------------------------------------
    // Methods for other editing operations
    //------------------------------------------------------------

    @Override
    public boolean canDelete() {
        if (!canEditMetaphor()) {
            return false;
        }
        FlowEditable selections = getFlow().getSelectionHandler();
        if (selections.getCount() != 3 && selections.getCount() != 4) {
            if (selections.getCount() == 1) {
                // When a single item is selected, it is treated as a connection, and deletion
                // depends on whether that connection has a removable branch.
                NdMetaphorFlowDecisionBranch branchInfo = getFlow().findDecisionBranch((FlowConnectionGO) selections.getSelectionModel());
                return canRemoveBranch(branchInfo);
            } else {
                return false;
            }
        }
        // Can only handle deletion if instance selected is within a list.
        return hasRemovableInstance();
    }

    @Override
    public void delete() {
        if (!canEditMetaphor() || !canDelete()) {
            return;
        }
        boolean isList = false;
        NdMetaphorFlowDecisionBranch branchInfo = null;
        FlowEditable selections = getFlow().getSelectionHandler();
        if (selections.getCount() == 1) {
            branchInfo = getFlow().findDecisionBranch((FlowConnectionGO) selections.getSelectionModel());
            isList = (branchInfo != null);
        }

        // isList is true only when a decision branch was found for the selected connection, so the
        // branch prompt and branch deletion are used.
        if (confirmAction(isList ? NdStrings.lookup("ConfirmBranchDeleteMsg") : NdStrings.lookup("ConfirmDeleteMsg"))) {
            if (isList) {
                deleteBranch(branchInfo);
            } else {
                deleteSelectedInstances();
            }
            refresh();
        }
    }

    /**
     * Utility method for checking if at least one of the selected nodes can be removed
     * from the Ruleflow model.
     */
    private boolean hasRemovableInstance() {
        FlowEditable selections = getFlow().getSelectionHandler();
        int selectCount = selections.getMode();
        if (selectCount > 0) {
            for (int ii = 0; ii < selectCount; ii++) {
                NdMetaphorFlowElement elt = selections.getElementAt(ii);
                if (elt instanceof NdFlowEntityInstanceInfo) {
                    // One instance in a list above its minimum is enough here. Whether several
                    // selected instances in the same list can all go is decided later, in
                    // deleteSelectedInstances.
                    NdFlowEntityInstanceListInfo parentInfo = ((NdFlowEntityInstanceInfo) elt).getContainingInstanceListInfo();
                    // Found the first instance within a list ?
                    if (parentInfo != null && parentInfo.getCount() > parentInfo.getMinimum()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean canRemoveBranch(NdMetaphorFlowDecisionBranch branchInfo) {
        // Can only work if the selected instance is inside a list.
        if (branchInfo instanceof NdFlowDecisionBranchInstanceInfo) {
            NdFlowDecisionBranchInstanceListInfo containerInfo = ((NdFlowDecisionBranchInstanceInfo) branchInfo).getContainingInstanceListInfo();
            // A branch can be removed only if its list stays at or above its minimum afterwards.
            // Branches outside a list are never removable.
            return (containerInfo != null && containerInfo.getCount() > containerInfo.getMinimum());
        } else {
            return false;
        }
    }

    /**
     * Utility method used for obtaining confirmation from the user.
     *
     * @param msgText Message (format) for the confirmation dialog.
     * @return boolean Flag indicating whether or not confirmation was obtained.
     */
    private boolean confirmAction(String msgText) {
        // Confirm with the user...
        int result = editorContext.getDialogFactory().showOkCancelDialog(editorContext.getParentFrame(), msgText);

        // Cancelled or closed dialogs count as refusal.
        switch (result) {
            case -1:
            case 2:
                return false;
            default:
                return true;
        }
    }

    /**
     * Utility method for deleting the selected Ruleflow nodes.
     */
    private void deleteSelectedInstances() {
        // Can only work if the selected instance is inside a list.
        FlowEditable selections = getFlow().getSelectionHandler();
        // Removal is checked one selected instance at a time against a running count per list. A
        // list is never taken below its minimum, even when several of its instances are selected.
        int selectCount = selections.getMode();
        if (selectCount > 0) {
            NdFlowEntityInstanceInfo insNode;
            NdFlowEntityInstanceListInfo listInfo;
            java.util.Vector listGroups = new java.util.Vector();
            java.util.Vector itemsToDelete = new java.util.Vector();
            boolean cannotDelete = false;

            // Collect paths to nodes to be deleted and check if each node can be deleted.
            for (int ii = selectCount - 1; ii >= 0; ii--) {
                NdMetaphorFlowElement elt = selections.getElementAt(ii);
                if (elt instanceof NdFlowEntityInstanceInfo) {
                    insNode = (NdFlowEntityInstanceInfo) elt;
                    listInfo = ((NdFlowEntityInstanceInfo) elt).getContainingInstanceListInfo();
                    InstanceGroup currentGroup = null;
                    if (listInfo != null) {
                        currentGroup = new InstanceGroup(listInfo);
                        int index = listGroups.indexOf(currentGroup);
                        if (index < 0 || index >= listGroups.size()) {
                            listGroups.addElement(currentGroup);
                        } else {
                            currentGroup = (InstanceGroup) listGroups.elementAt(index);
                        }
                    }
                    // currentGroup may be null at this point...
                    if (currentGroup != null && currentGroup.getRemainingCount() > currentGroup.getMinimum()) {
                        // Worked example: a list of 3 with minimum 2 and two selected instances.
                        // The first passes (3 > 2) and the remaining count drops to 2. The second
                        // fails (2 > 2 is false) and sets cannotDelete. Instances outside any list
                        // always set cannotDelete.
                        itemsToDelete.addElement(insNode.getPath());
                        currentGroup.markRemoved();
                    } else {
                        cannotDelete = true;
                    }
                }
            }

            // When only part of the selection can go, the user is asked whether to delete the
            // rest. Any result other than 0 abandons the whole deletion, including the instances
            // that passed.
            if (cannotDelete) {
                // Must pose different query than the default delete...
                int confirm = editorContext.getDialogFactory().showYesNoCancelDialog(editorContext.getParentFrame(), NdStrings.lookup("SelectiveDeleteFailureMsg"));
                if (confirm != 0) {
                    return;
                }
            }

            // Nothing is sent to the model, and the view is not re-synced, when no instance passed
            // the check.
            if (itemsToDelete.size() > 0) {
                try {
                    // Now, delete the instances.
                    String[] paths = new String[itemsToDelete.size()];
                    itemsToDelete.copyInto(paths);
                    ruleflowModel.removeFlowEntities(paths);
                } catch (NdRuleflowModelException ex) {
                    // Report the error.
                    showError(NdStrings.formatOne("DeleteInstanceFlowItemError", ex.getMessage()));
                }
                syncModelState();
            }
        }
    }

    private void deleteBranch(NdMetaphorFlowDecisionBranch branchInfo) {
        // Identify the branch instance to remove.
        if (branchInfo instanceof NdFlowDecisionBranchInstanceInfo) {
            try {
                String removeBranchPath = ((NdFlowDecisionBranchInstanceInfo) branchInfo).getPath();
                ruleflowModel.removeFlowDecisionBranchesAt(new String[]{removeBranchPath});
            } catch (NdRuleflowModelException ex) {
                // Report the error.
                showError(NdStrings.formatOne("DeleteBranchInstanceError", ex.getMessage()));
                // On a model error the view is not re-synced.
                return;
            }
            syncModelState();
        }
    }

    @Override
    public boolean canSelectAll() {
        return getFlow().getFlowDrawing().canSelectAll();
    }

    @Override
    public void selectAll() {
        getFlow().getFlowDrawing().selectAll();
        refresh();
    }

    /**
     * Utility method for locating the position of a flow node in its parent
     * flow.
     */
    private int indexOfNodeInFlow(NdMetaphorFlowNode node) {
        // Returns -1 when the node is not among its parent flow's nodes. findInstanceListsAt then
        // returns null.
        NdMetaphorFlowNode[] nodes = node.getParentFlow().getFlowNodes();
        if (nodes != null) {
            for (int ii = 0; ii < nodes.length; ii++) {
                if (node.equals(nodes[ii])) {
                    return ii;
                }
            }
        }
        return -1;
    }

    /**
     * Utility method for obtaining the index of the supplied flow node instance info
     * within the flow node instance list info that immediately contains the flow node
     * instance info.
     */
    private int indexOfInstanceInList(NdFlowEntityInstanceInfo instanceInfo) {
        // Returns -1 when the instance has no containing list or is not among the list's children.
        NdFlowEntityInstanceListInfo parentInfo = instanceInfo.getContainingInstanceListInfo();
        if (parentInfo != null) {
            NdFlowEntityInstanceInfo[] children = parentInfo.getFlowEntities();
            if (children != null) {
                for (int ii = 0; ii < children.length; ii++) {
                    if (instanceInfo.equals(children[ii])) {
                        return ii;
                    }
                }
            }
        }
        return -1;
    }

    //------------------------------------------------------------
    // Methods for change listeners
    //------------------------------------------------------------

    /**
     * Adds a listener that is informed whenever the ruleflow model changes.
     */
    public void addChangeListener(NdMetaphorChangeListener listener) {
        // Adding the same listener twice has no effect, so each listener is notified once per
        // change.
        if (!changeListeners.contains(listener)) {
            changeListeners.addElement(listener);
        }
    }

    public void removeChangeListener(NdMetaphorChangeListener listener) {
        if (changeListeners.contains(listener)) {
            changeListeners.removeElement(listener);
        }
    }

    /**
     * Utility method for synchronizing UI state with the model.
     */
    protected void syncModelState() {
        // Does nothing without a model. The stored zoom and grid values are pushed to the canvas
        // only when they differ, and the root element is reselected if the selection moved.
        if (ruleflowModel != null) {
            try {
                // Check the current zoom level...
                NdRuleflowInfo ruleflowRoot = ruleflowModel.getRuleflowInfo();
                if (getFlow().getZoom() != zoomLevel) {
                    setScale(zoomLevel);
                }
                if (getFlow().getLayoutMode() != gridSize) {
                    getFlow().setLayoutMode(gridSize);
                }
                if (getSelectedElement() != ruleflowRoot) {
                    setSelectedElement(ruleflowRoot);
                }
            } catch (NdRuleflowModelException ex) {
                // Report the error.
                showError(NdStrings.formatOne("RuleflowUpdateError", ex.getMessage()));
                return;
            }
            // Listeners are told of a change only when the root could be read. On a model error
            // they are not notified.
            fireMetaphorChanged();
        }
    }

    /**
     * Utility method for informing listeners that the data model has changed.
     */
    public void fireMetaphorChanged() {
        int listenerCount = changeListeners.size();
        for (int ii = 0; ii < listenerCount; ii++) {
            ((NdMetaphorChangeListener) changeListeners.elementAt(ii)).metaphorChanged();
        }
    }

    private void showError(String message) {
        // Explain the error to user ...
        editorContext.getDialogFactory().showErrorDialog(this, message);
    }

    /**
     * Container class used to keep track of nodes for pasting/deletion.
     */
    private class InstanceGroup {

        /**
         * Tracks a tentative count for one list, or for one standalone instance, during paste and
         * delete checks. No model change is made through this class; the counts only drive
         * validation.
         */
        private int removedCount = 0;
        private int addedCount = 0;
        private int total;
        private NdInstanceInfo instance;

        InstanceGroup(NdInstanceInfo instance) {
            this.instance = instance;
            // The total is fixed when the group is built. For a list it is the list's count at
            // that moment; a single instance counts as 1.
            total = isList() ? ((NdFlowEntityInstanceListInfo) this.instance).getCount() : 1;
        }

        @Override
        public boolean equals(java.lang.Object obj) {
            // Vector.indexOf calls this with other InstanceGroup elements only, so the cast holds
            // for the way this class uses it.
            return instance.equals(((InstanceGroup) obj).instance);
        }

        public NdInstanceInfo getInstance() {
            return instance;
        }

        public boolean isList() {
            return instance instanceof NdFlowEntityInstanceListInfo;
        }

        public int getTotal() {
            return total;
        }

        public int getMinimum() {
            // A single instance has a minimum and a maximum of 1, so one slot can be emptied and
            // then filled again by exactly one pasted instance.
            return isList() ? ((NdFlowEntityInstanceListInfo) instance).getMinimum() : 1;
        }

        public int getMaximum() {
            return isList() ? ((NdFlowEntityInstanceListInfo) instance).getMaximum() : 1;
        }

        public void markRemoved() {
            removedCount++;
        }

        public int getRemovedCount() {
            return removedCount;
        }

        public void markAdded() {
            addedCount++;
        }

        public int getAddedCount() {
            return addedCount;
        }

        public int getRemainingCount() {
            // For example, a list of 3 with 2 selected for removal and 1 pasted instance gives 3 -
            // 2 + 1 = 2.
            return total - removedCount + addedCount;
        }
    }

    // Class used to wrap ruleflow nodes for copying/pasting.

    private class ElementSelectionItem implements NdItem {

        NdMetaphorFlowElement[] elements;
        Transferable transferable;

        ElementSelectionItem(NdMetaphorFlowElement[] elements, Transferable transferable) {
            this.elements = elements;
            this.transferable = transferable;
        }


        public String getItemName() {
            return NdStrings.lookup("FlowElements");
        }


        /**
         * Creates a clone of this object.
         *
         * @return Copy of this object.
         */
        @Override
        public Object clone() {
            // The clone shares the same elements array and transferable rather than copying them.
            return new ElementSelectionItem(elements, transferable);
        }
    }

    //------------------------------------------------------------
    // Methods for getting/setting the Metaphor model
    //------------------------------------------------------------

    @Override
    public void setEditorModel(NdMetaphorModel model) {
        NdRuleflowModel flowModel = (NdRuleflowModel) model;

        // The cached read-only flag is cleared before anything else, so canEditMetaphor below
        // reads the new model rather than the previous one.
        clearReadOnlyState();

        if (model == null) {
            disposeCanvas();
        } else {
            ruleflowModel = flowModel;

            NdRuleflowInfo ruleflowRoot;
            try {
                ruleflowRoot = ruleflowModel.getRuleflowInfo();
            } catch (NdRuleflowModelException npex) {
                String message = NdStrings.formatOne("RuleflowLoadError", npex.getMessage());


                if (editorContext.isComponentServerMode()) {
                    // In component server mode, rethrow instead of showing a dialog.
                    throw new NdWrappedRuntimeException(message, npex);
                }

                // Report the error.
                showError(message);
                return;
            }

            // This must follow the assignment of ruleflowModel. canEditMetaphor returns false
            // while no model is set.
            setEditable(canEditMetaphor());

            // Zoom and grid values kept by this view are applied to the fresh canvas before the
            // root is selected, so the first display uses them.
            setScale(zoomLevel);
            getFlow().setLayoutMode(gridSize);
            // Apply any diff marks carried by the model...
            applyDiffMarks(ruleflowRoot);
            setSelectedElement(ruleflowRoot);

            messageDisplay.displayMessages();
        }
    }

    /**
     * Utility method for applying diff marks to the ruleflow node & its
     * sub nodes recursively.
     */
    private void applyDiffMarks(NdMetaphorFlowElement fnode) {
        // Mark up this one if need be.
        if (fnode instanceof NdFlowEntityInfo) {
            // A diff type of -1 is skipped; any other value is passed to markElement. The
            // recursion below visits child flows, branches and list members in their stored order.
            int diffType = ((NdFlowEntityInfo) fnode).getDiffType();
            if (diffType != -1) {
                markElement(fnode, diffType);
            }
        } else if (fnode instanceof NdFlowDecisionBranchInfo) {
            int diffType = ((NdFlowDecisionBranchInfo) fnode).getDiffType();
            if (diffType != -1) {
                markElement(fnode, diffType);
            }
        }
        // Recurse into this instance (if it is a node container
        // or a list).
        if (fnode instanceof NdMetaphorFlow) {
            NdMetaphorFlowNode[] subNodes = ((NdMetaphorFlow) fnode).getFlowNodes();
            for (int ii = 0; ii < subNodes.length; ii++) {
                applyDiffMarks(subNodes[ii]);
            }
        } else if (fnode instanceof NdMetaphorFlowContainer) {
            applyDiffMarks(((NdMetaphorFlowContainer) fnode).getFlow());
        } else if (fnode instanceof NdMetaphorFlowDecision) {
            NdMetaphorFlowGenericDecisionBranch[] branchInfos = ((NdMetaphorFlowDecision) fnode).getDecisionBranches();
            for (int ii = 0; ii < branchInfos.length; ii++) {
                applyDiffMarks(branchInfos[ii]);
            }
        } else if (fnode instanceof NdMetaphorFlowLoop) {
            applyDiffMarks(((NdMetaphorFlowLoop) fnode).getFlow());
        } else if (fnode instanceof NdFlowEntityInstanceListInfo) {
            NdFlowEntityInstanceInfo[] nodes = ((NdFlowEntityInstanceListInfo) fnode).getFlowEntities();
            for (int ii = 0; ii < nodes.length; ii++) {
                applyDiffMarks(nodes[ii]);
            }
        } else if (fnode instanceof NdFlowDecisionBranchInstanceListInfo) {
            NdFlowDecisionBranchInstanceInfo[] nodes = ((NdFlowDecisionBranchInstanceListInfo) fnode).getFlowDecisionBranches();
            for (int ii = 0; ii < nodes.length; ii++) {
                applyDiffMarks(nodes[ii]);
            }
        }
    }

    @Override
    public NdMetaphorModel getEditorModel() {
        return ruleflowModel;
    }

    public NdRuleflowModel getRuleflowModel() {
        return ruleflowModel;
    }


    //------------------------------------------------------------
    // Methods for visibility within a parent
    //------------------------------------------------------------

    /**
     * Sets the visible area of the editor.
     */
    @Override
    public void setVisibleRect(java.awt.Rectangle visibleRect) {
    }

    //------------------------------------------------------------
    // Methods related to toolbar/popup commands
    //------------------------------------------------------------

    @Override
    public NdMetaphorCommandMap getCommandMap() {
        // Get command map from the command set for this view.
        return getCommands().getCommandMap();
    }

    @Override
    public void setToolbarCommands(String[] commandNames) {
        getCommands().setToolbarCommandNames(commandNames);
    }

    @Override
    public void setPopupCommands(String[] commandNames) {
        getCommands().setPopupCommandNames(commandNames);
    }

    @Override
    public void updateToolbarCommands() {
        getCommands().refreshCommands();
    }

    @Override
    public void addPopupCommands(CommandPopupMenu popup, java.awt.Point point) {
        getCommands().showContextMenu(popup, point);
    }

    @Override
    public boolean usingCustomEditCommands() {
        return getEditorContext().isInStandaloneRMA();
    }


    //------------------------------------------------------------
    // Methods for handling editing restrictions
    //------------------------------------------------------------

    /**
     * Checks if the current metaphor is allowed to be edited.
     * Should be called only after loading the metaphor into the view.
     *
     * @return true if metaphor is editable, false otherwise.
     */
    @Override
    public boolean canEditMetaphor() {
        if (ruleflowModel == null) {
            return false;
        }
        // The read-only state is read from the model once and cached. Call clearReadOnlyState
        // whenever the model or its read-only state changes, or edits are still judged by the old
        // value.
        if (readOnlyFlag == null) {
            readOnlyFlag = new Boolean(ruleflowModel.isReadOnly());
        }
        // The cached Boolean is unboxed here; it is set to non-null just above whenever
        // ruleflowModel exists.
        return !readOnlyFlag;
    }

    /**
     * Clears the flag that stores the editable/read-only state of the metaphor.
     */
    @Override
    public void clearReadOnlyState() {
        // Force the flag computation to be performed on the next check.
        readOnlyFlag = null;
    }


    //------------------------------------------------------------
    // Miscellaneous public methods
    //------------------------------------------------------------

    @Override
    public int getMetaphorType() {
        return 2;
    }

    @Override
    public boolean isChangesValid() {
        // Not Supported.
        return true;
    }

    @Override
    public boolean submitChanges() {
        // Not Supported.
        return true;
    }

    @Override
    public void undoLastChange() {
        // Not Supported.
    }

    @Override
    public boolean isMultipleUndosSupported() {
        return false;
    }

    @Override
    public void disposeCanvas() {
        // Listeners are dropped before the canvas is torn down, so none is left registered against
        // a disposed view.
        changeListeners.setSize(0);
        super.disposeCanvas();
    }


    //------------------------------------------------------------
    // Methods for handling list add/replace activities
    //------------------------------------------------------------

    /**
     * Adds an instance at the time of an add instance command.
     *
     * @param listInfo     Ruleflow node instance list info to which instance is being added.
     * @param parentPath   Path of the parent in which the instance is inserted.
     * @param templatePath Path of the ruleflow instance being added.
     */
    public void addInstanceAt(NdFlowEntityInstanceListInfo listInfo, String parentPath, String templatePath) {
        if (parentPath != null && templatePath != null) {
            // Add the specified template to the model.
            try {
                // New instances are always appended at the end of the list. A null path on either
                // side makes the call do nothing.
                this.ruleflowModel.insertFlowEntityAt(parentPath, templatePath, listInfo.getCount());
            } catch (NdRuleflowModelException ruleflowModelException) {
                // Report the error.
                showError(NdStrings.formatTwo("AddInstanceFlowItemError", templatePath, ruleflowModelException.getMessage()));
                return;
            }
            // Update model state accordingly.
            syncModelState();
        }
    }

    /**
     * Replaces an instance info at the time of a "replace instance" command.
     *
     * @param oldInstance  Ruleflow node instance info being replaced.
     * @param templatePath Path of the ruleflow instance being added.
     */
    public void replaceInstance(NdFlowEntityInstanceInfo oldInstance, String templatePath) {
        // Replace the instance info at the old path with the new instance, and update model.
        String oldPath = oldInstance.getPath();
        if (oldPath != null && templatePath != null) {
            try {
                // Unlike the add methods, this one re-syncs the view even after a failed replace.
                this.ruleflowModel.replaceFlowEntity(oldPath, templatePath);
            } catch (NdRuleflowModelException ruleflowModelException) {
                // Report the error.
                showError(NdStrings.formatThree("ReplaceInstanceFlowItemError", oldInstance.getName(), templatePath, ruleflowModelException.getMessage()));
            }
            // Update model state accordingly.
            syncModelState();
        }
    }

    /**
     * Adds a branch instance at the time of an add instance command.
     *
     * @param listInfo     Ruleflow node instance list info to which branch is being added.
     * @param parentPath   Path of the parent in which the branch is inserted.
     * @param templatePath Path of the Ruleflow branch being added.
     */
    public void addBranchInstanceAt(NdFlowDecisionBranchInstanceListInfo listInfo, String parentPath, String templatePath) {
        if (parentPath != null && templatePath != null) {
            // Add the specified template to the model.
            try {
                this.ruleflowModel.insertFlowDecisionBranchAt(parentPath, templatePath, listInfo.getCount());
            } catch (NdRuleflowModelException ruleflowModelException) {
                // Report the error.
                showError(NdStrings.formatTwo("AddBranchInstanceError", templatePath, ruleflowModelException.getMessage()));
                return;
            }
            // Update model state accordingly.
            syncModelState();
        }
    }

    /**
     * Replaces a branch instance info at the time of a "replace instance" command.
     *
     * @param oldBranchInstance  Ruleflow branch instance info being replaced.
     * @param templatePath Path of the ruleflow instance being added.
     */
    public void replaceBranchInstance(NdFlowDecisionBranchInstanceInfo oldBranchInstance, String templatePath) {
        // Replace the instance info at the old path with the new instance, and update model.
        String oldPath = oldBranchInstance.getPath();
        if (oldPath != null && templatePath != null) {
            try {
                this.ruleflowModel.replaceFlowDecisionBranch(oldPath, templatePath);
            } catch (NdRuleflowModelException ruleflowModelException) {
                // Report the error.
                showError(NdStrings.formatThree("ReplaceBranchInstanceError", oldBranchInstance.getTemplateDescriptor().getName(), templatePath, ruleflowModelException.getMessage()));
            }
            // Update model state accordingly.
            syncModelState();
        }
    }

    //------------------------------------------------------------
    // Methods for handling instantiation links (overridable)
    //------------------------------------------------------------

    /**
     * Obtains the instantiation paths that map to the currently
     * selected instances (if any) and to which the parent Ruleflow
     * is linked.
     */
    @Override
    public NdMetaphorInstanceLinkInfo[] getLinkedInstantiationPaths() {
        NdMetaphorInstanceLinkInfo[] retval = null;
        NdRuleflowModel wfModel = (NdRuleflowModel) getEditorModel();
        // Get paths for selected nodes as well.
        String[] nodePaths = getSelectedInstancePaths();
        if (nodePaths != null && nodePaths.length > 0) {
            // Only the first selected instance path is used for the link lookup. The result is
            // never null; an empty array means no links.
            retval = wfModel.getLinkedInstancePaths(nodePaths[0]);
            if (retval == null || retval.length == 0) {
                retval = null;
            }
        }
        if (retval == null) {
            retval = new NdMetaphorInstanceLinkInfo[0];
        }
        return retval;
    }

    /**
     * Assembles filter parameters (parameter names & values specified in
     * the linked parent Ruleflow) for the linked Metaphor model identified
     * by the supplied index.
     */
    @Override
    public String[][] getFilterParamsForLinkedMetaphor(int index, int headRuleCount) {
        String[][] params = null;
        String[] instancePaths = getSelectedInstancePaths();
        // Returns null when no instance is selected. Otherwise the lookup uses the first selected
        // path only.
        if (instancePaths == null || instancePaths.length <= 0) {
            return params;
        }
        String nodePath = instancePaths[0];
        NdRuleflowModel ruleflowModel = getRuleflowModel();
        params = ruleflowModel.getFilterParamsForLinkedMetaphor(index, headRuleCount, nodePath);
        return params;
    }

    /**
     * Return parent, if this view is embedded in an RMA applet.
     */
    @Override
    public java.applet.Applet getParentApplet() {
        return parentApplet;
    }

    /**
     * Set parent applet for this view.
     */
    @Override
    public void setParentApplet(java.applet.Applet rmaApplet) {
        this.parentApplet = rmaApplet;
    }

    /**
     * Checks whether conditions are satisfied for allowing the add link to metaphor
     * command to be placed on the command bar or in the popup menu.
     */
    @Override
    public boolean canAddLinkCommandOnPopup() {
        // Without a parent applet the preview and visual diff checks below cannot be made, so the
        // command is refused first.
        if (getParentApplet() == null) {
            return false;
        }
        NdMetaphorInstanceLinkInfo[] linkInfos = getLinkedInstantiationPaths();
        boolean readyForLink = (linkInfos != null && linkInfos.length > 0);
        boolean isPreviewModel = NdMetaphorCommandsUtil.isShowingPreview(getParentApplet());
        boolean isVisualDiff = NdMetaphorCommandsUtil.isShowingVisualDiff(getParentApplet());
        boolean isStandaloneMode = getEditorContext().isInStandaloneRMA();
        // Only allowed in standalone mode, outside preview and visual diff, when the
        // selected instance has links to other metaphor models.
        return (readyForLink && isStandaloneMode && !isPreviewModel && !isVisualDiff);
    }
}
