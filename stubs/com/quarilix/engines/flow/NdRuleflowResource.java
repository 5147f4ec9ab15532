// Stand-in for the rule engine's NdRuleflowResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.flow;

public class NdRuleflowResource extends com.quarilix.engines.rules.NdResource {
    public com.quarilix.objects.flow.NdRuleflowBlock getRuleflowBlock() {
        return null;
    }

    /** An accessor of the engine's that the builder calls under its hidden name; the stand-in has nothing behind it. */
    public NdRuleflowResource bANUDUJF() {
        return this;
    }

    /** An accessor of the engine's under its hidden name: the stand-in holds no such key, so it answers an empty one that matches no flow. */
    public String bANUEgZU() {
        return "";
    }
}
