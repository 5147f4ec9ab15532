package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.template.metaphor.ruleflow.NdFlowNodeInfo;
import com.quarilix.template.metaphor.ruleflow.NdFlowTaskInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowTask;
import com.quarilix.ui.util.NdImageMaker;
import com.quarilix.ui.util.NdUtil;
import com.objectshare.gf.base.geometry.GF2DPoint;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;

/**
 * <p>The node figure representing
 * {@link NdMetaphorFlowTask Tasks} in the RuleFlow.  Colors come from the
 * editor options, and the icon shows the task's implementation type.</p>
 */
public class TaskNodeFigure extends AbstractFlowNodeGO {


	@Override
	protected void refreshStyle() {
		super.refreshStyle();
		NdDevEnvironmentProperties props = getFlowContext().getEnvironmentProperties();
		NdMetaphorFlowTask task = (NdMetaphorFlowTask)getElement();
		// An index of -1 means the task has no element index; any other index gives fill and
		// border the same diff-query color.
		int index = flowContext.getElementIndex(task);
		if(index != -1) {
			setBackground(NdFlowEditorOptionsUtil.getDiffQueryColor(props, index));
			setBorderColor(NdFlowEditorOptionsUtil.getDiffQueryColor(props, index));
		} else {
			setBackground(NdFlowEditorOptionsUtil.getTaskBackgroundColor(props));
			setBorderColor(NdFlowEditorOptionsUtil.getTaskFrameColor(props));
		}
		NdMetaphorFlowElement element = getElement();
		// Fading is applied after the base colors, so it mixes white into either the diff-query
		// color or the default task colors.
		if(element instanceof NdFlowNodeInfo  && !(element instanceof NdInstanceInfo)) {
			setBackground(NdUtil.getMixedColor(getBackground(), Color.white));
			setBorderColor(NdUtil.getMixedColor(getBorderColor(), Color.white));
		}
		// Border width and separator are set again on every refresh.
		setBorderWidth(1.0f);
		setShowSeparator(true);
	}


	/**
	 * @return the property key of the swap color
	 * @see com.quarilix.devtools.flow.AbstractFlowNodeGO#getSwapColorKey()
	 */
	@Override
	protected String getSwapColorKey() {
		return "base.color.background";
	}

	/**
	 * @return the default swap color
	 * @see com.quarilix.devtools.flow.AbstractFlowNodeGO#getDefaultSwapColor()
	 */
	@Override
	protected Color getDefaultSwapColor() {
		return DEF_BG_COL;
	}


	/**
	 * Return the task this node figure represents.
	 * 
	 * @return the task, as a model element
	 */
	public NdMetaphorFlowTask getTask() {
		return (NdMetaphorFlowTask)getElement();
	}
	

	/**
	 * Sets the task icon from its implementation type, or lets the editor
	 * panel set it when there is one.
	 * 
	 * @see com.quarilix.devtools.flow.AbstractFlowNodeGO#updateAfterBind()
	 */
	@Override
	protected void updateAfterBind() {
		Image image = null;
		// With no editor panel, a null or empty implementation clears the image.
		if(flowContext.getEditorPanel() == null) {
			String type = getTask().getImplementation();
			if(type != null && type.length() > 0) {
				image = FlowEditor.getTypeIcon(getTask().getImplementationType());
			}
			setImage(image);
		} else {
			flowContext.getEditorPanel().visitTransition(this);
		}
		// Node info that is not an instance gets a faded image
		image = getImage();
		NdMetaphorFlowElement element = getElement();
		if(image != null && element instanceof NdFlowNodeInfo && !(element instanceof NdInstanceInfo)) {
			setImage(NdImageMaker.createTransparentImage(image, 50));
		}
		// In standalone RMA, linked task instances get the link icon
		NdFlowEditor flowEditor = flowContext.getEditor();
		// Everything after this applies only in standalone RMA.
		if(!flowEditor.getEditorContext().isInStandaloneRMA()) {
			return;
		}
		NdMetaphorFlowTask task = getTask();
		if(flowEditor instanceof NdFlowInstanceEditorView && task instanceof NdFlowTaskInstanceInfo) {
			NdFlowInstanceEditorView flowInstEditor = (NdFlowInstanceEditorView)flowEditor;
			NdFlowTaskInstanceInfo taskInstance = (NdFlowTaskInstanceInfo)task;
			if(flowContext.isLinkedTask(taskInstance, flowInstEditor)) {
				Image linkImage = FlowEditor.getTypeLinkIcon(task.getImplementationType());
				// When there is no link icon, the current image, possibly faded, is kept; a link
				// icon replaces even a faded image.
				if(linkImage != null) {
					setImage(linkImage);
				}
			}
		}
	}


	/**
	 * Returns the name of the task if the label is abbreviated, else null.
	 * 
	 * @see com.quarilix.devtools.flow.AbstractFlowNodeGO#getTipText(java.lang.Object)
	 */
	@Override
	public Object getTipText(Object regionRoot) {
		if(isLabelAbbreviated()) {
			// A null return means no tip when the whole name is already shown.
			return ((NdMetaphorFlowTask)getElement()).getName();
		}
		return null;
	}


	/**
	 * Returns the implementation name of the task when the point is on the
	 * image, else the graphic object containing the point.
	 * 
	 * @see com.quarilix.devtools.flow.AbstractFlowNodeGO#getTipRegionId(java.awt.Point)
	 */
	@Override
	public Object getTipRegionId(Point view) {
		GF2DPoint world = getWorldViewTransform().view2World(view);
		if(isInImage(world)) {
			// Interned so that tips on the same implementation name give the same region id
			// object.
			return getTask().getImplementation().intern();
		}
		return graphicObjectContaining(world);
	}
	

	/**
	 * Create a new node figure for a task.
	 * 
	 * @param editor the editor the figure belongs to
	 * @param task the task represented
	 */
	public TaskNodeFigure(FlowEditor editor, NdMetaphorFlowTask task) {
		super(editor, task);
	}
}
