/*
 * Draws a flow decision as a composite figure: an entry marker, an exit marker, and one lane per
 * branch flow, each branch lane holding a nested flow container. Instance lists are flattened into
 * their individual branches, so the lanes in branchArrows line up index for index with
 * getBranches(). initialize builds the children from the decision, and setDecision tears them down
 * and calls it again. It can reuse the branch lanes of an element being replaced, so unchanged
 * branch flows keep their containers. canEnterDecision maps a flow back to its branch index,
 * rebuilds that branch, then rebuilds the whole decision and asks for a new layout.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.rules.TextUtils;
import com.quarilix.devtools.ui.jkit.GFGOBase;
import com.quarilix.template.metaphor.ruleflow.NdFlowDecisionBranchInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowDecisionBranchInstanceListInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlow;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecision;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecisionBranch;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowGenericDecisionBranch;
import com.quarilix.ui.util.NdUtil;
import com.objectshare.gf.base.GFCompositeGO;
import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;

import java.awt.Point;
import java.util.Vector;

/**
 * A composite box for Model Decisions.
 */

public class DecisionFlowGO
  extends FlowItemBase implements FlowNodeEndpoint {

  /**
   * The model decision whose branches define the children; setDecision swaps it and rebuilds
   * everything.
   */
  private NdMetaphorFlowDecision decision;
  private FlowContainer          container;
  private MarkerLane             inArrow;
  private MarkerLane             outArrow;
  private MarkerLane             extraArrow;
  private GFCompositeGO          branchGroup;
  /**
   * One MarkerLane per flattened branch, added in the order addBranch meets the branches, so index
   * i matches getBranch(i).
   */
  private Vector                 branchArrows;
  /**
   * Instance lists recorded by addBranch during initialize; hasRemainingInstances reads them to
   * decide whether to show the add-branch marker.
   */
  private Vector                 instanceLists;

  @Override
  public NdMetaphorFlowElement getElement() {
    return this.decision;
  }

  // Connection protocol.
  // -----------------------------------------------------------------------------

  @Override
  public int getPortIndex() {
    // Stays -1 while this element is not attached to any container.
    int outIdx = -1;
    if (this.container != null) {
      outIdx = this.container.indexOfElement(this);
    }
    return outIdx;
  }

  @Override
  public FlowContainer getAttachedLink() {
    return this.container;
  }

  @Override
  public void setAttachedLink(FlowContainer container) {
    // Leaves the previous container first so this element is never registered in two containers.
    if (this.container != null) {
      this.container.removeItem(this);
    }
    this.container = container;
    // The port index is read after the field is set, so it is this element's position in the new
    // container.
    container.registerItemWithListeners(this, getPortIndex());
  }

  @Override
  public MarkerLane getStickerHost() {
    if (this.container == null) {
      return null;
    }
    int             portIndex = getPortIndex();
    return this.container.getEntryAt(portIndex);
  }

  @Override
  public FlowNodeEndpoint getNextEndpoint() {
    if (this.container == null) {
      return null;
    }
    int             portIndex  = getPortIndex();
    // The entry right after this element's port holds the following node; null means this is the
    // last entry.
    MarkerLane outArrow = this.container.getEntryAt(portIndex + 1);
    if (outArrow == null) {
      return null;
    }
    return (FlowNodeEndpoint) outArrow.getContent();
  } // -----------------------------------------------------------------------------

  int indexOfTarget(FlowElementGO element) {
    int found = -1;
    // Compares each lane's content by identity and returns the first matching branch index, or -1
    // if no lane holds the element.
    for (int branchIndex = 0; branchIndex < this.branchArrows.size(); branchIndex++) {
      if (element == ((MarkerLane) this.branchArrows.elementAt(branchIndex)).getContent()) {
        found = branchIndex;
        break;
      }
    }
    return found;
  }

  public MarkerLane getBranchArrow(int index) {
    MarkerLane result = null;
    if (index >= 0 && index < this.branchArrows.size()) {
      result = (MarkerLane) this.branchArrows.elementAt(index);
    }
    return result;
  }

  public void addBranchArrow(MarkerLane outArrow) {
    this.branchArrows.addElement(outArrow);
  }

  public MarkerLane findArrowFor(NdMetaphorFlowElement element) {
    for (int idx = 0; idx < getBranchArrowCount(); idx++) {
      MarkerLane bnArrow = getBranchArrow(idx);
      // Only lanes whose content is a FlowContainer can match, because elementOf returns null for
      // any other node.
      if (elementOf(bnArrow.getContent()) == element) {
        return bnArrow;
      }
    }
    return null;
  }

  public NdMetaphorFlowElement elementOf(FlowLayoutNode node) {
    if (node instanceof FlowContainer) {
      return ((FlowContainer) node).getElement();
    }
    return null;
  }

  public int getBranchArrowCount() {
    return this.branchArrows.size();
  }

  public int getLabelWidth() {
    NdDevEnvironmentProperties properties  = getEditor().getEnvironmentProperties();
    int           abbrevLength = NdFlowEditorOptionsUtil.getConditionAbbrevLength(properties);
    int           maxWidth     = 0;
    boolean       sensitive    = false;
    // With condition display off the width stays 0, so displayBox adds nothing and layoutContent
    // adds no label gap.
    if (NdFlowEditorOptionsUtil.isDisplayCondition(properties)) {
      NdMetaphorFlowDecisionBranch[] branches = getBranches();
      for (int branch = 0; branch < branches.length; branch++) {
        String tag        = branches[branch].getTest();
        // Each test is whitespace-collapsed and cut to the configured abbreviation length before
        // it is measured, so the widest shortened label sets the width.
        tag = TextUtils.collapseWhitespace(tag, abbrevLength);
        int labelWidth = NdUtil.getFontMetrics(TaskNodeFigure.getDefaultFont()).stringWidth(tag);
        maxWidth = (labelWidth > maxWidth) ? labelWidth : maxWidth;
      }
    }
    return maxWidth;
  }

  public void addToBranchGroup(GFCompositeGO bnGroup) {
    this.branchGroup.add(bnGroup);
  }

  public MarkerLane getInArrow() {
    return inArrow;
  }

  public MarkerLane getOutArrow() {
    return outArrow;
  }

  @Override
  public GF2DRectangle displayBox() {
    GF2DRectangle baseBox = super.displayBox();
    // Only non-horizontal layouts widen the box; in horizontal mode layoutContent puts the label
    // width into the gap between the entry marker and the branches.
    if (!GFGOBase.isHorizontal(this.editor.getLayoutMode())) {
      int labelWidth = getLabelWidth();
      if (labelWidth > 0) {
        return new GF2DRectangle(baseBox.x, baseBox.y, baseBox.width + labelWidth, baseBox.height);
      }
    }
    return baseBox;
  }

  public NdMetaphorFlowDecisionBranch getBranch(int branch) {
    NdMetaphorFlowDecisionBranch[] allBranches = getBranches();
    if ((allBranches != null) && branch >= 0 && branch < allBranches.length) {
      return allBranches[branch];
    }
    return null;
  }

  public NdMetaphorFlowDecisionBranch[] getBranches() {
    if (this.decision != null) {
      NdMetaphorFlowGenericDecisionBranch[] allBranches    = this.decision.getDecisionBranches();
      Vector                  allDecisionBranches = new Vector();
      // Plain branches are kept; each instance list is replaced by its member branches in order;
      // other branch kinds are dropped.
      for (int i = 0; i < allBranches.length; i++) {
        if (allBranches[i] instanceof NdMetaphorFlowDecisionBranch) {
        
          allDecisionBranches.addElement(allBranches[i]);
        } else if (allBranches[i] instanceof NdFlowDecisionBranchInstanceListInfo) {
          NdFlowDecisionBranchInstanceInfo[] decisionInstanceBranches = ((NdFlowDecisionBranchInstanceListInfo) allBranches[i]).getFlowDecisionBranches();
          for (int j = 0; j < decisionInstanceBranches.length; j++) {
            allDecisionBranches.addElement(decisionInstanceBranches[j]);
          }
        }
      }
      NdMetaphorFlowDecisionBranch[] result = new NdMetaphorFlowDecisionBranch[allDecisionBranches.size()];
      allDecisionBranches.copyInto(result);
      return result;
    }
    // Null, not an empty array, when no decision is set; getBranch checks for this.
    return null;
  }

  private void expandBranch(int index) {
    MarkerLane listedArrow = getBranchArrow(index);

    // Delete the present one before we try to re-add it.
    FlowContainer oldContainer = (FlowContainer) listedArrow.getContent();
    removeItem(oldContainer);

    NdMetaphorFlowDecisionBranch     branch        = getBranch(index);
    if (branch != null) {
      NdMetaphorFlow newFlow = branch.getFlow();

      // Builds the replacement container for the branch flow, passing in the container that was
      // just removed.
      FlowContainer newContainer = FlowContainer.createContainer(this.editor, newFlow, oldContainer);

      newContainer.layout();

      listedArrow.setContent(newContainer);
      newContainer.setParentElement(this);
      // The new container is fitted into the current branch group box before the phase-two notice
      // and the reconnect.
      newContainer.layoutInRectangle(this.branchGroup.displayBox());
      newContainer.notifyPhaseTwo();
      // Reconnects the entry marker's connection at the same branch index, so it reaches the new
      // container.
      this.inArrow.getItem(index, false).reconnect();
      listedArrow.refreshAll();
    }
  }

  @Override
  protected boolean canEnterDecision(NdMetaphorFlow flow, NdMetaphorFlowElement element) {
    // Use flows to uniquely identify decision branches.
    NdMetaphorFlowGenericDecisionBranch[] allBranches = ((NdMetaphorFlowDecision) element).getDecisionBranches();
    NdMetaphorFlowDecisionBranch usable     = null;
    boolean                 canAccept = false;
    int                     choice    = -1;
    int                     idx       = -1;

    // Counts indexes the same way getBranches flattens; e.g. for [D0, list{I0, I1}, D1], a flow
    // owned by I1 gives idx 0, 1, 2, so choice is 2.
    search: for (int branch = 0; branch < allBranches.length; branch++) {
      if (allBranches[branch] instanceof NdMetaphorFlowDecisionBranch) {
        idx++;
        usable = (NdMetaphorFlowDecisionBranch) allBranches[branch];

        // Stop at the branch that owns this flow.
        if (flow.equals(usable.getFlow())) {
          choice = idx;
          break search;
        }
        // Each branch of an instance set counts separately.
      } else if (allBranches[branch] instanceof NdFlowDecisionBranchInstanceListInfo) {
        NdFlowDecisionBranchInstanceInfo[] instanceBranches = ((NdFlowDecisionBranchInstanceListInfo) allBranches[branch]).getFlowDecisionBranches();
        for (int branch2 = 0; branch2 < instanceBranches.length; branch2++) {
          idx++;
          usable = (NdMetaphorFlowDecisionBranch) instanceBranches[branch2];

          // Stop at the branch that owns this flow.
          if (flow.equals(usable.getFlow())) {
            choice = idx;
            continue search;
          }
        }
      } else {
        // In this class the hook returns false, so other branch kinds take no index, just as
        // getBranches skips them.
        if (isBranchCounted(allBranches[branch])) {
          idx++;
        }
      }
    }

    // Rebuild the matching branch and refresh this decision.
    if (choice != -1) {
      expandBranch(choice);
      // Rebuilds with this element as elementToReplace, so addBranch can reuse the lanes of the
      // other branches.
      setDecision(this.editor, (NdMetaphorFlowDecision) element, this);
      this.editor.getFlowDrawing().requestLayout();
      canAccept = true;
    }
    return canAccept;
  }

  /**
   * Subclasses may override this to give other generic branch kinds an index in canEnterDecision.
   */
  protected boolean isBranchCounted(NdMetaphorFlowGenericDecisionBranch branch) {
    return false;
  }

  @Override
  public void onActivated(GF2DPoint location) {
    NdMetaphorFlowDecisionBranch label = null;
    GFGO     target = graphicObjectContaining(location);

    // Only a click on a connection can map to a branch; any other spot leaves label null and
    // selects the decision.
    if (target instanceof FlowConnectionGO) {
      label = editor.findDecisionBranch((FlowConnectionGO) target);
    }

    // Decide to go to either branch or decision, depending on where clicked.
    if (label instanceof NdFlowDecisionBranchInstanceInfo) {
      NdFlowDecisionBranchInstanceInfo instance = (NdFlowDecisionBranchInstanceInfo) label;
      this.editor.getEditorLayout().select(instance);
    } else {
      NdMetaphorFlowElement decision = this.getElement();
      this.editor.getEditorLayout().select(decision);
    }
  }

  /**
   * Lays out the entry and exit arrows around the branch group, then the branch flows.
   */
  @Override
  protected void layoutContent() {
    inArrow.getContent().layout();
    outArrow.getContent().layout();
    if (extraArrow != null) {
      extraArrow.getContent().layout();
    }
    int labelWidth  = getLabelWidth();
    int orientation = this.editor.getLayoutMode();
    // With several branches the branch group is centered between the two markers; with a single
    // branch the markers are placed directly around that branch's lane.
    if (getBranchArrowCount() > 1) {
      // The gap is twice the entry marker's span, e.g. a span of 10 with 40 label width in
      // horizontal mode gives 20 + 40 = 60.
      float gap   = 2f * this.inArrow.getSpan(false);
      if (GFGOBase.isHorizontal(orientation)) {
        gap += (float) labelWidth;
      }
      alignCentersWithGap(orientation, this.inArrow, this.branchGroup, gap);
      gap = 2f * this.outArrow.getSpan(true);
      alignCentersWithGap(orientation, this.branchGroup, this.outArrow, gap);
    } else {
      placeAtCardinalIfPresent(orientation, this.inArrow, getBranchArrow(0));
      placeAtCardinalIfPresent(orientation, getBranchArrow(0), this.outArrow);
    }

    // Lay out the branch flows.
    GF2DRectangle localBox = this.branchGroup.displayBox();

    // Every branch container is fitted into the same branch group box.
    for (int branch = 0; branch < getBranchArrowCount(); branch++) {
      FlowLayoutNode bnArrow = getBranchArrow(branch).getContent();
      setElementBounds(bnArrow, localBox);
    }
  }

  public void setElementBounds(FlowLayoutNode element, GF2DRectangle box) {
    if (element instanceof FlowContainer) {
      ((FlowContainer) element).layoutInRectangle(box);
    }
  }

  @Override
  public void offsetNext() {
    FlowNodeEndpoint tp = getNextEndpoint();
    if (tp != null) {
      // Moves the next node to this element's cardinal side; nothing happens at the end of the
      // chain.
      placeAtCardinalIfPresent(this.editor.getLayoutMode(), this, tp);
    }
  }

  @Override
  public MarkerLane getConnector(boolean firstEnd) {
    return firstEnd ? this.inArrow : this.outArrow;
  }

  @Override
  public Object getTipText(Object object) {
    return this.decision.getName();
  }

  @Override
  public Object getTipRegionId(Point viewPoint) {
    // Converts the view point to world coordinates and returns the child under it, so the tip
    // region changes as the pointer moves between children.
    return graphicObjectContaining(getWorldViewTransform().view2World(viewPoint));
  }

  // Returns true if any instance list is still below its maximum.
  private boolean hasRemainingInstances() {
    if (this.instanceLists != null) {
      int instanceListCount = this.instanceLists.size();
      for (int ili = 0; ili < instanceListCount; ili++) {
        NdFlowDecisionBranchInstanceListInfo instanceList = (NdFlowDecisionBranchInstanceListInfo) this.instanceLists.elementAt(ili);
        int                    listMax      = instanceList.getMaximum();
        // Lists with a maximum of 0 or less are skipped; e.g. maximum 3 with count 2 returns true,
        // and count 3 does not.
        if (listMax > 0) {
          int listCount = instanceList.getCount();
          if (listCount < listMax) {
            return true;
          }
        }
      }
    }
    return false;
  }

  protected MarkerLane createInArrow() {
    DecisionShape shape  = new DecisionShape(this.editor, this);
    return new MarkerLane(this.editor, shape, this);
  }

  protected MarkerLane createOutArrow() {
    DecisionGO  decision = new DecisionGO(this.editor, this);
    return new MarkerLane(this.editor, decision, this);
  }

  private MarkerLane createExtraArrow() {
    AddBranchGO extraArrowGO = new AddBranchGO(editor, this);
    return new MarkerLane(this.editor, extraArrowGO, this);
  }

  private void initialize(DecisionFlowGO elementToReplace) {
    // Notify the element being replaced before its branch arrows are reused.
    if (elementToReplace != null) {
      elementToReplace.notifyStickers(13);
    }

    // The markers are added first, so their lanes exist before addBranch connects branch lanes to
    // them.
    add(this.inArrow = createInArrow());
    add(this.outArrow = createOutArrow());

    this.branchGroup = new GFCompositeGO();
    // When this element replaces itself, its old branch arrows stay at the front of the list until
    // every branch is added, so that addBranch finds and reuses them.
    int oldArrowCount = (elementToReplace == this) ? this.branchArrows.size() : 0;
    if (oldArrowCount == 0) {
      this.branchArrows = new Vector();
    }
    this.instanceLists = new Vector();
    NdMetaphorFlowGenericDecisionBranch[] allBranches = this.decision.getDecisionBranches();
    for (int index = 0; index < allBranches.length; index++) {
      addBranch(allBranches[index], elementToReplace);
    }
    // E.g. 2 reused old lanes plus 3 new ones give a list of 5; clearing the first 2 leaves the 3
    // current lanes in branch order.
    this.branchArrows.subList(0, oldArrowCount).clear();

    // The add-branch marker appears only in an editable flow while some instance list is below its
    // maximum.
    if (this.editor.isFlowEditable() && hasRemainingInstances()) {
      add(this.extraArrow = createExtraArrow());
    }
    add(this.branchGroup);
    // Keeps the branch group behind the markers in the drawing order.
    this.branchGroup.sendToBack();

    if (this.editor.getEditorPanel() != null) {
      resetBreakpointGOs(this.getEditor().getEditorPanel());
    }
  }

  // One instance set may contain several branches.
  public void addBranch(NdMetaphorFlowGenericDecisionBranch branchObject, DecisionFlowGO elementToReplace) {
    if (branchObject instanceof NdMetaphorFlowDecisionBranch) {
      NdMetaphorFlowDecisionBranch branch = (NdMetaphorFlowDecisionBranch) branchObject;
      NdMetaphorFlow               flow   = branch.getFlow();
      FlowContainer          content;

      // See if we can pick up the flow from the old arrow.
      MarkerLane bnArrow = (elementToReplace != null) ? (elementToReplace.findArrowFor(flow)) : null;
      if (bnArrow != null) {
        content = (FlowContainer) bnArrow.getContent();
        // A reused lane keeps its container and only has its marker style reset to this element.
        bnArrow.setMarkerStyle(this);
      } else {
        content = FlowContainer.createRootContainer(this.editor, flow);
        bnArrow = new MarkerLane(this.editor, content, this);
      }
      addBranchArrow(bnArrow);
      addToBranchGroup(bnArrow);
      content.setParentElement(this);
      // Chains entry marker, branch lane and exit marker, so each branch runs from the entry to
      // the exit.
      this.inArrow.connectTo(bnArrow);
      bnArrow.connectTo(this.outArrow);
    } else if (branchObject instanceof NdFlowDecisionBranchInstanceListInfo) {
      NdFlowDecisionBranchInstanceListInfo instances = (NdFlowDecisionBranchInstanceListInfo) branchObject;
      // The list is recorded before its members recurse into addBranch, where each member takes
      // the plain branch path.
      this.instanceLists.addElement(instances);
      NdFlowDecisionBranchInstanceInfo[] instanceBranches = instances.getFlowDecisionBranches();
      for (int index2 = 0; index2 < instanceBranches.length; index2++) {
        addBranch(instanceBranches[index2], elementToReplace);
      }
    }
    add(this.branchGroup);
    this.branchGroup.sendToBack();
    if (this.editor.getEditorPanel() != null) {
      resetBreakpointGOs(this.getEditor().getEditorPanel());
    }
  }

  public NdFlowDecisionBranchInstanceListInfo[] getInstanceLists() {
    // Returns an empty array rather than null when there are no lists.
    int                              listSize = (instanceLists == null) ? 0 : instanceLists.size();
    NdFlowDecisionBranchInstanceListInfo[] lists = new NdFlowDecisionBranchInstanceListInfo[listSize];
    if (listSize > 0) {
      instanceLists.copyInto(lists);
    }
    return lists;
  }

  public void setDecision(FlowEditor editor, NdMetaphorFlowDecision lasteDecision, DecisionFlowGO elementToReplace) {
    this.decision = lasteDecision;

    // Removes all children, and clears the add-branch marker, so that initialize can rebuild them
    // from the new decision.
    remove(this.inArrow);
    remove(this.outArrow);
    remove(this.branchGroup);
    if (this.extraArrow != null) {
      remove(this.extraArrow);
      this.extraArrow = null;
    }

    initialize(elementToReplace);
  }

  public DecisionFlowGO(FlowEditor editor, NdMetaphorFlowDecision decision, DecisionFlowGO elementToReplace) {
    super(editor);
    this.decision = decision;

    // The decision must be set before initialize, which reads its branches.
    initialize(elementToReplace);
  }

  public DecisionFlowGO(FlowEditor editor, NdMetaphorFlowDecision decision) {
    this(editor, decision, null);
  }
}
