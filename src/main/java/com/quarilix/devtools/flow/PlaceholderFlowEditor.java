package com.quarilix.devtools.flow;

import com.quarilix.template.metaphor.ruleflow.NdFlowDecisionInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecision;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.PlaceholderBlockElement;
import com.quarilix.template.metaphor.ruleflow.PlaceholderBranchElement;
import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.go.event.GFGOEvent;

/**
 * A FlowEditor that gives placeholder block and branch elements their own graphics and shows
 * non-instance decisions as DecisionBranchConnector.
 */
public class PlaceholderFlowEditor extends FlowEditor
{

    public
    PlaceholderFlowEditor(NdFlowEditor arulFlowEdit)
    {
        super(arulFlowEdit);
    }


    /**
     * Create a graphic item for the supplied RuleFlow object.
     *
     * @param node the node for which an entry is needed.
     * @param view optional previous view that may be reused.
     */
    @Override
    public FlowElementGO createElementView(NdMetaphorFlowElement node,
                                           FlowElementGO view)
    {
        FlowElementGO goReturnValue = null;

        // Decision instances go to the base editor. Other decisions get a DecisionBranchConnector,
        // and for these view must be null or a DecisionFlowGO, or the cast throws.
        if (node instanceof NdMetaphorFlowDecision)
        {
            // create the right sort of graphic
            if (!(node instanceof NdFlowDecisionInstanceInfo))
            {
                goReturnValue = createDecisionGo((NdMetaphorFlowDecision)
                        node, (DecisionFlowGO)view);
            }
            else
            {
                goReturnValue =
                        super.createElementView(node, view);
            }
        }
        else if (node instanceof PlaceholderBlockElement)
        {
            // Placeholder elements always get a new graphic, and the previous view is not used.
            goReturnValue = new BorderedFlowNodeGO(this, (PlaceholderBlockElement)node);
        }
        else if (node instanceof PlaceholderBranchElement)
        {
            goReturnValue = new FlowNodeLabel(this, (PlaceholderBranchElement)node);
        }
        else
        {
            goReturnValue =
                    super.createElementView(node, view);
        }

        return goReturnValue;
    }

    @Override
    public FlowItemBase createDecisionGo(NdMetaphorFlowDecision decision,
                                         DecisionFlowGO oldGo)
    {
        return new DecisionBranchConnector(this, decision, oldGo);
    }

    /**
     * Double clicking on a label updates it from the select tool.
     */
    @Override
    public void goDoubleClicked(GFGOEvent clickEvent)
    {
        GFGO aGO = clickEvent.getGraphicObject();

            // Double-clicking a FlowNodeLabel only updates its highlight from the select tool's
            // click point. Any other object gets the base behavior.
            if (aGO instanceof FlowNodeLabel)
            {
                FlowNodeLabel aBox = (FlowNodeLabel)aGO;
                aBox.updateHighlight(getSelectTool().getClickPoint());
            }
            else
                super.goDoubleClicked(clickEvent);
    }

}
