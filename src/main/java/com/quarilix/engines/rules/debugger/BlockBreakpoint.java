/*
 * Narrows an NdBreakpoint to one ruleflow block; selection and the enabled flag stay with the base
 * class.
 */
package com.quarilix.engines.rules.debugger;

import com.quarilix.objects.flow.NdBlock;

/**
 * A breakpoint on a block of a ruleflow.
 */
public class BlockBreakpoint extends NdBreakpoint {
    private final NdBlock block;

    public BlockBreakpoint(Object owner, NdBlock block) {
        super(owner);
        this.block = block;
    }

    public NdBlock getBlock() {
        return block;
    }

    @Override
    protected boolean appliesTo(Object target) {
        // Compares by reference, so only this exact block instance matches, never an equal copy.
        return target == block;
    }
}
