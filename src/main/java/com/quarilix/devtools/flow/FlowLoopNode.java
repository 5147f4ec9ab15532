/*
 * Builds the graphic node for a flow loop by putting the loop's inner flow in a central slot lane,
 * with a marker lane above it and another below it. The constructor stores the loop and then calls
 * build. build creates the lanes and chains them top → slot → bottom. It then adds two loop arrows
 * between the bottom and top lanes. Incoming connections attach to the top lane and outgoing ones
 * to the bottom lane.
 */
package com.quarilix.devtools.flow;

import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlow;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowLoop;

public class FlowLoopNode
    extends AbstractFlowNode
{
	/**
	 * Model element this node draws; it also supplies the tooltip text through its name.
	 */
	private NdMetaphorFlowLoop loop;

    private MarkerLane       topLane;

    private MarkerLane       bottomLane;

    private FlowLoopConnectionGO   forwardArrow;

    private FlowLoopConnectionGO   backArrow;

    @Override
    public NdMetaphorFlowElement getElement()
    {
		return loop;
    }
    
    @Override
    public int getPortIndex()
    {
        // The port index is this node's position among the elements of the link it is attached to.
        return getAttachedLink().indexOfElement(this);
    }
    
    public void refreshLanes(NdMetaphorFlow parent)
    {
        topLane.refreshAll();
        bottomLane.refreshAll();
    }

    public MarkerLane getTopLane()
    {
        return topLane;
    }

    public MarkerLane getBottomLane()
    {
        return bottomLane;
    }

    @Override
    public Object getTipText(Object region)
    {
        return loop.getName();
    }

    @Override
    protected void layoutContent()
    {
        topLane.getContent().layout();
        bottomLane.getContent().layout();
        // Both lanes' content is laid out before they are placed, so placement around the slot
        // uses their updated sizes.
        placeAtCardinalIfPresent(editor.getLayoutMode(), topLane, getSlot());
        placeAtCardinalIfPresent(editor.getLayoutMode(), getSlot(), bottomLane);
    }

    @Override
    public MarkerLane getConnector(boolean isIncoming)
    {
        return isIncoming ? topLane : bottomLane; 
    }
    
    private void build()
    {
    	FlowContainer content = FlowContainer.createRootContainer(editor, loop.getFlow());
    	
        // The slot lane wraps the loop's own flow as a root container and is stored in the
        // inherited slot field, which getSlot reads below.
        add(slot = new MarkerLane(editor, content, this));
        content.setParentElement(this);
        add(topLane = createLane(true));
        add(bottomLane = createLane(false));
        
        MarkerLane slotLane = getSlot();
        
        slotLane.getContent();

        topLane.connectTo(slotLane);
        slotLane.connectTo(bottomLane);
        // Both arrows run between the same two lanes with their endpoints swapped; the last flag
        // tells them apart.
        forwardArrow = new FlowLoopConnectionGO(editor, bottomLane, topLane, this, true);
        backArrow = new FlowLoopConnectionGO(editor, topLane, bottomLane, this, false);
        forwardArrow.layout();
        backArrow.layout();

        // With no editor panel yet, breakpoint markers are not reset here.
        if (editor.getEditorPanel() != null)
        {
            resetBreakpointGOs(getEditor().getEditorPanel());
        }
    }

    /**
     * Each lane wraps a LoopNodeFigure, and the flag tells it whether it is the top lane or the
     * bottom one.
     */
    protected MarkerLane createLane(boolean top)
    {
        LoopNodeFigure content = new LoopNodeFigure(editor, this, top);

        return new MarkerLane(editor, content, this);
    }

    public FlowLoopNode(FlowEditor editor, NdMetaphorFlowLoop loop)
    {
        super(editor);
        this.loop = loop;
        build();
    }

}
