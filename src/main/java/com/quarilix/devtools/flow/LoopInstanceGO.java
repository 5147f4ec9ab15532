/*
 * Loop node for a template instance. Its lanes use loop figures whose shadow colour comes from the
 * instance shadow setting, and its tooltip names the instance's template.
 */
package com.quarilix.devtools.flow;

import com.quarilix.template.metaphor.ruleflow.NdFlowLoopInstanceInfo;

/**
 * Graphic object for a loop template instance in the edited ruleflow.
 *
 */
public class LoopInstanceGO extends FlowLoopNode
{
    /**
     * Creates a new instance of LoopInstanceGO.
     */
    public LoopInstanceGO(FlowEditor editor, NdFlowLoopInstanceInfo info)
    {
        super(editor, info);
    }
    
    @Override
    protected MarkerLane createLane(boolean start)
    {
        return new MarkerLane(editor, new LoopNodeFigure(editor, this, start){
            @Override
            protected void updateStyle() {
                super.updateStyle();
                // Applied after the base styling on each updateStyle call, so the instance shadow
                // colour always replaces the one set by super.
                setShadowColor(NdFlowEditorOptionsUtil.getInstanceShadowColor(getContext().getEnvironmentProperties()));
            }
        }, this);
    }
    
    @Override
    public Object getTipText(Object context)
    {
        // The cast relies on the element being the NdFlowLoopInstanceInfo passed to the
        // constructor.
        return NdStrings.formatOne("TemplateInstance",((NdFlowLoopInstanceInfo) getElement()).getTemplateDescriptor().getName());
    }
}
