// Stand-in for the rule engine's NdExpression (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.expressions;

public class NdExpression {
    public String getParseString() {
        return null;
    }

    public com.quarilix.engines.rules.NdSourcePosition getSourcePosition() {
        return null;
    }
}
