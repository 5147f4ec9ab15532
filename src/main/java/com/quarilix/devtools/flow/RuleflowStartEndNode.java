/*
 * Shows a whole ruleflow as a start marker, a content slot holding a root container for the
 * ruleflow's flow, and an end marker, chained start to slot to end. The constructor stores the
 * ruleflow and then builds these graphics. layoutContent lays out both markers, then places the
 * slot after the start and the end after the slot in the layout mode's direction. getConnector
 * returns the start marker for outgoing links and the end marker otherwise.
 */
package com.quarilix.devtools.flow;

import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlow;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorRuleflow;

/**
 * Ruleflow node with a start marker, the ruleflow's content slot and an end marker.
 */
public class RuleflowStartEndNode extends AbstractFlowNode
{
    private NdMetaphorRuleflow ruleflow;
    private MarkerLane startMarker;
    private MarkerLane endMarker;

    @Override
    public NdMetaphorFlowElement getElement()
    {
        return ruleflow;
    }

    /**
     * Implements FlowNodeEndpoint method
     */
    @Override
    public int getPortIndex()
    {
        // -1 because this node does not sit at a position in any sequence.
        return -1;
    }

    public void refreshFlow(NdMetaphorFlow flow)
    {
        // Refreshes through the start marker only.
        startMarker.refreshAll();
    }
    
    public MarkerLane getStartMarker()
    {
        return startMarker;
    }

    public MarkerLane getEndMarker()
    {
        return endMarker;
    }
    
    @Override
    public Object getTipText(Object context)
    {
        return ruleflow.getName();
    }

    @Override
    protected void layoutContent() {
        
        startMarker.getContent().layout();
        endMarker.getContent().layout();
        
        // Places in chain order: the slot relative to the start, then the end relative to the
        // slot.
        placeAtCardinalIfPresent(editor.getLayoutMode(), startMarker, getSlot());
        placeAtCardinalIfPresent(editor.getLayoutMode(), getSlot(), endMarker);
    }
    
    @Override
    public MarkerLane getConnector(boolean fromElement)
    {
        return fromElement ? startMarker : endMarker;
    }

    private void buildGraphics()
    {
        // The slot and its root container are built first, because the start and end markers are
        // then connected around it.
        FlowContainer slotRoot = FlowContainer.createRootContainer(editor, ruleflow.getFlow());
        add(slot = new MarkerLane(editor, slotRoot, this));
        slotRoot.setParentElement(this);
        
        StartEndGraphic sg = new StartEndGraphic(editor, this, true);
        StartEndGraphic eg = new StartEndGraphic(editor, this, false);

        // Add start marker
        add(startMarker = new MarkerLane(editor, sg, this));

        // Add end marker
        add(endMarker = new MarkerLane(editor, eg, this));
        
        // Hook everything up.
        MarkerLane slotMarker = getSlot();
        startMarker.connectTo(slotMarker);
        slotMarker.connectTo(endMarker);

        // Breakpoint registration happens only when an editor panel exists.
        if (editor.getEditorPanel() != null)
            resetBreakpointGOs(getEditor().getEditorPanel());
    }

    public RuleflowStartEndNode(FlowEditor editor, NdMetaphorRuleflow ruleflow)
    {
        super(editor);
        // Stored before buildGraphics, which reads the ruleflow's flow.
        this.ruleflow = ruleflow;
        buildGraphics();
    }
}
