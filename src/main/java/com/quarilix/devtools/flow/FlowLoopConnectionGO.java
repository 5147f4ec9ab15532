/*
 * Draws a thick arrowed connection between the marker lanes of a loop node. Its color comes from
 * the editor's properties and the loop's index in the editor. Both ends attach to one side of each
 * lane's content, and the side and the orientation are flipped for backward loops. The minimal
 * arch height comes from the loop slot's size. Copies made for creation keep the editor, lanes,
 * layer and direction.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.ElementProvider;
import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.ui.jkit.GFGOBase;
import com.quarilix.template.metaphor.ruleflow.NdFlowNodeInfo;
import com.quarilix.template.metaphor.ruleflow.NdInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowLoop;
import com.quarilix.ui.util.NdUtil;
import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.connect.GFLocator;

import java.awt.Color;
import java.awt.Point;

/**
 * A loop connection (or loop).
 */
public class FlowLoopConnectionGO extends FlowConnectionGO {
	
	/**
	 * Set once by the constructor and copied in copyForCreationInto; when false, both the
	 * attachment side and the orientation are reversed.
	 */
	private boolean forward;
	
	public static final String LOOP_MARGIN = "loop.margin";
	
	/**
	 * Falls back to 20 when the style holds no value under LOOP_MARGIN.
	 */
	public float getLoopMargin() {return _style.getAsFloat(LOOP_MARGIN, (float)20.0);}
	public void setLoopMargin(float _value) {_style.set(LOOP_MARGIN, _value);}

	@Override
	protected void applyEditorStyle() {
		NdDevEnvironmentProperties properties = getEditor().getEnvironmentProperties();
		NdMetaphorFlowLoop element = (NdMetaphorFlowLoop)flowLayer.getElement();
		// An index of -1 means the editor does not list this loop, so the loop background color is
		// used; any other index picks a color per loop.
		int loopNumber = editor.getElementIndex(element);
		if (loopNumber!=-1) {
			setLineColor(NdFlowEditorOptionsUtil.getDiffQueryColor (properties, loopNumber));
			setArrowColor (NdFlowEditorOptionsUtil.getDiffQueryColor (properties, loopNumber));			
		} else {
			setLineColor(NdFlowEditorOptionsUtil.getLoopBackgroundColor (properties));
			setArrowColor (NdFlowEditorOptionsUtil.getLoopBackgroundColor (properties));
		}
		setLineWidth(4.0F);
		setArrowed(true);
		setArrowWidth(10.0F);
		setArrowLength(13.0F);
		// Runs after the colors are set above, because it lightens them by mixing with white for
		// node-info elements that are not instance info.
		NdMetaphorFlowElement nodeElement = flowLayer.getElement();
		if (nodeElement instanceof NdFlowNodeInfo && !(nodeElement instanceof NdInstanceInfo)) {
			setLineColor(NdUtil.getMixedColor(getLineColor(), Color.white));
			setArrowColor(NdUtil.getMixedColor(getArrowColor(), Color.white));
		}
	}

	@Override
	public boolean isTransitionArrowed() {return false;}
	@Override
	public ElementProvider getPolylineStyle() {return null;}
	@Override
	public int getPointCount() {return -1;}

	public GFLocator getLoopLocator(MarkerLane lane) {
		// side of the lane content the loop attaches to, flipped for backward loops
		int side = GFGOBase.isHorizontal(getOrientation()) ? 3 : 0;
		if (!forward)
			side = GFGOBase.opposite(side);
		// Assumes the lane content is a GFGOBase; other content would fail this cast.
		GFGOBase content = (GFGOBase)lane.getContent();
		return content.getLineLocator(side, 0.0f);
	}
		
	@Override
	public GFLocator getSourceLocator() {return getLoopLocator(sourceLane);}
	@Override
	public GFLocator getDestinationLocator() {return getLoopLocator(destinationLane);}
	
	@Override
	public void refreshLayoutStyle() {
		setLineStyle(2);
		int layoutMode = editor.getLayoutMode();
		int orientation = GFGOBase.absolute(layoutMode);
		if (!forward)
			orientation = GFGOBase.opposite(orientation);
		setOrientation(orientation);
		// Assumes flowLayer is a FlowLoopNode whose slot holds a FlowContainer.
		MarkerLane _slot = ((FlowLoopNode)flowLayer).getSlot();
		boolean empty = ((FlowContainer)_slot.getContent()).isEmpty();
		GF2DRectangle box = _slot.displayBox();
		// Half the slot's size across the layout direction plus the margin, halved when the slot
		// has content: for a size of 100 and margin 20, an empty slot gives 50+20=70 and a filled
		// one gives 50+10=60.
		setMinimalArchHeight(GFGOBase.size(GFGOBase.orthogonal(layoutMode), box) / 2.0f + getLoopMargin() / (empty ? 1.0f : 2.0f));
	}
	
	@Override
	public Object getTipText(Object _spot) {return ((FlowLoopNode)flowLayer).getTipText(_spot);}
	@Override
	public Object getTipRegionId(Point _spot) {
		// The view point is converted to world coordinates before hit-testing, and the graphic
		// object found there serves as the tooltip region id.
		return graphicObjectContaining(getWorldViewTransform().view2World(_spot));
	}
	
	public FlowLoopConnectionGO(FlowEditor _editor, MarkerLane _sourceSlot, MarkerLane _destSlot, FlowLoopNode _flowLayer, boolean _forward) {
		super(_editor, _sourceSlot, _destSlot, _flowLayer);
		forward = _forward;
	}
	
	@Override
	protected GFGO copyForCreationInto(GFGO _copy) {
		super.copyForCreationInto(_copy);
		FlowLoopConnectionGO copy = (FlowLoopConnectionGO)_copy;
		// init is not given the direction, so forward is copied separately on the next line.
		copy.init(editor, sourceLane, destinationLane, flowLayer);
		copy.forward = forward;
		return copy;
	}
	
	/**
	 * Gives copyForCreation a blank instance for copyForCreationInto to fill.
	 */
	protected FlowLoopConnectionGO() {}
	@Override
	public GFGO copyForCreation() {
		return copyForCreationInto(new FlowLoopConnectionGO());
	}

}
