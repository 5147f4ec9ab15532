/*
 * Task node figure that works out its colors and icon from the bound task. refreshStyle starts
 * from the superclass style. It colors the node with the diff-query color for the task's index in
 * the flow context, or with the default subflow background and task border colors when the index
 * is -1. It then lightens both colors with white for node-info elements that are not instance
 * info, and sets a 3-pixel border. updateAfterBind shows a type icon only when the task has a
 * non-empty implementation, and draws it at 50 transparency in that same node-info case.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.template.metaphor.ruleflow.NdFlowNodeInfo;
import com.quarilix.template.metaphor.ruleflow.NdInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowTask;
import com.quarilix.ui.util.NdImageMaker;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;

import java.awt.Color;
import java.awt.Image;

public class 
FlowTaskNodeView extends TaskNodeFigure
{
	protected void
	refreshStyle() 
	{
		super.refreshStyle();
   
		NdDevEnvironmentProperties env = getFlowContext().getEnvironmentProperties();
		NdMetaphorFlowTask task = (NdMetaphorFlowTask)getElement();
		
		// An index of -1 means the flow context has no index for this task; any other value
		// selects the matching diff-query color for both background and border.
		int qIndex = flowContext.getElementIndex(task);
		
		if (qIndex != -1) 
		{
			setBackground(NdFlowEditorOptionsUtil.getDiffQueryColor(env,qIndex));
			setBorderColor(NdFlowEditorOptionsUtil.getDiffQueryColor(env,qIndex));
		}
		else 
		{
			setBackground(NdFlowEditorOptionsUtil.getSubflowNodeColor(env));
			setBorderColor(NdFlowEditorOptionsUtil.getTaskNodeColor(env));
		}
		
		NdMetaphorFlowElement f = getElement();
    
		if ((f instanceof NdFlowNodeInfo) && !(f instanceof NdInstanceInfo))
		{
			// Both colors are mixed with white after the choice above, so the lightening applies
			// in either branch.
			setBackground(NdUtil.getMixedColor(getBackground(),Color.white));
			setBorderColor(NdUtil.getMixedColor(getBorderColor(),Color.white));
		}
		
		// The border width is set last and does not depend on any branch.
		setBorderWidth(3.0F);
	}
	protected String
	getSwapColorKey()
	{
		return "base.color.background";
	}
	protected Color
	getDefaultSwapColor()
	{
		return DEF_BG_COL;
	}
	protected void
	registerBreakpointGO()
	{
		// Breakpoint registration happens only when the flow context has an editor panel.
		if(flowContext.getEditorPanel() != null)
		{
			flowContext.getEditorPanel().visitNode(this);
		}
	}
	protected void
	updateAfterBind()
	{
		Image image = null;
		NdMetaphorFlowTask task = getTask();
		
		if(task != null) 
		{
      
			String impl = task.getImplementation();
			// A null or empty implementation leaves image null, so setImage receives null and no
			// icon is drawn.
			if(impl != null && impl.length() > 0) 
			{
				image = FlowEditor.getTypeIcon(getTask().getImplementationType());
			}
		}
		
		NdMetaphorFlowElement f = getElement();
    
		if ((image != null) && (f instanceof NdFlowNodeInfo) && 
			!(f instanceof NdInstanceInfo))
		{
			image = NdImageMaker.createTransparentImage(image,50);
		}
    
		setImage(image);
	}
	public 
	FlowTaskNodeView(FlowEditor editor,NdMetaphorFlowTask task)
	{
		super(editor,task);
		// The assert runs after the superclass constructor and checks that the task's
		// implementation type is 3.
		NdBaseObject.advAssert(task.getImplementationType() == 3);
	}
}
