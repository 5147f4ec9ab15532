// Stand-in for the rule engine's NdRuleflowResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.flow;

public class NdRuleflowResource extends com.quarilix.engines.rules.NdResource {
    public com.quarilix.objects.flow.NdRuleflowBlock getRuleflowBlock() {
        return null;
    }
}
