/*
 * Base for composite graphic objects in a flow editor that own child graphics sorted into four
 * lists and drive them with integer event codes. Each list has its own broadcast method. execute
 * maps an incoming code to a handler that usually broadcasts further codes, so a code sent to one
 * item travels down through its FlowItemBase children. Layout runs the child layouts first and
 * then the subclass's layoutContent, which positions children by their measured extents using the
 * spacing and alignment helpers. Events from registered children arrive through the listener
 * interfaces and go on to the inherited listeners, with location and damage events dropped in
 * group mode.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.ui.jkit.GFGOBase;
import com.quarilix.devtools.ui.jkit.GFNoOpFrameHandle;
import com.quarilix.devtools.ui.jkit.GFStyle;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlow;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowContainer;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecision;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.objectshare.gf.base.GF2DGO;
import com.objectshare.gf.base.GFCompositeGO;
import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.connect.GFLocator;
import com.objectshare.gf.go.event.GF2DGOEvent;
import com.objectshare.gf.go.event.GF2DGOLocationListener;
import com.objectshare.gf.go.event.GF2DGOReshapingEvent;
import com.objectshare.gf.go.event.GF2DGORotatingEvent;
import com.objectshare.gf.go.event.GF2DGOTranslatingEvent;
import com.objectshare.gf.go.event.GFGODamageListener;
import com.objectshare.gf.go.event.GFGOEvent;
import com.objectshare.gf.go.event.GFGOMenuEvent;
import com.objectshare.gf.go.event.GFGOSelectingEvent;
import com.objectshare.gf.go.event.GFGOSelectionAdapter;
import com.objectshare.gf.go.event.GFGOSelectionListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * Implements the three listener interfaces so addListeners can register it on its own children;
 * the constructor also adds a GroupSelectionAdapter to the object itself.
 */
