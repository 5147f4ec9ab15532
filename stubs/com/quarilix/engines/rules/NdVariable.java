// Stand-in for the rule engine's NdVariable (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdVariable extends com.quarilix.engines.rules.NdProperty {
    public String getComment() {
        return null;
    }

    public com.quarilix.engines.rules.NdClass getDeclaringClass() {
        return null;
    }

    public com.quarilix.engines.rules.expressions.NdExpression getInitializer() {
        return null;
    }

    public com.quarilix.engines.rules.CollectionItem getKey() {
        return null;
    }

    public String getName() {
        return null;
    }

    public com.quarilix.engines.rules.NdSourcePosition getSourcePosition() {
        return null;
    }

    public com.quarilix.engines.rules.NdType getType() {
        return null;
    }
}
