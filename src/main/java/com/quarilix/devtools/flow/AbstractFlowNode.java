/*
 * Shared base for flow nodes that sit at an indexed position inside a FlowContainer. The container
 * reference and the node's port index locate the node's own MarkerLane, and the lane one position
 * later holds the next endpoint, which offsetNext places beside this node. When the node's element
 * holds a nested flow, onBeforeFlowChange rebuilds the body container kept in the slot lane.
 * Subclasses supply layoutContent and getConnector.
 */
package com.quarilix.devtools.flow;

import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlow;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowContainer;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;

import java.awt.Point;

public abstract class AbstractFlowNode extends FlowItemBase implements FlowNodeEndpoint{

    /**
     * Container this node is registered in. It is null until setAttachedLink is first called, and
     * the lookups below return null while it is.
     */
    private FlowContainer container;

    /**
     * Lane whose content is the nested body container. It must be set before onBeforeFlowChange
     * runs for a container element, because that method reads its content directly.
     */
    protected MarkerLane slot;

    @Override
    public FlowContainer getAttachedLink() {
        return container;
    }

    @Override
    public void setAttachedLink(FlowContainer link) {
        // The node leaves the old container first so it is never listed in two containers.
        // getPortIndex is evaluated after the field has been reassigned.
        if (container != null){
            container.removeItem(this);
        }
        container = link;
        link.registerItemWithListeners(this, getPortIndex());
    }

    @Override
    public MarkerLane getStickerHost() {
        if (container == null) return null;
        int vertex = getPortIndex();
        return container.getEntryAt(vertex);
    }

    @Override
    public FlowNodeEndpoint getNextEndpoint() {
        if (container == null) return null;
        int vertex = getPortIndex();
        // For example, a node at index 2 reads entry 3. A null entry means this is the last node.
        MarkerLane sticker = container.getEntryAt(vertex+1);
        return (sticker == null) ? null : (FlowNodeEndpoint) sticker.getContent();
    }

    public MarkerLane getSlot() {
        return slot;
    }

    @Override
    protected abstract void layoutContent();

    @Override
    public void onBeforeFlowChange() {
        NdMetaphorFlowElement element = getElement();
        if (element instanceof NdMetaphorFlowContainer) {
            NdMetaphorFlow flow = ((NdMetaphorFlowContainer) element).getFlow();
            // The old body is dropped from this node's children, and the replacement is built from
            // the same flow with the old body passed in.
            FlowContainer oldBody = (FlowContainer) slot.getContent();
            removeItem(oldBody);

            FlowContainer newBody =
                FlowContainer.createContainer(editor, flow, oldBody);
            // The new body is laid out before it goes into the slot. It is then notified and given
            // this node as parent, and the slot is refreshed last.
            newBody.layout();
            slot.setContent(newBody);
            newBody.notifyPhaseTwo();
            newBody.setParentElement(this);

            slot.refreshAll();
        }
    }

    @Override
    public void offsetNext() {
        FlowNodeEndpoint next = getNextEndpoint();
        if (next != null) {
            placeAtCardinalIfPresent(editor.getLayoutMode(), this, next);
        }
    }

    @Override
    public abstract MarkerLane getConnector(boolean forInput);

    @Override
    public Object getTipRegionId(Point pt) {
        // The view point is converted to world coordinates before hit-testing.
        return graphicObjectContaining(getWorldViewTransform().view2World(pt));
    }

    public AbstractFlowNode(FlowEditor editor) {
        super(editor);
    }
}
