// Stand-in for the rule engine's NdStaticObjectClass (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdStaticObjectClass extends com.quarilix.engines.rules.NdClass {
    public boolean directlyAssignableTo(com.quarilix.engines.rules.NdClass target) {
        return false;
    }

    public String getComment() {
        return null;
    }

    public Object[] getDeclaredInterfaces() {
        return null;
    }

    public String getName() {
        return null;
    }

    public com.quarilix.engines.rules.NdClass getParent() {
        return null;
    }

    public com.quarilix.engines.rules.NdProperty[] getProperties() {
        return null;
    }

    public boolean isCompiledClass() {
        return false;
    }

    public boolean isExecutionModeExplicitlySet() {
        return false;
    }

    public boolean isSystem() {
        return false;
    }
}
