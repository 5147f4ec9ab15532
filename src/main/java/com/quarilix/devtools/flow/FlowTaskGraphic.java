/*
 * Draws a flow task node bound to a template instance, adding an instance shadow colour to the
 * inherited style and setting the node label from the bound element before the inherited
 * orientation step runs.
 */
package com.quarilix.devtools.flow;

import com.quarilix.template.metaphor.ruleflow.NdFlowTaskInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowTask;

public class FlowTaskGraphic extends FlowTaskNodeView
{
    public FlowTaskGraphic(FlowEditor context, NdFlowTaskInstanceInfo handler)
    {
        super(context, handler);
    }

    @Override
    protected void refreshStyle()
    {
        super.refreshStyle();
        setShadowColor(NdFlowEditorOptionsUtil.getInstanceShadowColor(getFlowContext().getEnvironmentProperties()));
    }

    @Override
    protected void applyOrientation()
    {
        setText(getDisplayName((NdMetaphorFlowTask)getElement()));
        updateAfterBind();
        super.applyOrientation();
    }

    @Override
    public Object getTipText(Object mouseLocation)
    {
        // The "TemplateInstance" message takes the template descriptor's name as its one argument.
        return NdStrings.formatOne(
            "TemplateInstance", 
            ((NdFlowTaskInstanceInfo)getElement()).getTemplateDescriptor().getName());
    }
}
