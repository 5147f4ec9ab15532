package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.ui.jkit.GFCircleGO;
import com.quarilix.template.metaphor.ruleflow.NdFlowNodeInfo;
import com.quarilix.template.metaphor.ruleflow.NdInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowLoop;
import com.quarilix.ui.util.NdUtil;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.connect.GFLocator;

import java.awt.Color;
import java.awt.Point;

/**
 * <p>Circle figure for a node of a flow loop, built on the
 * {@link GFCircleGO circle JKit wrapper}.</p>
 */
public class LoopNodeFigure extends GFCircleGO implements FlowConnectionOwner {

	/**
	 * The editor this figure belongs to.
	 */
	private FlowEditor context;
	
	/**
	 * The loop model this GO represents.
	 */
	private FlowLoopNode model;

	/**
	 * true if this node represents the start of the loop.
	 */	
	private boolean start;

	
	/**
	 * Update the colors, radius and shadow from the editor options.
	 */
	protected void updateStyle() {
		NdDevEnvironmentProperties props = getContext().getEnvironmentProperties();
		// The diff-query color follows the loop's index, while the fading below follows the
		// model's own element.
		NdMetaphorFlowLoop flowLoop = (NdMetaphorFlowLoop)getFlowLayer().getElement();
		int index = context.getElementIndex(flowLoop);
		// -1 means no element index, so the default loop background is used.
		if(index != -1) {
			setBackground(NdFlowEditorOptionsUtil.getDiffQueryColor(props, index));
		} else {
			setBackground(NdFlowEditorOptionsUtil.getLoopBackgroundColor(props));
		}
		NdMetaphorFlowElement element = model.getElement();
		if(element instanceof NdFlowNodeInfo && !(element instanceof NdInstanceInfo)) {
			setBackground(NdUtil.getMixedColor(getBackground(), Color.white));
		}
		// The radius is fixed and does not come from the editor options.
		setRadius(6.0f);
		setShadowColor(NdFlowEditorOptionsUtil.getShadowColor(props));
		setShadowDepth(NdFlowEditorOptionsUtil.getShadowDepth(props));
		setHighlightColor(NdFlowEditorOptionsUtil.getHighlightColor(props));
	}

	
	/**
	 * Lets the editor panel, if there is one, visit this figure to refresh its highlight.
	 */
	protected void notifyRemoved() {
		if(context.getEditorPanel() != null) {
			context.getEditorPanel().visitNode(this);
		}
	}

	
	/**
	 * Returns the {@link #model} held by this figure.
	 * 
	 * @see com.quarilix.devtools.flow.FlowConnectionOwner#getFlowLayer()
	 */
	@Override
	public FlowItemBase getFlowLayer() {
		return model;
	}
	
	
	/**
	 * Reacts to a notification code from the flow layer.
	 * 
	 * @see com.quarilix.devtools.flow.FlowConnectionOwner#setConnectionStyle(int)
	 */
	@Override
	public void setConnectionStyle(int style) {
		// Only codes 0, 8, 10, 18 and 19 have an effect; any other code is ignored.
		switch(style) {
		case 0:
			layout();
			break;
		case 8:
			select();
			break;
		case 10:
			unselect();
			break;
		case 18:
			updateStyle();
			break;
		case 19:
			notifyRemoved();
			break;
		default:
			break;
		}
	}
	

	/**
	 * Sets the orientation to the editor's {@link FlowEditor#getLayoutMode() layout mode}.
	 * 
	 * @see com.objectshare.gf.base.GFCompositeGO#layout()
	 */
	@Override
	public void layout() {
		// Orientation always follows the editor's current layout mode.
		setOrientation(context.getLayoutMode());
	}
	
	
	/**
	 * Does nothing.
	 * 
	 * @see com.quarilix.devtools.flow.FlowConnectionOwner#offsetNext()
	 */
	@Override
	public void offsetNext() {
	}
	
	
	/**
	 * Positions same as super except with no offset.
	 * 
	 * @see com.objectshare.gf.base.GFGO#getLineLocator(boolean, float)
	 */
	@Override
	public GFLocator getLineLocator(boolean start, float i) {
		// The offset argument is ignored; lines always use an offset of 0.
		return super.getLineLocator(start, 0.0f);
	}


	/**
	 * Dispatch to the node model
	 */	
	@Override
	public void mouseEntered(GFDrawingMouseEvent event) {
		// Hover handling belongs to the loop model, not to this figure.
		model.mouseEntered(event);
	}
	
	
	/**
	 * Dispatch to the node model
	 */	
	@Override
	public void mouseExited(GFDrawingMouseEvent event) {
		model.mouseExited(event);
	}
	
	
	/**
	 * Return whatever is returned by the layer's model representation.
	 * 
	 * @see com.objectshare.gf.base.GFGO#getTipText(java.lang.Object)
	 */
	@Override
	public Object getTipText(Object regionRoot) {
		return model.getTipText(regionRoot);
	}

	
	/**
	 * Return the graphic object containing the point.
	 * 
	 * @see com.objectshare.gf.base.GFGO#getTipRegionId(java.awt.Point)
	 */
	@Override
	public Object getTipRegionId(Point view) {
		// Unlike the tip text, the region is found from this figure's own graphics.
		return graphicObjectContaining(getWorldViewTransform().view2World(view));
	}


	/**
	 * Create a new node figure for one of the nodes of a loop.  Style
	 * is updated and the model is given the figure <b>in that order</b>.
	 * 
	 * @param context the editor this figure belongs to
	 * @param model the loop model this figure represents
	 * @param isStart true when this node will represent the start node
	 */
	public LoopNodeFigure(FlowEditor context, FlowLoopNode model, boolean isStart) {
		// context and model must be set before updateStyle, which reads both.
		this.context = context;
		this.model = model;
		start = isStart;
		updateStyle();
		// The model receives the figure only once its style has been set.
		model.addItem(this);
	}

	
	/**
	 * Return the flow editor for this figure.
	 * 
	 * @return the editor
	 */
	protected FlowEditor getContext() {
		return context;
	}


	/**
	 * Return type of node: true when a start node.
	 * 
	 * @return the start
	 */
	public boolean isStart() {
		return start;
	}
}
