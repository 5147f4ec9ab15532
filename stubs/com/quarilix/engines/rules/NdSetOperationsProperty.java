// Stand-in for the rule engine's NdSetOperationsProperty (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdSetOperationsProperty extends com.quarilix.objects.base.NdExternalProperty {
    public boolean isUsed() {
        return false;
    }
}
