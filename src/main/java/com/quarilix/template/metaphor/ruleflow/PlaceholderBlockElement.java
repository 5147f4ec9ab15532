package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.repository.objects.flow.NdPromFlowFlowItemContentPlaceholder;

/**
 * A place in ruleflow content that refers to a block defined elsewhere.
 */
public class PlaceholderBlockElement implements NdMetaphorFlowEntity {

    private final NdPromFlowFlowItemContentPlaceholder block;
    private final NdMetaphorFlow parentFlow;

    public PlaceholderBlockElement(NdPromFlowFlowItemContentPlaceholder block, NdMetaphorFlow parentFlow) {
        this.block = block;
        this.parentFlow = parentFlow;
    }

    public NdPromFlowFlowItemContentPlaceholder getBlock() {
        return block;
    }

    /** The placeholder, by which the block it refers to is found. */
    public NdPromFlowFlowItemContentPlaceholder getReference() {
        return block;
    }

    public NdMetaphorFlow getParentFlow() {
        return parentFlow;
    }

    public String getName() {
        return block.getName();
    }
}
