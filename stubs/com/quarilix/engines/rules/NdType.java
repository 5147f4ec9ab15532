// Stand-in for the rule engine's NdType (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public interface NdType {
    Object asNdClass();

    com.quarilix.engines.rules.IndexedType asNdIndexedType();

    String getName();

    com.quarilix.engines.rules.NdRuleAgent getRuleAgent();

    com.quarilix.engines.rules.NdSourcePosition getSourcePosition();

    String getTypeName();

    boolean isVoid();
}
