/*
 * Edits a development ruleflow, loop, decision or branch resource on a flow canvas, so that canvas
 * actions change the builder context's resource tree. Selected or targeted metaphor elements are
 * mapped to NdDevResource objects through the flow resources. Paste, cut, delete and tool
 * insertion then change those resources and fire resource events. When a ruleflow resource is set
 * while a visual diff is shown, each leaf difference is traced from its PROM node to the matching
 * metaphor element and marked. The constructor registers the flow drawing and disposeCanvas
 * unregisters it, and editor-context calls are passed on to the builder context through a lazily
 * created inner class.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.FlowEditable;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.PolylineGOBase;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ResourceProblem;
import com.quarilix.devtools.ui.PopupMenuShower;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.metaphor.ruleflow.NdFlowDecisionBranchInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowDecisionBranchInstanceListInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlow;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecision;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecisionBranch;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowGenericDecisionBranch;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowLoop;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowNode;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorRuleflow;
import com.quarilix.template.metaphor.ruleflow.DecisionBlockDefinition;
import com.quarilix.template.metaphor.ruleflow.LoopBlockDefinition;
import com.quarilix.template.metaphor.ruleflow.DecisionBranchWrapper;
import com.quarilix.template.metaphor.ruleflow.DecisionBranchInfo;
import com.quarilix.template.metaphor.ruleflow.DecisionBranchDefinition;
import com.quarilix.template.repository.objects.NdPromEntityNode;
import com.quarilix.template.repository.objects.flow.NdPromFlowAssignment;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecision;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionBranch;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionBranchContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowEntityNode;
import com.quarilix.template.repository.objects.flow.NdPromFlowEvent;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlow;
import com.quarilix.template.repository.objects.flow.NdPromFlowLoop;
import com.quarilix.template.repository.objects.flow.NdPromFlowOutput;
import com.quarilix.template.repository.objects.flow.NdPromFlowRuleflow;
import com.quarilix.template.repository.objects.flow.NdPromFlowVariable;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryDifference;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryUtil;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdItemSelection;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

public class NdDevFlowEditor extends NdFlowEditor {
    /**
     * Source of flow resources, name manager, error list, event dispatchers and frames; set once
     * in the constructor and used by almost every method below.
     */
    private NdAdvisorBuilderContext builderContext;
    /**
     * Created on the first getEditorContext call and reused after that.
     */
    private NdEditorContext editorContext;
    /**
     * Installed as the flow handler in the constructor; its listeners are unregistered in
     * disposeCanvas.
     */
    private NdDevFlowEditorAdapter adapter;
    /**
     * The resource being edited; null until setResource is called and cleared again by
     * disposeCanvas, so members that read it (isTemplate, the editor context's error methods) need
     * it set.
     */
    private NdDevResource resource;

    public NdDevFlowEditor(NdAdvisorBuilderContext builderContext, int type) {
        // The commands object is built from the same builder context and handed to the superclass
        // before any field of this class is assigned.
        super(type, new NdDevFlowEditorCommands(builderContext));
        this.builderContext = builderContext;
        adapter = new NdDevFlowEditorAdapter(builderContext, this);
        setHandler(adapter);
        init();
        // Registered only after init() has run; disposeCanvas unregisters the same drawing through
        // getFlow().
        builderContext.getFlowResources().registerDrawing(getFlow().getFlowDrawing());
    }

    @Override
    protected FlowEditor createCanvas() {
        return new PlaceholderFlowEditor(this);
    }

    @Override
    public void disposeCanvas() {
        // Undoes the constructor's registrations, adapter listeners first and then the drawing,
        // before the superclass disposes the canvas.
        adapter.unregisterListeners();

        builderContext.getFlowResources().unregisterDrawing(getFlow().getFlowDrawing());

        super.disposeCanvas();

        // After this getResource returns null, so isTemplate and the context's error methods must
        // not be used on a disposed editor.
        resource = null;
    }

    public NdDevResource getResource() {
        return resource;
    }

    /**
     * Stores the resource, then sets up the canvas by its type: a ruleflow may get diff markup
     * plus selection, scale and orientation, while loop, decision and branch resources only select
     * their definition when it is non-null. A null resource or any other type is only stored.
     */
    public void setResource(NdDevResource resource) {
        this.resource = resource;

        if (resource != null) {
            if (resource instanceof NdDevRuleflowBlockResource) {
                // set the flow editor's simulated drawing and editor flags (diff info, etc.)
                NdDevRuleflowBlockResource ruleflowResource = (NdDevRuleflowBlockResource) resource;

                // Read-only is set and the diff markup applied before the selection, scale and
                // orientation are restored below.
                if (ruleflowResource.isShowingVisualDiff()) {
                    // the ruleflow is shown read only while a visual diff is displayed
                    ruleflowResource.setReadOnly(true);

                    NdPromFlowRuleflow promFlowRuleflow = (NdPromFlowRuleflow) ruleflowResource.getWrappedObject();
                    NdMetaphorRuleflow metaphorRuleflow = ruleflowResource.getMetaphorRuleflow();
                    NdPromDiffQueryResultsTargetInfo targetInfo = ruleflowResource.getDiffQueryResultsTargetInfo();

                    // apply the difference results to the flow's metaphor & PROM tree
                    applyDifference(
                            targetInfo.getDifference(),
                            targetInfo.getTargetSide(),
                            promFlowRuleflow.getFlowFlow(),
                            metaphorRuleflow.getFlow()
                    );
                }

                // Selection, scale and layout orientation come from the resource whether or not a
                // diff is shown.
                setSelectedElement(ruleflowResource.getMetaphorRuleflow());
                setScale(ruleflowResource.getDrawingScale());
                getFlow().setLayoutMode(ruleflowResource.getDrawingOrientation());
            } else if (resource instanceof NdDevLoopBlockResource) {
                LoopBlockDefinition loopDef = ((NdDevLoopBlockResource) resource).getRuleflow();

                if (loopDef != null) {
                    setSelectedElement(loopDef);
                }
            } else if (resource instanceof NdDevDecisionBlockResource) {
                DecisionBlockDefinition blockDef = ((NdDevDecisionBlockResource) resource).getDefinition();

                if (blockDef != null) {
                    setSelectedElement(blockDef);
                }
            } else if (resource instanceof NdDevDecisionBranchResource) {
                DecisionBranchDefinition branchDef =
                        ((NdDevDecisionBranchResource) resource).getBranchRuleFlowWrapper();

                if (branchDef != null) {
                    setSelectedElement(branchDef);
                }
            }
        }
    }

    /**
     * Walks the difference tree depth-first and marks only leaves, i.e. differences whose child
     * array is null or empty. A leaf whose target on the given side is not an
     * NdPromFlowEntityNode, or whose node has no matching metaphor element, is skipped without
     * error.
     */
    private void applyDifference(
            NdPromDiffQueryDifference difference, String targetSide,
            NdPromFlowFlow promFlowFlow, NdMetaphorFlow metaphorFlow
    ) {
        NdPromDiffQueryDifference[] children = NdPromDiffQueryUtil.getChildDifferences(difference);

        if (children != null && children.length > 0) {
            // recursively apply each of the children
            for (int i = 0; i < children.length; i++) {
                applyDifference(children[i], targetSide, promFlowFlow, metaphorFlow);
            }
        } else {
            Object targetObj = NdPromDiffQueryUtil.getTargetElementFromDifference(difference, targetSide);

            if (targetObj instanceof NdPromFlowEntityNode) {
                NdPromFlowEntityNode targetNode = (NdPromFlowEntityNode) targetObj;
                int differenceType = difference.getDifferenceType();

                // Assignments are marked on their grandparent node, and events, variables and
                // outputs on their parent; in both cases the difference type passed to markElement
                // becomes 3 whatever the original type was.
                if (targetNode instanceof NdPromFlowAssignment) {
                    // if we've been trying to resolve a decision branch item
                    // context into a UI element, the markup has to be on the diamond, not the branch
                    targetNode = (NdPromFlowEntityNode) targetNode.getParent().getParent();
                    differenceType = 3;
                } else if (targetObj instanceof NdPromFlowEvent
                        || targetObj instanceof NdPromFlowVariable
                        || targetObj instanceof NdPromFlowOutput) {
                    // the difference needs to be markup against the containing flow, not the
                    // item that's different
                    targetNode = (NdPromFlowEntityNode) targetNode.getParent();
                    differenceType = 3;
                }

                // The lookup starts from the top-level flow on every call, so a deeply nested
                // target is found through the recursion in findFlowElement.
                NdMetaphorFlowElement metaphorTarget = findFlowElement(promFlowFlow, metaphorFlow, targetNode);

                if (metaphorTarget != null) {
                    markElement(metaphorTarget, differenceType);
                }
            }
        }
    }

    /**
     * Maps a PROM node to its metaphor element by position: child i of promFlowFlow is taken to
     * match flow node i of metaphorFlow, so both arrays must be in the same order. A first pass
     * checks the direct children, and a second pass searches decision branches and loop bodies
     * depth-first, returning the first match. For example, if promTarget equals the second PROM
     * child, metaphorFlowNodes[1] is returned. A null target or no match gives null.
     */
    private NdMetaphorFlowElement findFlowElement(
            NdPromFlowFlow promFlowFlow, NdMetaphorFlow metaphorFlow,
            NdPromEntityNode promTarget
    ) {
        NdMetaphorFlowElement result = null;

        if (promTarget != null) {
            NdPromEntityNode[] promFlowNodes = promFlowFlow.getChildren();
            NdMetaphorFlowNode[] metaphorFlowNodes = metaphorFlow.getFlowNodes();

            for (int i = 0; i < promFlowNodes.length; i++) {
                // Comparison is by equals, not identity.
                if (((Object) promFlowNodes[i]).equals(promTarget)) {
                    return metaphorFlowNodes[i];
                }
            }

            // Reached only when no direct child matched; nested flows are searched in child order.
            for (int i = 0; i < promFlowNodes.length; i++) {
                NdPromEntityNode promNodeObj = promFlowNodes[i];
                NdMetaphorFlowElement tempElement = null;

                if (promNodeObj instanceof NdPromFlowDecision) {
                    NdPromFlowDecisionBranch[] promBranches = ((NdPromFlowDecision) promNodeObj).getFlowDecisionBranches();
                    // The metaphor node at the same index is cast to a decision, relying on the
                    // positional match between the two trees.
                    NdMetaphorFlowDecision metaphorDecision = (NdMetaphorFlowDecision) metaphorFlowNodes[i];

                    for (int j = 0; j < promBranches.length; j++) {
                        // The metaphor branch is looked up first because it is needed both as the
                        // match itself and as the root of the nested search.
                        NdMetaphorFlowDecisionBranch branch = findDecisionBranch(
                                metaphorDecision,
                                (NdPromFlowDecisionBranchContent) promBranches[j]
                        );

                        // A branch that is itself the target is returned; otherwise the search
                        // descends into the branch's own PROM and metaphor flows.
                        if (((Object) promBranches[j]).equals(promTarget)) {
                            return branch;
                        } else {
                            tempElement = findFlowElement(
                                    promBranches[j].getFlowFlow(),
                                    branch.getFlow(),
                                    promTarget
                            );

                            if (tempElement != null) {
                                return tempElement;
                            }
                        }
                    }
                } else if (promNodeObj instanceof NdPromFlowLoop) {
                    // A loop's body is searched through its PROM flow and the metaphor loop's flow
                    // at the same index.
                    tempElement = findFlowElement(
                            ((NdPromFlowLoop) promNodeObj).getFlowFlow(),
                            ((NdMetaphorFlowLoop) metaphorFlowNodes[i]).getFlow(),
                            promTarget
                    );

                    if (tempElement != null) {
                        return tempElement;
                    }
                }
            }
        }

        // result is never reassigned, so reaching here means no match and null is returned.
        return result;
    }

    /**
     * Finds the metaphor branch whose content equals the PROM branch. Branches are first flattened
     * into one list: for example, [B1, ListInfo{I1, I2}, B2] becomes [B1, I1, I2, B2]. Entries of
     * any other type are left out. Returns null when no content matches.
     */
    private NdMetaphorFlowDecisionBranch findDecisionBranch(
            NdMetaphorFlowDecision decision,
            NdPromFlowDecisionBranchContent promBranch
    ) {
        NdMetaphorFlowGenericDecisionBranch[] branches = decision.getDecisionBranches();
        Vector branchVector = new Vector();

        // add the branches to a vector, expanding each of the list info branches into
        // the appropriate top level branches (for a decision with multiple templates)
        for (int i = 0; i < branches.length; i++) {
            if (branches[i] instanceof NdMetaphorFlowDecisionBranch) {
                branchVector.addElement(branches[i]);
            } else if ((Object) branches[i] instanceof NdFlowDecisionBranchInstanceListInfo) {
                NdFlowDecisionBranchInstanceInfo[] infoArray =
                        ((NdFlowDecisionBranchInstanceListInfo) (Object) branches[i]).getFlowDecisionBranches();

                for (int j = 0; j < infoArray.length; j++) {
                    branchVector.addElement(infoArray[j]);
                }
            }
        }

        NdMetaphorFlowDecisionBranch branch = null;
        Object content = null;
        int size = branchVector.size();

        for (int i = 0; i < size; i++) {
            // Each flattened entry, including expanded instance infos, is cast to
            // NdMetaphorFlowDecisionBranch.
            branch = (NdMetaphorFlowDecisionBranch) branchVector.elementAt(i);

            // The three branch kinds expose getContent separately, so each is tested in turn and
            // entries of any other kind are passed over.
            if (branch instanceof DecisionBranchDefinition) {
                content = ((DecisionBranchDefinition) branch).getContent();

                if (((Object) promBranch).equals(content)) {
                    return branch;
                }
            } else if (branch instanceof DecisionBranchWrapper) {
                content = ((DecisionBranchWrapper) branch).getContent();

                if (((Object) promBranch).equals(content)) {
                    return branch;
                }
            } else if (branch instanceof DecisionBranchInfo) {
                content = ((DecisionBranchInfo) branch).getContent();

                if (((Object) promBranch).equals(content)) {
                    return branch;
                }
            }
        }

        return null;
    }

    @Override
    public NdEditorContext getEditorContext() {
        // One context per editor, created on first use.
        if (editorContext == null) {
            editorContext = new ResourceEditorContext(this);
        }

        return editorContext;
    }

    @Override
    public boolean isTemplate() {
        // Asks the current resource's storage container, so a resource must be set.
        return getResource().getStorageContainer().isTemplateResource();
    }

    /**
     * Editor context that answers from the builder context; error calls are keyed by the editor's
     * current resource.
     */
    private class ResourceEditorContext implements NdEditorContext {
        /**
         * Used as the starting point of the frame search and as the source of error notifications.
         */
        NdFlowEditor editor;

        public ResourceEditorContext(NdFlowEditor editor) {
            this.editor = editor;
        }

        @Override
        public Component getParentFrame() {
            // The builder's main frame is the fallback when the editor is not inside a Frame.
            Container result = builderContext.getMainFrame();
            Component temp = editor;

            // Climbs the AWT parent chain until a Frame is found or the top is passed; a detached
            // editor ends with null and keeps the main frame.
            while (!(temp instanceof Frame) && temp != null) {
                temp = temp.getParent();
            }

            if (temp != null) {
                result = (Container) temp;
            }

            return result;
        }

        @Override
        public NdDevEnvironmentProperties getProperties() {
            return builderContext.getProperties();
        }

        @Override
        public NdDialogFactory getDialogFactory() {
            return builderContext.getDialogs();
        }

        @Override
        public PopupMenuShower getPopupManager() {
            return builderContext.getViewManager();
        }

        @Override
        public Font getCommandFont() {
            // Command and default fonts are the same default font.
            return NdDevFont.getFonts().getDefaultFont();
        }

        @Override
        public Font getDefaultFont() {
            return NdDevFont.getFonts().getDefaultFont();
        }

        @Override
        public Object getEditedObject() {
            // Read from the outer editor on each call, so it follows later setResource calls.
            return NdDevFlowEditor.this.getResource();
        }

        @Override
        public Vector getErrorMessages() {
            // The edited object is cast to NdDevResource; with no resource set, null is passed to
            // the error list.
            return builderContext.getErrors().getErrorsFor((NdDevResource) getEditedObject());
        }

        @Override
        public void addErrorMessage(Object object) {
            // The argument must be a ResourceProblem, such as one made by createErrorMessage.
            builderContext.getErrors().addError((ResourceProblem) object);
        }

        @Override
        public void removeErrorMessages(Object object) {
            builderContext.getErrors().removeError((NdDevResource) getEditedObject(), object);
        }

        @Override
        public Object createErrorMessage(String message) {
            // The problem is attached to the current resource, with null as its third argument.
            return new ResourceProblem(message, NdDevFlowEditor.this.getResource(), null);
        }

        @Override
        public void removeAllErrorMessages() {
            builderContext.getErrors().clearErrors((NdDevResource) getEditedObject());
        }

        @Override
        public void notifyErrorMessagesAvailable() {
            // The editor is passed as the event source together with the current resource.
            builderContext.getEditEvents().notifyErrorsAvailable(editor, (NdDevResource) getEditedObject());
        }

        @Override
        public Transferable getClipboardContent() {
            // The clipboard is held by the tree model, so the canvas and the tree share it.
            return builderContext.getTreeModel().getClipboardContent();
        }

        @Override
        public void setClipboardContent(Transferable content) {
            builderContext.getTreeModel().setClipboardContent(content);
        }

        @Override
        public boolean isInStandaloneRMA() {
            // Fixed answers: this context never reports standalone, component-server or
            // lightweight-applet mode, and the setter ignores its argument.
            return false;
        }

        @Override
        public void setInStandaloneRMA(boolean inRMA) {
            // do nothing
        }

        @Override
        public boolean isComponentServerMode() {
            return false;
        }

        @Override
        public boolean isLightweightApplet() {
            return false;
        }
    }

    /**
     * @return boolean
     */
    @Override
    public boolean canCopyToTransferable() {
        FlowEditable selection = getFlow().getSelectionHandler();

        // Copying is allowed for a selection count of 3 or 5.
        return selection.getCount() == 3 || selection.getCount() == 5;
    }

    /**
     * @return Transferable
     */
    @Override
    public Transferable copyToTransferable() {
        // return clipboard contents only if there is a selection

        Transferable result = canCopyToTransferable() ? createTransferable() : null;

        // Refreshes even when nothing was copied.
        refresh();

        return result;
    }

    /**
     * Returns true if the selection can be cut (against the canvas).
     *
     * @return boolean
     */
    @Override
    public boolean canCutToTransferable() {
        // Cutting needs an editable canvas and a selection count of exactly 3.
        if (!isEditable()) {
            return false;
        }

        return getFlow().getSelectionHandler().getCount() == 3;
    }

    /**
     * Cuts the selection and copies it to the clipboard.
     *
     * @return Transferable
     */
    @Override
    public Transferable cutToTransferable() {
        if (!isEditable()) {
            return null;
        }

        // return clipboard contents only if there is a selection

        Transferable result = canCutToTransferable() ? createTransferable() : null;

        // The transferable is built before deleteSelection removes the selected resources, since
        // it is built from that selection.
        deleteSelection();

        refresh();

        return result;
    }

    /**
     * Builds clipboard content from the selection, using getMode() as the number of selected
     * elements. With 1 the element's resource is cloned alone; with any other count the clones go
     * into a new branch resource named "Group", in selection order. Each element must map to a
     * resource, since clone is called on the result.
     */
    private Transferable createTransferable() {
        NdItemSelection result = null;
        FlowEditable selection = getFlow().getSelectionHandler();
        int selectionCount = selection.getMode();

        if (selectionCount == 1) {
            NdMetaphorFlowElement element = selection.getElementAt(0);
            NdDevResource resource = builderContext.getFlowResources().getResourceForElement(element);

            result = new NdItemSelection((NdDevResource) resource.clone());
        } else {
            NdDevBranchResource branch = new NdDevBranchResource(builderContext.getResources());

            branch.setName("Group");

            for (int i = 0; i < selectionCount; i++) {
                NdMetaphorFlowElement element = selection.getElementAt(i);

                NdDevResource blockResource =
                        builderContext.getFlowResources().getResourceForElement(element);

                branch.addResource((NdDevResource) blockResource.clone());
            }

            result = new NdItemSelection(branch);
        }

        return result;
    }

    /**
     * @return boolean
     */
    @Override
    public boolean canPasteFromTransferable(Transferable content) {
        // Checks in order: editable canvas, NdItemSelection content, an NdDevResource item, a
        // block or branch resource that is not a placeholder branch, and then a usable selection.
        if (!isEditable()) {
            return false;
        } else if (!(content instanceof NdItemSelection)) {
            return false;
        }

        // get the selection from clipboard
        NdItem item = ((NdItemSelection) content).getItem();

        if (!(item instanceof NdDevResource)) {
            return false;
        }

        NdDevResource resource = (NdDevResource) item;

        if ((!(resource instanceof NdDevBlockResource)) && (!(resource instanceof NdDevBranchResource))) {
            return false;
        } else if (resource instanceof NdDevPlaceholderBranchResource) {
            return false;
        }

        // the canvas can have a new block inserted, or a selection could be replaced
        if (getFlow().getSelectionHandler().getCount() == 1) {
            return true;
        }

        // Otherwise pasting replaces the selection, which is allowed on the same terms as cutting.
        return canCutToTransferable();
    }

    /**
     * @return boolean
     */
    @Override
    public boolean pasteFromTransferable(Transferable content) {
        if (!isEditable()) {
            return false;
        }

        // pasteTransferable does the work and refresh follows it; callers of pasteTransferable
        // directly get no refresh.
        boolean result = pasteTransferable(content);
        refresh();
        return result;
    }

    /**
     * Inserts the clipboard resource into the ruleflow resource at the selection and returns true,
     * or returns false with nothing changed when pasting is not allowed or no target ruleflow is
     * found.
     */
    public boolean pasteTransferable(Transferable content) {
        if (!canPasteFromTransferable(content)) {
            return false;
        }

        // get the selection from clipboard
        NdDevResource sourceResource =
                (NdDevResource) ((NdItemSelection) content).getItem();

        NdDevResource targetRuleflow = null;
        int insertIndex = 0;
        FlowEditable selection = getFlow().getSelectionHandler();

        switch (selection.getCount()) {
            case 1:
                // For count 1 the selection model is a polyline: its style element is the parent
                // flow and its point count is used as the position among that flow's blocks.
                PolylineGOBase selectedElement = selection.getSelectionModel();

                if (selectedElement == null) {
                    return false;
                }

                NdMetaphorFlow parentFlow = (NdMetaphorFlow) selectedElement.getPolylineStyle().getElement();
                int elementIndex = selectedElement.getPointCount();
                targetRuleflow = builderContext.getFlowResources().getResourceForFlow(parentFlow);

                insertIndex = findInsertIndex(targetRuleflow, elementIndex);

                break;
            case 3:
                // For count 3 the first selected element gives the target flow and its position in
                // that flow.
                NdMetaphorFlowElement targetElement = selection.getElementAt(0);
                NdMetaphorFlow targetFlow = ((NdMetaphorFlowNode) targetElement).getParentFlow();

                targetRuleflow = builderContext.getFlowResources().getResourceForFlow(targetFlow);

                insertIndex = findInsertIndex(targetRuleflow, findElementIndex(selection, targetFlow));

                break;
            default:
                // Any other count leaves targetRuleflow null, so the paste returns false below.
                break;
        }

        if (targetRuleflow == null) {
            return false;
        }

        // The selection is removed before inserting; insertIndex was computed beforehand and is
        // used unchanged.
        deleteSelection();

        // the source resource must be cloned and renamed aligned with the target
        if (sourceResource instanceof NdDevRuleflowBlockResource) {
            // create a subprocess block resource using the ruleflow name
            NdDevSubprocessBlockResource blockResource =
                    new NdDevSubprocessBlockResource(builderContext.getResources());

            blockResource.setRuleflowNameTextContent(sourceResource.getNameContent());

            insertResource(targetRuleflow, insertIndex, blockResource);
        } else if (sourceResource instanceof NdDevBlockResource) {
            // Any other block resource is inserted as a clone.
            insertResource(targetRuleflow, insertIndex, (NdDevBlockResource) sourceResource.clone());
        } else if (sourceResource instanceof NdDevBranchResource) {
            // A branch or group inserts clones of its block children at consecutive indices, so
            // they keep their order; for example, three children at index 2 land at 2, 3 and 4.
            NdDevResource[] resources = sourceResource.getResources(NdDevBlockResource.class);

            for (int i = 0; i < resources.length; i++) {
                insertResource(targetRuleflow, insertIndex++, (NdDevBlockResource) resources[i].clone());
            }
        }

        return true;
    }

    /**
     * Renames the block to a name unique within the target ruleflow, based on its current name
     * content, then inserts it and fires a flag event with true; tool insertion fires the same
     * event with false.
     */
    private void insertResource(NdDevResource ruleflowResource, int insertIndex, NdDevResource blockResource) {
        // update the name and add the cloned resource
        blockResource.setName(
                builderContext.getNameManager().generateUniqueName(
                        blockResource.getNameContent(),
                        ruleflowResource
                )
        );

        ruleflowResource.insertResourceAt(blockResource, insertIndex);

        // notify all the listeners (tree, etc.) of the newly inserted resource
        builderContext.getResourceEvents().fireFlagEvent(this, blockResource, true);
    }

    /**
     * Converts a position counted among block resources into an index among all child resources.
     * For children [A block, X other, B block, C block] and requested 2: A counts 0, X is skipped,
     * B counts 1, and C, the third block, matches at i = 3, so 3 is returned.
     */
    private int findInsertIndex(NdDevResource resource, int requestedIndex) {
        NdDevResource[] resources = resource.getResources();
        int insertIndex = 0;

        for (int i = 0; i < resources.length; i++) {
            if (resources[i] instanceof NdDevBlockResource) {
                if (insertIndex == requestedIndex) {
                    return i;
                } else {
                    insertIndex++;
                }
            }
        }

        // A requested position past the last block appends at the end.
        return resources.length;
    }

    /**
     * Finds the first selected element in the flow's node array by identity; when it is not found
     * 0 is returned, which places the insertion before the first block.
     */
    private int findElementIndex(FlowEditable selection, NdMetaphorFlow childFlow) {
        NdMetaphorFlowNode[] flowNodes = childFlow.getFlowNodes();
        NdMetaphorFlowElement targetElement = selection.getElementAt(0);

        for (int i = 0; i < flowNodes.length; i++) {
            if (flowNodes[i] == targetElement) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Returns true if the selection may be deleted (on the canvas).
     *
     * @return boolean
     */
    @Override
    public boolean canDelete() {
        if (!isEditable()) {
            return false;
        }

        FlowEditable selection = getFlow().getSelectionHandler();

        // Deleting is allowed for a selection count of 3 or 4 on an editable canvas.
        return selection.getCount() == 3 || selection.getCount() == 4;
    }

    /**
     * Deletes the selection.
     */
    @Override
    public void delete() {
        if (!isEditable()) {
            return;
        }

        if (canDelete()) {
            deleteSelection();
        }

        // Refreshes even when nothing was deleted.
        refresh();
    }

    /**
     * Removes every selected element's resource from its parent ruleflow resource. All resources
     * must share one parent, else IllegalArgumentException is thrown. Each removal unregisters the
     * resource's listeners and fires an indexed event with its former position.
     */
    private void deleteSelection() {
        FlowEditable selection = getFlow().getSelectionHandler();
        int selectionCount = selection.getMode();

        // find the resources to be deleted, if any
        NdDevResource[] resourcesToDelete = new NdDevResource[selectionCount];

        // All resources are looked up before any is removed; getMode() is used as the element
        // count, as in createTransferable.
        for (int i = selectionCount - 1; i >= 0; i--) {
            NdMetaphorFlowElement element = selection.getElementAt(i);

            resourcesToDelete[i] =
                    builderContext.getFlowResources().getResourceForElement(element);
        }

        // get the parent ruleflow resource
        NdDevResource resource = null;

        for (int i = 0; i < resourcesToDelete.length; i++) {
            NdDevResource blockResource = resourcesToDelete[i];

            // The first resource's parent becomes the one every other resource is checked against.
            if (i == 0) {
                resource = blockResource.getParentResource();
            } else if (resource != blockResource.getParentResource()) {
                // Thrown in the middle of the loop, after earlier resources have already been
                // removed.
                throw new IllegalArgumentException();
            }

            // The index is read before removal so that the event reports where the resource was.
            int resourceIndex = resource.indexOf(blockResource);

            // remove the resource from its parent
            resource.removeResource(blockResource);

            // remove the block resource (and contained resources, if any) as a listener to editor update events
            blockResource.unregisterAsListener();

            // notify all the listeners (tree, etc.) of the removed resource
            builderContext.getResourceEvents().fireIndexedEvent(this, blockResource, resourceIndex);
        }
    }

    /**
     * Returns true if all the graphic elements in the workarea may be selected.
     *
     * @return boolean
     */
    @Override
    public boolean canSelectAll() {
        // Both select-all methods defer to the flow drawing; selectAll also refreshes.
        return getFlow().getFlowDrawing().canSelectAll();
    }

    /**
     * Selects all the graphical elements in the work area.
     */
    @Override
    public void selectAll() {
        getFlow().getFlowDrawing().selectAll();
        refresh();
    }

    /**
     * Inserts a new block resource at the connection the tool was applied to.
     */
    @Override
    public void onToolEvent(FlowConnectionGO connection) {
        // The connection's style element is the flow it lies in, and its point count is used as
        // the block position at which to insert.
        NdMetaphorFlow targetFlow = (NdMetaphorFlow) connection.getPolylineStyle().getElement();
        int elementIndex = connection.getPointCount();

        // setup the parent ruleflow resource and insert index
        NdDevResource targetRuleflow = builderContext.getFlowResources().getResourceForFlow(targetFlow);

        // Returns silently when the flow has no ruleflow resource or when no block can be created
        // for the current arrange option.
        if (targetRuleflow == null) {
            return;
        }

        int insertIndex = findInsertIndex(targetRuleflow, elementIndex);

        // create a new block resource, if possible
        NdDevResource resource = createBlockResource(targetRuleflow);

        if (resource == null) {
            return;
        }

        // Unlike paste, a new resource gets a fresh unique name from the name manager rather than
        // one based on its existing name.
        resource.setName(
                builderContext.getNameManager().generateNewUniqueName(resource, targetRuleflow)
        );

        // insert the new block resource into its parent
        targetRuleflow.insertResourceAt(resource, insertIndex);

        // notify all the listeners (tree, etc.) of the newly inserted resource
        builderContext.getResourceEvents().fireFlagEvent(this, resource, false);
    }

    /**
     * Creates an empty block for the flow's arrange option: 0 task, 7 subflow, 2 event, 3 loop, 4
     * to 6 decision with two branches, and 8 placeholder. Any other option, or a placeholder that
     * cannot be inserted, gives null, and the caller then inserts nothing.
     */
    private NdDevResource createBlockResource(NdDevResource parentResource) {
        NdDevResource result = null;
        int arrangeOption = getFlow().getArrangeOption();

        switch (arrangeOption) {
            case 0:
                result = new NdDevTaskBlockResource(builderContext.getResources());
                break;
            case 7:
                result = new NdDevSubflowBlockResource(builderContext.getResources());
                break;
            case 2:
                result = new NdDevEventBlockResource(builderContext.getResources());
                break;
            case 3:
                result = new NdDevLoopBlockResource(builderContext.getResources());
                break;
            case 4:
            case 5:
            case 6:
                NdDevDecisionBlockResource blockResource = new NdDevDecisionBlockResource(builderContext.getResources());
                NdDevDecisionBranchResource branchResourceTrue = new NdDevDecisionBranchResource(builderContext.getResources());
                NdDevDecisionBranchResource branchResourceFalse = new NdDevDecisionBranchResource(builderContext.getResources());

                // Option 6 gives the branches the test texts "true" and "false"; options 4 and 5
                // give both branches "true".
                if (arrangeOption == 6) {
                    branchResourceTrue.setTestText(createTextContent("true"));
                    branchResourceFalse.setTestText(createTextContent("false"));
                } else {
                    branchResourceTrue.setTestText(createTextContent("true"));
                    branchResourceFalse.setTestText(createTextContent("true"));
                }

                // Branches are added in order, so the one made first is the decision's first
                // child.
                blockResource.addResource(branchResourceTrue);
                blockResource.addResource(branchResourceFalse);

                result = blockResource;
                break;
            case 8:
                NdDevPlaceholderBlockResource placeholderBlockResource =
                        new NdDevPlaceholderBlockResource(builderContext.getResources());
                NdDevRuleflowTemplateEntityPlaceholderResource entityPlaceholderResource =
                        placeholderBlockResource.getEntityPlaceholderResource();

                // The placeholder is kept only if placeholder support allows its entity
                // placeholder under the parent with the default cache key.
                if (builderContext.getTreeModel().getPlaceholderSupport().canInsert(
                        entityPlaceholderResource, parentResource, true,
                        builderContext.getCacheManager().getDefaultCacheKey())) {
                    result = placeholderBlockResource;
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * A null string gives null content instead of an empty text.
     */
    private NdTextContent createTextContent(String string) {
        NdTextContent result = null;

        if (string != null) {
            result = new NdTextContent(string);
        }

        return result;
    }
}