public abstract class FlowItemBase extends GFCompositeGO 
    implements FlowElementGO, PropertyChangeListener,
    GF2DGOLocationListener, GFGOSelectionListener, GFGODamageListener {
    /**
     * Editor given at construction; it supplies the separations, layout mode, mode, tool override
     * state and the pending change and command that the handlers read.
     */
    protected FlowEditor editor;
    protected GFStyle style;

    /**
     * Handler for code 18. It sends 18 to all four lists, so flow children reset recursively
     * through execute.
     */
    protected void resetAllState() {
        notifyItems(18);
        notifySelectables(18);
        notifyStickers(18);
        notifyLocatables(18);
    }

    /**
     * Code 19 reaches only flow items and connection owners; stickers and locatables keep their
     * state.
     */
    protected void resetSelectedState() {
        notifyItems(19);
        notifySelectables(19);
    }

    /**
     * Does nothing at this level.
     */
    public void propertyChange(PropertyChangeEvent evt) {
    }

    public abstract NdMetaphorFlowElement getElement();

	/**
	 * Visits only this item; children are not passed to the visitor here.
	 */
	public void resetBreakpointGOs(FlowVisitor v) {
        v.visitItem(this);
    }

    public boolean isTransitionArrowed() {
        return true;
    }

    /**
     * Unlisted codes, such as 2 or 4 which this class sends to stickers and locatables, do nothing
     * here. Example: notifyPhaseTwo on a parent sends 3 to each flow child, and each child runs
     * its own notifyPhaseTwo, one level further down.
     */
    public void execute(int event) {
        switch(event) {
        case 0:
            layout();
            break;
        case 1:
            offsetNext();
            break;
        case 3:
            notifyPhaseTwo();
            break;
        case 5:
            notifyPhaseFour();
            break;
        case 7:
            notifyPhaseSix();
            break;
        case 9:
            applySelectionState();
            break;            
        case 11:
            clearSelectionState();
            break;
        case 14:
            dispatchFourteen();
            break;
        case 15:
            handleFlowEntry();
            break;
        case 16:
            handleDecisionSelect();
            break;
        case 17:
            onCurrentEvent();
            break;
        case 18:
            resetAllState();
            break;
        case 19:
            resetSelectedState();
            break;            
        default:
            break;
        }
    }

    /*** LAYOUT **/
    //half widths of both objects summed w/ space padding
    protected float horizontalSpacing(float w1, float w2) {
        // With widths 40 and 60 and a horizontal separation of 20 this gives 20 + 20 + 30 = 70:
        // the center-to-center distance that leaves exactly the separation between the two edges.
        return (w1/2f + editor.getFlowDrawing().getHorizontalSeparation() + w2/2f);
    }
    
    //half heights of both objects summed w/ space padding
    protected float verticalSpacing(float h1, float h2) {
        // Heights 30 and 50 with a vertical separation of 10 give 15 + 10 + 25 = 50.
        return (h1/2f + editor.getFlowDrawing().getVerticalSeparation() + h2/2f);
    }

    /**
     * Reads the displayed extents, so the children must already have their final size;
     * performLayout lays them out before layoutContent for this reason.
     */
    protected float horizontalSpacingBetween(GF2DGO o1, GF2DGO o2) {
        return horizontalSpacing(o1.displayExtent().width, o2.displayExtent().width);
    }

    protected float verticalSpacingBetween(GF2DGO o1, GF2DGO o2) {
        return verticalSpacing(o1.displayExtent().height, o2.displayExtent().height);
    }

    /**
     * Moves next so that its locator point taken with true lands on start's locator point taken
     * with false, pushed along the cardinal direction by the axis spacing plus gap. Horizontal
     * cardinals use hspacing, all others vspacing.
     */
    protected static void placeAtCardinal(int cardinal, 
                                          FlowLayoutNode start, FlowLayoutNode next,
                                          float hspacing, float vspacing,
                                          float gap) {
        float padding = gap+(GFGOBase.isHorizontal(cardinal)?hspacing:vspacing);
        GF2DPoint start_pt = start.getLineLocator(false, 0).toPoint();
        GF2DPoint next_pt = next.getLineLocator(true, 0).toPoint();        
        GF2DPoint next_trans = 
            start_pt.add(GFGOBase.cardinalPoint(cardinal).multiply(padding)).subtract(next_pt);
        if (!(next_trans.x==0.0f && next_trans.y==0.0f))
            next.translate(next_trans);
    }

    /**
     * Fills in the editor's current separations for both axes, so padding is only the extra gap
     * beyond them.
     */
    protected void placeAtCardinalWithSpacing(int cardinal, 
                                              FlowLayoutNode start, FlowLayoutNode next,
                                              float padding) {
        placeAtCardinal(cardinal, start, next, 
                        editor.getFlowDrawing().getHorizontalSeparation(),
                        editor.getFlowDrawing().getVerticalSeparation(),
                        padding);
    }

    /**
     * A missing start or next leaves everything unmoved, so callers can pass optional neighbours
     * directly; no extra gap is added.
     */
    protected void placeAtCardinalIfPresent(int cardinal, 
                                            FlowLayoutNode start, FlowLayoutNode next) {
        if (start==null)
            return;
        if (next==null)
            return;
        placeAtCardinalWithSpacing(cardinal, start, next, 0.0f);
    }

    /**
     * Centers next on start's center moved by the center-to-center spacing in the side's
     * direction. The offset is added to x only for horizontal sides and is ignored for vertical
     * ones.
     */
    protected void alignCentersWithOffset(int side, GF2DGO start, GF2DGO next, int offset) {
        float length = GFGOBase.isHorizontal(side) ? horizontalSpacingBetween(start, next) : verticalSpacingBetween(start, next);
        GF2DPoint direction = GFGOBase.cardinalPoint(side).multiply(length);
        GF2DPoint oldPt = next.displayCenter();
        GF2DPoint newPt = start.displayCenter().add(direction);
        if (GFGOBase.isHorizontal(side))
            newPt.x += offset;
        if (!(newPt.x==oldPt.x && 
              newPt.y==oldPt.y)) {
            next.translateCenter(newPt);
        }
    }

    /**
     * Editor layout mode 0 lines up left-center points and mode 2 right-center points, each moved
     * by the same direction vector. Any other mode lines up centers. In mode 0, start's
     * left-center at (10, 0) with a direction of (0, 70) puts next's left-center at (10, 70)
     * whatever next's width, giving a common left edge.
     */
    protected void alignEdges(int side, GF2DGO start, GF2DGO next) {
        float length = GFGOBase.isHorizontal(side) ? horizontalSpacingBetween(start, next) : verticalSpacingBetween(start, next);
        GF2DPoint direction = GFGOBase.cardinalPoint(side).multiply(length);        
        GF2DPoint centerPtOld = next.displayCenter();
        GF2DPoint centerPtNew = start.displayCenter().add(direction);
        GF2DPoint leftPtOld = next.displayLeftCenter();
        GF2DPoint leftPtNew = start.displayLeftCenter().add(direction);
        GF2DPoint rightPtOld = next.displayRightCenter();
        GF2DPoint rightPtNew = start.displayRightCenter().add(direction);
        switch(editor.getLayoutMode()) {
        case 0:
            if (!(leftPtNew.x==leftPtOld.x && 
                  leftPtNew.y==leftPtOld.y)) {
                alignLeftEdgeTo(next, leftPtNew.x, leftPtNew.y);
            }
            break;            
        case 2:
            if (!(rightPtNew.x==rightPtOld.x && 
                  rightPtNew.y==rightPtOld.y)) {
                alignRightEdgeTo(next, rightPtNew.x, rightPtNew.y);
            }
            break;
        default:
            if (!(centerPtNew.x==centerPtOld.x && 
                  centerPtNew.y==centerPtOld.y)) {
                next.translateCenter(centerPtNew);
            }
            break;
        }
    }

    /**
     * Moves next by the difference between its current left-center point and (x, y).
     */
    private void alignLeftEdgeTo(GF2DGO next, float x, float y) {
        GF2DPoint old_pt = next.displayLeftCenter();
        next.translate(x - old_pt.x, y - old_pt.y);
    }

    /**
     * Mirror of alignLeftEdgeTo using the right-center point.
     */
    private void alignRightEdgeTo(GF2DGO next, float x, float y) {
        GF2DPoint old_pt = next.displayRightCenter();
        next.translate(x - old_pt.x, y - old_pt.y);
    }

    /**
     * gap is added to the spacing itself: spacing 70 and gap 10 put the centers 80 apart if
     * cardinalPoint is a unit vector.
     */
    protected void alignCentersWithGap(int side, GF2DGO start, GF2DGO next, float gap) {
        float length = GFGOBase.isHorizontal(side) ? horizontalSpacingBetween(start, next) : verticalSpacingBetween(start, next);
        GF2DPoint direction = GFGOBase.cardinalPoint(side).multiply(gap+length);
        GF2DPoint oldPt = next.displayCenter();
        GF2DPoint newPt = start.displayCenter().add(direction);
        if (!(newPt.x==oldPt.x && 
              newPt.y==oldPt.y))
            next.translateCenter(newPt);
    }

    /**
     * With no gap the two objects end up exactly the editor separation apart.
     */
    protected void alignCentersAdjacent(int side, GF2DGO start, GF2DGO next) {
        alignCentersWithGap(side, start, next, 0f);
    }

    /**
     * Positions this item's children. performLayout calls it after every flow child has run layout
     * and offsetNext, and before stickers and locatables get codes 0 and 4.
     */
    protected abstract void layoutContent();

    public void layout() {
        // disableRedraw and enableRedraw bracket the whole recursive pass, which includes the child
        // items laid out through event 0.
        editor.disableRedraw();
        performLayout();
        editor.enableRedraw();
    }

    /**
     * Order matters. Children are laid out (code 0 runs their layout recursively) and then shifted
     * by offsetNext (code 1) before this item arranges them by their extents. Stickers and
     * locatables are updated last, after the children have their final positions.
     */
    protected void performLayout() {
        notifyItems(0);
        notifyItems(1);
        layoutContent();
        notifyStickers(0);
        notifyStickers(4);
        notifyLocatables(0);
        notifyLocatables(4);
    }

    /**
     * Handler for code 1, which the parent sends to each child once all children have been laid
     * out.
     */
    public abstract void offsetNext();

    /** CONNECTORS **/
    public abstract MarkerLane getConnector(boolean sender);

    /**
     * The sender-side connector is the default used for stickers and by onOwnerEvent.
     */
    public MarkerLane getDefaultConnector() {
        return getConnector(true);
    }

    /**
     * Returns null when the subclass has no connector for that side; t is passed through
     * unchanged.
     */
    public GFLocator getLineLocator(boolean sender, float t) {
        MarkerLane m = getConnector(sender);
        return m==null ? null : m.getLineLocator(sender, t);
    }

    public GFLocator getStickerLocator(float x, float y) {
        MarkerLane m = getDefaultConnector();
        return m==null ? null : m.getStickerLocator(x, y);
    }

    /**
     * -1 stands for "no connector".
     */
    public int getStickerAttachment() {
        MarkerLane m = getDefaultConnector();
        return m==null ? -1 : m.getStickerAttachment();
    }

    /**
     * Hovering toggles group mode only in editor mode 0 with the tool overridden, and this shows
     * or hides the frame handle; mouseExited undoes it under the same conditions.
     */
    public void mouseEntered(GFDrawingMouseEvent e) {
        switch(editor.getMode()) {
        case 0:
            if (editor.isToolOverridden())
                setGroupMode(true);        
            break;            
        default:
            break;
        }        
    }

    public void mouseExited(GFDrawingMouseEvent e) {
        switch(editor.getMode()) {
        case 0:
            if (editor.isToolOverridden())
                setGroupMode(false);        
            break;            
        default:
            break;
        }        
    }

    /**
     * Hands this item's model element to the editor layout to activate.
     */
    public void onActivated(GF2DPoint location) {
       editor.getEditorLayout().activateElement(getElement());
    }

    /** ITEM HANDLING **/
    private Vector flowItems=new Vector();
    /**
     * registerItem puts FlowConnectionGO objects in stickerItems, FlowStickerGO objects in
     * locatableItems and FlowConnectionOwner objects in connectionItems, while flowItems holds
     * FlowElementGO children. Each list has its own broadcast method.
     */
    private Vector stickerItems=new Vector();
    private Vector locatableItems=new Vector();
    private Vector connectionItems=new Vector();

    /**
     * Flow element children are not counted, so a double click coming from one is forwarded
     * instead of running doubleClicked.
     */
    protected boolean isManaged(GFGO go) {
        return connectionItems.contains(go) || stickerItems.contains(go) || locatableItems.contains(go);
    }

    /**
     * Makes this item the child's listener, so child events pass through the delegating methods
     * below.
     */
    protected void addListeners(GF2DGO item, boolean addSelection, boolean addDamage, boolean addLocator) {
        if (addSelection)
            item.addSelectionListener(this);
        if (addDamage)
            item.addDamageListener(this);
        if (addLocator)
            item.addLocationListener(this);
    }

    /**
     * Removes all three listeners, whichever of them were added at registration.
     */
    protected void removeListeners(GF2DGO item) {
        item.removeSelectionListener(this);
        item.removeDamageListener(this);
        item.removeLocationListener(this);
    }

    /**
     * Out-of-range indexes append. With three elements, index -1 or 5 appends and index 1 inserts
     * before the old second element. Always returns true.
     */
    private boolean insertOrAdd(Vector v, Object o, int index) {
        if (index<0 || index >v.size())
            v.addElement(o);
        else
            v.insertElementAt(o, index);
        return true;
    }

    /**
     * The first matching type wins, in the order shown, so an object implementing several of the
     * interfaces goes into one list only. An item matching none is not stored and gets no
     * listeners, and a repeated call stores the item again.
     */
    protected void registerItem(GF2DGO item, int index, boolean addSelection, boolean addDamage, boolean addLocator) {
        boolean added=false;
        if (item instanceof FlowElementGO) {
            added=insertOrAdd(flowItems, item, index);
        } else if (item instanceof FlowConnectionGO) {
            added=insertOrAdd(stickerItems, item, index);
        } else if (item instanceof FlowStickerGO) {
            added=insertOrAdd(locatableItems, item, index);
        } else if (item instanceof FlowConnectionOwner) {
            added=insertOrAdd(connectionItems, item, index);
        }
        if (added)
            addListeners(item, addSelection, addDamage, addLocator);
    }

    /**
     * Answers the view of the element: this item, or a flow item below it; null when none shows it.
     */
    public FlowElementGO findElementView(NdMetaphorFlowElement element) {
        // Checks this item first, then each flow child in list order, going depth first into
        // FlowItemBase children; the first hit is returned.
        if (element.equals(getElement()))
            return this;
        for (int i=0; i<flowItems.size(); i++) {
            FlowElementGO item=(FlowElementGO)flowItems.elementAt(i);
            FlowElementGO found=(item instanceof FlowItemBase) ? ((FlowItemBase)item).findElementView(element)
                : (element.equals(item.getElement()) ? item : null);
            if (found!=null)
                return found;
        }
        return null;
    }

    protected void registerItemWithListeners(GF2DGO item, int index) {
        registerItem(item, index, true, true, true);
    }

    /**
     * Appends, since -1 is out of range for insertOrAdd.
     */
    protected void addItem(GF2DGO item) {
        registerItemWithListeners(item, -1);
    }

    /**
     * Stops at the first list that held the item and removes one occurrence from it. Listeners are
     * removed only if some list held the item.
     */
    protected void removeItem(GF2DGO item) {
        if (flowItems.removeElement(item) ||
            connectionItems.removeElement(item) ||
            stickerItems.removeElement(item) ||
            locatableItems.removeElement(item))
            removeListeners(item);
    }

    /**
     * Each flow child handles the code through execute; codes it has no case for are dropped.
     */
    public void notifyItems(int event) {
        for (int i=0; i<flowItems.size(); i++)
            ((FlowElementGO)flowItems.elementAt(i)).execute(event);        
    }

    public void notifyStickers(int event) {
        //event 13 iterates over a copy of the list
        Vector lineItems=(event==13)?(Vector)stickerItems.clone():stickerItems;
        for (int i=0; i<lineItems.size(); i++) 
            ((FlowConnectionGO)lineItems.elementAt(i)).dispatchAction(event);
    }

    public void notifyLocatables(int event) {
        // Same snapshot rule for code 13 as in notifyStickers.
        Vector items =(event==13)?(Vector)locatableItems.clone():locatableItems;
        for (int i=0; i<items.size(); i++) 
            ((FlowStickerGO)items.elementAt(i)).handleCommand(event);
    }

    /**
     * The event code is passed to each connection owner as its style value.
     */
    public void notifySelectables(int event) {
        Vector items = connectionItems;
        for (int i=0; i<items.size(); i++) 
            ((FlowConnectionOwner)items.elementAt(i)).setConnectionStyle(event);
    }

    /**
     * Sends code 2 to stickers and locatables and 3 to flow items, which run notifyPhaseTwo in
     * turn. Also sent when the group frame handle is hidden.
     */
    public void notifyPhaseTwo() {
        notifyStickers(2);
        notifyLocatables(2);
        notifyItems(3);
    }

    /**
     * Counterpart of notifyPhaseTwo, sent when the frame handle is shown.
     */
    public void notifyPhaseFour() {
        notifyStickers(4);
        notifyLocatables(4);
        notifyItems(5);
    }

    /**
     * Locatables get no code here.
     */
    public void notifyPhaseSix() {
        notifyStickers(6);
        notifyItems(7);
    }

    /**
     * Only passes 14 on to the flow children; nothing is done at this level.
     */
    public void dispatchFourteen() {
        dispatchEvent(14);        
    }

    /**
     * Walks the tree for the container whose flow equals the pending change's flow. On a match it
     * runs onBeforeFlowChange, requests a layout, and the walk stops. Any other element, or a
     * decision refused by canEnterDecision, passes code 15 to its flow children, which repeat the
     * test.
     */
    public void handleFlowEntry() {
        NdMetaphorFlow f=editor.getFlowDrawing().getPendingChange().getFlow();
        NdMetaphorFlowElement el=getElement();
        boolean failed=true;
        if (el instanceof NdMetaphorFlowContainer) {
            if (f.equals(((NdMetaphorFlowContainer)el).getFlow())) {
                onBeforeFlowChange();
                editor.getFlowDrawing().requestLayout();
                failed=false;
            }
        } else if (el instanceof NdMetaphorFlowDecision) {
            failed=!canEnterDecision(f, el);
        }
        if (failed)
            dispatchEvent(15);
    }

    protected void onBeforeFlowChange() {
    }

    /**
     * Refuses by default, so a decision passes the event on unless a subclass accepts it.
     */
    protected boolean canEnterDecision(NdMetaphorFlow f, NdMetaphorFlowElement el) {
        return false;
    }

    /**
     * Walks down with code 16 to the item whose element equals the pending decision. That item is
     * cast to DecisionFlowGO without a check. Its port index is read before setDecision, and if it
     * was not -1 the attached link is reconnected to that port afterwards; then a layout is
     * requested and the walk stops.
     */
    public void handleDecisionSelect() {
        NdMetaphorFlowDecision cur=
            editor.getFlowDrawing().getPendingChange().getDecision();
        NdMetaphorFlowElement el=getElement();
        if (el instanceof NdMetaphorFlowDecision) {
            if (cur.equals(el)) {
                DecisionFlowGO dgo=(DecisionFlowGO)this;                    
                int port_index=dgo.getPortIndex();
                dgo.setDecision(editor, cur, dgo);
                editor.repaintFlow();
                if (port_index!=-1) {
                    dgo.getAttachedLink().connectPort(port_index);
                }
                editor.getFlowDrawing().requestLayout();
                return;
            }
        }
        dispatchEvent(16);    
    }

    /**
     * Reaches flow items only.
     */
    public void dispatchEvent(int event) {
            notifyItems(event);
    }

    /**
     * Compares elements by identity, unlike the equals checks elsewhere. On a match the default
     * connector applies its current marker, or nothing happens if there is no connector; otherwise
     * code 17 goes to the flow children, and each reads the pending command again.
     */
    public void onOwnerEvent(NumberedElementRef ref) {
        MarkerLane connector;
        if (ref.getElementRef().getElement()==getElement()) {
            connector=getDefaultConnector();
            if (connector==null)
                return;
            connector.applyCurrentMarker();
        } else {
            notifyEventSeventeen();            
        }
    }

    public void notifyEventSeventeen() {
        notifyItems(17);
    }

    /**
     * Handler for code 17.
     */
    public void onCurrentEvent() {
        onOwnerEvent(editor.getFlowDrawing().getPendingCommand());
    }
    

    /** Group Feedback **/
    private GFNoOpFrameHandle groupHandle;

    /**
     * Returns a new handle on each call; setFrameHandleVisible calls it only when no handle is
     * held.
     */
    public GFNoOpFrameHandle createFrameHandle() {
        return new GFNoOpFrameHandle(this, 5f);
    }

    /**
     * Idempotent both ways: showing twice creates one handle and hiding twice removes nothing.
     * groupHandle is non-null exactly while the handle is in the editor. Showing sends the
     * phase-four codes down the tree, hiding sends the phase-two codes.
     */
    protected void setFrameHandleVisible(boolean visible) {
        if (visible) {
            if (groupHandle==null) {
                groupHandle=createFrameHandle();
                editor.add(groupHandle);
                notifyPhaseFour();
            }
        } else {
            if (groupHandle != null) {
                editor.remove(groupHandle);
                groupHandle=null;                        
                notifyPhaseTwo();
            }
        }
    }

    /**
     * A selected item ignores the call entirely, so both the handle and the inherited group mode
     * stay as they are.
     */
    public void setGroupMode(boolean groupMode) {
        if (isSelected())
        	return;		
        setFrameHandleVisible(groupMode);
	    super.setGroupMode(groupMode);    	
    }

    /**
     * Selects or unselects only connection owners; other children are reached through the
     * activation codes.
     */
    public void setAllSelected(boolean selection) {
      for(int i=0; i<connectionItems.size(); i++) {
	  FlowConnectionOwner item=(FlowConnectionOwner)connectionItems.elementAt(i); 
	  if (selection)
	      item.select(); 
	  else
	      item.unselect(); 	   
      }
    }

    /**
     * Sends code 8 to stickers and locatables and 9 to flow items, which run applySelectionState
     * themselves.
     */
    protected void activateAll() {
        setAllSelected(true);
        notifyStickers(8);
        notifyLocatables(8);
        notifyItems(9);
    }

    /**
     * Codes 10 and 11, so flow children run clearSelectionState.
     */
    protected void deactivateAll() {
        setAllSelected(false);
        notifyStickers(10);
        notifyLocatables(10);
        notifyItems(11);
    }

    /**
     * Runs just before this item is selected: children are deactivated first, then the group frame
     * is shown.
     */
    protected void enterGroup() {
        deactivateAll();
        setGroupMode(true);
    }

    protected void exitGroup() {
        setGroupMode(false);
    }

    protected void resetSelection() {
        unselect();
        setGroupMode(false);
    }

    /**
     * With the tool overridden this item only selects itself. Otherwise it drops its own selection
     * and group mode and activates all of its children instead.
     */
    public void applySelectionState() {
        if (editor.isToolOverridden()){
            select();
        } else {
            resetSelection();
            activateAll();
        }
    }

    public void clearSelectionState() {
        resetSelection();
        deactivateAll();
    }

    /**
     * Added to the item itself in the constructor. It reacts only to events whose graphic object
     * is that item, turning selection into entering group mode and unselection into leaving it.
     */
    private class GroupSelectionAdapter extends GFGOSelectionAdapter {
        private FlowItemBase flowItem;
        
        public void aboutToSelectGO(GFGOSelectingEvent event) {
            if (event.getGraphicObject()==flowItem) {
                flowItem.enterGroup();
            }
        }

        public void goUnselected(GFGOEvent event) {
            if (event.getGraphicObject()==flowItem) {
                flowItem.exitGroup();
            }
        }

        public GroupSelectionAdapter(FlowItemBase _flowItem) {
            flowItem=_flowItem;
        }
    }


	/** delegation **/
	/** Location Listener **/
    public void aboutToReshapeGO(GF2DGOReshapingEvent event) {
        // Location events from children reach the inherited location listener only outside group
        // mode; in group mode they are dropped.
        if (!getGroupMode() && (locationListener != null))
            locationListener.aboutToReshapeGO(event);
    }

    public void goReshaped(GF2DGOEvent event) {
        if (!getGroupMode() && (locationListener != null))
            locationListener.goReshaped(event);
    }

    public void aboutToTranslateGO(GF2DGOTranslatingEvent event) {
        if (!getGroupMode() && (locationListener != null))
            locationListener.aboutToTranslateGO(event);
    }

    public void goTranslated(GF2DGOEvent event) {
        if (!getGroupMode() && (locationListener != null))
            locationListener.goTranslated(event);
    }

    public void aboutToRotateGO(GF2DGORotatingEvent event) {
        if (!getGroupMode() && (locationListener != null))
            locationListener.aboutToRotateGO(event);
    }

    public void goRotated(GF2DGOEvent event) {
        if (!getGroupMode() && (locationListener != null))
            locationListener.goRotated(event);
    }

	/** Selection Listener **/
    public void goDoubleClicked(GFGOEvent event) {
        // Double clicks on managed children (connections, stickers, locatables) run doubleClicked.
        // Clicks from flow children or anything else are forwarded.
        if (isManaged(event.getGraphicObject()))
            doubleClicked();
        else if (selectionListener != null)
            selectionListener.goDoubleClicked(event);
    }

    public void goNeedsMenu(GFGOMenuEvent event) {
        // The other selection events are forwarded in any mode, unlike location and damage events.
        if (selectionListener != null)
            selectionListener.goNeedsMenu(event);
    }
	
    public void aboutToSelectGO(GFGOSelectingEvent event) {
        if (selectionListener != null)
            selectionListener.aboutToSelectGO(event);
    }

    public void goSelected(GFGOEvent event) {
        if (selectionListener != null)
            selectionListener.goSelected(event);
    }
	
    public void aboutToUnselectGO(GFGOSelectingEvent event) {
        if (selectionListener != null)
            selectionListener.aboutToUnselectGO(event);
    }
	
    public void goUnselected(GFGOEvent event) {
        if (selectionListener != null)
            selectionListener.goUnselected(event);
    }

	/** Damage Listener **/
    public void goDamaged(GFGOEvent event) {
        // Damage from children is dropped in group mode, as location events are.
        if (!getGroupMode() && damageListener != null)
            damageListener.goDamaged(event);
    }
	
    /**
     * Because the GroupSelectionAdapter is added here, every instance reacts to its own selection
     * from construction on.
     */
    protected FlowItemBase(FlowEditor _editor) {
        editor=_editor;
        style = new GFStyle(this, this);
        addSelectionListener(new GroupSelectionAdapter(this));
    }
    
    protected FlowEditor getEditor() {
        return editor;
    }
}
