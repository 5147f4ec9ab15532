package com.quarilix.engines.rules.debugger;

import com.quarilix.objects.flow.NdRuleflowBlock;

/**
 * A breakpoint on a whole ruleflow: its entry, steps and exit.
 */
public class NdRuleflowBlockBreakpoint extends BlockBreakpoint {
    public NdRuleflowBlockBreakpoint(Object owner, NdRuleflowBlock block) {
        super(owner, block);
    }
}
