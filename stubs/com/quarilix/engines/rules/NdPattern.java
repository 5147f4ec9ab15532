// Stand-in for the rule engine's NdPattern (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdPattern extends NdNamedItem {
    public com.quarilix.engines.rules.expressions.NdExpression getCollection() {
        return null;
    }

    public com.quarilix.engines.rules.expressions.NdExpression getConstraint() {
        return null;
    }
}
